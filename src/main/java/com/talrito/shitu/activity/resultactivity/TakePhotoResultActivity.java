/*
 * Shows a handwriting recognition result: the text from CropResultStatic.handWriteRecognized and
 * the source photo from CurrentImgPath.imgPath, in a header that can be collapsed and expanded.
 * initView looks up the views and schedules the header height measurement; it must run before
 * initData and setListener, which use those views. Collapse and expand go through
 * startValueAnimatorAnim using the shared height and isOpen fields. The share and copy buttons
 * both act on the text currently displayed.
 */
package com.talrito.shitu.activity.resultactivity;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.view.circle.CustomRoundAngleImageView;
import com.talrito.shitu.wxapi.WeChat;

public class TakePhotoResultActivity extends BaseActivity {

    public TextView middle_description;
    public RelativeLayout back_root;
    public LinearLayout cope_view, share_view;

    @Override
    protected int getLayout() {
        // Every id looked up in initView must exist in this layout; otherwise findViewById returns
        // null and the later calls on that view fail.
        return R.layout.activity_handwrite_result;
    }

    public ImageView image;

    @Override
    protected void initView() {
        image = findViewById(R.id.image);
        middle_description = (TextView) findViewById(R.id.middle_description);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        open_text = (TextView) findViewById(R.id.open_text);
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
        // post defers this until after layout, so height receives the measured value. Until then
        // height stays 0 and startValueAnimatorAnim returns without doing anything.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                //获取到top_img的高度
                height = top_img.getHeight();
            }
        });
        back_root = (RelativeLayout) findViewById(R.id.back_root);
    }

    @Override
    protected void initData() {
        // A null result leaves the description empty, because TextView shows null text as empty.
        String s = CropResultStatic.handWriteRecognized;
        try {
            middle_description.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomRoundAngleImageView imageView = (CustomRoundAngleImageView) findViewById(R.id.image);
        Bitmap bitemapFromFile = getBitemapFromFile(CurrentImgPath.imgPath);
        // If the path cannot be decoded, null is passed to the image view.
        imageView.setImageBitmap(bitemapFromFile);
    }

    /**
     * Header height in pixels and the target when expanding; 0 until the posted measurement runs.
     */
    public int height = 0;

    //根据文件路径获取图片
    public Bitmap getBitemapFromFile(String path) {
        // Both a failed decode, which gives null from decodeFile, and a thrown exception end up as
        // a null return.
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void setListener() {
        pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startValueAnimatorAnim(top_img);
            }
        });
        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-string prefix makes the argument a String. What is shared is the text
                // displayed at tap time.
                WeChat instance = WeChat.getInstance();
                instance.shareTextToChat("" + middle_description.getText().toString());

            }
        });
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(TakePhotoResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", middle_description.getText());
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    /**
     * True while the header is expanded. It is set to the target state as soon as an animation
     * starts.
     */
    public boolean isOpen = true;
    //展开
    public TextView open_text;
    public RelativeLayout top_img;
    public LinearLayout pack_up;

    /**
     * Runs one 300 ms height animation in the direction opposite to isOpen and updates the label.
     * The view parameter is ignored in favour of top_img. Example: with height 480 and isOpen
     * false, the height rises from 0 to 480, isOpen becomes true and the label offers to collapse.
     */
    public void startValueAnimatorAnim(View view) {
        if (height == 0) {
            return;
        }
        // The button is switched off before the animator starts, so repeated taps cannot stack
        // animations.
        pack_up.setEnabled(false);
        // top_img's parent must be a LinearLayout for this cast to succeed. The same params
        // instance is reused on every frame.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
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
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // The cast to int truncates, for example 240.9 becomes 240, and the params must be
                // set again so the view lays out with the new height.
                layoutParams.height = (int) animatedValue;
                top_img.setLayoutParams(layoutParams);
                // Only the exact end value (height when opening, 0 when closing) re-enables the
                // button, which keeps it disabled while the header is between heights.
                if ((isOpen ? height : 0) == animatedValue) {
                    pack_up.setEnabled(true);
                } else {
                    pack_up.setEnabled(false);
                }
            }
        });
        valueAnimator.start();
    }

}
