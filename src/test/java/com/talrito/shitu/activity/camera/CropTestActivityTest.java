/*
 * Drives CropTestActivity's eight buttons against one card picture and checks that each
 * recognition answers with its expected bean type under its own code. The picture is copied from
 * test resources into the cache and its path left in CurrentImgPath, which the buttons send. The
 * test waits until the AuthToken fields are filled before building the screen. A wrapping
 * ResultImp records each callback by code while still passing it to the screen, so the loop can
 * wait per code and tell success from failure.
 */
package com.talrito.shitu.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrito.shitu.R;
import com.talrito.shitu.Screen;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.manage.AuthToken;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.manage.SDKManager;
import com.talrito.shitu.manage.bean.AnimalRecognized;
import com.talrito.shitu.manage.bean.FaceRecognized;
import com.talrito.shitu.manage.bean.FrontCardBean;
import com.talrito.shitu.manage.bean.PlantRecognized;
import com.talrito.shitu.view.CurrentImgPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class CropTestActivityTest {

    /** Each button sends the image to its recognizer; result() takes what SDKManager sends without a throw. */
    @Test
    public void eachButtonsResultReachesResult() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (InputStream in = getClass().getResourceAsStream("/images/crop_test_card.png")) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        CurrentImgPath.imgPath = image.getPath();
        // True selects the front side, which is why 身份证 must come back as FrontCardBean.
        PageChangeManager.getInstance().setNormalIdCardPosition(true);
        Screen.waitFor(() -> AuthToken.AuthToken_1 != null && AuthToken.AuthCommonToken_1 != null
                && AuthToken.AuthFaceToken_1 != null);
        CropTestActivity crop = Robolectric.buildActivity(CropTestActivity.class).setup().get();

        // Sees each result on its way into the screen's own result(); a throw there comes back as
        // error() through SDKManager's catch.
        Map<String, Object> results = new ConcurrentHashMap<>();
        // Both maps are filled from the callbacks and polled by Screen.waitFor, so they are
        // concurrent maps.
        Map<String, Exception> errors = new ConcurrentHashMap<>();
        SDKManager.getInstance().setResultImp(new SDKManager.ResultImp() {
            @Override
            public void result(Object object, String code) {
                // Forwarded before recording: if the screen's result() throws, the code never
                // lands in results and comes back through error() instead.
                crop.result(object, code);
                results.put(code, object);
            }

            @Override
            public void error(Exception e, String code) {
                // Recorded first, so a throw inside the screen's error() does not lose the
                // failure.
                errors.put(code, e);
                crop.error(e, code);
            }
        });

        // Each row: the button id, the code its answer carries, and the class that answer must be
        // an instance of.
        Object[][] buttons = {
                {R.id.textview_1, SDKManager.CODE_BANK, BankCard.class},
                {R.id.textview_2, SDKManager.CODE_IDCARD, FrontCardBean.class},
                {R.id.textview_3, SDKManager.VEHICE_LICENCE, VehicleLicenseBean.class},
                {R.id.textview_4, SDKManager.DRIVING_LICENSE, DrivingLicenseBean.class},
                {R.id.textview_5, SDKManager.CODE_ANIMAL, AnimalRecognized.class},
                {R.id.textview_6, SDKManager.CODE_PLANT, PlantRecognized.class},
                {R.id.textview_7, SDKManager.CODE_FACE, FaceRecognized.class},
                {R.id.textview_8, SDKManager.CODE_HANDWRITE, String.class},
        };
        for (Object[] button : buttons) {
            String code = (String) button[1];
            crop.findViewById((Integer) button[0]).performClick();
            // Waiting on either map lets a failed call end the wait at once; the next assert then
            // reports its exception under the code.
            Screen.waitFor(() -> results.containsKey(code) || errors.containsKey(code));
            assertNull(code, errors.get(code));
            assertTrue(code, ((Class<?>) button[2]).isInstance(results.get(code)));
        }
        // Beyond the types, two answers are checked by value: the bank card number and a name in
        // the handwriting text.
        assertEquals("6222021234567890",
                ((BankCard) results.get(SDKManager.CODE_BANK)).getResult().getBank_card_number());
        assertTrue((String) results.get(SDKManager.CODE_HANDWRITE),
                ((String) results.get(SDKManager.CODE_HANDWRITE)).contains("张三"));
    }
}
