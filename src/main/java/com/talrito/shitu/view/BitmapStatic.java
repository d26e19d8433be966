/*
 * Holds one static, mutable Bitmap that any code in the process can share.
 */
package com.talrito.shitu.view;

import android.graphics.Bitmap;

public class BitmapStatic {

    public static Bitmap bitmap;
}
