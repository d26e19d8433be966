/* Stand-in for the PictureSelector gallery picker library (com.luck.picture.lib; no served version has the API this app calls): only the members this app calls. */
package com.luck.picture.lib.entity;

/** One picked item: its copy in the app's cache folder and the picked content's MIME type. */
public class LocalMedia {

    private final String compressPath;
    private final String pictureType;

    public LocalMedia(String compressPath, String pictureType) {
        this.compressPath = compressPath;
        this.pictureType = pictureType;
    }

    /** The cache copy (re-encoded as JPEG when compress(true) was set). */
    public String getCompressPath() {
        return compressPath;
    }

    /** The MIME type the content resolver gives for the picked item, e.g. image/jpeg; "" if unknown. */
    public String getPictureType() {
        return pictureType;
    }
}
