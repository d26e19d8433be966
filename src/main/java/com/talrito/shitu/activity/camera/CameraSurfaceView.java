/*
 * Shows a live preview for a Camera passed in by the caller and registers itself as its holder's
 * callback. surfaceCreated attaches the display and starts the preview. surfaceChanged stops the
 * preview, picks the supported preview size whose aspect ratio is closest to the surface's,
 * applies it and restarts; the chosen size is also written to App.sp(). The one-argument
 * constructor sets no camera and no callback, so the preview works only through the two-argument
 * one.
 */
package com.talrito.shitu.activity.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talrito.shitu.app.App;
import com.talrito.shitu.utils.LogUtils;

import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    //这个变量用于来定义相机的Camera
    private Camera camera = null;
    private SurfaceHolder surfaceHolder = null;

    //初始化对象
    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, Camera c) {
        super(context);
        //获取相机
        camera = c;
        //获取surface类中的SurfaceHolder
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(CameraSurfaceView.this);
        // The push-buffers type is deprecated and ignored on Android 3.0 and later; it matters
        // only on older releases.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    //surface创建后开始预览
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display must be attached before startPreview, or no frames are drawn.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预设界面发生改变的视图进行改变处理
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // Stopping has its own try, so a failure here, such as no preview running yet, still lets
        // the reconfiguration below run; the preview size may only be changed while the preview is
        // stopped.
        try {
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size optimalSize = getBasePreviewSize(width, height);
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算预览最合适的宽高
     */
    private Camera.Size getBasePreviewSize(int requestedWidth, int requestedHeight) {
        Camera.Parameters params = camera.getParameters();
        Camera.Size previewSize = null;
        // The ratio ignores orientation, so 1080x2160 and 2160x1080 both give 2.0.
        float targetRatio = (float) Math.max(requestedWidth, requestedHeight) / Math.min(requestedWidth, requestedHeight);

        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        float minRatio = -1f;
        for (Camera.Size item : previewSizes) {
            // The size's own ratio, also ignoring orientation. For example, 1280x720 against
            // 1080x1920 gives 1280/720 ≈ 1.778, an offset of 0.
            float tempRatio = (float) Math.max(item.width, item.height) / Math.min(item.width, item.height);
            //取比率差距最小的一个尺寸
            float ratioOffset = Math.abs(tempRatio - targetRatio);
            // The first size seeds the minimum, and after that only a strictly smaller offset
            // wins, so ties keep the earlier size. For example, with a target of 2.0, sizes
            // 1920x1080 (offset about 0.222) and then 2160x1080 (offset 0) pick 2160x1080.
            if (minRatio < 0) {
                previewSize = item;
                minRatio = ratioOffset;
            }
            if (ratioOffset < minRatio) {
                previewSize = item;
                minRatio = ratioOffset;
            }
        }
        if (previewSize != null) {
            //保存到本地
            App.sp().put("clipView_width", previewSize.height);
            App.sp().put("clipView_height", previewSize.width);
            LogUtils.e(previewSize.width + "*****" + previewSize.height);
        }
        // Null only when the supported list is empty.
        return previewSize;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
