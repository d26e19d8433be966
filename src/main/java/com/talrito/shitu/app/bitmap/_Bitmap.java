package com.talrito.shitu.app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.talrito.shitu.app.App;

public final class _Bitmap {
    /**
     * The App argument only gates construction. It must come from the App factory, which passes a
     * non-null instance once init has run.
     */
    public _Bitmap(App ignore) {
        if (ignore == null) {
            throw new NullPointerException("请通过App管理类调用这个类");
        }
    }


    /**
     * 放大/缩小图像
     *
     * @param width  宽度
     * @param height 高度
     * @return 传入的Bitmap
     */
    public Bitmap enlarge(int width, int height, Bitmap bitmap) {
        final double bmpW = bitmap.getWidth();
        final double bmpH = bitmap.getHeight();
        double scaleW = 0;
        double scaleH = 0;

        if (width <= 0) {
            scaleW = bmpW / width;
            scaleH = bmpH / width;
        } else if (height <= 0) {
            scaleW = bmpW / height;
            scaleH = bmpH / height;
        }

        //增大减小
        Matrix matrix = new Matrix();
        matrix.postScale((float) scaleW, (float) scaleH);
        // The scaled copy is recycled at once. Callers always get back the bitmap they passed in.
        Bitmap convert = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (!convert.isRecycled()) convert.recycle();
        return bitmap;
    }

}
