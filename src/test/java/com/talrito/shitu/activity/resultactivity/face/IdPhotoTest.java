/*
 * Tests the ID-photo flow against StandInServer. vipWithUses creates a VIP user with a set number
 * of uses and makes that user current. recognise repeats CropActivity's steps after its checks and
 * returns the intent the loading screen starts. The tests build FaceResultActivity,
 * FaceOrderActivity or FaceErrorActivity from that intent. Saving goes through a runtime
 * permission request, which save answers by hand. The steps share static state across screens:
 * CurrentImgPath, PageChangeManager, AuthToken and CurrentFlag.
 */
package com.talrito.shitu.activity.resultactivity.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.activity.crop.CropActivity;
import com.talrito.shitu.activity.crop.CropResultLoadingActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.manage.AuthToken;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.wxapi.WeChatApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;

import standin.StandInServer;

/**
 * Does not extend RecognitionTest: StartActivity never runs here, so recognise waits for
 * AuthFaceToken_1 itself.
 */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoTest {

    /**
     * Created per test instance, before any test method runs.
     */
    private final StandInServer server = StandInServer.start();

    /** A VIP user with n ID-photo uses, signed in as the app's current user. */
    private String vipWithUses(int n) {
        // VIP status and the use count are set on the server before the app fetches anything for
        // this uid.
        String uid = server.newGuest();
        server.setVip(uid, true);
        server.setIdPhotoCount(uid, n);
        // Writing UID to the preferences makes this user the app's current one.
        App.sp().put("UID", uid);
        return uid;
    }

    /** Copies a shipped test image into the app's cache folder and returns the file. */
    private static File shipped(String name) throws Exception {
        // Uses the internal cache folder, not the external one RecognitionTest copies into.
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
        // The loading screen is built only after the face token has been filled.
        Screen.waitFor(() -> AuthToken.AuthFaceToken_1 != null);
        Activity loading = Robolectric.buildActivity(CropResultLoadingActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Same one-element array as in RecognitionTest: the lambda stores the intent that
        // getNextStartedActivity hands out only once.
        Screen.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps save and answers the storage permission request as the user does in the system's dialog. */
    private static void save(FaceResultActivity page, boolean allow) {
        page.keep_view.performClick();
        // Robolectric records the permission request as a started activity, and its extras name
        // the requested permissions.
        Intent request = shadowOf(page).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(names).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        if (allow) {
            // Granting on the application shadow only when allowing keeps the permission state in
            // line with the result delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // One result per requested name, all the same: all granted or all denied.
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivered like the system dialog's answer, with the same names and their results as
        // extras.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void cutOutTakesBackgroundAndSizeAndSavingTakesAUse() throws Exception {
        String uid = vipWithUses(1);
        Intent next = recognise("portrait.png");
        assertEquals(FaceResultActivity.class.getName(), next.getComponent().getClassName());
        FaceResultActivity page = Robolectric.buildActivity(FaceResultActivity.class, next).setup().get();
        // The count shown, with its full-width colon, is filled in after the user's data loads, so
        // the test waits for it.
        Screen.waitFor(() -> text(page, R.id.textview_num_total).equals("剩余次数：1次"));

        // the stand-in's cut-out: the portrait's size, its figure's box
        assertEquals(300, page.bitmap_front.getWidth());
        assertEquals(450, page.bitmap_front.getHeight());
        // The page keeps the figure's size, 220 by 350, apart from the 300 by 450 bitmap it is cut
        // from.
        assertEquals(220f, page.widthBitmap_new, 0);
        assertEquals(350f, page.heightBitmap_new, 0);
        // Compared with ==: the view must show the very bitmap_change object, not a copy.
        assertTrue(((BitmapDrawable) page.image.getDrawable()).getBitmap() == page.bitmap_change);
        // Color 001 is selected at first, and only the selected color's cover has a background.
        assertEquals(R.color.color_select_001, page.current_color);
        assertNotNull(page.cover_1.getBackground());
        assertNull(page.cover_2.getBackground());

        // Tapping the third color moves the mark: cover_3 gets the background and cover_1 loses
        // it.
        page.back_color_3.performClick();
        assertEquals(R.color.color_select_003, page.current_color);
        assertNotNull(page.cover_3.getBackground());
        assertNull(page.cover_1.getBackground());
        // CurrentFlag.bitmap_change_cope holds the same object as the page's bitmap_change.
        assertTrue(CurrentFlag.bitmap_change_cope == page.bitmap_change);
        assertTrue(((BitmapDrawable) page.image.getDrawable()).getBitmap() == page.bitmap_change);
        // The fourth color maps to colorwhite, not a color_select entry.
        page.back_color_4.performClick();
        assertEquals(R.color.colorwhite, page.current_color);

        // The second size sets index 1 and height 579. The four labels show that size in px and
        // mm: 宽 413px and 35mm, 长 579px and 49mm.
        page.size_root_2.performClick();
        assertEquals(579, page.currentSizeHeight);
        assertEquals(1, CurrentFlag.current_index);
        assertEquals("宽:413px", text(page, R.id.top_view_num));
        assertEquals("长:49mm", text(page, R.id.left_view_num));
        assertEquals("长:579px", text(page, R.id.right_view_num));
        assertEquals("宽:35mm", text(page, R.id.bottom_view_num));

        // save: nothing without the storage permission; with it one use off and the picture in the gallery
        save(page, false);
        // Gives a denied save half a second to act; the count stays "1" and the folder is not
        // created.
        Screen.pass(500);
        assertEquals("1", server.user(uid).get("id_photo_count"));
        File gallery = new File(Environment.getExternalStorageDirectory(), "yingtan");
        assertFalse(gallery.exists());
        // With the grant the use is taken, so the shown count and the server's count both reach 0.
        save(page, true);
        Screen.waitFor(() -> text(page, R.id.textview_num_total).equals("剩余次数：0次"));
        assertEquals("0", server.user(uid).get("id_photo_count"));
        // listFiles returns null if the folder is missing; here exactly one picture must be in it.
        File[] saved = gallery.listFiles();
        assertEquals(1, saved.length);
        // inJustDecodeBounds reads only the size, without decoding pixels. Its height of 579
        // matches the chosen size, not the 450-pixel cut-out.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(579, size.outHeight);

        // no use left: the save button goes to the order page
        page.keep_view.performClick();
        // peekNextStartedActivity waits without removing the intent; getNextStartedActivity then
        // takes it for the check.
        Screen.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(FaceOrderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs on a 1080 by 1920 screen, which gives the crop frame its 730 by 1095 size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 phone: the ID-photo crop frame is 730 x 1095
    public void noUsesLeftGoesToTheOrderPageAndPayingLeavesTheOrderUnpaid() throws Exception {
        String uid = vipWithUses(0);
        // WeChatApp.install sets up the record of launches that is checked after paying.
        WeChatApp.install();
        PageChangeManager.getInstance().setCurrentPosition("证件照", "证件照");
        // CropActivity is started directly with the image path in the "cutPath" extra, as the crop
        // screen is opened.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("cutPath", shipped("portrait.png").getPath());
        CropActivity cropPage = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // With zero uses the crop button goes straight to the order page; no loading screen is
        // started.
        cropPage.crop_button.performClick();
        Intent[] next = new Intent[1];
        Screen.waitFor(() -> (next[0] = shadowOf(cropPage).getNextStartedActivity()) != null);
        assertEquals(FaceOrderActivity.class.getName(), next[0].getComponent().getClassName());
        // The order page is the only activity started.
        assertNull(shadowOf(cropPage).getNextStartedActivity());

        FaceOrderActivity order = Robolectric.buildActivity(FaceOrderActivity.class, next[0]).setup().get();
        // The four price options arrive asynchronously, so the test waits for the list to fill.
        Screen.waitFor(() -> order.list.size() == 4);
        assertEquals(Arrays.asList("6.6", "9.9", "19.9", "29.9"), Arrays.asList(text(order, R.id.text_2),
                text(order, R.id.text_2_2), text(order, R.id.text_3_2), text(order, R.id.text_4_2)));
        assertEquals("立即支付6.6元", text(order, R.id.right_button));
        // money_3 is the third option: currentTab is 2 and the button shows 19.9.
        order.money_3.performClick();
        assertEquals("立即支付19.9元", text(order, R.id.right_button));
        assertEquals(2, order.currentTab);

        // The reload_view tap places the order and launches WeChat once.
        order.reload_view.performClick();
        Screen.waitFor(() -> WeChatApp.launches.size() == 1);
        // The newest order is the one just placed.
        Map<String, String> placed = server.orders().get(server.orders().size() - 1);
        assertEquals("IdentifyTheImages.MfPay", placed.get("service"));
        assertEquals("103", placed.get("package_id"));
        assertEquals(uid, placed.get("uid"));
        // The order stays unpaid and the use count stays 0, since no payment completes.
        assertEquals("0", placed.get("paid"));
        assertEquals(Arrays.asList(AppConfig.WX_APP_ID, "gh_standin", "/pages/pay/index?sendMsg=" + placed.get("orderid"),
                "0"), Arrays.asList(WeChatApp.launches.get(0)).subList(0, 4));
        assertEquals("0", server.user(uid).get("id_photo_count"));
        // The order page stays open after the launch.
        assertFalse(order.isFinishing());
    }

    @Test
    public void aPictureTheServiceCannotCutShowsTheErrorPage() throws Exception {
        vipWithUses(1);
        // With plain.png the loading screen starts the error page instead of the result page.
        Intent next = recognise("plain.png");
        assertEquals(FaceErrorActivity.class.getName(), next.getComponent().getClassName());
        FaceErrorActivity error = Robolectric.buildActivity(FaceErrorActivity.class, next).setup().get();
        ImageView photo = error.findViewById(R.id.img_1);
        // The error page's photo view holds a bitmap 200 pixels wide.
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        error.findViewById(R.id.reload_view).performClick();
        // Reload finishes the error page.
        assertTrue(error.isFinishing());
    }
}
