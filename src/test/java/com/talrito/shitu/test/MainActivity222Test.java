package com.talrito.shitu.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The developer screen's four buttons. A phone-sized screen, so the 200 px clip frame fits in the zoom view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class MainActivity222Test {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private final MainActivity222 main = Robolectric.buildActivity(MainActivity222.class).setup().get();

    /** Taps btn1 and answers the system's permission screen with the given result. */
    private String askAndAnswer(int grantResult) {
        main.findViewById(R.id.btn1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grantResult}));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void btn1ToastsRefusedRefusedForEverAndGranted() {
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        assertEquals("拒绝了权限", askAndAnswer(PackageManager.PERMISSION_DENIED));

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        assertEquals("永久拒绝了权限", askAndAnswer(PackageManager.PERMISSION_DENIED));

        assertEquals("同意了权限", askAndAnswer(PackageManager.PERMISSION_GRANTED));

        // once granted, the answer comes at once, without asking the system
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        ShadowToast.reset();
        main.findViewById(R.id.btn1).performClick();
        assertEquals("同意了权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void btn2ToastsAfterTwoSeconds() {
        long start = System.currentTimeMillis();
        main.findViewById(R.id.btn2).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("延时事件", ShadowToast.getTextOfLatestToast());
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }

    @Test
    public void btn3ToastsAtMostOncePerTwoSeconds() {
        main.findViewById(R.id.btn3).performClick();
        main.findViewById(R.id.btn3).performClick();
        Screen.pass(1000);
        main.findViewById(R.id.btn3).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("间隔事件", ShadowToast.getTextOfLatestToast());

        Screen.pass(1100);
        main.findViewById(R.id.btn3).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void btn4ClipsTheFrameIntoTheImageView() {
        ImageView bitmapView = main.findViewById(R.id.bitmap);
        assertNull(bitmapView.getDrawable());
        main.findViewById(R.id.btn4).performClick();
        Bitmap clip = ((BitmapDrawable) bitmapView.getDrawable()).getBitmap();
        assertEquals(200, clip.getWidth());
        assertEquals(200, clip.getHeight());
    }
}
