/*
 * Lazily created singleton that reads the display metrics on every call instead of caching them.
 */
package com.talrito.shitu.app.window;

import android.util.DisplayMetrics;

import com.talrito.shitu.app.App;

/**
 * 屏幕工具类
 * 不缓存 Context,每次都从 App.self() 读取,App 重新初始化后依然可用
 */

public final class _Window {

    private static _Window window;

    private _Window() {
    }

    public static synchronized _Window getInstance(App app) {
        if (app == null) {
            throw new NullPointerException("请通过App管理类调用这个类");
        }
        if (window == null) {
            window = new _Window();
        }
        return window;
    }

    private DisplayMetrics metrics() {
        return App.self().getResources().getDisplayMetrics();
    }

    /**
     * @return 屏幕宽度 px
     */
    public int width() {
        return metrics().widthPixels;
    }

    /**
     * dp 转 px,四舍五入
     */
    public int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }
}
