/*
 * Hands out one shared PhoneLogin whose login always answers through
 * PhoneLoginCallBack.notSupport(). It answers synchronously on the calling thread, so the caller's
 * fallback runs before login returns. The other callback methods are never invoked here, and the
 * activity argument is not read.
 */
package com.talrito.shitu.mine;

import android.app.Activity;

/**
 * 运营商一键登录
 * 这个 App 没有接入运营商一键登录服务,设备上也没有可用的一键登录能力,
 * 所以 login 总是回调 notSupport(),由调用方改用其它登录方式(MineFragment 打开 PhoneLoginActivity)。
 */
public class PhoneLogin {

    private static PhoneLogin phoneLogin;

    private PhoneLogin() {
    }

    public static synchronized PhoneLogin getInstance() {
        if (phoneLogin == null) {
            phoneLogin = new PhoneLogin();
        }
        return phoneLogin;
    }

    /**
     * 发起一键登录;不支持,直接回调 notSupport()
     *
     * @param activity 发起登录的页面
     * @param cb       结果回调
     */
    public void login(Activity activity, PhoneLoginCallBack cb) {
        // A null callback makes login a no-op that reports nothing.
        if (cb == null) {
            return;
        }
        cb.notSupport();
    }

    public interface PhoneLoginCallBack {
        /**
         * 一键登录成功
         */
        void success(String data);

        /**
         * 用户选择微信登录
         */
        void weChat();

        /**
         * 用户选择其它手机号登录
         */
        void otherPhone();

        /**
         * 不支持一键登录
         */
        void notSupport();

        /**
         * 用户返回
         */
        void back();
    }
}
