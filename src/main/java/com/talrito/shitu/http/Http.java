/*
 * Wraps each remote call in its own method, which runs the request off the main thread and hands
 * the outcome back on it. Every public method gets the API from BaseHttp.getInstance().getApi()
 * and calls one API method with a fixed string first argument plus the caller's values. It
 * subscribes on Schedulers.io() and observes on AndroidSchedulers.mainThread(). An anonymous
 * HttpObserver then relays onResult to the caller's HttpResult.success with the code and typed
 * body, and onOver to HttpResult.over. The class holds no state besides its own singleton, so
 * nothing here ties one call to another or needs them in a set order.
 */
package com.talrito.shitu.http;

import com.talrito.shitu.base.BaseHttp;
import com.talrito.shitu.base.HttpObserver;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.CreateApp;
import com.talrito.shitu.bean.HistoryBean;
import com.talrito.shitu.bean.NewPayListModel;
import com.talrito.shitu.bean.PayInfo;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.bean.ShareModel;
import com.talrito.shitu.bean.Switch;
import com.talrito.shitu.bean.UpdateApp;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.bean.WeChatOrder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class Http {
    /**
     * Lazily created singleton; it stays null until the first getInstance call and is never
     * reassigned after that.
     */
    private static Http http;

    /**
     * synchronized makes the null check and the assignment one step, so two threads calling at
     * once still share a single instance instead of each building one.
     */
    public static synchronized Http getInstance() {
        if (http == null) {
            http = new Http();
        }
        return http;
    }

    /**
     * Takes no arguments; the CreateApp reply, the same bean the login and logout calls use,
     * reaches result.success on the main thread.
     */
    public void createApp(HttpResult<CreateApp> result) {
        // subscribeOn moves the request onto the RxJava io pool, and observeOn moves both
        // callbacks onto the Android main thread, so result can touch views directly.
        BaseHttp.getInstance().getApi().createApp()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CreateApp>() {
                    // Which of onResult and onOver run, and when, is decided by HttpObserver; this
                    // observer only relays each one to result.
                    @Override
                    protected void onResult(int code, CreateApp createApp) {
                        // The code is passed on unchanged, so any check of its value is left to
                        // the caller.
                        result.success(code, createApp);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }

    //上传图片识别结果
    public void upLoadRecognizedResult(String uid, String result, String photo, String type, HttpResult<Object> httpResult) {
        // The four strings go to the API as uid, result, photo, type after the fixed first
        // argument, and none is checked here; the callback is named httpResult because result is
        // already taken by the recognized text.
        BaseHttp.getInstance().getApi().upLoadRecognizedResult("IdentifyTheImages.uploads", uid, result, photo, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onResult(int code, Object data) {
                        httpResult.success(code, data);
                    }

                    @Override
                    protected void onOver() {
                        httpResult.over();
                    }
                });
    }

    /**
     * Sends no caller data; the reply is typed UserInfo, the same type getUserInfo returns, so the
     * caller can refresh its user state from it.
     */
    public void removeZJZNumber(HttpResult<UserInfo> httpResult) {
        BaseHttp.getInstance().getApi().removeZJZNumber("user.IdPhotoCountDec")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onResult(int code, UserInfo userInfo) {
                        httpResult.success(code, userInfo);
                    }

                    @Override
                    protected void onOver() {
                        httpResult.over();
                    }
                });
    }


    /**
     * Needs no arguments; the PayInfo body is forwarded as it arrives.
     */
    public void getPayInfo(HttpResult<PayInfo> httpResult) {
        BaseHttp.getInstance().getApi().getPayInfo("IdentifyTheImages.GetPayInfo")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<PayInfo>() {
                    @Override
                    protected void onResult(int code, PayInfo bean) {
                        httpResult.success(code, bean);
                    }

                    @Override
                    protected void onOver() {
                        httpResult.over();
                    }
                });
    }


    public void deleteHistoryResult(String ids, HttpResult<Object> httpResult) {
        // Like getHistoryLis, this forwards ids unchanged without checking it. The response body
        // is untyped Object.
        BaseHttp.getInstance().getApi().deleteHistory("IdentifyTheImages.DelHistory", ids)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onResult(int code, Object data) {
                        httpResult.success(code, data);
                    }

                    @Override
                    protected void onOver() {
                        httpResult.over();
                    }
                });
    }

    /**
     * type goes to historyList unchecked and the body arrives as a List of HistoryBean; nothing
     * here substitutes an empty list, so the caller gets exactly what HttpObserver passes.
     */
    public void getHistoryLis(String type, HttpResult<List<HistoryBean>> httpResult) {
        BaseHttp.getInstance().getApi().historyList("IdentifyTheImages.history", type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<HistoryBean>>() {
                    @Override
                    protected void onResult(int code, List<HistoryBean> historyBeans) {
                        httpResult.success(code, historyBeans);
                    }

                    @Override
                    protected void onOver() {
                        httpResult.over();
                    }
                });
    }


    /**
     * Shares the payListModel API method with payList; only the fixed first argument differs, so
     * both replies have the PayListModel shape but their content may differ.
     */
    public void payListInit(HttpResult<PayListModel> httpResult) {
        BaseHttp.getInstance().getApi().payListModel("pay.GetPayList1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<PayListModel>() {
                    @Override
                    protected void onResult(int code, PayListModel payList) {
                        httpResult.success(code, payList);
                    }

                    @Override
                    protected void onOver() {
                        httpResult.over();
                    }
                });
    }

    /**
     * No arguments; the UserInfo reply goes to result.success on the main thread.
     */
    public void getUserInfo(HttpResult<UserInfo> result) {
        BaseHttp.getInstance().getApi().getUserInfo("user.get_user_info")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onResult(int code, UserInfo userInfo) {
                        result.success(code, userInfo);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }

    //微信支付
    public void getOrder(String package_id, HttpResult<WeChatOrder> result) {
        // package_id is passed through unchanged, and the WeChatOrder reply carries info, gh_id
        // and orderid for the caller.
        BaseHttp.getInstance().getApi().getOrder("pay.mf_pay", package_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<WeChatOrder>() {
                    @Override
                    protected void onResult(int code, WeChatOrder order) {
                        result.success(code, order);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }

    //微信支付
    public void getOrder_ZJZ(String package_id, HttpResult<WeChatOrder> result) {
        // Calls the same getOrder API method as getOrder with a different fixed first argument, so
        // callers pick between the two by which method they call, not by a flag.
        BaseHttp.getInstance().getApi().getOrder("IdentifyTheImages.MfPay", package_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<WeChatOrder>() {
                    @Override
                    protected void onResult(int code, WeChatOrder order) {
                        result.success(code, order);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }


    //上报 IMEI 等设备标识
    public void reportIMEI(String imei, String oaid, String mac, String android_id, HttpResult<CreateApp> httpResult) {

        // Skips the request only when all four values are empty strings; for example oaid "abc"
        // with the other three "" is enough to send it. Every argument must be non-null, because
        // equals is called on each and a null one throws NullPointerException. The early return
        // calls neither success nor over.
        if (imei.equals("") && android_id.equals("") && oaid.equals("") && mac.equals("")) return;

        // The reply is typed CreateApp, the same bean the login calls use.
        BaseHttp.getInstance().getApi().reportIMEI("promotion.activate", imei, oaid, mac, android_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CreateApp>() {
                    @Override
                    protected void onResult(int code, CreateApp createApp) {
                        // httpResult may be null for callers that want no reply, so both callbacks
                        // check it before use.
                        if (httpResult != null)
                            httpResult.success(code, createApp);
                    }

                    @Override
                    protected void onOver() {
                        if (httpResult != null)
                            httpResult.over();
                    }
                });
    }

    /**
     * Identical to payListInit except for the fixed first argument passed to payListModel.
     */
    public void payList(HttpResult<PayListModel> httpResult) {
        BaseHttp.getInstance().getApi().payListModel("pay.GetPayList2")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<PayListModel>() {
                    @Override
                    protected void onResult(int code, PayListModel payList) {
                        httpResult.success(code, payList);
                    }

                    @Override
                    protected void onOver() {
                        httpResult.over();
                    }
                });
    }


    //微信登录
    public void weChatLogin(String code, HttpResult<CreateApp> result) {
        // Inside onResult the int code parameter hides this method's String code, so the callback
        // only sees the response code.
        BaseHttp.getInstance().getApi().weChatLogin("login.wx_signin", code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CreateApp>() {
                    @Override
                    protected void onResult(int code, CreateApp createApp) {
                        result.success(code, createApp);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }


    //手机登录
    public void phoneLogin(String token, HttpResult<CreateApp> result) {
        // token goes to the API unchanged, and the reply is read as CreateApp like the other login
        // calls.
        BaseHttp.getInstance().getApi().phoneLogin("login.OneKeyTelLogin", token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CreateApp>() {
                    @Override
                    protected void onResult(int code, CreateApp createApp) {
                        result.success(code, createApp);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }

    //发送短信验证码
    public void sendCode(String phone, HttpResult<Switch> result) {
        // The reply is parsed as Switch, so only its sw_state string reaches the caller.
        BaseHttp.getInstance().getApi().sendCode("login.get_tel_code", phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<Switch>() {
                    @Override
                    protected void onResult(int code, Switch switchState) {
                        result.success(code, switchState);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }


    //验证码登录
    public void phoneCodeLogin(String phone, String code, HttpResult<CreateApp> result) {
        // phone and code are forwarded in that order; as in weChatLogin, the int code of onResult
        // hides the String code within the callback.
        BaseHttp.getInstance().getApi().phoneCodeLogin("login.tel_login", phone, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CreateApp>() {
                    @Override
                    protected void onResult(int code, CreateApp createApp) {
                        result.success(code, createApp);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }

    /**
     * Sends only the fixed argument; the reply is typed CreateApp like the login calls.
     */
    public void logout(HttpResult<CreateApp> result) {
        BaseHttp.getInstance().getApi().logout("login.log_out")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<CreateApp>() {
                    @Override
                    protected void onResult(int code, CreateApp createApp) {
                        result.success(code, createApp);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }

    //vip 试用
    public void vipShiYong(HttpResult<NewPayListModel> result) {
        // No arguments; the reply is typed NewPayListModel, not the PayListModel that payList and
        // payListInit return.
        BaseHttp.getInstance().getApi().vipShiYong("user.membership_trial")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<NewPayListModel>() {
                    @Override
                    protected void onResult(int code, NewPayListModel data) {
                        result.success(code, data);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }

    //邀请链接
    public void getShareUrl(HttpResult<ShareModel> result) {
        // Besides the fixed first argument, two constant "1" strings are always sent, and callers
        // have no way to change them.
        BaseHttp.getInstance().getApi().getShareUrl("invite.get_invite_link", "1", "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ShareModel>() {
                    @Override
                    protected void onResult(int code, ShareModel shareModel) {
                        result.success(code, shareModel);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }


    //升级
    public void getUpdateApp(HttpResult<UpdateApp> result) {
        // No arguments; the UpdateApp reply is passed to result.success as received.
        BaseHttp.getInstance().getApi().getUpdateApp("sw.get_is_new")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<UpdateApp>() {
                    @Override
                    protected void onResult(int code, UpdateApp updateApp) {
                        result.success(code, updateApp);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }


    //开关状态
    public void getSwitch(String channel, HttpResult<Switch> result) {
        // channel is the only caller value; the Switch reply exposes sw_state as a String, so
        // interpreting it is left to the caller.
        BaseHttp.getInstance().getApi().getSwitch("sw.get_sw_state", channel)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<Switch>() {
                    @Override
                    protected void onResult(int code, Switch switchState) {
                        result.success(code, switchState);
                    }

                    @Override
                    protected void onOver() {
                        result.over();
                    }
                });
    }
}
