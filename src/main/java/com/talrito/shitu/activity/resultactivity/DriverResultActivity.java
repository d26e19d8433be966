/*
 * Shows the bank-card recognition result held in CropResultStatic.bankCardResult: card number,
 * validity date and card type in three text rows, with the captured photo from
 * CurrentImgPath.imgPath above them. initView binds the views and records the image panel's height
 * once it has been laid out. initData fills the rows, and setListener wires the copy rows, the
 * collapse toggle and the back button. The shared height and isOpen fields let
 * startValueAnimatorAnim shrink the image panel to zero and grow it back to the measured height.
 */
package com.talrito.shitu.activity.resultactivity;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrito.shitu.R;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;

public class DriverResultActivity extends BaseActivity {

    public RelativeLayout top_img;
    public LinearLayout pack_up;
    public TextView open_text;

    public BankCard bankCardResult;
    public TextView middle_name,middle_name2,middle_name3,middle_name4,middle_name5,middle_name6,middle_name7,middle_name8,middle_name9;
    public RelativeLayout cope_1,cope_2,cope_3,cope_4,cope_5,cope_6,cope_7,cope_8,cope_9;

    /**
     * Full height of top_img in pixels, measured once after the first layout. It stays 0 until
     * then, and startValueAnimatorAnim does nothing while it is 0.
     */
    public int height = 0;
    /**
     * True while the image panel is expanded. It is flipped when each animation starts, so it
     * always names the state being animated toward.
     */
    public boolean isOpen = true;
    public RelativeLayout back_root;

    @Override
    protected void initView() {
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        open_text = (TextView) findViewById(R.id.open_text);

        middle_name = (TextView) findViewById(R.id.middle_name);
        middle_name2 = (TextView) findViewById(R.id.middle_name2);
        middle_name3 = (TextView) findViewById(R.id.middle_name3);
        middle_name4 = (TextView) findViewById(R.id.middle_name4);
        middle_name5 = (TextView) findViewById(R.id.middle_name5);
        middle_name6 = (TextView) findViewById(R.id.middle_name6);
        middle_name7 = (TextView) findViewById(R.id.middle_name7);
        middle_name8 = (TextView) findViewById(R.id.middle_name8);
        middle_name9 = (TextView) findViewById(R.id.middle_name9);

        cope_1 = (RelativeLayout) findViewById(R.id.cope_1);
        cope_2 = (RelativeLayout) findViewById(R.id.cope_2);
        cope_3 = (RelativeLayout) findViewById(R.id.cope_3);
        cope_4 = (RelativeLayout) findViewById(R.id.cope_4);
        cope_5 = (RelativeLayout) findViewById(R.id.cope_5);
        cope_6 = (RelativeLayout) findViewById(R.id.cope_6);
        cope_7 = (RelativeLayout) findViewById(R.id.cope_7);
        cope_8 = (RelativeLayout) findViewById(R.id.cope_8);
        cope_9 = (RelativeLayout) findViewById(R.id.cope_9);


        // getHeight() is 0 before layout, so the read is posted to run after it. The stored value
        // survives a collapse to 0, which is what lets the reopen animation restore the original
        // size.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                height = top_img.getHeight();
            }
        });

        back_root = (RelativeLayout) findViewById(R.id.back_root);
        ImageView imageView = findViewById(R.id.image);
        // A missing or undecodable file gives a null bitmap, which leaves the image view empty.
        imageView.setImageBitmap(getBitemapFromFile(CurrentImgPath.imgPath));
    }

    public Bitmap getBitemapFromFile(String path) {
        try {
            // decodeFile returns null when the file cannot be decoded, and the catch maps any
            // thrown exception to that same null.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bank_result;
    }

    @Override
    protected void initData() {
        // Reads a result that an earlier screen left in a static holder. If it or getResult() is
        // null, the dereference below throws, the catch prints it, and all three rows stay blank.
        bankCardResult = CropResultStatic.bankCardResult;
        Log.i("银行卡", "initData");

        try {

            String  bank_name = bankCardResult.getResult().getBank_name();
            String  bank_card_number = bankCardResult.getResult().getBank_card_number();
            int  bank_card_type = bankCardResult.getResult().getBank_card_type();
            String  valid_date = bankCardResult.getResult().getValid_date();

            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            middle_name.setText(""+ bank_card_number);
            middle_name2.setText("" + valid_date);


            // The type is compared as text: 0 gives 不能识别, 1 gives 借记卡, 2 gives 信用卡, and any other
            // number gives an empty string. For example, type 2 becomes "2" and matches the third
            // test.
            String type = (0 + "").equals(""+bank_card_type)?"不能识别":
                    (1+"").equals(""+bank_card_type)?"借记卡":
                            (2+"").equals(""+bank_card_type)?"信用卡" :"" ;
            middle_name3.setText("" + type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {

        // Each copy row copies whatever its matching value view currently shows, which is what
        // initData wrote there.
        cope_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copeText(middle_name);
            }
        });
        cope_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copeText(middle_name2);
            }
        });
        cope_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copeText(middle_name3);
            }
        });

        pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startValueAnimatorAnim(top_img);
            }
        });

        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Puts the view's current text on the system clipboard as plain text. If the clipboard service
     * is null, the failure toast is shown instead.
     */
    public void copeText(TextView textView) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", textView.getText());

        if (cm != null) {
            // 将ClipData内容放到系统剪贴板里。

            cm.setPrimaryClip(mClipData);

            Toast.makeText(DriverResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DriverResultActivity.this, "复制失败~", Toast.LENGTH_SHORT).show();
        }
    }

    public void startValueAnimatorAnim(View view) {

        // Before top_img has been measured there is no target height, so taps are ignored.
        if(0 == height){
            return;
        }
        // The toggle stays disabled until the final frame. Without this, a second tap could start
        // an overlapping animation that reads an isOpen value that has already been flipped.
        pack_up.setEnabled(false);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator animator;
        // Example with a measured height of 600: the first tap animates from 600 to 0 over 300 ms
        // and sets isOpen to false; the next tap animates from 0 to 600 and sets it to true.
        if (isOpen) {
            animator = ValueAnimator.ofFloat(height, 0);
            isOpen = false;
            open_text.setText("展开图片");
        }  else {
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
                // Exact float comparison works because the last frame of ofFloat is exactly its
                // end value: height when opening, 0 when closing (the first frame is the start).
                if ((isOpen ? DriverResultActivity.this.height : 0) == height) {
                    pack_up.setEnabled(true);
                } else {
                    pack_up.setEnabled(false);
                }

            }
        });

        animator.start();
    }
}
