/*
 * Home screen that first checks a stored privacy-consent setting and, if it is missing, opens the
 * consent page; otherwise, when online, it starts a background version check and initializes
 * analytics. It also raises music volume to just over half, routes the six menu buttons through
 * jumpPage, and turns the agreement text into two clickable links. The update flow moves across
 * threads: auto_update fetches the version on a worker thread and posts showUpdateDialog to the UI
 * thread. Accepting the update opens showDownloadDialog, which starts downloadAPK on another
 * thread. That thread shares mProgress, mIsCancel, mSavePath and version with the UI through
 * mUpdateProgressHandler, whose message 2 calls installAPK.
 */
package com.pelvivex.xpinyin;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.content.Common;
import com.pelvivex.xpinyin.utils.HttpURLConnectionUtil;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.NetWorkUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView bt_click_read;
    private TextView bt_sd_click_read;
    private TextView bt_practice;
    private TextView bt_learn_words;
    private TextView bt_gushi_read;
    private TextView bt_dictionary;

    /**
     * Remote version code as a string, filled in by the auto_update thread from the "vcode" field.
     */
    private String vcode = "";
    /**
     * Despite the comment, this holds the file name taken from the last path segment of the
     * download URL. downloadAPK writes it and installAPK reads it, so both build the same file
     * path.
     */
    private String version  = "";//新版本号
    /**
     * Download directory path, set by the download thread and read later by installAPK on the UI
     * thread.
     */
    private String mSavePath="";
    /**
     * Created in showDownloadDialog and dismissed on completion (message 2), on cancel, or on a
     * download failure.
     */
    AlertDialog mDownloadDialog=null;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, here the UI thread
     * during construction. The download thread can therefore send plain messages and have the
     * views updated on the UI thread: what 1 refreshes the bar and the percent text, and what 2
     * closes the dialog and installs.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 更新进度
                    mProgressBar.setProgress(mProgress);
                    tv_downloadnum.setText("当前进度:"+mProgress+"%");
                    break;
                case 2:
                    // 安装文件
                    mDownloadDialog.dismiss();
                    System.out.println("------开始安装--------");
                    installAPK();
                    break;
                default:
                    break;
            }
        };
    };

    Dialog dialog;
    private ProgressBar mProgressBar;
    private TextView tv_downloadnum;
    /**
     * Percentage 0–100 written by the download thread and read both by the handler and by the
     * title-bar click that decides whether a download is still running.
     */
    private int mProgress;
    //是否取消下载
    private volatile boolean mIsCancel = false;
    //新版本下载地址
    private String DOWN_APK_URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main_new);

        //尚未同意隐私协议时先跳转到隐私说明页面
        String key = CacheUtils.getSettingNote(this, "PRIVICY_KEY", "PRIVICY_KEY");
        // Consent is taken as given only when a non-null setting was saved under "PRIVICY_KEY".
        // finish() only schedules the close, so the rest of onCreate still runs after this branch.
        if (key == null || key == ""){
            Intent intent = new Intent();
            intent.setClass(this, PrivicyActity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            // The update check and analytics setup run only when a network is available; offline,
            // the user only gets a toast.
            if (!NetWorkUtils.isNetworkConnected(getBaseContext())) {
                Toast.makeText(getBaseContext(), "当前无网络", Toast.LENGTH_LONG).show();
            }else {
                try {
                    // auto_update returns at once after starting its thread, so onCreate is not
                    // blocked by the network call.
                    auto_update();
                }catch (Exception  e){
                    e.printStackTrace();
                }
                /**友盟业务数据统计**/
                UMConfigure.init(this, "YOUR_UMENG_APPKEY","VIVO" , UMConfigure.DEVICE_TYPE_PHONE, "");
                // The OAID arrives later through this callback and is only logged.
                UMConfigure.getOaid(getBaseContext(), new OnGetOaidListener() {
                    @Override
                    public void onGetOaid(String oaid) {
                        Log.i("mob", "oaid"+oaid);
                    }
                });
            }
        }

        //音量不足时，修改音量为一般大小
        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Target is just over half of the maximum. For example, a maximum of 15 gives 15/2+1 = 8,
        // so a current level of 5 is raised to 8 while 10 is left alone. Flag 0 changes the volume
        // without showing the system volume UI.
        int audioMax = maxVolume/2 + 1;
        int audioCurrent = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (audioCurrent < audioMax){
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, audioMax, 0);
        }

        // With FEATURE_NO_TITLE the support action bar can be absent, hence the null check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        TitleBar titleBar = findViewById(R.id.head_bar);
        //标题栏左边图标点击事件监听
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                try {
                    // Progress strictly between 0 and 100 means a download is in progress, so a
                    // second check is refused. Both 0 (idle, cancelled or failed) and 100 allow a
                    // new check.
                    if ((mProgress > 0) && (mProgress < 100)){
                        Toast.makeText(MainActivity.this, "正在下载...", Toast.LENGTH_LONG).show();
                    }else{
                        auto_update();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        // Each menu button uses this activity as listener; onClick forwards to jumpPage, which
        // switches on the view id.
        bt_click_read = findViewById(R.id.bt_click_read);
        bt_click_read.setClickable(true);
        bt_click_read.setOnClickListener(this);
        bt_sd_click_read = findViewById(R.id.bt_sd_click_read);
        bt_sd_click_read.setClickable(true);
        bt_sd_click_read.setOnClickListener(this);
        bt_practice = findViewById(R.id.bt_practice);
        bt_practice.setClickable(true);
        bt_practice.setOnClickListener(this);
        bt_learn_words = findViewById(R.id.bt_learn_words);
        bt_learn_words.setClickable(true);
        bt_learn_words.setOnClickListener(this);
        bt_gushi_read = findViewById(R.id.bt_gushi_read);
        bt_gushi_read.setClickable(true);
        bt_gushi_read.setOnClickListener(this);
        bt_dictionary = findViewById(R.id.bt_dictionary);
        bt_dictionary.setClickable(true);
        bt_dictionary.setOnClickListener(this);

        TextView privice = findViewById(R.id.privice);
        // Span ranges count characters: "《服务协议》" occupies 0–5, the space is 6, and "《隐私协议》"
        // occupies 7–12, so the end index 13 is exclusive.
        SpannableStringBuilder spann  = new SpannableStringBuilder("《服务协议》 《隐私协议》");
        spann.setSpan(new TextViewSpan1(), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spann.setSpan(new TextViewSpan2(), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privice.setText(spann);
        //加上出现链接点击效果的方法，默认是没有点击背景改变效果的
        privice.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Fetches JSON from Common.versionTxt, reads data.vcode and compares it with
     * Common.VERSION_CODE. Only a strictly larger remote code stores data.apkUrl and shows the
     * dialog; for example, "12" against 11 prompts, while "11" does not. Network, JSON and
     * number-format errors are caught and printed inside the thread, so the caller never sees
     * them.
     */
    private void auto_update() throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取服务器上的版本号，有新版本时提示更新
                    JSONObject data = new JSONObject(HttpURLConnectionUtil.doGet(Common.versionTxt)).getJSONObject("data");
                    vcode = data.getString("vcode");
                    if (Integer.valueOf(vcode) > Common.VERSION_CODE) {
                        // DOWN_APK_URL is set here before the dialog is shown, so downloadAPK
                        // later reads the URL from the same check.
                        DOWN_APK_URL = data.getString("apkUrl");
                        // Dialogs must be created on the UI thread, so the prompt is posted there
                        // from the worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * getMemoryClass is the per-app heap limit in megabytes, and an eighth of it is returned in
     * bytes. For example, 256 gives 1024*1024*256/8 = 33554432 bytes (32 MB).
     */
    public int getMemoryCacheSize() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        int memClass = am.getMemoryClass();
        int memoryCacheSize = 1024 * 1024 * memClass / 8;
        return memoryCacheSize;
    }

    /**
     * Maps the tapped view's id to a target activity. The dictionary and poetry screens need a
     * network and return early with a toast when offline.
     */
    public void jumpPage(View v) {
        Intent i = null;

        switch (v.getId()) {
            case R.id.bt_click_read:
                i = new Intent(this, ClickReadHeadActivity.class);
                break;
            case R.id.bt_sd_click_read:
                i = new Intent(this, PictureReadActivity.class);
                break;
            case R.id.bt_practice:
                i = new Intent(this, LearnBihuaActivity.class);
                break;
            case R.id.bt_learn_words:
                i = new Intent(this, LearnHanziActivity.class);
                break;
            case R.id.bt_dictionary:
                if (!NetWorkUtils.isNetworkConnected(getBaseContext())) {
                    Toast.makeText(getBaseContext(), "该功能需要联网才能使用", Toast.LENGTH_SHORT).show();
                    return;
                }
                i = new Intent(this, DictionaryActivity.class);
                break;
            case R.id.bt_gushi_read:
                if (!NetWorkUtils.isNetworkConnected(getBaseContext())) {
                    Toast.makeText(getBaseContext(), "该功能需要联网才能使用", Toast.LENGTH_SHORT).show();
                    return;
                }
                i = new Intent(this, AncientPoetryActivity.class);
                break;

            default:
                break;
        }
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        jumpPage(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and success is judged from the first permission's result
        // alone.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 申请成功
                System.out.println("------------申请权限成功------------");
            } else {
                // 申请失败
                Toast.makeText(this, "权限申请失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An inner (non-static) class, so it can start activities through MainActivity.this.
     * updateDrawState gives the span a blue, underlined link look, and onClick opens
     * PrivicyWordActivity with extStr "1"; TextViewSpan2 differs only in passing "2".
     */
    public class TextViewSpan1 extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(MainActivity.this.getBaseContext(),PrivicyWordActivity.class);
            intent.putExtra("extStr", "1");
            MainActivity.this.startActivity(intent);
        }
    }

    public class TextViewSpan2 extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(MainActivity.this.getBaseContext(),PrivicyWordActivity.class);
            intent.putExtra("extStr", "2");
            MainActivity.this.startActivity(intent);
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("检测到新版本");
        builder.setMessage("版本介绍:\n");
        // The "以后再说" button does nothing beyond the automatic dismiss that AlertDialog buttons
        // perform; only "立即更新" starts the download.
        builder.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDownloadDialog();
            }
        });
        builder.show();
    }

    /**
     * @discription 显示下载弹窗
     */
    protected void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载中。。。。");
        // The bar and the percent text are kept in fields so handler message 1 can update them.
        // They must be assigned before downloadAPK starts sending messages.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        mProgressBar = view.findViewById(R.id.progressBar);
        tv_downloadnum = view.findViewById(R.id.tv_downloadnum);
        builder.setView(view);
        //取消下载
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Setting mIsCancel makes the download loop stop at its next check. The file written
            // so far is closed but not removed.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mIsCancel = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // 下载文件
        downloadAPK();
    }
    /**
     * @discription 下载apk文件
     */
    private void downloadAPK(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears any cancel left over from an earlier download so this one is not
                    // stopped at once.
                    mIsCancel = false;
                    // 判断SD卡是否已挂载
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)){
                        // The stream is read on this worker thread because network I/O is not
                        // allowed on the UI thread.
                        URL url = new URL(DOWN_APK_URL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        // 文件大小
                        int length = conn.getContentLength();
                        // 保存到公共下载目录
                        mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

                        // The saved file takes the URL's last path segment as its name; for
                        // example, a URL ending in "/files/app.apk" is saved as "app.apk" in the
                        // public Downloads folder.
                        version = DOWN_APK_URL.substring(DOWN_APK_URL.lastIndexOf("/") + 1,DOWN_APK_URL.length());
                        File apkFile = new File(mSavePath, version);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 写入到文件中，点击取消就停止下载
                        while (!mIsCancel) {
                            // read returns -1 at the end of the stream, which the check below
                            // treats as completion.
                            int numRead = is.read(buf);
                            // The float cast prevents integer division from giving 0 until the
                            // end. For example, 500000 of 2000000 bytes gives 0.25*100 = 25.
                            count += numRead;
                            // 计算进度条位置
                            mProgress = (int) (((float) count / length) * 100);
                            // 更新进度
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            // On end of stream, message 2 is sent and the loop breaks before
                            // write, so the -1 count is never passed to fos.write.
                            if (numRead < 0) {
                                // 下载完成
                                System.out.println("-------下载完成---");
                                mUpdateProgressHandler.sendEmptyMessage(2);
                                break;
                            }
                            // 写入文件
                            fos.write(buf, 0, numRead);
                        }
                        // Both streams are closed after the loop, whether it ended by completion
                        // or by cancel.
                        fos.close();
                        is.close();
                        // Resetting progress after a cancel lets the title-bar click start a new
                        // check.
                        if (mIsCancel) {
                            mProgress = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception progress is reset, and the dialog dismiss and the toast are
                    // posted to the UI thread.
                    mProgress = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDownloadDialog.dismiss();
                            Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 下载完成后自动安装apk
     */
    protected void installAPK() {
        // Rebuilds the same path from mSavePath and version that the download thread wrote; if the
        // file is missing it returns without any message to the user.
        File apkFile = new File(mSavePath, version);
        if (!apkFile.exists()) {
            System.out.println("-------文件夹不存在-------");
            return;
        }
        System.out.println(version + "-------开始安装下一步-------"+mSavePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.pelvivex.xpinyin.fileProvider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

}
