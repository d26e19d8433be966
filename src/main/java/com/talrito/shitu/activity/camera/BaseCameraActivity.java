/*
 * Shows a camera preview under a subclass-supplied overlay and turns a shutter call into a saved
 * JPEG followed by the crop screen. initView builds the screen, and initData asks for the camera
 * permission once. The camera is then opened by onResume or by the permission result, whichever
 * arrives once access is granted. onPause releases the camera and drops the preview view, so each
 * resume starts from a fresh Camera and CameraSurfaceView. Subclasses supply the overlay layout
 * and the preview margins, and call takePhoto from their own controls.
 */
package com.talrito.shitu.activity.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrito.shitu.R;
import com.talrito.shitu.activity.crop.CropActivity;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.test.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机页基类:相机预览(CameraSurfaceView)在下,子类布局 getSelfLayout() 盖在上面;
 * takePhoto() 把照片存为缓存目录 MyPictures/IMG_photo.jpg 并打开裁剪页
 */
public abstract class BaseCameraActivity extends BaseActivity {

    /**
     * Request code that ties the permission result back to the request made in initData.
     */
    private static final int CAMERA_CODE = 10;
    /**
     * The open camera, or null while paused, before permission is granted, or after a failed open;
     * openCamera and takePhoto both key off this null.
     */
    private Camera camera;
    private FrameLayout camera_preview;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_base;
    }

    @Override
    protected void initView() {
        camera_preview = findViewById(R.id.camera_preview);
        // attachToRoot is true, so the overlay is added straight into camera_self_container and
        // the returned view is not needed.
        getLayoutInflater().inflate(getSelfLayout(), findViewById(R.id.camera_self_container), true);
        // Each Rect side becomes a pixel margin on the preview; for example Rect(0, 120, 0, 300)
        // leaves 120 px free above the preview and 300 px below it.
        Rect rect = setCameraPaddingRect();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) camera_preview.getLayoutParams();
        params.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        camera_preview.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        // 只在创建时申请一次;放在 onResume 里,拒绝后权限框关闭又回到 onResume,会反复弹出
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // When permission has just been granted, both onRequestPermissionsResult and this call
            // can reach openCamera; the null check there turns the second call into a no-op.
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because exactly one permission was requested.
        if (requestCode == CAMERA_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview stops before release, and the field is cleared so openCamera will open
            // again on the next resume; removing the surface view lets openCamera attach one bound
            // to the new Camera.
            camera.stopPreview();
            camera.release();
            camera = null;
            camera_preview.removeAllViews();
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws RuntimeException when the camera is busy or unavailable; the
            // field then stays null and takePhoto does nothing.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rotates only the on-screen preview by 90 degrees for the portrait layout; the saved
        // picture's rotation comes from setRotation below.
        camera.setDisplayOrientation(90);
        // 竖屏拍摄:照片带上旋转角度(EXIF),裁剪页按 readPictureDegree 转正
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(90);
        camera.setParameters(parameters);
        camera_preview.addView(new CameraSurfaceView(this, camera));
    }

    /**
     * 拍照,保存后跳转裁剪页(不带 cutPath,裁剪页读取同一个文件)
     */
    protected void takePhoto() {
        if (camera == null) {
            return;
        }
        // The third callback receives the JPEG bytes; the file is written in full before the crop
        // screen starts, and a failed write keeps the user on this screen.
        camera.takePicture(null, null, (data, c) -> {
            File file = FileUtils.getOutFile(getExternalCacheDir() + "/MyPictures");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(this, CropActivity.class));
        });
    }

    public abstract int getSelfLayout();

    public abstract Rect setCameraPaddingRect();
}
