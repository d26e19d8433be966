/*
 * Holds the process-wide Application and a private App instance, and hands out helper objects.
 * init must run first: self throws while no Application is stored, and every helper constructor
 * here receives the private instance, which stays null until init. The sp, device, time, event,
 * bitmap and permission calls each build a new object per call, while window and view go through
 * the helpers' own getInstance. The synchronized static methods all lock on the App class.
 */
package com.talrito.shitu.app;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.talrito.shitu.app.bitmap._Bitmap;
import com.talrito.shitu.app.device._Device;
import com.talrito.shitu.app.event.EventBuilder;
import com.talrito.shitu.app.permission.RequestBuilder;
import com.talrito.shitu.app.sp.SP;
import com.talrito.shitu.app.time._Time;
import com.talrito.shitu.app.view.AView;
import com.talrito.shitu.app.window._Window;

/**
 * APP全局管理员
 * 所有管理类通过这里获取,这样可以避免传ApplyContext
 */

public final class App {


    /**
     * Passed to each helper constructor as a token; the helpers that check it reject null, which
     * is how they detect use before init.
     */
    private static App app;
    private static Application context;

    private App() {
    }

    /**
     * Calling init again replaces both the stored Application and the token instance.
     */
    public static void init(Application ctx) {
        context = ctx;
        app = new App();
    }

    /**
     * @return 获取全局的Application级别context
     */
    synchronized
    public static Context self() {
        // Fails fast with a RuntimeException instead of returning null, so callers can use the
        // result without a null check.
        if (context == null) {
            throw new RuntimeException("context = null");
        }
        return context;
    }

    /**
     * @return SharedPreferences
     */
    synchronized
    public static SP sp() {
        // Each call wraps the same token in a fresh SP; nothing is cached across calls.
        return new SP(app);
    }

    /**
     * @return Window
     */
    synchronized
    public static _Window window() {
        return _Window.getInstance(app);
    }

    /**
     * @return Device
     */
    synchronized
    public static _Device device() {
        return new _Device(app);
    }

    /**
     * @return View
     */
    synchronized
    public static AView view() {
        return AView.getInstance(app);
    }

    /**
     * @return Permission请求
     */
    synchronized
    public static RequestBuilder permission(FragmentActivity activity) {
        // Needs the activity that asks for permissions, unlike the other helpers, which need only
        // the Application context.
        return new RequestBuilder(activity, app);
    }

    /**
     * @return 获取时间工具类
     */
    synchronized
    public static _Time time() {
        return new _Time(app);
    }

    /**
     * @return 事件wrapper
     */
    synchronized
    public static EventBuilder event() {
        return new EventBuilder(app);
    }

    /**
     * @return 获取Bitmap工具类
     */
    synchronized
    public static _Bitmap bitmap() {
        return new _Bitmap(app);
    }
}
