/*
 * Shows short, centered toasts built from the view_custom_toast layout, with white message text.
 * makeToast shows one on every call. makeToastToTime keeps one static timestamp and drops any call
 * that comes within two seconds of the last toast it showed.
 */
package com.talrito.shitu.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrito.shitu.R;

public class ToastUtils {
    public static void makeToast(Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means layout params on the layout's root are not applied;
        // the Toast places the view in its own window.
        View layout = inflater.inflate(R.layout.view_custom_toast,
                null);
        TextView messageView = (TextView) layout.findViewById(R.id.toast_msg);
        messageView.setText(text);
        messageView.setTextColor(Color.parseColor("#FFFFFF"));
        final Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(layout);
        toastStart.show();
    }

    /**
     * Time in milliseconds of the last toast shown by makeToastToTime. It starts at 0, so the
     * first call always passes.
     */
    private static long timeShow = 0;

    public static void makeToastToTime(Context context, String text) {
        // Example: after a toast at 10,000 ms, a call at 11,500 is dropped and a call at 12,000 is
        // shown, because a 2,000 ms gap is not below the limit. Dropped calls leave the timestamp
        // unchanged, and the timestamp is shared by all texts and callers.
        if (System.currentTimeMillis() - timeShow < 2 * 1000) {
            return;
        } else {
            timeShow = System.currentTimeMillis();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_custom_toast,
                null);
        TextView messageView = (TextView) layout.findViewById(R.id.toast_msg);
        messageView.setText(text);
        messageView.setTextColor(Color.parseColor("#FFFFFF"));
        final Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(layout);
        toastStart.show();
    }
}
