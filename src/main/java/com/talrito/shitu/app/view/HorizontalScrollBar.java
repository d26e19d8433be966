/*
 * Shows a horizontally scrolling row of padded TextViews, one per string passed to setTexts. The
 * inner LinearLayout is built only on the first layout that yields a non-zero size. Strings set
 * before that are stored and turned into views by init; strings set after it are appended at once.
 * Each call to setTexts after layout appends its whole list, and existing views are not removed.
 */
package com.talrito.shitu.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollBar extends HorizontalScrollView {
    /**
     * A width and height of 0 mean the first layout pass has not yet been handled.
     */
    private int width=0,height=0,fontSize=15;
    /**
     * Holds one entry per TextView added, each with fixed sizes of 100 by 100.
     */
    private ArrayList<TextsModel> textViews=new ArrayList<>();
    private LinearLayout linearLayout;
    private List<String> texts;


    public HorizontalScrollBar(Context context) {
        super(context);
    }

    public HorizontalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Once a non-zero size has been recorded, later layouts skip this block, so the
        // LinearLayout is added only once.
        if (width==0 && height==0){
            width=getWidth();
            height=getHeight();
            init();
        }
    }

    private void init(){
        textViews.clear();
        linearLayout=new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);

        // Builds the views for texts given before layout; otherwise setTexts does it later.
        if (texts!=null)
            setLayoutView();
    }

    private void setLayoutView(){
        for (int i = 0; i < texts.size(); i++) {
            TextView textView=new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setPadding(20,20,20,20);
            // The 100 and 100 are fixed values, not measured text sizes.
            textViews.add(new TextsModel(textView,100,100));
            linearLayout.addView(textView);
        }
    }

    public void setTexts(List<String> texts1){
        texts=texts1;
        // Before the first layout there is no LinearLayout yet, so the list is only stored and
        // init builds the views.
        if (linearLayout!=null)
            setLayoutView();
    }


    /**
     * Pairs a TextView with a width and height number.
     */
    static class TextsModel{
        public TextView textView;
        public int textWidth;
        public int textHeight;

        public TextsModel(TextView textView, int textWidth, int textHeight) {
            this.textView = textView;
            this.textWidth = textWidth;
            this.textHeight = textHeight;
        }
    }
}
