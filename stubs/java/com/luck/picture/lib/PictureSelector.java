/* Stand-in for the PictureSelector gallery picker library (com.luck.picture.lib; no served version has the API this app calls): only the members this app calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a gallery pick and turns the picker's answer into LocalMedia: the picked content is
 * copied through the ContentResolver into cacheDir/PictureSelector (as JPEG when compress(true)
 * was set, a raw copy otherwise).
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    /** Application context and compress option of the last pick, read by obtainMultipleResult. */
    static Context appContext;
    static boolean compress;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    /** The picked item (one at most); empty when nothing was picked or it could not be read. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library reads the selected list from the result intent's extras; this stub copies
        // the content at data.getData() instead.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || data.getData() == null) {
            return result;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String type = resolver.getType(data.getData());
        File dir = new File(appContext.getCacheDir(), "PictureSelector");
        dir.mkdirs();
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + (compress ? ".jpg" : ""));
        try (InputStream in = resolver.openInputStream(data.getData());
             OutputStream os = new FileOutputStream(out)) {
            if (compress) {
                BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 80, os);
            } else {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    os.write(buf, 0, n);
                }
            }
            result.add(new LocalMedia(out.getAbsolutePath(), type == null ? "" : type));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read " + data.getData(), e);
        }
        return result;
    }
}
