/*
 * Shows the first plant recognition result from CropResultStatic.plantRecognized: its name and
 * encyclopedia description, with the photo from CurrentImgPath.imgPath in the image view. initView
 * finds the views and initData fills them and captures the container's height after layout.
 * setListener wires close, fold, share and copy, and both share and copy take the description
 * text. The fold toggle works as on the invoice screen, driven by height and isOpen.
 */
package com.talrito.shitu.activity.resultactivity;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.manage.bean.PlantRecognized;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.view.circle.CustomRoundAngleImageView;
import com.talrito.shitu.wxapi.WeChat;

public class PlantResultActivity extends BaseActivity {
    /**
     * Shows the captured photo; initData starts a Glide load into it and then clears that load.
     */
    public CustomRoundAngleImageView image;
    public TextView middle_description;
    public TextView name_title;
    public TextView open_text;
    public RelativeLayout top_img;
    public RelativeLayout back_root;
    public LinearLayout pack_up;


    public LinearLayout share_view;
    public LinearLayout cope_view;

    @Override
    protected int getLayout() {
        return R.layout.activity_plant_result;
    }

    @Override
    protected void initData() {
        // Uses only the first result. plantRecognized, its result list and baike_info must be present;
        // an empty list makes get(0) throw. The views used here must already be found in initView.
        PlantRecognized.ResultBean recognizedResult = CropResultStatic.plantRecognized.getResult().get(0);
        PlantRecognized.ResultBean.BaikeInfoBean baikeInfo = recognizedResult.getBaike_info();
        String name = recognizedResult.getName();
        String description = baikeInfo.getDescription();
        String image_url = baikeInfo.getImage_url();
        // Prefixing an empty string turns a null name into the text null rather than passing null
        // to setText.
        name_title.setText("" + name);
        middle_description.setText(description);
        Glide.with(this).load(image_url).into(image);
        back_root = (RelativeLayout) findViewById(R.id.back_root);

        final Bitmap bitemapFromFile = getBitemapFromFile(CurrentImgPath.imgPath);

        // The captured photo is shown: the pending load of the encyclopedia image would replace it.
        Glide.with(this).clear(image);
        image.setImageBitmap(bitemapFromFile);


        // Reads the height after layout; until this runs, height stays 0 and the fold toggle does
        // nothing.
        top_img.post(new Runnable() {

            @Override

            public void run() {

                height = top_img.getHeight();

            }

        });
    }

    /**
     * Static here, unlike the invoice screen's instance method; any exception thrown while
     * decoding gives null.
     */
    public static Bitmap getBitemapFromFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void initView() {
        image = (CustomRoundAngleImageView) findViewById(R.id.image);
        middle_description = (TextView) findViewById(R.id.middle_description);
        name_title = (TextView) findViewById(R.id.name_title);
        open_text = (TextView) findViewById(R.id.open_text);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        back_root = (RelativeLayout) findViewById(R.id.back_root);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);

        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
    }

    @Override
    protected void setListener() {
        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startValueAnimatorAnim(top_img);
            }
        });
        // Shares the description text currently displayed, not the plant name.
        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeChat.getInstance().shareTextToChat("" + middle_description.getText().toString());
            }
        });
        // Copies the displayed description; the toast is shown before the clip is set.
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(PlantResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", middle_description.getText()));
            }
        });
    }

    /**
     * Measured height of top_img, 0 until the runnable posted in initData runs.
     */
    public int height = 0;
    /**
     * True while the photo is unfolded; it flips when an animation starts.
     */
    public boolean isOpen = true;

    /**
     * Same 300 ms fold animation as on the invoice screen: it collapses top_img from height to 0
     * or expands it back, keeping pack_up disabled until the final frame.
     */
    public void startValueAnimatorAnim(View view) {
        if (height == 0) {
            return;
        }
        // Disabled up front so taps during the animation are ignored.
        pack_up.setEnabled(false);
        final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator valueAnimator;

        if (isOpen) {
            valueAnimator = ValueAnimator.ofFloat(height, 0);
            isOpen = false;
            open_text.setText("展开图片");
        } else {
            valueAnimator = ValueAnimator.ofFloat(0, height);
            isOpen = true;

            open_text.setText("收起图片");
        }
        // 3、设置动画的时间间隔
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                linearParams.height = (int) (value);

                top_img.setLayoutParams(linearParams);
                // Exact comparison works because the last frame equals the end value, 0.0 when
                // closing or height when opening.
                if ((isOpen ? height : 0) == value) {
                    pack_up.setEnabled(true);
                } else {
                    pack_up.setEnabled(false);
                }
            }
        });

        // 4、开始执行动画
        valueAnimator.start();
    }
}
