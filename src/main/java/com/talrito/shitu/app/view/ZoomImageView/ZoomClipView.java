/*
 * Draws a crop overlay. Four background rectangles cover everything outside a window of
 * builder.width by builder.height centred in the view. Two lines at each corner of the window form
 * L-shaped brackets, pushed outward by half the stroke width. The Builder is either passed in or
 * taken from the ZoomClip instance. The Paints take their colours and stroke width once in init,
 * while the window size and bracket length are read again on each draw.
 */
package com.talrito.shitu.app.view.ZoomImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ZoomClipView extends View {
    private Paint backBi, joBi;
    private ZoomClip.Builder builder;

    public ZoomClipView(Context context, ZoomClip.Builder builder1) {
        super(context);
        this.builder=builder1;
        // The builder is assigned before init so that init uses it instead of the shared one.
        init();
    }


    public ZoomClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (builder==null) {    //从布局文件创建时没有传入builder,用ZoomClip当前的(还没有就取默认的)
            ZoomClip zoomClip=ZoomClip.self(getContext());
            // Calling get() here also replaces the shared instance's builder with a default one.
            builder=zoomClip.builder!=null ? zoomClip.builder : zoomClip.get();
        }
        backBi=new Paint();
        backBi.setColor(builder.backColor);
        joBi=new Paint();
        joBi.setColor(builder.joColor);
        // Stroke width only affects the corner lines; backBi keeps the default fill style for the
        // rectangles.
        joBi.setStrokeWidth(builder.joStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        int height=getHeight();
        // Logs the view size at error level on every draw.
        Log.e("onDraw",getWidth()+"");
        Log.e("onDraw",getHeight()+"");
        // Example: view 1080x1920 with a 600x600 window gives margins of 240 and 660, so the left
        // strip is x 0..240, the right is 840..1080, the top is y 0..660 and the bottom is
        // 1260..1920. The top and bottom strips span only x 240..840, so no area is painted twice.
        canvas.drawRect(0, 0, (width - builder.width) / 2, height, backBi);       //左
        canvas.drawRect(width - (width - builder.width) / 2, 0, width, height, backBi);       //右
        canvas.drawRect((width - builder.width) / 2, 0,
                (width - (width - builder.width) / 2), (height - builder.height) / 2, backBi);        //上
        canvas.drawRect((width - builder.width) / 2, height - (height - builder.height) / 2,
                (width - (width - builder.width) / 2), height, backBi);               //下


        ///左上角
        float d=builder.joStrokeWidth;
        // Moving by d*0.5 puts the line's centre half a stroke outside the window edge, so a
        // stroke of d=4 covers the two pixels just outside it. With the example window and
        // joLength 50, this vertical line runs at x=238 from y=658 to y=710.
        canvas.drawLine((width - builder.width) / 2 - (float) (d * 0.5),      //竖线 x
                (height - builder.height) / 2 - (float) (d * 0.5),                //y
                (width - builder.width) / 2 - (float) (d * 0.5),                   //x
                (height - builder.height) / 2 + builder.joLength, joBi);        //y

        // The horizontal arm starts at the same outer corner point and runs joLength to the right
        // along the top edge.
        canvas.drawLine((width - builder.width) / 2 - (float) (d * 0.5),       //横线
                (height - builder.height) / 2 - (float) (d * 0.5),
                (width - builder.width) / 2 + builder.joLength,
                (height - builder.height) / 2 - (float) (d * 0.5), joBi);

        ///右上角
        canvas.drawLine((width - (width - builder.width) / 2 + (float) (d * 0.5)),      //竖线 x
                (height - builder.height) / 2 - (float) (d * 0.5),                //y
                (width - (width - builder.width) / 2 + (float) (d * 0.5)),      //x
                (height - builder.height) / 2 + builder.joLength, joBi);        //y

        // On the right side the offset is added, and the arm runs back to the left by joLength,
        // e.g. from x=842 to x=790.
        canvas.drawLine((width - (width - builder.width) / 2 + (float) (d * 0.5)),      //横线 x
                (height - builder.height) / 2 - (float) (d * 0.5),                //y
                (width - (width - builder.width) / 2) - builder.joLength,       //x
                (height - builder.height) / 2 - (float) (d * 0.5), joBi);       //y

        ///左下角
        canvas.drawLine((width - builder.width) / 2 - (float) (d * 0.5),      //竖线 x
                (height - (height - builder.height) / 2) + (float) (d * 0.5),                //y
                (width - builder.width) / 2 - (float) (d * 0.5),                   //x
                (height - (height - builder.height) / 2) - builder.joLength, joBi);        //y

        canvas.drawLine((width - builder.width) / 2 - (float) (d * 0.5),      //横线 x
                (height - (height - builder.height) / 2) + (float) (d * 0.5),                //y
                (width - builder.width) / 2 + builder.joLength,       //x
                (height - (height - builder.height) / 2) + (float) (d * 0.5), joBi);       //y

        ///右下角
        canvas.drawLine((width - (width - builder.width) / 2) + (float) (d * 0.5),  //竖线 x
                (height - (height - builder.height) / 2) + (float) (d * 0.5),   //y
                (width - (width - builder.width) / 2) + (float) (d * 0.5),   //x
                (height - (height - builder.height) / 2) - builder.joLength, joBi);    //y

        // Mirrors the bottom-left arm: it starts right of the window and runs joLength to the
        // left.
        canvas.drawLine((width - (width - builder.width) / 2) + (float) (d * 0.5),      //横线 x
                (height - (height - builder.height) / 2) + (float) (d * 0.5),    //y
                (width - (width - builder.width) / 2) - builder.joLength,       //x
                (height - (height - builder.height) / 2) + (float) (d * 0.5), joBi);       //y
    }
}
