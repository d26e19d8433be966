/*
 * Builds a horizontal bottom tab bar. Builder collects the items, the root view, the colour pair
 * and the starting tab. build() creates a BottomView and calls initView, which inflates one
 * bottom_bar_item per item, adds it to the root and highlights the starting tab. A tap on a tab
 * first restyles every tab through changeView and then calls that item's listener. Child index,
 * view id and list index all line up, because each item gets exactly one child.
 */
package com.talrito.shitu.view.bottomview;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.app.App;

import java.util.ArrayList;

/**
 * 底部的tab栏
 *
 */
public class BottomView {

    public Context context;

    public ViewGroup rootLayout;
    /**
     * This is static and not final. Each new Builder copies its current value when the Builder is
     * created.
     */
    public static int position_normal = 0;//tab栏默认位置

    private int[] colorArr;

    private int position = position_normal; //选择标签页的位置

    public LinearLayout linearLayout;

    /**
     * After construction this points to the Builder's own list, not a copy.
     */
    private ArrayList<Builder.BottomViewItem> list = new ArrayList<>();

    private ArrayList<View> listView = new ArrayList<>();

    public BottomView(Builder builder) {

        list = builder.list;
        context = builder.context;
        rootLayout = builder.rootLayout;
        colorArr = builder.colorArr;
        position = builder.position;

    }

    /**
     * The existing layout is reused and cleared first, so the tabs are rebuilt and not added
     * twice.
     */
    public void initView() {
        if (null == linearLayout) {
            linearLayout = new LinearLayout(App.self());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        linearLayout.removeAllViews();
        linearLayout.setEnabled(false);
        // An empty listener makes the bar clickable. Together with setEnabled(false), taps on the
        // bar's gaps are absorbed here and do not reach views behind it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        listView = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Builder.BottomViewItem bottomViewItem = list.get(i);
            // attachToRoot is false, so the item is inflated with parameters from linearLayout and
            // added explicitly just below.
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_bar_item, linearLayout, false);
            LinearLayout mline = view.findViewById(R.id.item_root);
            TextView mTv = view.findViewById(R.id.title);
            ImageView mIv = view.findViewById(R.id.image);

            mTv.setText(bottomViewItem.text);
            mIv.setBackgroundResource(bottomViewItem.imageView);
            linearLayout.addView(view);
            listView.add(view);

            // The id is set to the list index (0..n-1), so the click handler can get the index
            // back with v.getId().
            view.setId(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The bar is restyled before the listener runs, so the listener already sees
                    // the new selection.
                    changeView(v.getId());
                    bottomViewItem.onTabclickLister.tabClick();
                }
            });
        }
        // If the starting position is out of range, every tab stays in its normal style.
        changeView(position);

        // addView without params makes the parent create default ones. For a RelativeLayout root
        // these are RelativeLayout.LayoutParams, which makes the cast below valid.
        rootLayout.addView(linearLayout);
        if (rootLayout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); //设置底部对齐
            layoutParams.width = getWidth(context);
            // The bar spans the full display width and is 49dp tall. Other root types keep their
            // default size.
            layoutParams.height = App.window().dp2px(49);
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each tab is first reset to colorArr[0] and arrDrawable[0], then only the tab at po gets
     * colorArr[1] and arrDrawable[1]. For example, with three tabs and po=1, tabs 0 and 2 are
     * normal and tab 1 is selected. colorArr and every arrDrawable need at least two entries. If
     * called before initView, it returns early.
     */
    public void changeView(int po) {
        if (linearLayout == null) {
            return;
        }
        if (linearLayout.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View childView = linearLayout.getChildAt(i);
            int[] arrDrawable = list.get(i).getArrDrawable();
            ImageView mIv = childView.findViewById(R.id.image);
            TextView mTv = childView.findViewById(R.id.title);
            int normalDrawable = arrDrawable[0];
            int selectedDrawable = arrDrawable[1];
            int color1 = colorArr[0];
            int color2 = colorArr[1];

            // colorArr holds colour resource ids, not ARGB values, because they are resolved
            // through getColor.
            mTv.setTextColor(context.getResources().getColor(color1));
            mIv.setBackgroundResource(normalDrawable);
            if (i == po) {
                mTv.setTextColor(context.getResources().getColor(color2));
                mIv.setBackgroundResource(selectedDrawable);
            }
        }

    }

    public static class Builder {

        private Context context;
        private ViewGroup rootLayout;
        private int[] colorArr;

        private int position = position_normal;

        private ArrayList<BottomViewItem> list = new ArrayList<>();


        public Builder(Context mcontext) {
            context = mcontext;
            list = new ArrayList<>();

        }

        /**
         * The new BottomView is not returned, so callers cannot reach its changeView later.
         */
        public void build() {
            new BottomView(this).initView();
        }

        public Builder attachRootView(ViewGroup view) {
            rootLayout = view;
            return this;
        }

        public Builder addView(BottomViewItem bottom) {
            list.add(bottom);

            return this;
        }

        public Builder setNormalTabPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setColorArr(int[] colorArr) {
            this.colorArr = colorArr;
            return this;
        }


        /**
         * arrDrawable is expected as {normal, selected} drawable resource ids, which changeView
         * reads as indexes 0 and 1.
         */
        public static class BottomViewItem {
            public String text;
            public int imageView;
            private int[] arrDrawable;
            public OnTabclickLister onTabclickLister;

            public BottomViewItem(String text, int[] drawable, OnTabclickLister lister) {
                this.text = text;
                this.imageView = imageView;
                this.arrDrawable = drawable;
                this.onTabclickLister = lister;
            }

            public int[] getArrDrawable() {
                return arrDrawable;
            }

            public void setOnTabclickLister(OnTabclickLister onTabclickLister) {
                this.onTabclickLister = onTabclickLister;
            }


            public interface OnTabclickLister {
                public void tabClick();
            }

        }
    }


    /**
     * context must be a CameraActivity, or the cast throws ClassCastException. The width comes
     * from Display.getSize, in pixels.
     */
    public int getWidth(Context context) {

        Display display = ((CameraActivity) context).getWindowManager().getDefaultDisplay();
        final Point point = new Point();

        display.getSize(point);
        int width = point.x;
        int height = point.y;

        return width;
    }
}
