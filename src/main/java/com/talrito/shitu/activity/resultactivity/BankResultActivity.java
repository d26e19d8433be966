/*
 * Shows a bank card result. initView shows the photo from CurrentImgPath.imgPath and schedules a
 * read of the header's height. initData fills a RecyclerView with one row for each entry of
 * arr_title and builds currentShare, which holds title:value lines from the shared
 * CropResultStatic.bankCardResult. Share and copy both send currentShare, so they carry whatever
 * lines initData built before any exception stopped it. startValueAnimatorAnim collapses or
 * expands the header using the recorded height, and isOpen tracks which way the next tap goes.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;
import com.talrito.shitu.adapter.BankCommonAdapter;
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.wxapi.WeChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡
 */

public class BankResultActivity extends BaseActivity {

    public RecyclerView list;
    public int height = 0;
    /**
     * Row titles in a fixed order. Index 0 pairs with the card number, 1 with the valid date and 2
     * with the card type when initData builds currentShare.
     */
    public String[] arr_title = {"卡号", "有效期", "类型"};
    public RelativeLayout top_img;
    public RelativeLayout back_root;
    /**
     * Adapter rows. initData appends one bean per title, so one call leaves three beans.
     */
    public List<ResultCommonBean> arrlist = new ArrayList<>();
    public BankCard bankCardResult;
    public RelativeLayout cope_1;
    public LinearLayout share_view;
    public LinearLayout cope_view;
    public TextView middle_name;
    /**
     * Built by appending in initData and sent as is by share and copy. It stays empty, or partly
     * built, if initData throws.
     */
    public String currentShare = "";
    public TextView open_text;
    public boolean isOpen = true;
    public LinearLayout pack_up;

    @Override
    protected int getLayout() {
        return R.layout.activity_bank_result;
    }

    @Override
    protected void initView() {
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
        list = (RecyclerView) findViewById(R.id.reyclerview);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        back_root = (RelativeLayout) findViewById(R.id.back_root);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        open_text = (TextView) findViewById(R.id.open_text);
        // getHeight is 0 before layout, so the read is posted to run once the view is laid out.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                height = top_img.getHeight();
            }
        });
        ImageView image = (ImageView) findViewById(R.id.image);
        // The image is set here, in initView. A file that cannot be decoded yields null and leaves
        // the view empty.
        Bitmap bitemap = getBitemapFromFile(CurrentImgPath.imgPath);
        image.setImageBitmap(bitemap);
    }

    /**
     * Returns null when decodeFile fails or throws; the exception is dropped.
     */
    public Bitmap getBitemapFromFile(final String path) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(path);
        } catch (final Exception e) {
        }
        return bmp;
    }

    @Override
    protected void initData() {
        try {
            // Each bean gets only its title here.
            for (int i = 0; i < arr_title.length; i++) {
                ResultCommonBean resultCommonBean = new ResultCommonBean();
                resultCommonBean.setTitle_1(arr_title[i]);
                arrlist.add(resultCommonBean);
            }
            // The adapter is created with no data and then given arrlist through setNewData.
            BankCommonAdapter bankCommonAdapter = new BankCommonAdapter(R.layout.result_comom_item, null);
            bankCommonAdapter.setNewData(arrlist);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(bankCommonAdapter);
            list.setFocusable(false);
            // Fixed size tells RecyclerView that adapter changes do not resize the list. With
            // nested scrolling off, the list does not take part in a parent's nested scroll.
            list.setHasFixedSize(true);
            list.setNestedScrollingEnabled(false);
            // This is a local with the same name as the field. If the shared result is null, the
            // first pass throws after appending its title, so currentShare holds only the first
            // title and a colon.
            BankCard bankCardResult = CropResultStatic.bankCardResult;
            // Each pass appends a title and a colon, then that row's value and a newline. The card
            // fields are read again on every pass.
            for (int i = 0; i < arr_title.length; i++) {
                currentShare += arr_title[i] + ":";
                bankCardResult.getResult().getBank_name();
                String bank_card_number = bankCardResult.getResult().getBank_card_number();
                int bank_card_type = bankCardResult.getResult().getBank_card_type();
                String valid_date = bankCardResult.getResult().getValid_date();
                String cardTypeText = "" + bank_card_type;
                String cardType = "";
                // The numeric type becomes text and is matched against 0 (unrecognized), 1 (debit
                // card) and 2 (credit card); any other value leaves the type empty. Example: type
                // 1 gives "1", so the third line is the type title, a colon, the debit label and a
                // newline.
                if ("0".equals(cardTypeText)) {
                    cardType = "不能识别";
                } else if ("1".equals(cardTypeText)) {
                    cardType = "借记卡";
                } else if ("2".equals(cardTypeText)) {
                    cardType = "信用卡";
                }
                // Pass 0 adds the card number, pass 1 the valid date and pass 2 the type text, so
                // three passes give three lines.
                if (i == 0) {
                    currentShare += bank_card_number + "\n";
                } else if (i == 1) {
                    currentShare += valid_date + "\n";
                } else if (i == 2) {
                    currentShare += cardType + "\n";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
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
                // Shares the whole built text. Appending an empty string leaves it unchanged.
                WeChat.getInstance().shareTextToChat(currentShare + "");
            }
        });
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BankResultActivity.this,"复制成功~",Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label",currentShare);
                cm.setPrimaryClip(clipData);
            }
        });
    }


    /**
     * Copies the given view's text and shows a success toast, or a failure toast when no clipboard
     * manager is returned.
     */
    public void copeText(TextView text) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", text.getText());
        //将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "复制失败~", Toast.LENGTH_SHORT).show();
        }
    }

    public void startValueAnimatorAnim(final View view) {
        // Ignores the tap until the posted height read has stored a non-zero value.
        if (height==0) {
            return;
        }
        // Disabled at once so a second tap cannot start a competing animation.
        pack_up.setEnabled(false);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator valueAnimator;
        // isOpen flips before the frames run, so the listener compares each frame with the new
        // target. Example: with height 600 and isOpen false, the animator runs from 0 to 600 and
        // isOpen becomes true.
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
                layoutParams.height = (int) animatedHeight;
                top_img.setLayoutParams(layoutParams);
                // The button comes back only on the frame whose value equals the new target
                // exactly, 600 or 0 in the example above.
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
