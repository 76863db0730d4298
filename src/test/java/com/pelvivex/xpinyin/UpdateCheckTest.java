/*
 * Checks the version check that runs when the main menu opens. Once the check is done, the private
 * field vcode holds the server's version code, read here by reflection. A code equal to
 * Common.VERSION_CODE shows no dialog, and a higher one shows the update dialog, either at startup
 * or after a tap on the left title button. Accepting the update downloads the package into the
 * public Downloads folder and opens it with an install intent through the FileProvider.
 */
package com.pelvivex.xpinyin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.content.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTest {

    private static String checkedVersion(MainActivity menu) throws ReflectiveOperationException {
        // vcode is private, so it is read by reflection.
        Field vcode = MainActivity.class.getDeclaredField("vcode");
        vcode.setAccessible(true);
        return (String) vcode.get(menu);
    }

    @Test
    public void sameVersionShowsNothingAndTheLeftClickChecksAgain() throws Exception {
        agreed();
        MainActivity menu = start(MainActivity.class);
        waitFor("the version check", () -> {
            try {
                // The check counts as done once vcode is no longer empty. The reflection exception
                // is wrapped because the lambda cannot throw a checked exception.
                return !checkedVersion(menu).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // The pause leaves time for any dialog that might follow the check, so the next assertion
        // would catch it.
        Thread.sleep(300);
        assertEquals(String.valueOf(Common.VERSION_CODE), checkedVersion(menu));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One above the app's own code counts as newer; the left title button runs the check
        // again.
        server.versionCode = Common.VERSION_CODE + 1;
        ((TitleBar) menu.findViewById(R.id.head_bar)).getLeftView().performClick();
        updateDialog();
    }

    /** Waits for the update dialog. */
    private static AlertDialog updateDialog() {
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDownloadsTheApkAndOpensItThroughTheFileProvider() throws Exception {
        // 手机的外部存储：已挂载，公共下载目录在它下面
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The folder is created ahead of the download so the file has a place to go.
        downloads.mkdirs();
        // The version is raised before the menu starts, so the startup check already finds an
        // update.
        server.versionCode = Common.VERSION_CODE + 1;
        agreed();
        MainActivity menu = start(MainActivity.class);
        AlertDialog dialog = updateDialog();
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
        // 对话框属于主线程：下载进度由主线程的 Handler 更新
        assertEquals(Looper.getMainLooper(), dialog.getWindow().getDecorView().getHandler().getLooper());

        // In this dialog the negative button is the one that starts the download.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the installer", () -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent install = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The authority must match the one the app declares for its FileProvider, or the installer
        // could not read the file.
        assertEquals("com.pelvivex.xpinyin.fileProvider", install.getData().getAuthority());
        // The last segment of the content URI is the file name inside Downloads, and the file's
        // text must start as the served package does.
        File apk = new File(downloads, install.getData().getLastPathSegment());
        assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("xpinyin 2"));
    }
}
