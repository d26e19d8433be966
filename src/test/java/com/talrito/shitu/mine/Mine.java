/*
 * Static helpers for the tests of the mine tab's screens. waitFor polls a condition while
 * advancing the paused main looper, and pass and nextStarted build on it. start keeps every
 * controller in OPEN until closeAll tears them down, so tests that use start must call closeAll at
 * the end. openMine and signInBySms chain taps and waits into whole user flows. tap and find walk
 * the view tree for a shown text. The other helpers give a dead loopback URL, count WeChat
 * refusals, sign in a WeChat user and check the agreement page.
 */
package com.talrito.shitu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.camera.CameraActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.CreateApp;
import com.talrito.shitu.http.Http;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Test helper for the mine tab's screens: lets the main looper's clock run, finds views by text. */
public final class Mine {

    /**
     * Only static helpers; no instances.
     */
    private Mine() {
    }

    /** Like Screen.waitFor, but also moves the looper's clock on (layout frames, delayed posts). */
    public static void waitFor(BooleanSupplier condition) {
        // A real-time limit of 20 seconds, whatever the looper's clock says.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor moves the paused looper's clock 50 ms and runs what falls due, such as
            // layout frames and delayed posts. The 10 ms sleep gives background threads real time.
            // A post delayed 300 ms runs after about six rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Static, so it lives across tests until closeAll clears it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Starts the activity (created to resumed) and keeps it for closeAll. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Stops and destroys what start opened: no screen stays subscribed to EventBus for the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            // Paused, then stopped, then destroyed, in lifecycle order.
            controller.pause().stop().destroy();
        }
        // Cleared, so the next closeAll does not destroy these activities again.
        OPEN.clear();
    }

    /** The camera screen for this uid, on its 我的 tab, once the profile (avatar included) has loaded. */
    public static CameraActivity openMine(String uid) {
        // UID is written before the camera starts, so the screen loads this user.
        App.sp().put("UID", uid);
        CameraActivity camera = start(CameraActivity.class, null);
        // The tab is found by its label within view_root.
        tap(camera.findViewById(R.id.view_root), "我的");
        ImageView avatar = camera.findViewById(R.id.user_icon);
        View list = camera.findViewById(R.id.list);
        waitFor(() -> {
            // DrawableImageViewTarget reads the Glide request stored on the avatar view. The
            // condition holds once that request is complete and the list has no layout pending.
            Request r = new DrawableImageViewTarget(avatar).getRequest();
            return r != null && r.isComplete() && !list.isLayoutRequested();
        });
        return camera;
    }

    /**
     * From 我的 a guest taps the profile, which opens the SMS sign-in (no carrier one-tap here),
     * and signs in with the code the stand-in sent; the camera gets the screen's result and 我的 shows tel.
     */
    public static PhoneLoginActivity signInBySms(CameraActivity camera, StandInServer server, String tel) {
        camera.findViewById(R.id.user_info_layout).performClick();
        // nextStarted skips the permission request, which has no component.
        ShadowActivity.IntentForResult asked = nextStarted(camera);
        assertEquals(PhoneLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        PhoneLoginActivity login = start(PhoneLoginActivity.class, asked.intent);
        ((EditText) login.findViewById(R.id.phone_number)).setText(tel);
        login.findViewById(R.id.send).performClick();
        // The code is read from StandInServer once the send tap has reached it.
        waitFor(() -> server.lastCode(tel) != null);
        ((EditText) login.findViewById(R.id.code_number)).setText(server.lastCode(tel));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // Hands the login's result code back to the camera as its activity result, with no data
        // intent.
        shadowOf(camera).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        // Waits until the right-hand area shows the number.
        waitFor(() -> Screen.texts(camera.findViewById(R.id.right)).contains(tel));
        return login;
    }

    /** The next screen this activity started (the system's permission request is skipped). */
    public static ShadowActivity.IntentForResult nextStarted(Activity activity) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // getNextStartedActivityForResult removes each intent it returns, so intents without a
            // component are dropped until a screen's intent comes.
            next[0] = shadowOf(activity).getNextStartedActivityForResult();
            return next[0] != null && next[0].intent.getComponent() != null;
        });
        return next[0];
    }

    /** A loopback address where nothing listens: requests to it fail as they do without a network. */
    public static String unreachable() throws IOException {
        // Port 0 picks a free port. The socket closes when the try block ends, so nothing listens
        // there afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper (and its clock) for this much real time. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Built on waitFor, so millis must stay under its 20-second limit or the call times out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** How often the WeChat SDK refused a request since the test began: WeChat is not installed. */
    public static int weChatRefusals() {
        int n = 0;
        // ShadowLog keeps every line logged so far in the test, so earlier refusals are counted
        // too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.contains("sendReq failed for wechat app signature check failed")) {
                n++;
            }
        }
        return n;
    }

    /** A user signed in through the WeChat sign-in stand-in (state "2"); returns its uid. */
    public static String weChatUser() {
        String[] uid = new String[1];
        // A new code on every call, made from System.nanoTime.
        Http.getInstance().weChatLogin("code-" + System.nanoTime(), new HttpResult<CreateApp>() {
            @Override
            public void success(int code, CreateApp data) {
                uid[0] = data.getUid();
            }

            @Override
            public void over() {
            }
        });
        // If success never runs, the wait fails after 20 seconds.
        waitFor(() -> uid[0] != null);
        return uid[0];
    }

    /** Opens AgreementActivity from this intent: its title, its page on the stand-in, and black status bar with dark text. */
    public static void assertAgreement(Intent intent, String title, String pagePath) throws IOException {
        // Opened through start, so closeAll tears the page down.
        AgreementActivity page = start(AgreementActivity.class, intent);
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(StandInServer.start().baseUrl() + pagePath, url);
        // Fetches the page over HTTP; the "\A" delimiter reads the whole stream as one token.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<h1>" + title + "</h1>"));
        }
        assertStatusBar(page);
    }

    /** StatusBarUtil.setStatusBarMode(activity, true, R.color.black) as the page called it. */
    public static void assertStatusBar(Activity page) {
        assertEquals(Color.BLACK, page.getWindow().getStatusBarColor());
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is the dark-text half of the check.
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    /** Taps the shown view with this text (or its clickable parent, as a list row is). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs from the matched text to the nearest ancestor with a click listener, such as a
        // list row. With none, it stops at the root and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View root, String text) {
        // An invisible or gone view hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, not just a part of it.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // Depth-first in child order: the first match found wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
