/*
 * Gives Robolectric tests two kinds of helper. One runs queued main-looper work until a condition
 * holds or real time passes. The other walks a view tree and lists its visible, non-empty texts in
 * depth-first order.
 */
package com.talrito.shitu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: waits for the app's background work, and reads what a screen shows. */
public final class Screen {

    private Screen() {
    }

    /** Idles the main looper until the condition holds (network replies arrive on it); fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs the main looper's queued tasks. The condition is tested only afterwards,
            // so even a condition that is already true costs one idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms pause gives background threads real time to post their results before
                // the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets real time pass (for the app's click intervals) while the main looper runs. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs through waitFor, so the main looper keeps idling during the wait, and any wait
        // longer than 20 s fails there with a timeout.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews (buttons and edit fields included), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view ends the walk for its whole subtree, even when a child is
        // itself marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
