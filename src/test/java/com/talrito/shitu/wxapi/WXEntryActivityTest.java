/*
 * Robolectric tests of how the app handles WeChat replies. They cover sign-in from the phone login
 * page and from the mine tab, replies that must not sign anyone in, and mini-program payment
 * replies seen by the face order page. Each sign-in test opens the camera page as a new guest of
 * the StandInServer, sets off a WeChat login and waits until Mine.weChatRefusals() reaches one. It
 * then plays WeChat's answer through WeChatApp.reply, which builds the WXEntryActivity that
 * receives it. Results are checked in three places: the UID kept in App.sp(), the user record the
 * server holds, and the text on screen.
 */
package com.talrito.shitu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.activity.resultactivity.face.FaceOrderActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.mine.Mine;
import com.talrito.shitu.mine.PhoneLoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WXEntryActivityTest {

    /**
     * JUnit builds a fresh test-class instance for every test method, so each test starts its own
     * StandInServer.
     */
    private final StandInServer server = StandInServer.start();

    @After
    public void close() {
        // Runs after every test, whether it passed or failed.
        Mine.closeAll();
    }

    private static SendAuth.Resp authReply(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // System.nanoTime makes each call's code unique, so two replies in one test never carry
        // the same code.
        resp.code = "wx-code-" + System.nanoTime();
        resp.state = "shitu_wx_login";
        return resp;
    }

    @Test
    public void phoneLoginPageSignsInWithWeChat() {
        String guest = server.newGuest();
        CameraActivity camera = Mine.openMine(guest);
        camera.findViewById(R.id.user_info_layout).performClick();
        PhoneLoginActivity login = Mine.start(PhoneLoginActivity.class, Mine.nextStarted(camera).intent);
        login.findViewById(R.id.wechat_login).performClick();
        // Replying only after this count reaches one makes the reply follow the login request that
        // the click set off.
        Mine.waitFor(() -> Mine.weChatRefusals() == 1);

        // reply hands back the WXEntryActivity built from the channel's intent; it must already be
        // finishing once it has handled the reply.
        assertTrue(WeChatApp.reply(authReply(BaseResp.ErrCode.ERR_OK)).isFinishing());
        Mine.waitFor(login::isFinishing);
        // The login page has to close with result code 202 for its caller.
        assertEquals(202, shadowOf(login).getResultCode());
        assertEquals(Arrays.asList("登录成功"), Screen.texts(ShadowToast.getLatestToast().getView()));
        // A successful sign-in replaces the guest UID in preferences with a new user, whose server
        // record must have state "2".
        String uid = App.sp().getString("UID", "");
        assertNotEquals(guest, uid);
        assertEquals("2", server.user(uid).get("state"));
    }

    @Test
    public void mineTabSignsInWithWeChat() {
        CameraActivity camera = Mine.openMine(server.newGuest());
        View mine = camera.findViewById(R.id.right);
        // Login is started straight through WeChat with the LOGIN_MINE type, not through a view,
        // so the reply should update the mine panel.
        WeChat.getInstance().login(WeChat.Type.LOGIN_MINE);
        Mine.waitFor(() -> Mine.weChatRefusals() == 1);

        WeChatApp.reply(authReply(BaseResp.ErrCode.ERR_OK));
        // The panel shows the log-out text only after sign-in; the nickname check then ties the
        // panel to the server's record for the new UID.
        Mine.waitFor(() -> Screen.texts(mine).contains("退出登录"));
        String uid = App.sp().getString("UID", "");
        assertTrue(Screen.texts(mine).contains(server.user(uid).get("nickname")));
    }

    @Test
    public void cancelledOrForeignRepliesDoNotSignIn() {
        String guest = server.newGuest();
        // Seeded so the last check can prove that neither reply changed the signed-in user.
        App.sp().put("UID", guest);
        assertTrue(WeChatApp.reply(authReply(BaseResp.ErrCode.ERR_USER_CANCEL)).isFinishing());
        Bundle forged = new Bundle();
        // An OK reply put straight into an explicit intent lacks the appid content and the
        // WX_TOKEN_KEY entry that WeChatApp.reply adds, so it does not look like it came through
        // WeChat's channel.
        authReply(BaseResp.ErrCode.ERR_OK).toBundle(forged);
        Intent foreign = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(forged);
        assertTrue(Mine.start(WXEntryActivity.class, foreign).isFinishing());
        // Lets queued work run first, so a late sign-in from either reply would still show up in
        // the UID check.
        Mine.pass(500);
        assertEquals(guest, App.sp().getString("UID", ""));
    }

    private static WXLaunchMiniProgram.Resp miniProgram(int errCode, String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = errCode;
        resp.extMsg = extMsg;
        return resp;
    }

    /** The order page closes on a paid reply only. */
    @Test
    public void miniProgramReplyClosesTheOrderPageOnlyWhenPaid() {
        FaceOrderActivity order = Robolectric.buildActivity(FaceOrderActivity.class).setup().get();

        // An OK code with extMsg "fail", and below a cancel with "success", both finish the entry
        // screen but leave the order page open.
        assertTrue(WeChatApp.reply(miniProgram(BaseResp.ErrCode.ERR_OK, "fail")).isFinishing());
        assertFalse(order.isFinishing());
        WeChatApp.reply(miniProgram(BaseResp.ErrCode.ERR_USER_CANCEL, "success"));
        assertFalse(order.isFinishing());

        // Only the ERR_OK code together with extMsg "success" closes the order page.
        assertTrue(WeChatApp.reply(miniProgram(BaseResp.ErrCode.ERR_OK, "success")).isFinishing());
        assertTrue(order.isFinishing());
    }
}
