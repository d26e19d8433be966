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
     * @param width  宽度,不大于0时按高度等比缩放
     * @param height 高度,不大于0时按宽度等比缩放
     * @return 缩放后的新Bitmap,传入的Bitmap不变
     */
    public Bitmap enlarge(int width, int height, Bitmap bitmap) {
        final double bmpW = bitmap.getWidth();
        final double bmpH = bitmap.getHeight();
        double scaleW = width / bmpW;
        double scaleH = height / bmpH;

        if (width <= 0) {
            scaleW = scaleH;
        } else if (height <= 0) {
            scaleH = scaleW;
        }

        //增大减小
        Matrix matrix = new Matrix();
        matrix.postScale((float) scaleW, (float) scaleH);
        // The whole source is drawn through the matrix, so the copy has the scaled size.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

}
