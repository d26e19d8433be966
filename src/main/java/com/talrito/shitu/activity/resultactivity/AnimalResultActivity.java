/*
 * Shows an animal recognition result. initData takes the first entry of the shared
 * CropResultStatic.animalRecognized, puts its name in the title and its baike description in the
 * body, and shows the photo from CurrentImgPath.imgPath. Only after that does it schedule the read
 * of the header's height. startValueAnimatorAnim uses that height to collapse or expand the
 * header, and isOpen tracks which way the next tap goes. Share and copy both send the text
 * currently in middle_description.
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

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.manage.bean.AnimalRecognized;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.view.circle.CustomRoundAngleImageView;
import com.talrito.shitu.wxapi.WeChat;

import java.util.List;

public class AnimalResultActivity extends BaseActivity {
    public TextView name_title;
    public TextView middle_description;
    public CustomRoundAngleImageView image;
    public RelativeLayout back_root;
    public RelativeLayout top_img;
    /**
     * Header height captured after layout. It stays 0 if initData throws before scheduling the
     * read.
     */
    public int height = 0;
    /**
     * True while the header is at full height. It flips when an animation starts.
     */
    public boolean isOpen = true;
    public TextView open_text;
    public LinearLayout share_view;
    public LinearLayout cope_view;
    public LinearLayout pack_up;

    @Override
    protected int getLayout() {
        return R.layout.activity_animal_result;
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
        back_root = (RelativeLayout) findViewById(R.id.back_root);
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
    }

    @Override
    protected void initData() {
        try {
            // A null result or an empty result list throws here, and the catch prints it and skips
            // every step below.
            AnimalRecognized animalRecognized = CropResultStatic.animalRecognized;
            List<AnimalRecognized.ResultBean> result = animalRecognized.getResult();
            AnimalRecognized.ResultBean resultBean = result.get(0);
            AnimalRecognized.ResultBean.BaikeInfoBean baike_info = resultBean.getBaike_info();
            String description = baike_info.getDescription();
            String name = resultBean.getName();
            baike_info.getImage_url();
            // A null name shows as the text "null", because it is concatenated with an empty
            // string.
            name_title.setText("" + name);
            middle_description.setText(description);
            // decodeFile yields null for a missing or unreadable file, which leaves the image view
            // empty.
            Bitmap bitemap = getBitemapFromFile(CurrentImgPath.imgPath);
            image.setImageBitmap(bitemap);
            // This post sits inside the try after the data steps. If any of them fails, height
            // stays 0 and the collapse button never animates.
            top_img.post(new Runnable() {
                @Override
                public void run() {
                    height = top_img.getHeight();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the decoded bitmap, or null when decoding fails or throws; the exception is dropped.
     */
    public static Bitmap getBitemapFromFile(final String path) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(path);
        } catch (final Exception e) {
        }
        return bmp;
    }

    @Override
    protected void setListener() {
        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startValueAnimatorAnim(top_img);
            }
        });
        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChat.getInstance().shareTextToChat(middle_description.getText().toString() + "");
            }
        });
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the description as displayed, and shows the toast before the clip is
                // written.
                Toast.makeText(AnimalResultActivity.this,"复制成功~",Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label",middle_description.getText());
                cm.setPrimaryClip(clipData);
            }
        });
    }

    public void startValueAnimatorAnim(final View view) {
        // Ignores the tap until the header height is known.
        if (height==0) {
            return;
        }
        // The button stays disabled for the whole animation and is re-enabled by the update
        // listener.
        pack_up.setEnabled(false);
        // The cast assumes top_img sits in a LinearLayout. The same params object is changed and
        // reapplied on every frame.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator valueAnimator;
        // The direction is chosen and isOpen flipped before the animation starts. Example: with
        // height 480 and isOpen false, the animator runs from 0 to 480, isOpen becomes true, and
        // the end value the listener waits for is 480.
        if (isOpen) {
            valueAnimator = ValueAnimator.ofFloat(height, 0);
            isOpen = false;
            open_text.setText("展开图片");
        } else {
            valueAnimator = ValueAnimator.ofFloat(0, height);
            isOpen = true;
            open_text.setText("收起图片");
        }
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedHeight = (float) animation.getAnimatedValue();
                // The float frame value is truncated to whole pixels.
                layoutParams.height = (int) animatedHeight;
                top_img.setLayoutParams(layoutParams);
                // The button comes back only on the exact end value (height when opening, 0 when
                // closing), so taps during the 300 ms are ignored.
                if ((isOpen ? height : 0) != animatedHeight) {
                    pack_up.setEnabled(false);
                } else {
                    pack_up.setEnabled(true);
                }
            }
        });
        valueAnimator.start();
    }

}
