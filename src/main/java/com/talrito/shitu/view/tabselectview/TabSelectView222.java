/*
 * Horizontally scrolling tab strip that snaps a whole tab into place when the finger lifts.
 * initView inflates one row per entry in arr into a LinearLayout inside a HorizontalScrollView.
 * After layout, a posted Runnable pads the end rows and records each tab's scroll offset. A tap
 * scrolls straight to its tab's offset. A finger lift starts a handler loop that waits until
 * scrollX stops changing and then snaps to the nearer offset. Both paths highlight the chosen tab
 * and pass its string to onTabClick. The view's context must be a CameraActivity.
 */
package com.talrito.shitu.view.tabselectview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrito.shitu.R;
import com.talrito.shitu.activity.camera.CameraActivity;

import java.util.ArrayList;

/**
 * 触摸停顿的时候都保持一个完整的item。
 * <p>
 * 实现：
 * 1.通过计算child的宽度，然后计算出每一个child在水平方向的滚动坐标
 * 2.每次手指离开，依据ScrollView的触摸停顿的位置，计算它所在的view的区域
 * 3.滚动到该区域对应的child并选中它
 */
public class TabSelectView222 extends RelativeLayout {


    public OnTabClick onTabClick;
    public LinearLayout linearLayout;
    /**
     * Entry i is the scrollX that brings tab i to its resting place. The list is filled only by
     * the posted Runnable, after layout.
     */
    ArrayList<Integer> tabScrollOffsets = new ArrayList<>();


    public interface OnTabClick {
        void onTabClick(String str);
    }


    public void setOnTabClickLister(OnTabClick onTabClickLister) {
        this.onTabClick = onTabClickLister;
    }

    public TabSelectView222(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TabSelectView222(Context context) {
        this(context, null);
    }

    public TabSelectView222(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public boolean isScoll = true;
    /**
     * Last scrollX reported by the scroll listener. The snap check compares offsets against this
     * value rather than reading the scroll view again.
     */
    public int currentScrollX = 0;
    /**
     * Tab order and the exact string passed to onTabClick. Indexes must line up with textViews and
     * tabScrollOffsets.
     */
    public String[] arr = new String[]{"行驶证", "驾驶证", "银行卡", "身份证", "拍照取字", "手写字", "二维码", "花草植物", "鸟兽动物", "发票"};
    public ArrayList<View> textViews = new ArrayList<>();


    public void initView() {
        // Clearing the children and both lists lets initView run again without duplicating tabs or
        // offsets.
        removeAllViews();
        textViews.clear();
        tabScrollOffsets.clear();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.selecter_self_view, this, false);
        HorizontalScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                currentScrollX = scrollX;
            }
        });
        linearLayout = new LinearLayout(getContext());
        for (int i = 0; i < arr.length; i++) {
            // Later code casts each row to RelativeLayout, so this layout's root must be one.
            View view_child = LayoutInflater.from(getContext()).inflate(R.layout.tab_select_bar_new, null);
            TextView text = view_child.findViewById(R.id.text);
            linearLayout.addView(view_child);
            text.setText(arr[i] + "");
            textViews.add(text);
            final int finalI = i;
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the offset the posted Runnable computed after layout for this tab's
                    // index.
                    scrollView.smoothScrollTo(tabScrollOffsets.get(finalI), 0);

                    onTabClick.onTabClick(arr[finalI]);

                    changeTextColor(finalI);
                }
            });

        }
        scrollView.addView(linearLayout);


        // post defers this until after layout, when getWidth returns real sizes instead of 0.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                Log.i("是否一直滚动", "run: 1111111");
                ArrayList<Integer> halfWidths = new ArrayList<>();
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(i);
                    int measuredWidth = relativeLayout.getWidth();
                    halfWidths.add(measuredWidth / 2);
                    if (i == 0) {
                        // The left padding is half the screen width minus half the row width. For
                        // example, a 1080-pixel screen and a 200-pixel row give 540 - 100 = 440,
                        // which leaves room for the first row to sit mid-screen at scrollX 0. When
                        // there is only one row, the next branch also runs and replaces this
                        // padding.
                        relativeLayout.setPadding(widthScreen() / 2 - relativeLayout.getWidth() / 2, 0, 0, 0);
                    }
                    if (i == linearLayout.getChildCount() - 1) {
                        relativeLayout.setPadding(0, 0, widthScreen() / 2 - relativeLayout.getWidth() / 2, 0);
                    }
                }
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(i);

                    if (i == 0) {
                        // Tab 0 rests at scrollX 0, and every later offset builds on this one.
                        tabScrollOffsets.add(0);

                    } else {
                        // Centre-to-centre distance uses widths recorded before the padding was
                        // applied. Example: widths 200 and 160 give tabScrollOffsets[1] = 0 + 100 + 80 =
                        // 180.
                        int middle = halfWidths.get(i - 1) + halfWidths.get(i);
                        int sum = tabScrollOffsets.get(i - 1);

                        tabScrollOffsets.add(sum + middle);
                    }
                }
                // Highlights tab 0 once the offsets exist, which matches the smoothScrollTo(0, 0)
                // at the end of initView.
                changeTextColor(0);
            }
        });
        scrollView.setOnTouchListener(new OnTouchListener() {
            private int lastX = 0;
            // Marks the messages that belong to this stop-detection loop.
            private int touchEventId = -9983761;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    View scrollerView = (View) msg.obj;

                    if (msg.what == touchEventId) {
                        // If scrollX equals the value from the previous check, the scroll has
                        // stopped. Otherwise the message is re-sent 1 ms later with the new value
                        // stored, and this repeats until two reads agree.
                        if (lastX == scrollerView.getScrollX()) {
                            // Finds the pair of neighbouring offsets that encloses currentScrollX
                            // and snaps to the nearer one. With offsets 0, 180, 350 and scrollX
                            // 100, the first pair has midpoint 0 + 180/2 = 90. Since 100 is at
                            // least 90, it snaps to 180 and selects tab 1. A scrollX of 60 would
                            // select tab 0 instead.
                            for (int i = 0; i < tabScrollOffsets.size(); i++) {
                                // The last offset has no successor, so the search ends there. A
                                // scrollX beyond the last offset matches neither branch and does
                                // not snap.
                                if (i + 1 == tabScrollOffsets.size()) {
                                    break;
                                } else {
                                    Integer small = tabScrollOffsets.get(i);
                                    Integer big = tabScrollOffsets.get(i + 1);

                                    if (small <= currentScrollX && currentScrollX < small + (big - small) / 2) {
                                        scrollView.smoothScrollTo(tabScrollOffsets.get(i), 0);
                                        changeTextColor(i);
                                        onTabClick.onTabClick(arr[i]);
                                        break;
                                    } else if (currentScrollX >= small + (big - small) / 2 && currentScrollX <= big) {
                                        scrollView.smoothScrollTo(tabScrollOffsets.get(i + 1), 0);
                                        changeTextColor(i + 1);
                                        onTabClick.onTabClick(arr[i + 1]);
                                        break;
                                    }
                                }
                            }
                        } else {
                            this.sendMessageDelayed(this.obtainMessage(touchEventId, scrollerView), 1);
                            lastX = scrollerView.getScrollX();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScoll = false;
                int action = event.getAction();
                float moveY = event.getRawY();

                // Only the finger lift starts the check. The 300 ms delay gives a fling time to
                // begin before the first comparison. Returning false leaves the event to the
                // scroll view, so scrolling itself still works.
                if (action == event.ACTION_UP) {
                    //开始记时，判断ScrollView是否停止了滚动
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 300);
                }

                return false;
            }
        });
        addView(view);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Reads the pixel width of the default display through the activity's window manager. The cast
     * requires the context to be a CameraActivity.
     */
    public int widthScreen() {
        //屏幕宽度（像素）
        DisplayMetrics dm1 = new DisplayMetrics();
        ((CameraActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int widthPixels = dm1.widthPixels;
        int heightPixels = dm1.heightPixels;
        Log.i("宽", "widthPixels = " + widthPixels + ",heightPixels = " + heightPixels);
        return widthPixels;
    }


    /**
     * Runs through runOnUiThread, so callers such as the handler and the posted Runnable may use
     * it from any thread. The row at position gets colorblue and all others get colorgray_normal.
     * A position outside the list leaves every row grey.
     */
    public void changeTextColor(final int position) {
        ((CameraActivity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < textViews.size(); i++) {
                    TextView textView = (TextView) textViews.get(i);
                    if (position == i) {
                        textView.setTextColor(getResources().getColor(R.color.colorblue));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.colorgray_normal));
                    }
                }
            }
        });


    }
}
