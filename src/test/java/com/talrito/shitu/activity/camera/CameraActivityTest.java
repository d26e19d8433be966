/*
 * Robolectric tests of CameraActivity: a captured photo and a gallery pick must each end in a
 * started CropActivity, and the tab row must change the scan frame, the hint text and the page
 * recorded in the PageChangeManager singleton. Views are reached either by id or, through tap and
 * find, by their visible text. Every tap idles the main looper, so work the click posted has run
 * before the asserts. The picture path reaches CropActivity in two ways: a captured photo through
 * the static CurrentImgPath once CropActivity is built, and a picked one through the cutPath
 * extra.
 */
package com.talrito.shitu.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.activity.crop.CropActivity;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.view.CurrentImgPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * The test's application; its shadow grants permissions, and its external cache dir is where
     * the captured photo is looked for.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The gallery's provider: its pictures are image/jpeg (their bytes are registered with the resolver). */
    public static class Gallery extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            // Answering a JPEG type for every URI lets the resolver treat the picked content URI
            // as an image; the bytes come from the stream supplier the pick test registers, not
            // from this provider.
            return "image/jpeg";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Taps the shown view whose text is `text`, or its nearest ancestor that takes clicks. */
    private static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        // The failure message is the sought text, so a missing or hidden label names itself.
        assertNotNull(text, v);
        // Labels are often plain TextViews inside a clickable row, so the walk climbs parents
        // until one has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs whatever the click posted, so the asserts after tap see the finished switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // A view that is not visible is skipped with its whole subtree, so a label with the same
        // text on a hidden page never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the CharSequence directly, so styled text matches without a
        // toString.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order: the first visible match is the one returned and clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void takingAPhotoAsksForTheCameraAndOpensTheCropWithIt() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // setup() runs the activity through onResume; with no grant yet it asks for CAMERA, and
        // the shadow records that request.
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // Robolectric shows no permission dialog, so the grant and the result callback are both
        // supplied by hand, grant first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        camera.findViewById(R.id.camera_capture).performClick();

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        // A captured photo is not passed as cutPath; the file is saved under the external cache
        // and CropActivity leaves its path in CurrentImgPath, checked once the crop screen is
        // built.
        assertNull(next.getStringExtra("cutPath"));
        File photo = new File(app.getExternalCacheDir(), "MyPictures/IMG_photo.jpg");
        assertTrue(photo.isFile());
        Robolectric.buildActivity(CropActivity.class, next).setup();
        assertEquals(photo.getAbsolutePath(), CurrentImgPath.imgPath);
    }

    @Test
    public void aPickedPictureOpensTheCropWithIt() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked,
                () -> getClass().getResourceAsStream("/camera/photo.jpg"));
        // Both permissions are granted before setup, so no request is made and the pick button
        // works at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.left_select_root).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the picker's reply through onActivityResult with the picked URI as data.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(picked));

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the bounds of the file cutPath names; it must be 640 by 480.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(next.getStringExtra("cutPath"), size);
        assertEquals(640, size.outWidth);
        assertEquals(480, size.outHeight);
    }

    @Test
    public void theTabsSwitchTheFrameTheHintAndThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // One singleton for the whole test: each tap starts from the page the previous tap left,
        // so reordering the steps changes what is asserted.
        PageChangeManager page = PageChangeManager.getInstance();

        tap(camera, "精准识别");
        // Opening 精准识别 shows the tab row and lands on 行驶证.
        assertEquals(View.VISIBLE, camera.tabSelectView_root.getVisibility());
        assertEquals("行驶证", page.getCurrentCenterPosition());

        tap(camera, "身份证");
        assertEquals("身份证", page.getCurrentCenterPosition());
        // getCreatedFromResId tells which mipmap the frame drawable was loaded from.
        assertEquals(R.mipmap.fapiao_view, shadowOf(camera.saomiao_view.getBackground()).getCreatedFromResId());
        assertEquals("对准人像页", camera.idcard_text.getText().toString());
        // Tapping the hint flips the side: the text changes and getIdCardPosition becomes false.
        camera.idcard_text.performClick();
        assertEquals("对准国徽页", camera.idcard_text.getText().toString());
        assertFalse(page.getIdCardPosition());

        tap(camera, "花草植物");
        assertEquals("花草植物", page.getCurrentCenterPosition());
        assertEquals(View.GONE, camera.idcard_text.getVisibility());
        assertEquals(R.mipmap.dongwu_view, shadowOf(camera.saomiao_view.getBackground()).getCreatedFromResId());
        assertEquals("请对准单个需要识别的物体拍摄", camera.tip_bottom_text.getText().toString());

        tap(camera, "证件照");
        assertEquals("证件照", page.getCurrentCenterPosition());
        assertEquals(View.VISIBLE, camera.saomiao_view_zjz.getVisibility());
        assertEquals(View.GONE, camera.saomiao_view.getVisibility());
        // INVISIBLE rather than GONE: the tab row keeps its space while 证件照 uses its own frame.
        assertEquals(View.INVISIBLE, camera.tabSelectView_root.getVisibility());

        tap(camera, "我的");
        assertEquals(View.VISIBLE, camera.right.getVisibility());
        assertEquals(View.GONE, camera.saomiao_view_zjz.getVisibility());

        tap(camera, "万能识图");
        assertEquals("万能识图", page.getCurrentCenterPosition());
        assertEquals(View.GONE, camera.right.getVisibility());
        assertEquals(View.VISIBLE, camera.saomiao_view.getVisibility());
    }
}
