/*
 * Shows the image file whose path is in CurrentImgPath.imgPath. Tapping the reload view closes the
 * screen.
 */
package com.talrito.shitu.activity.resultactivity.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.view.CurrentImgPath;

public class FaceErrorActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_face_error;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        RelativeLayout reload_view = findViewById(R.id.reload_view);
        ImageView image_1 = findViewById(R.id.img_1);
        reload_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing only returns to the previous activity; nothing is retried here.
                finish();
            }
        });
        // The path is read once when the view is built, so a later change to imgPath does not
        // refresh this image.
        image_1.setImageBitmap(getBitemapFromFile(CurrentImgPath.imgPath));
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded, and the catch turns
     * any thrown exception into null as well; either way, the ImageView is then cleared.
     */
    public static Bitmap getBitemapFromFile(String url) {
        try {
            return BitmapFactory.decodeFile(url);
        } catch (Exception e) {
            return null;
        }
    }
}
