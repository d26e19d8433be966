/*
 * Base class for the recognition tests: every test starts with the app's start flow and then
 * drives the loading screen with one image. startApp runs through @Before, so StartActivity has
 * navigated and the tokens exist before a test calls load. load writes the page position and
 * CurrentImgPath before it builds CropResultLoadingActivity. recognize then takes the result
 * intent the loading screen starts and opens that page. copyAndShare exercises the copy and share
 * buttons that every result page has.
 */
package com.talrito.shitu.activity.resultactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.crop.CropResultLoadingActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.manage.AuthToken;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.mine.StartActivity;
import com.talrito.shitu.view.CurrentImgPath;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

/** The start flow, then one recognition from a shipped image, as the camera and crop screens leave the page state. */
@RunWith(RobolectricTestRunner.class)
public abstract class RecognitionTest {

    protected final StandInServer server = StandInServer.start();

    /** A later start up to its jump: createApp has stored the user and its object store; MyApplication fetched the tokens. */
    @Before
    public void startApp() {
        // Stored before StartActivity is built, so the screen sees the app as already opened once.
        App.sp().put("FIRST_OPEN_APP", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The jump alone is not enough: both static AuthToken fields must also be filled before
        // any recognition request is made.
        Screen.waitFor(() -> shadowOf(start).getNextStartedActivity() != null
                && AuthToken.AuthToken_1 != null && AuthToken.AuthCommonToken_1 != null);
    }

    /** Sets the page, points CurrentImgPath at a copy of the image and starts the loading screen. */
    protected CropResultLoadingActivity load(String bottom, String center, String image) throws Exception {
        PageChangeManager.getInstance().setCurrentPosition(bottom, center);
        // The copy lives in the external cache folder. REPLACE_EXISTING lets a name be copied
        // again without failing if the file is already there.
        File file = new File(App.self().getExternalCacheDir(), image);
        // A missing resource gives a null stream, and Files.copy then fails instead of copying an
        // empty file.
        try (InputStream in = RecognitionTest.class.getResourceAsStream("/recognition/" + image)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        CurrentImgPath.imgPath = file.getPath();
        return Robolectric.buildActivity(CropResultLoadingActivity.class).setup().get();
    }

    /** Waits until the loading screen starts the result page, then opens that page from the intent. */
    protected <T extends Activity> T recognize(String bottom, String center, String image, Class<T> page) throws Exception {
        CropResultLoadingActivity loading = load(bottom, center, image);
        // A one-element array lets the lambda keep the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is saved
        // inside the condition.
        Screen.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        // The loading screen must choose the result class the caller expects for this category.
        assertEquals(page.getName(), next[0].getComponent().getClassName());
        // The page is built from the captured intent so it gets that intent's extras.
        return Robolectric.buildActivity(page, next[0]).setup().get();
    }

    /** Taps copy, then share, which reaches the WeChat SDK's sendReq; returns the clipboard's text. */
    protected static String copyAndShare(Activity page) {
        // Copy comes before share, so the returned clipboard text is what the copy button wrote.
        page.findViewById(R.id.cope_view).performClick();
        page.findViewById(R.id.share_view).performClick();
        // Share shows up only as the WeChat SDK's "sendReq" log line. ShadowLog keeps the test's
        // earlier lines, so any matching line counts.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        return page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
