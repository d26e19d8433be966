/*
 * Receives every result the WeChat app returns, turns it into app events, then closes. Both
 * onCreate and onNewIntent pass the intent to the OpenSDK, which calls onResp. An authorization
 * reply starts a server login whose UID is saved and broadcast, and a mini program reply becomes a
 * paid flag. WeChat.login must already have recorded the login type.
 */
package com.talrito.shitu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrito.shitu.app.App;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.CreateApp;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 微信回调页(包名.wxapi.WXEntryActivity,微信 OpenSDK 约定的位置)
 * 微信登录:用 code 调用 Http.weChatLogin,成功后保存 UID,按 WeChat.login 记下的类型发出
 * LoginDefault 或 LoginCallMine;
 * 小程序支付:发出 PayOk。
 * 处理完立即关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this delivery rather than the
        // first one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // 不是微信发来的 Intent 时不会回调 onReq/onResp,直接关闭
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            LogUtils.e("微信回调处理失败 " + e);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // An authorization reply with any code other than ERR_OK posts no event, so the requesting
        // screen hears nothing.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                weChatLogin(((SendAuth.Resp) resp).code, WeChat.loginType);
            }
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            // Posted for every mini program reply, paid or not, so receivers must test isOK().
            EventBus.getDefault().post(new PayOk(isPaid((WXLaunchMiniProgram.Resp) resp)));
        }
        // Finishes at once, before the login request replies. weChatLogin is static and its
        // callback touches no activity field, so its result is still delivered.
        finish();
    }

    /**
     * 小程序支付结果。
     * 支付页(FaceOrderActivity/Pay1Activity/Pay2Activity)用 path "/pages/pay/index?sendMsg=订单信息"
     * 拉起小程序,小程序返回 App 时把结果放在 extMsg 里。
     * 约定:errCode 为 ERR_OK 且 extMsg 含 "ok" 或 "success"(不区分大小写)才算已支付;
     * 其他情况(用户直接返回、extMsg 为空、fail/cancel 等)都是未支付。
     */
    static boolean isPaid(WXLaunchMiniProgram.Resp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || resp.extMsg == null) {
            return false;
        }
        // Locale.ENGLISH keeps lowercasing independent of the device language. Example:
        // "Pay_SUCCESS" becomes "pay_success" and counts as paid, while "cancel" does not.
        String msg = resp.extMsg.toLowerCase(Locale.ENGLISH);
        return msg.contains("ok") || msg.contains("success");
    }

    /**
     * 用授权 code 登录;成功(code 0)后保存 UID 并通知发起登录的页面
     */
    private static void weChatLogin(String code, WeChat.Type type) {
        Http.getInstance().weChatLogin(code, new HttpResult<CreateApp>() {
            @Override
            public void success(int code, CreateApp data) {
                if (code != 0 || data == null) {
                    return;
                }
                App.sp().put("UID", data.getUid());
                if (type == WeChat.Type.LOGIN_MINE) {
                    EventBus.getDefault().post(new LoginCallMine());
                } else {
                    EventBus.getDefault().post(new LoginDefault());
                }
            }

            @Override
            public void over() {

            }
        });
    }
}
