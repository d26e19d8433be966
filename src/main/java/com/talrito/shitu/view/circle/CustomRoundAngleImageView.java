/*
 * An ImageView that clips its drawing to a rounded rectangle with 12-pixel corners. onLayout
 * stores the laid-out size, and onDraw builds a closed Path from that size and clips the canvas
 * before the normal image drawing. If the view is too small for the radius, it draws without
 * clipping. Each constructor calls init, so up to three calls run per instance; init only sets the
 * layer type.
 */
package com.talrito.shitu.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomRoundAngleImageView extends androidx.appcompat.widget.AppCompatImageView {
    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        init(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    float width, height;

    private void init(Context context, AttributeSet attrs) {
        // Before API 18, Canvas.clipPath is not supported with hardware acceleration, so a
        // software layer is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both stay 0 until the first layout, so a draw before then takes the unclipped branch.
        width = getWidth();
        height = getHeight();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is in raw pixels, not dp.
        float cornerRadius = 12;//外边框圆角半径

        // For example, a view 10px wide gives 10 < 12, so it is drawn unclipped.
        if (width < cornerRadius || height <= cornerRadius) {
            super.onDraw(canvas);
            return;
        }
        //把画布裁剪成圆角矩形
        Path path = new Path();
        // With width 100 and height 50, the top edge runs from x=12 to x=88. Each quadTo uses the
        // true corner as its control point, for example (100,0) curving to (100,12), which rounds
        // every corner.
        path.moveTo(cornerRadius, 0);
        path.lineTo(width - cornerRadius, 0);
        path.quadTo(width, 0, width, cornerRadius);
        path.lineTo(width, height - cornerRadius);
        path.quadTo(width, height, width - cornerRadius, height);
        path.lineTo(cornerRadius, height);
        path.quadTo(0, height, 0, height - cornerRadius);
        path.lineTo(0, cornerRadius);
        path.quadTo(0, 0, cornerRadius, 0);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
