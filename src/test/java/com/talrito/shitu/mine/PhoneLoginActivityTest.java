/*
 * Checks PhoneLoginActivity's input rules and what it does when the server cannot be reached or
 * the code is wrong; each test starts it with a fresh guest stored as UID. The first test walks
 * through three local checks, each ending in its own toast. The second test changes
 * AppConfig.BASE_URL for one send and restores it in finally, so later requests and tests use the
 * real base again.
 */
package com.talrito.shitu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    private final StandInServer server = StandInServer.start();

    @After
    public void close() {
        Mine.closeAll();
    }

    @Test
    public void wrongNumberShortCodeAndUntickedAgreementShowTheirToasts() {
        App.sp().put("UID", server.newGuest());
        PhoneLoginActivity login = Mine.start(PhoneLoginActivity.class, null);
        EditText phone = login.findViewById(R.id.phone_number);
        EditText code = login.findViewById(R.id.code_number);

        // Ten digits, one short, so the send is refused on the phone and no code reaches the
        // server.
        phone.setText("1380013800");
        login.findViewById(R.id.send).performClick();
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        Mine.pass(300);
        assertNull(server.lastCode("1380013800"));

        phone.setText("13800138000");
        // A three-digit code is refused; the 1234 used below passes this check.
        code.setText("123");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

        // Toggling the checkbox leaves the agreement unticked, so a four-digit code now stops at
        // the agreement toast.
        login.findViewById(R.id.checkbox).performClick();
        code.setText("1234");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请先勾选同意后继续登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFailedSendCanBeSentAgainAndAWrongCodeSignsNobodyIn() throws IOException {
        String uid = server.newGuest();
        App.sp().put("UID", uid);
        PhoneLoginActivity login = Mine.start(PhoneLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800138001");

        String base = AppConfig.BASE_URL;
        AppConfig.BASE_URL = Mine.unreachable();
        try {
            login.findViewById(R.id.send).performClick();
            // sendTimeOver turning true marks the failed send as over, so the same button can send
            // again.
            Mine.waitFor(() -> login.sendTimeOver);
        } finally {
            AppConfig.BASE_URL = base;
        }
        login.findViewById(R.id.send).performClick();
        Mine.waitFor(() -> server.lastCode("13800138001") != null);

        String sent = server.lastCode("13800138001");
        // Changes only the last digit, for example 4821 becomes 4820 and 4820 becomes 4821, so the
        // code keeps its length but is wrong.
        String wrong = sent.substring(0, sent.length() - 1) + (sent.endsWith("0") ? "1" : "0");
        ((EditText) login.findViewById(R.id.code_number)).setText(wrong);
        login.findViewById(R.id.login_btn).performClick();
        Mine.waitFor(() -> "登录失败~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(uid, App.sp().getString("UID", ""));
    }
}
