/* Stand-in for the PictureSelector gallery picker library (com.luck.picture.lib; no served version has the API this app calls): only the members this app calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;

/**
 * Picker options. forResult hands over to the system picker (ACTION_PICK); the picked item is read
 * back with PictureSelector.obtainMultipleResult. The system picker returns one item, so the
 * count, crop and rotate options are kept but change nothing.
 */
public class PictureSelectionModel {

    private final Activity activity;
    private final int chooseMode;
    private int minSelectNum = 1;
    private int maxSelectNum = 1;
    private boolean enableCrop;
    private boolean compress;
    private boolean rotateEnabled;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    /** true: obtainMultipleResult re-encodes the picked image as JPEG. */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    /** Opens the system picker; its answer comes to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        PictureSelector.compress = compress;
        // The library opens its own picker activity; this stub uses the system ACTION_PICK screen
        // instead.
        Intent intent = new Intent(Intent.ACTION_PICK);
        String type = chooseMode == PictureMimeType.ofImage() ? "image/*" : "*/*";
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
        activity.startActivityForResult(intent, requestCode);
    }
}
