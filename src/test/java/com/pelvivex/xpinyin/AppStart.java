package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as a fresh install does: the manifest's launcher activity, then
 * the screen it hands on to, and prints what that screen shows. Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the launcher intent and fails if there is none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity screen = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class));
        System.out.println("launcher: " + screen.getClass().getSimpleName());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A launcher that finishes itself and starts another screen, as the menu does before
        // consent, is followed once. Otherwise the launcher itself is the screen shown.
        if (screen.isFinishing() && next != null) {
            screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        System.out.println("screen:   " + screen.getClass().getSimpleName());
        // Prints only visible views that have text, in layout order.
        for (TextView view : texts(screen.getWindow().getDecorView())) {
            if (view.isShown() && view.getText().length() > 0) {
                System.out.println("  | " + view.getText());
            }
        }
    }
}
