/*
 * Horizontal tab bar built from the title list held by PageChangeManager. The constructor's
 * initView copies those titles into a second array and inflates a RecyclerView with a
 * CenterLayoutManager and a SelectTabAdapter. It then forwards each tab tap to the listener set
 * through setOnTabClickLister. nowPosition tracks the selected index, so a repeat tap on the
 * current tab skips the scroll but still notifies the listener.
 */
package com.talrito.shitu.view.tabselectview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.test.CenterLayoutManager;
import com.talrito.shitu.test.SelectTabAdapter;

public class TabSelectView extends RelativeLayout {
    private int nowPosition = 0;
    public RecyclerView title_tab_cup;
    private int lastVisibleItemPosition = 0;
    public static final int HANDLER_MESAGE = 1000;
    /**
     * This is read during field initialisation, before the constructor body runs. Both arrays are
     * therefore sized from the list as it stands at construction time. getTitleList must return
     * non-null here, because the next field reads its length.
     */
    public String[] mTitles = PageChangeManager.getInstance().getTitleList();

    /**
     * Same length as mTitles. It holds nulls until initData copies each title in.
     */
    private String[] mTitlesCopy = new String[mTitles.length];//用于填充数据

    public TabSelectView(Context context) {
        this(context, null);
    }

    public TabSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Clears existing children first, so calling this again rebuilds the bar instead of stacking a
     * second one. initData must run before the adapter receives mTitlesCopy.
     */
    public void initView() {
        initData();
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_select_bar, this, false);
        title_tab_cup = view.findViewById(R.id.title_tab_cup);

        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        title_tab_cup.setLayoutManager(linearLayoutManager);

        SelectTabAdapter tabAdapter = new SelectTabAdapter(getContext());
        // The adapter holds mTitlesCopy, the array filled element by element in initData, not
        // mTitles itself.
        tabAdapter.setDatas(mTitlesCopy);
        title_tab_cup.setAdapter(tabAdapter);
        title_tab_cup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        tabAdapter.setOnSelfClick(new SelectTabAdapter.OnSelfClick() {
            @Override
            public void onClick(int position, String selfStr) {
                if (TabSelectView.this.nowPosition != position) {
                    TabSelectView.this.nowPosition = position;
                    title_tab_cup.smoothScrollToPosition(position);
                }
                // The listener gets the tab's string rather than its index. It is called without a
                // check, so it must be set before the first tap.
                TabSelectView.this.onTabClick.onTabClick(selfStr);
            }
        });
        addView(view);
        // Brings the first tab into view, which matches nowPosition's starting value of 0.
        title_tab_cup.smoothScrollToPosition(0);


    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Copies slot by slot, so titles {"A","B"} leave mTitlesCopy as {"A","B"}. An empty or null
     * mTitles copies nothing. Calling this again overwrites the same slots, because neither array
     * changes length.
     */
    public void initData() {
        if (mTitles != null && mTitles.length != 0) {
            for (int i = 0; i < mTitles.length; i++) {
                mTitlesCopy[i] = mTitles[i];
            }
        }
    }

    public interface OnTabClick {
        void onTabClick(String str);
    }

    public OnTabClick onTabClick;

    public void setOnTabClickLister(OnTabClick onTabClickLister) {
        this.onTabClick = onTabClickLister;
    }
}
