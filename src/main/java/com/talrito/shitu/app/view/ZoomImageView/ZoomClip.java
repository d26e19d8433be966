/*
 * Holds one shared instance per process that carries the current crop-window settings in builder.
 * self() creates the instance on its first call and returns it on every later call, ignoring any
 * later Context. get() replaces builder with a fresh default Builder, the setters fill it, and
 * create() hands back the shared instance. ZoomClipView and ZoomImageView read the settings
 * through zoomClip.builder, so they should be built after the setters run.
 */
package com.talrito.shitu.app.view.ZoomImageView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ZoomClip {
    public Builder builder;
    private Context context;
    /**
     * Created on the first call to self() and kept for the rest of the process, together with the
     * first Context passed in.
     */
    private static ZoomClip zoomClip;

    public static ZoomClip self(Context context) {
        if (zoomClip==null)
            zoomClip=new ZoomClip(context);
        return zoomClip;
    }

    private ZoomClip(Context context1) {
        context=context1;
    }

    public Builder get() {
        // Each call discards the previous builder; a view that already holds the old Builder keeps
        // using it.
        builder=new Builder(context);
        return builder;
    }

    public static class Builder {
        private Context context;
        public RectF rect;
        /**
         * A width and height of 0 give a zero-sized window. ZoomClipView and ZoomImageView centre
         * the window from these two values, not from rect.
         */
        public float height=0, width=0;
        /**
         * Android colours are ARGB, and 0xffffff has a zero alpha byte, so both default colours
         * are fully transparent until set.
         */
        public int backColor=0xffffff, joColor=0xffffff, joStrokeWidth=4, joLength=50;
        private boolean isScrollClip=false;

        private Builder(Context context1) {
            context=context1;
        }

        //设置绘制图片的实际范围
        public Builder setClipRect(Rect rect1) {
            // Copies the integer bounds into a new RectF.
            rect=new RectF(rect1.left, rect1.top, rect1.right, rect1.bottom);
            return this;
        }

        //设置绘制图片的实际范围
        public Builder setClipRect(RectF rect1) {
            // Keeps the caller's RectF object itself, so later changes to it show through here.
            rect=rect1;
            return this;
        }

        //设置绘制图片的实际范围
        public Builder setClipRect(float left, float top, float right, float bottom) {
            rect=new RectF(left, top, right, bottom);
            return this;
        }

        //设置绘制图片的实际范围大小
        public Builder setSize(float width1, float height1) {
            width=width1;
            height=height1;
            return this;
        }

        //设置绘制图片区域之外的颜色
        public Builder setBackColor(int backColor1) {
            backColor=backColor1;
            return this;
        }

        //设置绘制图片的实际范围的 “角” 的颜色
        public Builder setJoColor(int joColor1) {
            joColor=joColor1;
            return this;
        }

        //设置绘制图片的实际范围的 “角” 的 线宽
        public Builder setJoStrokeWidth(int joStrokeWidth1) {
            joStrokeWidth=joStrokeWidth1;
            return this;
        }

        //设置绘制图片的实际范围的 “角” 的长度 一般都是50
        public Builder setJoLength(int joLength1) {
            joLength=joLength1;
            return this;
        }

        //设置isScrollClip            ///没用到
        public Builder setScrollClip(boolean scrollClip) {
            isScrollClip=scrollClip;
            return this;
        }

        public ZoomClip create() {
            // Returns the shared instance, not a new object; this Builder was already stored on it
            // by get().
            return zoomClip;
        }
    }
}
