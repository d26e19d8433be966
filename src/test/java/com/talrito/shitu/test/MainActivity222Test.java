/*
 * Exercises MainActivity222's four buttons and its zoom view, then ZoomImageView, ZoomClipView,
 * the bitmap enlarge helper and HorizontalScrollBar on their own. Each test gets a fresh activity
 * from the field, built and set up before the test body runs. Permission answers are fed back as
 * the result of the system's request screen. Buttons that depend on time are checked by letting
 * set spans of time pass through Screen.
 */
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
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.app.App;
import com.talrito.shitu.app.view.HorizontalScrollBar;
import com.talrito.shitu.app.view.ZoomImageView.ZoomClipView;
import com.talrito.shitu.app.view.ZoomImageView.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The developer screen's four buttons and its zoom view, and the app's other picture helpers. A
 * phone-sized screen, so the 200 px clip frame fits in the zoom view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class MainActivity222Test {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Built anew for each test, since JUnit makes one test instance per method.
     */
    private final MainActivity222 main = Robolectric.buildActivity(MainActivity222.class).setup().get();

    /** Taps btn1 and answers the system's permission screen with the given result. */
    private String askAndAnswer(int grantResult) {
        main.findViewById(R.id.btn1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The request must name READ_PHONE_STATE alone; the activity's reply is then read from the
        // latest toast.
        assertArrayEquals(new String[]{PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grantResult}));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void btn1ToastsRefusedRefusedForEverAndGranted() {
        // Whether a rationale would be shown decides between 拒绝了权限 and 永久拒绝了权限 for the same
        // denial.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        assertEquals("拒绝了权限", askAndAnswer(PackageManager.PERMISSION_DENIED));

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        assertEquals("永久拒绝了权限", askAndAnswer(PackageManager.PERMISSION_DENIED));

        assertEquals("同意了权限", askAndAnswer(PackageManager.PERMISSION_GRANTED));

        // once granted, the answer comes at once, without asking the system
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        // Toasts are cleared, so any text that follows can only come from this tap.
        ShadowToast.reset();
        main.findViewById(R.id.btn1).performClick();
        assertEquals("同意了权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void btn2ToastsAfterTwoSeconds() {
        // Wall time is measured because btn2's toast must not appear before two seconds have
        // passed; right after the click there is none.
        long start = System.currentTimeMillis();
        main.findViewById(R.id.btn2).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("延时事件", ShadowToast.getTextOfLatestToast());
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }

    @Test
    public void btn3ToastsAtMostOncePerTwoSeconds() {
        // Two quick taps and one more after 1000 ms all fall inside the two-second window, so only
        // the first shows a toast. After 1000 + 1100 ms the window is over, and a fourth tap
        // toasts again.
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
        // The clip has the 200 px size of the clip frame, which the h640dp screen leaves room for.
        assertEquals(200, clip.getWidth());
        assertEquals(200, clip.getHeight());
    }

    /** A one-pointer touch at (x, 100) sent to the view. */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Meta state is 0, and y stays at 100, so only x changes between events.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    /** Fingers at (100, 100) and (x1, 100); action carries pointer index 1 where it applies. */
    private static void twoFingers(View view, int action, float x1) {
        MotionEvent.PointerCoords one = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords two = new MotionEvent.PointerCoords();
        one.x = 100;
        one.y = 100;
        two.x = x1;
        two.y = 100;
        long now = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1, meta state 0, x and y precision 1, and device, edge
        // flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, new int[]{0, 1},
                new MotionEvent.PointerCoords[]{one, two}, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aDragAfterACancelledGestureMovesTheImage() {
        ZoomImageView zoom = main.findViewById(R.id.zoomImageView);
        View image = zoom.getChildAt(0);
        float x = image.getX();
        // The cancel must end the first gesture, so the second down starts a new drag and a 20 px
        // move shifts the image by exactly 20 px.
        touch(zoom, MotionEvent.ACTION_DOWN, 100);
        touch(zoom, MotionEvent.ACTION_CANCEL, 100);
        touch(zoom, MotionEvent.ACTION_DOWN, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, 120);
        assertEquals(x + 20, image.getX(), 0);
    }

    /** Without a clip window the image stays where it is dragged; a layout-made frame draws. */
    @Test
    public void theZoomViewsWithoutAGivenClipWindow() {
        ZoomImageView zoom = new ZoomImageView(main);
        // No clip window is given, and the last argument is an empty listener.
        zoom.setImage(200, 200, null, v -> {
        });
        touch(zoom, MotionEvent.ACTION_DOWN, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, 130);
        touch(zoom, MotionEvent.ACTION_UP, 130);
        // A 30 px drag leaves the image 30 px to the right, since nothing moves it back.
        assertEquals(30, zoom.getChildAt(0).getX(), 0);
        // a pinch 60 px wider grows the 200 px image by 60 * 200 * 0.003
        touch(zoom, MotionEvent.ACTION_DOWN, 100);
        // The second finger goes down at x 200, 100 px from the first; moving it to 260 widens the
        // spread by 60.
        twoFingers(zoom, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
        twoFingers(zoom, MotionEvent.ACTION_MOVE, 260);
        // 60 * 200 * 0.003 = 36, and 200 + 36 gives 236.
        assertEquals(236, zoom.getChildAt(0).getLayoutParams().width);

        ZoomClipView frame = new ZoomClipView(main, Robolectric.buildAttributeSet().build());
        // Laid out by hand at 300 by 300 and drawn on a bitmap of the same size, the frame passes
        // if drawing does not throw.
        frame.layout(0, 0, 300, 300);
        frame.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void enlargeScalesToTheGivenSize() {
        // A 400 by 400 bitmap becomes exactly 200 by 100, so the aspect ratio is not kept when
        // both sides are given.
        Bitmap smaller = App.bitmap().enlarge(200, 100, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        assertEquals(200, smaller.getWidth());
        assertEquals(100, smaller.getHeight());
        // a size of 0 follows the other side's scale
        Bitmap byWidth = App.bitmap().enlarge(200, 0, Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        // Width 400 to 200 is a scale of 0.5, so the height of 800 becomes 400.
        assertEquals(400, byWidth.getHeight());
    }

    @Test
    public void theScrollBarScrollsToTextsWiderThanIt() {
        HorizontalScrollBar bar = new HorizontalScrollBar(main);
        // The bar is 300 px wide; the looper is idled so it is laid out before, and again after,
        // its texts are set.
        main.addContentView(bar, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        bar.setTexts(Arrays.asList("行驶证", "驾驶证", "银行卡", "身份证", "拍照取字", "手写字", "二维码", "发票"));
        shadowOf(Looper.getMainLooper()).idle();
        // The eight labels together are wider than 300 px, so the bar can scroll to the right.
        assertTrue(bar.canScrollHorizontally(1));
    }
}
