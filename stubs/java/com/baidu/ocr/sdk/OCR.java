/* Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk, not served by any registry; the served com.baidu.aip:java-sdk is another API): only the members this app calls. */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import java.io.IOException;
import java.io.InputStream;

/**
 * Licence-file mode: initAccessToken needs assets/aip.license. None ships with this app, so the
 * listener gets onError. Even a present licence file could not be validated without the vendor's
 * service, so this stand-in never reports onResult: it always ends in onError. (The app's real
 * recognition goes through its own HTTP token classes, not through this SDK.)
 */
public class OCR {

    private static final String LICENSE_ASSET = "aip.license";
    private static OCR instance;

    private Context context;

    private OCR() {
    }

    /** The one instance; it keeps the latest context it was given. */
    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        instance.context = context;
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context ctx) {
        Context source = ctx != null ? ctx : context;
        InputStream in;
        try {
            in = source.getAssets().open(LICENSE_ASSET);
        } catch (IOException e) {
            listener.onError(new OCRError("licence file assets/" + LICENSE_ASSET + " not found", e));
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
            // nothing was read; the outcome below is the same
        }
        listener.onError(new OCRError("licence file assets/" + LICENSE_ASSET
                + " cannot be validated: the vendor's licence service is not available"));
    }
}
