/*
 * Drives the first screens under Robolectric and prints what each shows. It starts StartActivity
 * with the launcher intent and closes the first dialog if it is showing. It then taps the start
 * pages until an activity is started, builds that activity and prints its texts. Nothing is
 * asserted; failures come only from timeouts or an unloadable class.
 */
package com.talrito.shitu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talrito.shitu.mine.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): launches the manifest's launcher
 * against the stand-ins, agrees to the privacy dialog, taps through the start pages and prints
 * each screen it reaches with the texts it shows. Not part of the test run (see the pom).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        print(start);
        Dialog tips = ShadowDialog.getLatestDialog();
        if (tips != null && tips.isShowing()) {
            System.out.println("  dialog " + tips.getClass().getSimpleName() + ": " + Screen.texts(tips));
            tips.findViewById(R.id.qd).performClick();
        }
        View pages = start.findViewById(R.id.start_layout);
        // Polls because the pages may become visible only after queued main-looper work; waitFor
        // fails after 20 s.
        Screen.waitFor(() -> pages.getVisibility() == View.VISIBLE);
        print(start);
        Intent next = null;
        // At most eight taps, each with 600 ms before and 300 ms after, so about 7.2 s before
        // giving up.
        for (int i = 0; i < 8 && next == null; i++) {
            Screen.pass(600);
            start.findViewById(R.id.start_layout_click).performClick();
            Screen.pass(300);
            // getNextStartedActivity removes the intent it returns, so each pass sees only
            // activities started since the previous call.
            next = shadowOf(start).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("stayed on " + start.getClass().getSimpleName());
            return;
        }
        Activity landed = Robolectric.buildActivity(activityClass(next), next).setup().get();
        Screen.pass(1000);
        print(landed);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the target by its component class name; an intent without an explicit
            // component throws here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("screen " + activity.getClass().getName() + ": " + Screen.texts(activity));
    }
}
