/*
 * Stores a current image path and bitmap in static fields; the path starts non-null.
 */
package com.talrito.shitu.view;

import android.graphics.Bitmap;

public class CurrentImgPath {
    public static String imgPath="";
    public static Bitmap bitmap;
}
