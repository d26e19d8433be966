/* Stand-in for the sunfusheng MarqueeView library (com.sunfusheng.marqueeview, not served by any registry): only the members this app calls. */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** A ViewFlipper that shows one TextView per entry and flips through them. */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the shown entries; flipping starts when there is more than one. */
    public void startWithList(List<? extends CharSequence> texts) {
        stopFlipping();
        removeAllViews();
        if (texts == null || texts.isEmpty()) {
            return;
        }
        setInAnimation(getContext(), android.R.anim.fade_in);
        setOutAnimation(getContext(), android.R.anim.fade_out);
        for (CharSequence text : texts) {
            TextView line = new TextView(getContext());
            line.setText(text);
            line.setGravity(Gravity.CENTER_VERTICAL);
            addView(line);
        }
        if (texts.size() > 1) {
            startFlipping();
        }
    }
}
