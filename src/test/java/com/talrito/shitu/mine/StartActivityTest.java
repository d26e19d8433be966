/*
 * Runs StartActivity on its first and later starts and checks which screen it starts next. A first
 * start must pass the privacy TipsDialog and tap through the start pages. A later start, marked by
 * FIRST_OPEN_APP being false, starts the next screen with no tap. VIP users go to CameraActivity,
 * and others go to the pay page of the GetPayList1 template with action "main".
 */
package com.talrito.shitu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.view.dialog.TipsDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final StandInServer server = StandInServer.start();

    /** First start: the privacy dialog, agree, then createApp and the user fill the start pages. */
    private StartActivity firstStartAgreed() {
        // setup runs the activity through its start, which must show the privacy dialog first.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.qd).performClick();
        View pages = start.findViewById(R.id.start_layout);
        Screen.waitFor(() -> pages.getVisibility() == View.VISIBLE);
        return start;
    }

    /** Taps the start pages (the app takes one tap per 500 ms) until a screen is started. */
    private Intent tapThrough(StartActivity start) {
        // Eight tries, each spending about 750 ms, give up after some 6 s. The 550 ms wait is
        // longer than the 500 ms gap between taps, so no tap is swallowed, and the 200 ms after
        // each tap lets a started screen be recorded.
        for (int i = 0; i < 8; i++) {
            Screen.pass(550);
            start.findViewById(R.id.start_layout_click).performClick();
            Screen.pass(200);
            Intent next = shadowOf(start).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no screen started");
    }

    private Intent laterStart() {
        App.sp().put("FIRST_OPEN_APP", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        // No tap is made: a later start must start the next screen by itself.
        Screen.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartStoresTheAppAndGoesToThePayTemplate() {
        server.setPayTemplate("GetPayList1", "2");
        StartActivity start = firstStartAgreed();

        String uid = App.sp().getString("UID", "");
        assertNotNull(server.user(uid));
        // The OSS endpoint is built on the server's own base URL, so it must come from the
        // server's answer.
        assertEquals(server.baseUrl() + "/oss", App.sp().getString("OSS_ENDPOINT", ""));
        assertEquals("history", App.sp().getString("OSS_BUCKET", ""));
        // TRY_VIP may be stored after the other values, so it is waited for rather than read at
        // once.
        Screen.waitFor(() -> App.sp().get("TRY_VIP", false));
        assertFalse(App.sp().getBoolean("FIRST_OPEN_APP", true));

        Intent next = tapThrough(start);
        assertEquals(Pay2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("main", next.getStringExtra("action"));
        assertEquals("2", EventBus.getDefault().getStickyEvent(PayListModel.class).getTemp_type());
        // StartActivity finishes itself once it has started the pay page.
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstStartOfAVipGoesToTheCamera() {
        // The VIP guest is stored as UID before the first start, and the same UID must still be
        // stored after it.
        String uid = server.newGuest();
        server.setVip(uid, true);
        App.sp().put("UID", uid);

        Intent next = tapThrough(firstStartAgreed());
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, App.sp().getString("UID", ""));
    }

    @Test
    public void laterStartWithTheAdSwitchOnJumpsWhenNoAdComes() {
        // The switch is on but no ad comes, and the start must still jump to template 1's page.
        server.setSwitch("360IS_SHOW_START_AD", "1");
        server.setPayTemplate("GetPayList1", "1");
        Intent next = laterStart();
        assertEquals(Pay1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("main", next.getStringExtra("action"));
    }

    @Test
    public void laterStartWithTheAdSwitchOffJumpsAtOnce() {
        server.setSwitch("360IS_SHOW_START_AD", "0");
        String uid = server.newGuest();
        server.setVip(uid, true);
        App.sp().put("UID", uid);
        Intent next = laterStart();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStartWhoseSetupFailsSaysSoAndTriesAgain() throws IOException {
        // The ad switch is off and the user is a VIP, so a working start would go straight to the
        // camera.
        server.setSwitch("360IS_SHOW_START_AD", "0");
        String uid = server.newGuest();
        server.setVip(uid, true);
        App.sp().put("UID", uid);
        App.sp().put("FIRST_OPEN_APP", false);

        String base = AppConfig.BASE_URL;
        // BASE_URL points away only while the activity is built and its first toast is awaited; it
        // is restored in finally so the retry can succeed.
        AppConfig.BASE_URL = Mine.unreachable();
        StartActivity start;
        try {
            start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Screen.waitFor(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            AppConfig.BASE_URL = base;
        }
        assertEquals("数据请求失败~", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_msg)).getText().toString());
        // The failed setup has not started any screen yet.
        assertNull(shadowOf(start).getNextStartedActivity());

        Intent[] next = new Intent[1];
        // With BASE_URL restored, the same activity tries again and reaches CameraActivity without
        // being rebuilt.
        Mine.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(CameraActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
