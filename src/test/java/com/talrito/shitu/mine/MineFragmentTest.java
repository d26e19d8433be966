/*
 * Drives the profile tab that CameraActivity shows in its R.id.right view. Each test starts from
 * StandInServer users it creates and ends with Mine.closeAll in close. openMine stores the camera
 * screen and that view in fields, and the shown and rows helpers read the tab's texts from them,
 * so openMine must run before either one. Tests tap rows by their labels and answer the dialogs
 * ShadowDialog reports as latest. They then check both the screen and what the server holds for
 * the user.
 */
package com.talrito.shitu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.view.dialog.LoginSuccessDialog;
import com.talrito.shitu.view.dialog.LogoutDialog;
import com.talrito.shitu.view.dialog.ServiceNumberDialog;
import com.talrito.shitu.view.dialog.TryVipDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** The 我的 tab as the camera screen hosts it, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MineFragmentTest {

    /**
     * A new server for each test instance; JUnit makes one instance per test method, so users,
     * switches and templates set in one test do not reach another.
     */
    private final StandInServer server = StandInServer.start();
    private CameraActivity camera;
    private View mine;

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void close() {
        Mine.closeAll();
    }

    /**
     * Sets both fields; every helper and test below that reads mine needs this called first, or
     * mine is still null.
     */
    private void openMine(String uid) {
        camera = Mine.openMine(uid);
        mine = camera.findViewById(R.id.right);
    }

    private List<String> shown() {
        return Screen.texts(mine);
    }

    /**
     * Reads the texts of the list only. Every "›" arrow entry is dropped, so the result is just
     * the row labels, for example four labels for a guest when TRY_VIP is false.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>(Screen.texts(mine.findViewById(R.id.list)));
        rows.removeAll(Collections.singleton("›"));
        return rows;
    }

    @Test
    public void profileShowsTheUserAndPullFetchesAgain() throws Exception {
        // TRY_VIP is stored before the tab opens, so the first list has no 会员试用 row; the second
        // half turns it on and expects the row after a refresh.
        App.sp().put("TRY_VIP", false);
        String uid = server.newGuest();
        openMine(uid);
        assertEquals("绑定手机", ((TextView) mine.findViewById(R.id.phone_number)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.vip_time).getVisibility());
        assertEquals(Arrays.asList("推荐给好友", "关于我们", "在线客服", "历史记录"), rows());

        // The server-side VIP state and the local flag both change while the tab is open, so only
        // a fresh fetch can show them.
        server.setVip(uid, true);
        App.sp().put("TRY_VIP", true);
        SwipeRefreshLayout refresh = mine.findViewById(R.id.refresh_layout);
        // The refresh listener is read from the SwipeRefreshLayout's private mListener field by
        // reflection and called directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Done once the tab shows the vip_time value the server now holds for this user.
        Mine.waitFor(() -> shown().contains(server.user(uid).get("vip_time")));
        assertEquals(Arrays.asList("推荐给好友", "会员试用", "关于我们", "在线客服", "历史记录"), rows());
    }

    @Test
    public void guestSignsInWithAnSmsCode() {
        String guest = server.newGuest();
        openMine(guest);
        // Builds an eleven-digit number from the guest's uid, which parseInt requires to be
        // numeric. For example, uid 7 gives 10000007 and so 13910000007, and each distinct uid
        // gives a distinct number.
        String tel = "139" + (10000000 + Integer.parseInt(guest));
        PhoneLoginActivity login = Mine.signInBySms(camera, server, tel);
        // The login screen must have set result code 201, and the stored UID must then point at a
        // server user holding this number.
        assertEquals(201, shadowOf(login).getResultCode());
        assertEquals(tel, server.user(App.sp().getString("UID", "")).get("tel"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginSuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown().contains("退出登录"));
    }

    @Test
    public void signOutStoresTheNewGuestAndRefreshes() {
        // Mine.weChatUser gives a user whose nickname starts with 微信用户 and whose tab offers 退出登录.
        openMine(Mine.weChatUser());
        TextView nickname = mine.findViewById(R.id.nick_name);
        assertTrue(nickname.getText().toString().startsWith("微信用户"));
        // Kept to prove that signing out replaces the stored UID rather than leaving it as it was.
        String before = App.sp().getString("UID", "");
        Mine.tap(mine, "退出登录");
        LogoutDialog dialog = (LogoutDialog) ShadowDialog.getLatestDialog();
        // Pressing R.id.qd goes on with the sign-out; the tab then drops its 退出登录 row.
        dialog.findViewById(R.id.qd).performClick();
        Mine.waitFor(() -> !shown().contains("退出登录"));
        String guest = App.sp().getString("UID", "");
        assertFalse(guest.equals(before));
        assertEquals("1", server.user(guest).get("state"));
        assertFalse(dialog.isShowing());
        // The nickname view was found before the sign-out, so this checks that the same view is
        // refreshed to 游客.
        Mine.waitFor(() -> nickname.getText().toString().equals("游客"));
    }

    @Test
    public void recommendSharesTheInviteLinkThroughWeChat() {
        openMine(server.newGuest());
        // Nothing opens between the tap and the share, so the count of refused WeChat calls rising
        // to one is the only trace left.
        Mine.tap(mine, "推荐给好友");
        // invite.get_invite_link answers, then WeChat.shareToChat ends at the SDK (no WeChat here).
        Mine.waitFor(() -> Mine.weChatRefusals() == 1);
    }

    @Test
    public void aboutAgreementsAndServiceNumberOpenWithTheirContent() throws Exception {
        openMine(server.newGuest());
        // 在线客服 opens a ServiceNumberDialog whose texts, joined, must carry the service number; it
        // is dismissed before the next taps.
        Mine.tap(mine, "在线客服");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceNumberDialog);
        assertTrue(String.join("", Screen.texts(ShadowDialog.getLatestDialog())).contains("example_service01"));
        ShadowDialog.getLatestDialog().dismiss();

        Mine.tap(mine, "关于我们");
        // 关于我们 starts AboutActivity, which the test builds itself from the intent the camera
        // screen started; each agreement link is then followed the same way.
        AboutActivity about = Mine.start(AboutActivity.class, Mine.nextStarted(camera).intent);
        about.findViewById(R.id.click_yinsi).performClick();
        // The intent each link starts is checked against a title and a URL path.
        Mine.assertAgreement(Mine.nextStarted(about).intent, "隐私政策", "/wnstw/web/privacy");
        about.findViewById(R.id.click_fuwixieyi).performClick();
        Mine.assertAgreement(Mine.nextStarted(about).intent, "服务协议", "/wnstw/web/agreement");
    }

    @Test
    public void trialIsRefusedAndTheUserStaysNonVip() {
        // With TRY_VIP on, the list has the 会员试用 row to tap.
        App.sp().put("TRY_VIP", true);
        String uid = server.newGuest();
        openMine(uid);
        Mine.tap(mine, "会员试用");
        TryVipDialog dialog = (TryVipDialog) ShadowDialog.getLatestDialog();
        // Tapping 立即领取 closes the dialog at once. Mine.pass(1000) then lets any server answer
        // arrive, yet the user must stay non-VIP with vip_time hidden.
        Mine.tap(dialog.getWindow().getDecorView(), "立即领取");
        assertFalse(dialog.isShowing());
        Mine.pass(1000);
        assertEquals("0", server.user(uid).get("is_vip"));
        assertEquals(View.GONE, mine.findViewById(R.id.vip_time).getVisibility());
    }

    @Test
    public void vipBannerOpensThePayPageOfTheTemplate() {
        openMine(server.newGuest());
        // Template i must open pages[i]: "1" gives Pay1Activity, "2" gives Pay2Activity and "3"
        // gives Pay3Activity, so the two arrays must keep the same length and order.
        String[] templates = {"1", "2", "3"};
        Class<?>[] pages = {Pay1Activity.class, Pay2Activity.class, Pay3Activity.class};
        for (int i = 0; i < templates.length; i++) {
            // Set before each click, so every banner click reads the template that was just
            // stored.
            server.setPayTemplate("GetPayList2", templates[i]);
            mine.findViewById(R.id.vip_state_img).performClick();
            assertEquals(pages[i].getName(), Mine.nextStarted(camera).intent.getComponent().getClassName());
            // The PayListModel posted as a sticky EventBus event carries the template and stays
            // readable after the page has started.
            assertEquals(templates[i], EventBus.getDefault().getStickyEvent(PayListModel.class).getTemp_type());
        }
    }
}
