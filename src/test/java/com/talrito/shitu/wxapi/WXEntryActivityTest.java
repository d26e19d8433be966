package com.talrito.shitu.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.talrito.shitu.activity.resultactivity.face.FaceOrderActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static WXLaunchMiniProgram.Resp miniProgram(int errCode, String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = errCode;
        resp.extMsg = extMsg;
        return resp;
    }

    /** The order page closes on a paid reply only; an intent WeChat did not sign changes nothing. */
    @Test
    public void miniProgramReplyClosesTheOrderPageOnlyWhenPaid() {
        FaceOrderActivity order = Robolectric.buildActivity(FaceOrderActivity.class).setup().get();

        Bundle forged = new Bundle();
        miniProgram(BaseResp.ErrCode.ERR_OK, "success").toBundle(forged);
        forged.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Intent unsigned = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(forged);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, unsigned).setup().get().isFinishing());
        assertFalse(order.isFinishing());

        assertTrue(WeChatApp.reply(miniProgram(BaseResp.ErrCode.ERR_OK, "fail")).isFinishing());
        assertFalse(order.isFinishing());
        WeChatApp.reply(miniProgram(BaseResp.ErrCode.ERR_USER_CANCEL, "success"));
        assertFalse(order.isFinishing());

        assertTrue(WeChatApp.reply(miniProgram(BaseResp.ErrCode.ERR_OK, "success")).isFinishing());
        assertTrue(order.isFinishing());
    }
}
