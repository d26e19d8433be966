/*
 * Opens the three pay pages the way users reach them, from the VIP banner on the profile tab or
 * from StartActivity. It checks what each page shows, which plan an order names, and how leaving
 * works. fromStart creates the guest and sets uid, which paysFor then compares with each new
 * order, so uid must be set before paysFor runs. Orders are counted before and after each tap,
 * because the server keeps every order and only the newest is checked. No order is ever marked
 * paid, and the user never becomes VIP.
 */
package com.talrito.shitu.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.view.dialog.PayExitDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Pay1/2/3 as the VIP banner and the start screen open them; the billing stand-in leaves orders unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PayPagesTest {

    /**
     * New for each test instance, so orders and users from one test are not seen in another.
     */
    private final StandInServer server = StandInServer.start();
    /**
     * Set by fromStart or by the test itself; paysFor and the device checks read it.
     */
    private String uid;

    @After
    public void close() {
        Mine.closeAll();
    }

    /** A non-VIP guest's later start: StartActivity opens the template's page with action "main". */
    private <T extends Activity> T fromStart(Class<T> page, String template, String startAd) {
        uid = server.newGuest();
        // Stored as the current user and marked as not a first open, so StartActivity takes the
        // later-start path without the privacy dialog.
        App.sp().put("UID", uid);
        App.sp().put("FIRST_OPEN_APP", false);
        server.setSwitch("360IS_SHOW_START_AD", startAd);
        server.setPayTemplate("GetPayList1", template);
        // StartActivity is started with no intent, and the page it asks for is then built from
        // that same intent, so extras such as action pass through.
        Intent next = Mine.nextStarted(Mine.start(StartActivity.class, null)).intent;
        assertEquals("main", next.getStringExtra("action"));
        return Mine.start(page, next);
    }

    private String submitText(Activity page) {
        return ((TextView) page.findViewById(R.id.submit)).getText().toString();
    }

    /** The pay button places an order for the plan; the mini program ends at the SDK; still no VIP. */
    private void paysFor(Activity page, String planId) {
        // Counts taken before the tap: exactly one new order and one more refused WeChat call must
        // follow. The new order is read at index orders, so it must be the one appended last.
        int orders = server.orders().size();
        int refusals = Mine.weChatRefusals();
        page.findViewById(R.id.submit).performClick();
        Mine.waitFor(() -> Mine.weChatRefusals() == refusals + 1);
        List<Map<String, String>> all = server.orders();
        assertEquals(orders + 1, all.size());
        assertEquals(planId, all.get(orders).get("package_id"));
        assertEquals(uid, all.get(orders).get("uid"));
        assertEquals("0", all.get(orders).get("paid"));
        assertEquals("0", server.user(uid).get("is_vip"));
    }

    /** Back asks through PayExitDialog: 再看看 stays, 离开 closes. */
    private void leaves(Activity page) {
        // The first back press is answered with 再看看, so the page must still be running; the second
        // press is answered with 离开.
        page.findViewById(R.id.return_btn).performClick();
        PayExitDialog dialog = (PayExitDialog) ShadowDialog.getLatestDialog();
        Mine.tap(dialog.getWindow().getDecorView(), "再看看");
        assertFalse(page.isFinishing());
        page.findViewById(R.id.return_btn).performClick();
        Mine.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "离开");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pay1ListsThePlansOrdersTheTappedOneOnlyWithTheAgreementTicked() {
        // Template "1" under GetPayList2 sends the profile banner to Pay1Activity.
        server.setPayTemplate("GetPayList2", "1");
        uid = server.newGuest();
        CameraActivity camera = Mine.openMine(uid);
        camera.findViewById(R.id.vip_state_img).performClick();
        Pay1Activity page = Mine.start(Pay1Activity.class, Mine.nextStarted(camera).intent);
        // The plans arrive after the page opens, so 永久会员 is waited for; the submit text shows 年度会员
        // as the plan chosen at the start.
        Mine.waitFor(() -> Screen.texts(page).contains("永久会员"));
        assertTrue(Screen.texts(page).containsAll(Arrays.asList("月度会员", "年度会员", "恭喜：张**用户购买成功！\n已有12680人购买成功")));
        assertEquals("立即开通年度会员", submitText(page));

        // Tapping 月度会员 in the list changes the submit text, and the order then names plan "1".
        Mine.tap(page.findViewById(R.id.list), "月度会员");
        Mine.waitFor(() -> submitText(page).equals("立即开通月度会员"));
        paysFor(page, "1");

        int orders = server.orders().size();
        // The first click unticks the agreement, so the submit only toasts, and after 300 ms no
        // order has been added; the second click ticks it again.
        page.findViewById(R.id.checkbox).performClick();
        page.findViewById(R.id.submit).performClick();
        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast());
        Mine.pass(300);
        assertEquals(orders, server.orders().size());
        page.findViewById(R.id.checkbox).performClick();
        paysFor(page, "1");

        leaves(page);
        // Drains every intent the page started for a result; the loop ends at the first null.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            assertNull(next.intent.getComponent()); // the system's permission request only: no camera screen
        }
    }

    @Test
    public void grantingThePhoneStateStoresAndReportsTheDeviceIds() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        // A fixed device id and ANDROID_ID are set before the page starts, so the values sent
        // later can be matched against them.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Template "2" with the start ad on. The page asks for READ_PHONE_STATE at once, and no
        // device is stored until the answer comes.
        Pay2Activity page = fromStart(Pay2Activity.class, "2", "1");
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{phone}, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        assertNull(server.device(uid));

        // the system grants it, then answers the request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        // The result takes the shape of the system's permission screen, with the names and results
        // arrays in the same order.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{phone})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        Mine.waitFor(() -> server.device(uid) != null);
        Map<String, String> device = server.device(uid);
        assertEquals("860000000000017", device.get("imei"));
        assertEquals("a1b2c3d4e5f60718", device.get("android_id"));
        // No OAID is available here, so it is reported as an empty string.
        assertEquals("", device.get("oaid"));
        // imei, oaid and mac are saved under their own names; the Android id is saved under
        // androidid, which is checked on its own.
        for (String name : new String[]{"imei", "oaid", "mac"}) {
            assertEquals(device.get(name), App.sp().getString(name, null));
        }
        assertEquals(device.get("android_id"), App.sp().getString("androidid", null));
    }

    /** With the start ad switched off a guest is asked to sign in; signed in by phone, the plan is ordered. */
    @Test
    public void pay2AsksAGuestToSignInThenOrdersItsPlanAndLeavesToTheCamera() {
        Pay2Activity page = fromStart(Pay2Activity.class, "2", "0");
        Mine.assertStatusBar(page);
        // Template 2 shows one plan: the submit reads 立即开通 and the price reads ¥68/年.
        Mine.waitFor(() -> submitText(page).equals("立即开通"));
        assertEquals("¥68/年", ((TextView) page.findViewById(R.id.money_text)).getText().toString());
        int orders = server.orders().size();
        page.findViewById(R.id.submit).performClick();
        // The sign-in request is a custom toast, so its text is read from the toast's own
        // R.id.toast_msg view.
        Mine.waitFor(() -> ShadowToast.shownToastCount() > 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("请先登录后付费！", toast.getText().toString());
        Mine.pass(300);
        assertEquals(orders, server.orders().size());

        // Signs in through the profile tab of a new camera screen, with the same number rule as
        // MineFragmentTest. The open page can then order plan "4".
        Mine.signInBySms(Mine.openMine(uid), server, "139" + (10000000 + Integer.parseInt(uid)));
        paysFor(page, "4");
        leaves(page);
        // Leaving a page opened from StartActivity starts CameraActivity.
        assertEquals(CameraActivity.class.getName(), Mine.nextStarted(page).intent.getComponent().getClassName());
    }

    @Test
    public void pay3IsTheTemplate3PageOnPay1sCode() {
        // Template 3 opens Pay3Activity, which offers the same plan list as Pay1; there 永久会员 is
        // ordered as plan "9".
        Pay3Activity page = fromStart(Pay3Activity.class, "3", "1");
        Mine.waitFor(() -> submitText(page).equals("立即开通年度会员"));
        Mine.tap(page.findViewById(R.id.list), "永久会员");
        Mine.waitFor(() -> submitText(page).equals("立即开通永久会员"));
        paysFor(page, "9");
        leaves(page);
        assertEquals(CameraActivity.class.getName(), Mine.nextStarted(page).intent.getComponent().getClassName());
    }
}
