/*
 * Shows a general recognition result. initData takes the first entry of the shared
 * CropResultStatic.allBean, puts its keyword in the title and its baike description in the body,
 * and shows the photo decoded from CurrentImgPath.imgPath. initView finds every view and, once
 * layout has run, records the header's height. startValueAnimatorAnim uses that height to collapse
 * or expand the header, and isOpen tracks which way the next tap goes. Share and copy both send
 * the text currently shown in middle_description.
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
import com.talrito.shitu.bankcard.AllBean;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.view.circle.CustomRoundAngleImageView;
import com.talrito.shitu.wxapi.WeChat;

import java.util.List;

/**
 *
 * 通用识别
 */
public class AllResultActivity extends BaseActivity {

    public TextView name_title;
    public TextView middle_description;
    public CustomRoundAngleImageView image;
    public RelativeLayout back_root;
    public RelativeLayout top_img;
    /**
     * Full header height in pixels, read after the first layout; while it is 0 the collapse button
     * does nothing.
     */
    public int height = 0;
    /**
     * True while the header is at full height. It flips when an animation starts, not when it
     * ends.
     */
    public boolean isOpen = true;
    public TextView open_text;
    public LinearLayout share_view;
    public LinearLayout cope_view;
    public LinearLayout pack_up;

    @Override
    protected int getLayout() {
        return R.layout.activity_all_result;
    }

    @Override
    protected void initView() {
        image = (CustomRoundAngleImageView) findViewById(R.id.image);
        middle_description = (TextView) findViewById(R.id.middle_description);
        name_title = (TextView) findViewById(R.id.name_title);
        back_root = (RelativeLayout) findViewById(R.id.back_root);
        open_text = (TextView) findViewById(R.id.open_text);
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        // getHeight returns 0 before layout, so the read is posted to run after the view has been
        // measured.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                height = top_img.getHeight();
            }
        });

    }

    @Override
    protected void initData() {
        // If this shared result is null or its list is empty, the chain below throws, and the
        // catch leaves the views as the layout defined them.
        AllBean allBean = CropResultStatic.allBean;
        try {
            List<AllBean.ResultBean> result = allBean.getResult();
            AllBean.ResultBean resultBean = result.get(0);
            AllBean.ResultBean.BaikeInfoBean baike_info = resultBean.getBaike_info();
            String description = baike_info.getDescription();
            baike_info.getImage_url();
            String keyword = resultBean.getKeyword();
            // Concatenating with an empty string turns a null keyword into the text "null" instead
            // of passing null.
            name_title.setText("" + keyword);
            middle_description.setText(description);
            Bitmap bitemap = getBitemapFromFile(CurrentImgPath.imgPath);
            image.setImageBitmap(bitemap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when decodeFile cannot decode the path, or when it throws, because the
     * exception is dropped; a null bitmap leaves the image view empty.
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
                // Shares the description as it is displayed, so the text is empty if initData
                // failed before setting it.
                WeChat.getInstance().shareTextToChat(middle_description.getText().toString() + "");
            }
        });
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AllResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", middle_description.getText());
                cm.setPrimaryClip(clipData);
            }
        });
    }


    public void startValueAnimatorAnim(final View view) {
        // A tap is ignored until the posted height read has run, because there is no target size
        // yet.
        if (height==0) {
            return;
        }
        // The button is disabled at once so a second tap cannot start a competing animation.
        pack_up.setEnabled(false);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator valueAnimator;
        // isOpen and the label change before any frame, so the listener compares each frame with
        // the new target. Example: with height 600 and isOpen true, the animator runs from 600 to
        // 0, isOpen becomes false, and the target is 0.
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
                // Truncated to whole pixels, so 412.5 becomes 412.
                layoutParams.height = (int) animatedHeight;
                top_img.setLayoutParams(layoutParams);
                // Only the exact end value (height when opening, 0 when closing) enables the
                // button again; the first frame holds the start value. For example, when
                // collapsing from 600, frames at 600 and 412.5 keep it disabled and the final
                // frame at 0 enables it.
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
