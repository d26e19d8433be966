/*
 * Checks CropActivity's crop frame per page, what a crop tap leads to for a VIP and a non-VIP
 * user, and which kind PageChangeManager.cropSearchHttp runs. cropOn sets the page in the
 * PageChangeManager singleton before building the screen from a resource picture passed as
 * cutPath, so the frame matches that page. signIn makes a guest on the server with the given VIP
 * flag and stores its UID in App.sp(). The screen is fixed at 360dp by 640dp at xxhdpi, three
 * pixels per dp, so 1080 pixels wide, and the frame sizes below follow from that width.
 */
package com.talrito.shitu.activity.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.manage.SDKManager;
import com.talrito.shitu.mine.Pay2Activity;
import com.talrito.shitu.view.CurrentImgPath;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CropActivityTest {

    /**
     * Started per test instance; the guests, VIP flags and pay templates set below live in it.
     */
    private final StandInServer server = StandInServer.start();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The crop screen for a gallery picture, opened on the given page of the camera screen. */
    private CropActivity cropOn(String bottom, String center) throws Exception {
        PageChangeManager.getInstance().setCurrentPosition(bottom, center);
        // The resource is turned into a plain file path because cutPath carries a path, not a URI.
        String picture = new File(getClass().getResource("/camera/photo.jpg").toURI()).getPath();
        Intent intent = new Intent(app, CropActivity.class).putExtra("cutPath", picture);
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private Intent tapCrop(CropActivity crop) {
        crop.findViewById(R.id.crop_button).performClick();
        // The one-element array lets the lambda hand out the intent it polled; waitFor retries
        // until an activity has been started.
        Intent[] next = new Intent[1];
        Screen.waitFor(() -> (next[0] = shadowOf(crop).getNextStartedActivity()) != null);
        return next[0];
    }

    private void signIn(boolean vip) {
        String uid = server.newGuest();
        server.setVip(uid, vip);
        App.sp().put("UID", uid);
    }

    /** The card frame (3:2) is checked through the crop a VIP sends on, below. */
    @Test
    public void theFrameFollowsThePage() throws Exception {
        // At 1080 px across, the 证件照 frame is 730 by 1095, a 2:3 portrait (730 × 1.5 = 1095).
        Bitmap idPhoto = cropOn("证件照", "证件照").zoomImageView.clip();
        assertEquals(730, idPhoto.getWidth());
        assertEquals(1095, idPhoto.getHeight());
        // Other pages use a square frame as wide as the screen: 1080 by 1080.
        Bitmap square = cropOn("精准识别", "花草植物").zoomImageView.clip();
        assertEquals(1080, square.getWidth());
        assertEquals(1080, square.getHeight());
    }

    @Test
    public void aUserWhoIsNotVipGoesToThePayPageAndNothingIsRecognised() throws Exception {
        signIn(false);
        // The pay list answer carries temp_type "2"; removing any earlier sticky PayListModel
        // ensures the one read below was posted by this tap.
        server.setPayTemplate("GetPayList1", "2");
        EventBus.getDefault().removeStickyEvent(PayListModel.class);
        CropActivity crop = cropOn("精准识别", "银行卡");
        String picked = CurrentImgPath.imgPath;

        Intent next = tapCrop(crop);
        assertEquals(Pay2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", EventBus.getDefault().getStickyEvent(PayListModel.class).getTemp_type());
        // After a short wait no second screen has started and CurrentImgPath still names the
        // picked picture, so no crop replaced it.
        Screen.pass(300);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertEquals(picked, CurrentImgPath.imgPath);
    }

    /** With null the search runs the page's kind, with a name (history's "万能") that kind. */
    @Test
    public void theSearchRunsThePagesKindOrTheNamedOne() throws Exception {
        // Bytes that are no picture still end in a callback, result or error, and either one
        // records the code, which is all this test checks.
        File notAPicture = File.createTempFile("crop", ".jpg");
        Files.write(notAPicture.toPath(), "no image".getBytes("UTF-8"));
        CurrentImgPath.imgPath = notAPicture.getPath();
        String[] code = new String[1];
        SDKManager.getInstance().setResultImp(new SDKManager.ResultImp() {
            @Override
            public void result(Object object, String c) {
                code[0] = c;
            }

            @Override
            public void error(Exception e, String c) {
                code[0] = c;
            }
        });
        PageChangeManager.getInstance().setCurrentPosition("精准识别", "二维码");
        // Null takes the page's own kind: centre 二维码 gives CODE_QRCODE.
        PageChangeManager.getInstance().cropSearchHttp(null);
        Screen.waitFor(() -> code[0] != null);
        assertEquals(SDKManager.CODE_QRCODE, code[0]);

        // Cleared so the second wait sees only the next callback.
        code[0] = null;
        PageChangeManager.getInstance().cropSearchHttp("万能");
        Screen.waitFor(() -> code[0] != null);
        assertEquals(SDKManager.CODE_ALL, code[0]);
    }

    @Test
    public void aVipGoesOnToTheLoadingScreenWithTheCrop() throws Exception {
        signIn(true);
        Intent next = tapCrop(cropOn("精准识别", "银行卡"));
        assertEquals(CropResultLoadingActivity.class.getName(), next.getComponent().getClassName());
        // The crop is written under MyPictures_2 with the original file name; the 3:2 card frame
        // at full width gives 1080 by 720 (1080 / 1.5 = 720).
        File crop = new File(app.getExternalCacheDir(), "MyPictures_2/IMG_photo.jpg");
        assertEquals(crop.getAbsolutePath(), CurrentImgPath.imgPath);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.getPath(), size);
        assertEquals(1080, size.outWidth);
        assertEquals(720, size.outHeight);
    }
}
