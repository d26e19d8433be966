/* Stand-in for the PictureSelector gallery picker library (com.luck.picture.lib; no served version has the API this app calls): only the members this app calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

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
 * was set; a raw copy otherwise, or when the content does not decode as a bitmap).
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
        List<LocalMedia> result = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null || appContext == null) {
            return result;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String type = resolver.getType(uri);
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        if (type == null) {
            type = "";
        }
        File dir = new File(appContext.getCacheDir(), "PictureSelector");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String name = "IMG_" + System.currentTimeMillis();
            File out = null;
            if (compress) {
                out = new File(dir, name + ".jpg");
                if (!writeJpeg(resolver, uri, out)) {
                    out.delete();
                    out = null;
                }
            }
            if (out == null) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                out = new File(dir, ext == null ? name : name + "." + ext);
                copy(resolver, uri, out);
            }
            result.add(new LocalMedia(out.getAbsolutePath(), type));
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + uri, e);
        }
        return result;
    }

    private static boolean writeJpeg(ContentResolver resolver, Uri uri, File out) throws IOException {
        Bitmap bitmap;
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("no content at " + uri);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return false;
        }
        OutputStream os = new FileOutputStream(out);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
    }

    private static void copy(ContentResolver resolver, Uri uri, File out) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("no content at " + uri);
        }
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } finally {
            os.close();
            in.close();
        }
    }
}
