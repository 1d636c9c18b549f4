package com.yy.china.baseball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.yy.china.baseball.configure.Configure;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/**
 * The start command (README, "Start"): `mvn -B -q test -Dtest=StartApp`. Does the host's part only:
 * runs the stand-in API server on 127.0.0.1 with Configure.IP pointed at it, launches the manifest's
 * launcher activity in Robolectric, agrees to the privacy dialog, opens each activity the app starts,
 * and prints what the screens show (activity, title, visible texts, web page urls).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        Configure.IP = server.address();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launcher activity the manifest declares.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(intent);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The privacy dialog is handled only if it is showing on launch. agreeTv accepts it.
            if (dialog != null && dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
                dialog.findViewById(R.id.agreeTv).performClick();
            }
            // Follows at most five screens and stops when a screen starts nothing it can build.
            for (int i = 0; i < 5 && (intent = next(activity)) != null; i++) {
                activity = launch(intent);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        print(type.getName() + " \"" + activity.getTitle() + "\"", activity.getWindow().getDecorView());
        return activity;
    }

    /** The activity the screen starts next, after the main looper ran for a second. */
    private static Intent next(Activity activity) throws Exception {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent without a component (an implicit one) has no activity class to build, so the
        // walk ends.
        return intent == null || intent.getComponent() == null ? null : intent;
    }

    /** Lets the app's timers and the server's answers (posted to the main looper) run for a second. */
    private static void idle() throws InterruptedException {
        // idleFor moves the looper clock 100 ms for the app's timers, and the real sleep lets
        // server answers arrive. Ten rounds make a second of each.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        printViews(root);
    }

    private static void printViews(View view) {
        // A hidden view is skipped along with everything inside it.
        if (!view.isShown()) return;
        // Checked before ViewGroup because a WebView is a ViewGroup too. Its children are not
        // walked.
        if (view instanceof WebView) {
            System.out.println("   [web] " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
