/*
 * Lets the user frame a photo inside a fixed crop window and then sends the cropped image on for
 * recognition. initView picks the source file, either the "cutPath" extra or a new file under the
 * external cache folder, and publishes its path in CurrentImgPath. initData sizes the crop window
 * from the current page and loads the photo scaled to the screen width and rotated by its EXIF
 * orientation. A tap on the crop button checks VIP state, and on the ID-photo page also the
 * remaining photo count, before it clips and opens either the loading page or the order page. The
 * activity stays registered on EventBus until it is destroyed, so a LoadingState event from the
 * loading page can close it.
 */
package com.talrito.shitu.activity.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrito.shitu.R;
import com.talrito.shitu.activity.resultactivity.face.CurrentFlag;
import com.talrito.shitu.activity.resultactivity.face.FaceOrderActivity;
import com.talrito.shitu.app.App;
import com.talrito.shitu.app.view.ZoomImageView.ZoomClip;
import com.talrito.shitu.app.view.ZoomImageView.ZoomImageView;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.test.FileUtils;
import com.talrito.shitu.view.CurrentImgPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CropActivity extends BaseActivity {

    /**
     * Holds the crop window and supplies the clipped bitmap through clip() when the crop button is
     * tapped.
     */
    public ZoomImageView zoomImageView;
    public RelativeLayout crop_button;
    public ImageView bitmap_test;
    public File file;
    public RelativeLayout back_root;

    @Override
    protected int getLayout() {
        return R.layout.activity_crop;
    }

    @Override
    protected void initView() {
        // This registration is paired with the unregister in onDestroy; without it onLoadingState
        // would never receive the event that closes this page.
        EventBus.getDefault().register(this);
        String path = getIntent().getStringExtra("cutPath");
        // With no path given, a fresh output file is taken from FileUtils under
        // saveImgSDcardPath(), which is the external cache folder plus "/MyPictures".
        if (path == null) {
            file = FileUtils.getOutFile(saveImgSDcardPath());
        } else {
            file = new File(path);
        }
        Log.i("银行卡裁剪111111","initView: "+file.getAbsolutePath());
        // The path is shared with other pages through the static CurrentImgPath; saveToBitmapfile
        // later overwrites it with the cropped file's path.
        CurrentImgPath.imgPath = file.getAbsolutePath() + "";
        zoomImageView = (ZoomImageView) findViewById(R.id.zoomImageView);
        back_root = (RelativeLayout) findViewById(R.id.back_root);
        bitmap_test = (ImageView) findViewById(R.id.bitmap_test);
        crop_button = (RelativeLayout) findViewById(R.id.crop_button);


    }


    @Override
    protected void initData() {
        // sizeMethod() only returns "1" to "4", so one branch always assigns zoomClip. All four
        // use the same translucent backdrop and white corner marks and differ only in window size;
        // on a 1080 px wide screen "1" gives 1080x720 (1080/3*2 with integer division), "3" gives
        // 1080x880, "2" gives 730x1095 and "4" gives 1080x1080.
        ZoomClip zoomClip = null;
        if (sizeMethod().equals("1")) {
            zoomClip = ZoomClip.self(this).get()
                    .setScrollClip(false)
                    .setBackColor(Color.parseColor("#80000000"))
                    .setJoColor(Color.parseColor("#FFFFFF"))
                    .setJoStrokeWidth(3)
                    .setJoLength(40)
                    .setSize(App.window().width(), App.window().width() / 3 * 2)
                    .create();
        } else if (sizeMethod().equals("3")) {
            zoomClip = ZoomClip.self(this).get()
                    .setScrollClip(false)
                    .setBackColor(Color.parseColor("#80000000"))
                    .setJoColor(Color.parseColor("#FFFFFF"))
                    .setJoStrokeWidth(3)
                    .setJoLength(40)
                    .setSize(App.window().width(), App.window().width() - 200)
                    .create();
        } else if (sizeMethod().equals("2")) {
            zoomClip = ZoomClip.self(this).get()
                    .setScrollClip(false)
                    .setBackColor(Color.parseColor("#80000000"))
                    .setJoColor(Color.parseColor("#FFFFFF"))
                    .setJoStrokeWidth(3)
                    .setJoLength(40)
                    .setSize(App.window().width() - 350, (int) ((App.window().width() - 350) * 1.5))
                    .create();
        } else if (sizeMethod().equals("4")) {
            zoomClip = ZoomClip.self(this).get()
                    .setScrollClip(false)
                    .setBackColor(Color.parseColor("#80000000"))
                    .setJoColor(Color.parseColor("#FFFFFF"))
                    .setJoStrokeWidth(3)
                    .setJoLength(40)
                    .setSize(App.window().width(), App.window().width())
                    .create();
        }

        // A file that cannot be decoded yields null, and then no image is set, which leaves the
        // crop view empty.
        Bitmap test_bitmap = getBitemapFromFile(file.getAbsolutePath());
        if (test_bitmap != null) {
            double bitmapWidth = test_bitmap.getWidth();
            double bitmapHeight = test_bitmap.getHeight();
            // Scales the photo to the screen width while keeping its aspect ratio; for example, a
            // 3000x4000 photo on a 1080 px screen gives a scale of about 2.78 and a 1080x1440
            // target.
            double scale = bitmapWidth / App.window().width();
            zoomImageView.setImage((int) (bitmapWidth / scale), (int) (bitmapHeight / scale), zoomClip, v -> {
                // The rotation is set on the view inside the callback, before the bitmap, so the
                // shown photo is turned by its EXIF angle.
                v.setRotation(readPictureDegree(file.getAbsolutePath())); //顺时针旋转xx度照片
                v.setImageBitmap(test_bitmap);
            });
        }
    }


    /**
     * Maps the EXIF orientation tag to a clockwise angle: only the 90, 180 and 270 rotation values
     * give a non-zero result, while normal, flipped or missing orientation, and any IOException
     * while reading the file, give 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    protected void setListener() {
        // The callback acts only when isVip is true; for a non-VIP user this listener does nothing
        // beyond what jumpVipPage itself does.
        crop_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户会不会  没会员讲会员 有会员开始识别
                AppConfig.User.jumpVipPage(CropActivity.this, new AppConfig.User.VipState() {
                    @Override
                    public void isVip(boolean isVip) {
                        if (isVip) {
                            //开始剪切
                            if (PageChangeManager.getInstance().getCurrentCenterPosition().equals(PageChangeManager.BottomViewTitle.证件照.name())) {
                                //判断是否有证件照机会
                                AppConfig.User.getUserInfo(true, new AppConfig.User.Call() {
                                    @Override
                                    public void info(UserInfo userInfo) {
                                        // The remaining ID-photo count is compared as text, so
                                        // only the exact string "0" sends the user to the order
                                        // page.
                                        if (!userInfo.getId_photo_count().equals("0")) {
                                            //证件照
                                            Bitmap bitmap = zoomImageView.clip();
                                            // The clip travels through the static
                                            // CurrentImgPath.bitmap, which
                                            // CropResultLoadingActivity shows when it starts;
                                            // saving it also points CurrentImgPath.imgPath at the
                                            // cropped file.
                                            CurrentImgPath.bitmap = bitmap;
                                            saveToBitmapfile(CurrentImgPath.bitmap, CropActivity.this);
                                            Intent intent = new Intent(CropActivity.this, CropResultLoadingActivity.class);
                                            startActivity(intent);
                                        } else {
                                            //没有证件照次数，进入下单页
                                            Bitmap bitmap = zoomImageView.clip();
                                            // With no ID photos left, the clip is handed to the
                                            // order page through CurrentFlag instead and is not
                                            // saved to a file.
                                            CurrentFlag.bitmap_change_cope = bitmap;
                                            Intent intent = new Intent(CropActivity.this, FaceOrderActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                //其他数据
                                Bitmap bitmap = zoomImageView.clip();
                                // Every page other than 证件照 skips the user-info check and always
                                // clips, saves and opens the loading page.
                                CurrentImgPath.bitmap = bitmap;
                                saveToBitmapfile(CurrentImgPath.bitmap, CropActivity.this);
                                Intent intent = new Intent(CropActivity.this, CropResultLoadingActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        });

        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    public String saveImgSDcardPath() {
        return getExternalCacheDir() + "/" + "MyPictures";
    }


    /**
     * @param picturePath
     * @description 从文件中加载图片
     */
    public static Bitmap getBitemapFromFile(String picturePath) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and the catch turns
        // any thrown exception into null as well, so a null check covers both.
        try {
            return BitmapFactory.decodeFile(picturePath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a new file from FileUtils, creating parent
     * folders when the file does not exist yet, and records the path in CurrentImgPath.imgPath. It
     * returns that path, or null after an IOException, in which case imgPath keeps its earlier
     * value.
     */
    public static String saveToBitmapfile(Bitmap bitmap, Context context) {
        File file = null;
        try {
            file = FileUtils.getOutFile(FileUtils.saveImgSDcardPath(context));
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            CurrentImgPath.imgPath = file.getAbsolutePath() + "";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Maps the current center page to the crop window shape used by initData: "1" for 银行卡, 驾驶证,
     * 行驶证, 身份证 and 发票, "2" for 证件照, "4" for 拍照取字, 手写字, 二维码, 花草植物, 鸟兽动物 and 万能识图, and "3" for any
     * other page. 证件照 and 万能识图 are matched by BottomViewTitle names, the rest by TabTitle names.
     */
    public String sizeMethod() {
        String currentCenterPosition = PageChangeManager.getInstance().getCurrentCenterPosition();
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.银行卡.name())) {
            return "1";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.驾驶证.name())) {
            return "1";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.行驶证.name())) {
            return "1";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.身份证.name())) {
            return "1";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.发票.name())) {
            return "1";
        }
        if (currentCenterPosition.equals(PageChangeManager.BottomViewTitle.证件照.name())) {
            return "2";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.拍照取字.name())) {
            return "4";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.手写字.name())) {
            return "4";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.二维码.name())) {
            return "4";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.花草植物.name())) {
            return "4";
        }
        if (currentCenterPosition.equals(PageChangeManager.TabTitle.鸟兽动物.name())) {
            return "4";
        }
        if (currentCenterPosition.equals(PageChangeManager.BottomViewTitle.万能识图.name())) {
            return "4";
        } else {
            return "3";
        }
    }


    /**
     * Empty marker event: CropResultLoadingActivity posts it after it handles a recognition
     * result, and onLoadingState finishes this page in reply.
     */
    public static class LoadingState {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event is delivered on the main thread, so finish() runs there whichever thread posted
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingState(LoadingState event) {
        //识别结果已打开，关闭裁剪页
        finish();
    }
}
