package com.talrito.shitu.activity.resultactivity.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.crop.CropResultLoadingActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.manage.AuthToken;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.view.CurrentImgPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IdPhotoTest {

    private final StandInServer server = StandInServer.start();

    /** A VIP user with n ID-photo uses, signed in as the app's current user. */
    private String vipWithUses(int n) {
        String uid = server.newGuest();
        server.setVip(uid, true);
        server.setIdPhotoCount(uid, n);
        App.sp().put("UID", uid);
        return uid;
    }

    /** Copies a shipped test image into the app's cache folder and returns the file. */
    static File shipped(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = IdPhotoTest.class.getResourceAsStream("/face/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** What CropActivity does after its checks: the ID-photo page, the image, then the loading screen. */
    private Intent recognise(String image) throws Exception {
        CurrentImgPath.imgPath = shipped(image).getAbsolutePath();
        PageChangeManager.getInstance().setCurrentPosition("证件照", "证件照");
        Screen.waitFor(() -> AuthToken.AuthFaceToken_1 != null);
        Activity loading = Robolectric.buildActivity(CropResultLoadingActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Screen.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cutOutTakesBackgroundAndSizeAndSavingTakesAUse() throws Exception {
        String uid = vipWithUses(1);
        Intent next = recognise("portrait.png");
        assertEquals(FaceResultActivity.class.getName(), next.getComponent().getClassName());
        FaceResultActivity page = Robolectric.buildActivity(FaceResultActivity.class, next).setup().get();
        Screen.waitFor(() -> text(page, R.id.textview_num_total).equals("剩余次数：1次"));

        // the stand-in's cut-out: the portrait's size, its figure's box
        assertEquals(300, page.bitmap_front.getWidth());
        assertEquals(450, page.bitmap_front.getHeight());
        assertEquals(220f, page.widthBitmap_new, 0);
        assertEquals(350f, page.heightBitmap_new, 0);
        assertTrue(((BitmapDrawable) page.image.getDrawable()).getBitmap() == page.bitmap_change);
        assertEquals(R.color.color_select_001, page.current_color);
        assertNotNull(page.cover_1.getBackground());
        assertNull(page.cover_2.getBackground());

        page.back_color_3.performClick();
        assertEquals(R.color.color_select_003, page.current_color);
        assertNotNull(page.cover_3.getBackground());
        assertNull(page.cover_1.getBackground());
        assertTrue(CurrentFlag.bitmap_change_cope == page.bitmap_change);
        assertTrue(((BitmapDrawable) page.image.getDrawable()).getBitmap() == page.bitmap_change);
        page.back_color_4.performClick();
        assertEquals(R.color.colorwhite, page.current_color);

        page.size_root_2.performClick();
        assertEquals(579, page.current_000);
        assertEquals(1, CurrentFlag.current_index);
        assertEquals("宽:413px", text(page, R.id.top_view_num));
        assertEquals("长:49mm", text(page, R.id.left_view_num));
        assertEquals("长:579px", text(page, R.id.right_view_num));
        assertEquals("宽:35mm", text(page, R.id.bottom_view_num));

        // save: the storage permission first, then one use off and the picture in the gallery folder
        page.keep_view.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Screen.waitFor(() -> text(page, R.id.textview_num_total).equals("剩余次数：0次"));
        assertEquals("0", server.user(uid).get("id_photo_count"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "yingtan").listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(579, size.outHeight);

        // no use left: the save button goes to the order page
        shadowOf(page).clearNextStartedActivities();
        page.keep_view.performClick();
        Screen.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(FaceOrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
