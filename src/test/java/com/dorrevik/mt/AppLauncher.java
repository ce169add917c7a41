package com.dorrevik.mt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, inside Robolectric, against the replacement backend: the
 * manifest's Application, then the LAUNCHER activity and each screen the app opens by itself,
 * printing the text each one shows. Then it starts the app a second time. Not a test: run it with
 * `mvn -q test-compile exec:exec@run-app`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        TestBackend.start();
        System.out.println("backend:     " + System.getProperty("mt.api.base"));
        System.out.println("=== first start ===");
        start();
        System.out.println("=== next start ===");
        start();
    }

    /** Starts the launcher activity and follows the screens the app opens, printing each. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = last;
        while (intent != null) {
            Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Screens.sendToBack(activity);
            activity = Screens.start(type, intent);
            intent = null;
            long until = System.currentTimeMillis() + 3000;
            while (intent == null && System.currentTimeMillis() < until) {   // threads, looper, frames
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
            System.out.println("--- " + type.getSimpleName() + " ---");
            print(activity.getWindow().getDecorView());
        }
        return last = activity;
    }

    private static Activity last;

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {   // on screen only
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
