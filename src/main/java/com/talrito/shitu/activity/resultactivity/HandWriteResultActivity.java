/*
 * Displays handwriting-recognition text from CropResultStatic.handWriteRecognized in a text view
 * under the captured image. Its copy and share buttons both read the text currently shown.
 * initView binds the views and records the image panel's height once it has been laid out.
 * initData fills the text and image and attaches the toggle, share and copy listeners, leaving
 * only the back button to setListener. The collapse toggle animates top_img between that stored
 * height and zero.
 */
package com.talrito.shitu.activity.resultactivity;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

public class HandWriteResultActivity extends BaseActivity {
    public CustomRoundAngleImageView image;
    public TextView middle_description;
    public RelativeLayout top_img;
    public LinearLayout pack_up;
    public TextView open_text;
    /**
     * Full panel height from the read that runs after layout. While it is 0, the toggle does
     * nothing.
     */
    public int height = 0;
    /**
     * Expanded state, flipped when an animation starts rather than when it ends.
     */
    public boolean isOpen = true;
    public RelativeLayout back_root;
    public LinearLayout cope_view, share_view;

    @Override
    protected void initView() {

        image = (CustomRoundAngleImageView) findViewById(R.id.image);
        middle_description = (TextView) findViewById(R.id.middle_description);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        open_text = (TextView) findViewById(R.id.open_text);
        // Posted so the height is read after layout, when getHeight() returns the real size.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                height = top_img.getHeight();
            }
        });

        back_root = (RelativeLayout) findViewById(R.id.back_root);
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
    }

    @Override
    protected void initData() {

        // The catch guards only setText, so the image and all three listeners below are still set
        // if it throws.
        String handWriteRecognized = CropResultStatic.handWriteRecognized;
        try {
            middle_description.setText(handWriteRecognized);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looks up the same id already bound to image; a null bitmap from getBitemapFromFile
        // leaves it empty.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageBitmap(getBitemapFromFile(CurrentImgPath.imgPath));

        /**
         * 点击展开,收起
         */
        pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startValueAnimatorAnim(top_img);
            }
        });


        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text view at click time, so what is shared is whatever is displayed
                // then.
                WeChat.getInstance().shareTextToChat("" + middle_description.getText().toString());

            }
        });

        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(HandWriteResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", middle_description.getText());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);

            }
        });

    }

    public Bitmap getBitemapFromFile(String path) {
        try {
            // decodeFile yields null for a file it cannot decode, and the catch maps thrown
            // exceptions to the same null.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }

    }


    @Override
    protected int getLayout() {
        return R.layout.activity_handwrite_result;
    }

    @Override
    protected void setListener() {

        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public void startValueAnimatorAnim(View view) {

        if (0 == height) {
            return;
        }
        // The toggle stays disabled until the final frame, so taps during the 300 ms run are
        // ignored.
        pack_up.setEnabled(false);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator animator;
        // Example with a height of 500: collapsing animates from 500 to 0, sets isOpen to false
        // and the label to 展开图片; expanding reverses both.
        if (isOpen) {
            animator = ValueAnimator.ofFloat(height, 0);
            isOpen = false;
            open_text.setText("展开图片");
        } else {
            animator = ValueAnimator.ofFloat(0, height);
            isOpen = true;
            open_text.setText("收起图片");
        }

        animator.setDuration(300);
        //添加监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //当前高度
                float height = (float) animation.getAnimatedValue();
                layoutParams.height = (int) height;
                top_img.setLayoutParams(layoutParams);
                // The full height comes from the field, because the local float shadows it. The
                // last frame is exactly the end value (height when opening, 0 when closing).
                if ((isOpen ? HandWriteResultActivity.this.height : 0) == height) {
                    pack_up.setEnabled(true);
                } else {
                    pack_up.setEnabled(false);
                }

            }
        });

        animator.start();
    }
}
