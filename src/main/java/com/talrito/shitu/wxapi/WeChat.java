/*
 * Wraps the WeChat OpenSDK for sharing text or a web page to a chat and for starting a login. All
 * three calls go through one lazily built IWXAPI. It is rebuilt and re-registered whenever
 * App.self() returns a different object from the one it was built with. login stores its Type in a
 * static field before sending, and WXEntryActivity reads that field when the reply arrives.
 */
package com.talrito.shitu.wxapi;

import android.content.Context;

import com.talrito.shitu.app.App;
import com.talrito.shitu.base.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 OpenSDK 封装:分享到会话、微信登录
 * 登录结果由 WXEntryActivity 接收,按这里记下的 Type 发出 LoginDefault 或 LoginCallMine
 */
public class WeChat {

    private static WeChat weChat;

    /**
     * 最近一次 login 的类型,WXEntryActivity 读取
     */
    static Type loginType;

    private IWXAPI api;
    /**
     * 创建 api 时的 Context;App 重新初始化后重新创建
     */
    private Context apiContext;

    private WeChat() {
    }

    public static synchronized WeChat getInstance() {
        if (weChat == null) {
            weChat = new WeChat();
        }
        return weChat;
    }

    private synchronized IWXAPI api() {
        Context context = App.self();
        // Compared by reference: the same Context object keeps the cached api, while any other
        // object rebuilds it and calls registerApp again.
        if (api == null || apiContext != context) {
            apiContext = context;
            api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
            api.registerApp(AppConfig.WX_APP_ID);
        }
        return api;
    }

    /**
     * 分享文字到微信会话
     */
    public void shareTextToChat(String text) {
        IWXAPI api = api();
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        // The text also serves as the description, so both fields carry the same string.
        message.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction appends the current time in milliseconds to the type, e.g. "text" and
        // 12345 give "text12345", so requests in different milliseconds get different labels.
        req.transaction = buildTransaction("text");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享网页到微信会话
     *
     * @param url         网页地址
     * @param title       标题
     * @param description 描述
     */
    public void shareToChat(String url, String title, String description) {
        IWXAPI api = api();
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 微信登录,结果在 WXEntryActivity 里处理
     *
     * @param type 登录成功后发出的事件:LOGIN_DEFAULT -> LoginDefault,LOGIN_MINE -> LoginCallMine
     */
    public void login(Type type) {
        // Set before sendReq so the type is already in place when any reply reaches
        // WXEntryActivity.
        loginType = type;
        IWXAPI api = api();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "shitu_wx_login";
        api.sendReq(req);
    }

    private static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }

    public enum Type {
        /**
         * 登录页(PhoneLoginActivity)发起
         */
        LOGIN_DEFAULT,
        /**
         * 我的页面(MineFragment)发起
         */
        LOGIN_MINE
    }
}
