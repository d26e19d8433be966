/*
 * Shows the result of a QR code scan: the decoded text from the shared
 * CropResultStatic.qRCodeBean, and the scanned picture read from CurrentImgPath.imgPath. initView
 * must run before initData and setListener, because both use the views it looks up. The header
 * that holds the picture collapses and expands through startValueAnimatorAnim, which relies on the
 * shared height and isOpen fields. The share button sends the displayed text through WeChat, and
 * the copy button puts the same text on the clipboard.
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
import com.talrito.shitu.bean.QRCodeBean;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.view.circle.CustomRoundAngleImageView;
import com.talrito.shitu.wxapi.WeChat;

public class QRcodeResultActivity extends BaseActivity {
    public TextView middle_description;
    public RelativeLayout back_root;
    public LinearLayout cope_view, share_view;

    @Override
    protected int getLayout() {
        return R.layout.activity_qrcode_result;
    }

    public ImageView image;
    @Override
    protected void initView() {
        image = findViewById(R.id.image);
        middle_description = (TextView) findViewById(R.id.middle_description);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        open_text = (TextView) findViewById(R.id.open_text);
        back_root = (RelativeLayout) findViewById(R.id.back_root);
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
    }

    @Override
    protected void initData() {
        // Only the first text of the first code result is shown. A null bean, a null list or an
        // empty list throws inside the try; the trace is printed and the description keeps the
        // text it has from the layout.
        QRCodeBean qRCodeBean = CropResultStatic.qRCodeBean;
        try {
            String s = qRCodeBean.getCodes_result().get(0).getText().get(0);
            middle_description.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // post runs after the view has been laid out, so getHeight returns the measured header
        // height instead of 0. Until it runs, height stays 0 and a collapse tap does nothing.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                //获取到top_img的高度
                height = top_img.getHeight();
            }
        });
        CustomRoundAngleImageView imageView = (CustomRoundAngleImageView) findViewById(R.id.image);
        // When the file is missing or cannot be decoded, the bitmap is null and the image view is
        // given null.
        Bitmap bitemapFromFile = getBitemapFromFile(CurrentImgPath.imgPath);
        imageView.setImageBitmap(bitemapFromFile);
    }

    /**
     * Full header height in pixels. The animation collapses from this value and expands back to
     * it; 0 means it has not been measured yet.
     */
    public int height = 0;

    //根据文件路径获取图片
    public Bitmap getBitemapFromFile(String path) {
        // decodeFile returns null for a file it cannot read or decode, and the catch turns any
        // exception into null as well. Callers therefore get either a bitmap or null.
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
                // Shares whatever the description shows at the moment of the tap, including the
                // layout text if initData could not read a result.
                WeChat.getInstance().shareTextToChat(""+middle_description.getText().toString());
            }
        });
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(QRcodeResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", middle_description.getText());
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    /**
     * True while the header is expanded. It is flipped when an animation starts, not when it ends,
     * so it names the state being animated towards.
     */
    public boolean isOpen = true;
    //展开
    public TextView open_text;
    public RelativeLayout top_img;
    public LinearLayout pack_up;

    /**
     * Animates the header's layout height over 300 ms, either from height down to 0 or from 0 up
     * to height depending on isOpen, and swaps the label text. The view argument is not used;
     * top_img is changed directly. Example: with height 600 and isOpen true, the height runs from
     * 600 down to 0, isOpen becomes false and the label offers to expand.
     */
    public void startValueAnimatorAnim(View view) {
        if (height == 0) {
            return;
        }
        // Disabled at once so a second tap cannot start a competing animator while this one runs.
        pack_up.setEnabled(false);
        // The cast requires top_img's parent to be a LinearLayout. The same params object is
        // changed on every frame.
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
                // The value is truncated to int, so 299.7 becomes 299. setLayoutParams is needed
                // so the new height triggers a layout pass.
                layoutParams.height = (int) animatedValue;
                top_img.setLayoutParams(layoutParams);
                // ofFloat delivers its exact end value on the last frame, so the button is
                // re-enabled only once fully open (opening) or fully closed (closing). Taps during
                // the animation are ignored.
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
