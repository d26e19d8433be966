/*
 * Hands out one process-wide AView, only when an App instance is passed, that rewrites a view's
 * width and height in pixels.
 */
package com.talrito.shitu.app.view;

import android.view.View;
import android.view.ViewGroup;

import com.talrito.shitu.app.App;

/**
 * View 工具类
 */

public final class AView {

    private static AView aView;

    private AView() {
    }

    public static synchronized AView getInstance(App app) {
        if (app == null) {
            throw new NullPointerException("请通过App管理类调用这个类");
        }
        if (aView == null) {
            aView = new AView();
        }
        return aView;
    }

    /**
     * 重新设置 View 的宽高(px)
     *
     * @param view   View
     * @param width  宽度
     * @param height 高度
     */
    public void resize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // resize(v, 300, 200) sets 300 by 200 px on existing params while keeping their other
        // fields, such as margins; a view with no params yet gets plain ones.
        if (layoutParams == null) {
            // 还没有加入父布局时新建一个,加入时由父布局转换
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }
}
