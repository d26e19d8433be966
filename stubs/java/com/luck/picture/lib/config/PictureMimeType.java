/* Stand-in for the PictureSelector gallery picker library (com.luck.picture.lib; no served version has the API this app calls): only the members this app calls. */
package com.luck.picture.lib.config;

/** Kinds of media the picker can offer; the app asks for images only. */
public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
