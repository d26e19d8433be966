/*
 * Builds the driving-licence result screen. initData fills a RecyclerView with one row per entry
 * in arr_title and assembles currentShare, one "title:value" line per field read from
 * CropResultStatic.drivingLicenseBean. The share and copy buttons both send that same currentShare
 * string, so they carry text only after initData has run. The image panel above the list collapses
 * and expands through startValueAnimatorAnim, which relies on the height measured after layout and
 * on the isOpen flag.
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
import com.talrito.shitu.adapter.DrivingLicenseCommonAdapter;
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.manage.bean.FrontCardBean;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.wxapi.WeChat;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows driving-licence fields from CropResultStatic.drivingLicenseBean as a titled list under
 * the captured image. The same fields can be copied or shared as one text block.
 */
public class DrivingLicenseResultActivity extends BaseActivity {

    public RelativeLayout top_img;

    public RelativeLayout back_root;
    public LinearLayout pack_up;
    public TextView open_text;

    public FrontCardBean idCardResult;
    public RecyclerView list;
    public TextView middle_name;
    public RelativeLayout cope_1;
    public LinearLayout cope_view, share_view;
    /**
     * Measured height of top_img. It is 0 until the runnable posted in initView runs, and
     * startValueAnimatorAnim ignores taps while it is 0.
     */
    public int height = 0;
    /**
     * The order must match the field branches in initData, because index i picks the
     * value appended after arr_title[i].
     */
    public String[] arr_title = new String[]{"姓名", "性别", "国籍", "住址", "出生日期", "初次领证", "准驾车型", "有效期"};
    /**
     * Starts empty and is only ever appended to in initData, so running initData twice would
     * repeat every line.
     */
    public String currentShare = "";
    /**
     * Row models handed to the list adapter, one per arr_title entry and in the same order.
     */
    public List<ResultCommonBean> arrlist = new ArrayList<>();

    public boolean isOpen = true;

    @Override
    protected void initView() {
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        list = (RecyclerView) findViewById(R.id.reyclerview);
        open_text = (TextView) findViewById(R.id.open_text);
        back_root = (RelativeLayout) findViewById(R.id.back_root);
        // getHeight() returns 0 before layout, so the read is posted to run after it. The stored
        // value survives a collapse to 0 and is used as the target when the panel reopens.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                height = top_img.getHeight();
            }
        });
    }

    @Override
    protected void initData() {


        try {

            // Each row gets only its title here; this method sets no value on the row models.
            for (int i = 0; i < arr_title.length; i++) {
                ResultCommonBean item = new ResultCommonBean();
                item.setTitle_1(arr_title[i]);
                arrlist.add(item);
            }

            // The adapter is built with null data and then given arrlist through setNewData.
            DrivingLicenseCommonAdapter drivingLicenseAdapter = new DrivingLicenseCommonAdapter(R.layout.result_comom_item, null);
            drivingLicenseAdapter.setNewData(arrlist);

            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(drivingLicenseAdapter);
            list.setFocusable(false);
            // setHasFixedSize tells the RecyclerView that adapter changes do not alter its size.
            // The calls around it stop the list from taking focus and from joining nested
            // scrolling.
            list.setHasFixedSize(true);
            list.setNestedScrollingEnabled(false);

            ImageView imageView = findViewById(R.id.image);
            // Set before the share-text loop, so an exception while reading licence fields still
            // leaves the image shown.
            imageView.setImageBitmap(getBitemapFromFile(CurrentImgPath.imgPath));


            // Worked step: at i = 0 the loop appends "姓名:", then the name, then a newline. After
            // eight passes currentShare holds eight lines in arr_title order.
            for (int i = 0; i < arr_title.length; i++) {
                currentShare = currentShare + arr_title[i] + ":";
                // All eight fields are read on every pass. A field the reply leaves out reads as
                // "", so its line ends at the colon. A null getWords() result is appended as the
                // text "null".
                DrivingLicenseBean cardInfoBean = CropResultStatic.drivingLicenseBean;

                String name = cardInfoBean.getWords_result().get姓名().getWords();
                String gender = cardInfoBean.getWords_result().get性别().getWords();
                String nationality = cardInfoBean.getWords_result().get国籍().getWords();
                String address = cardInfoBean.getWords_result().get住址().getWords();
                String birthDate = cardInfoBean.getWords_result().get出生日期().getWords();
                String firstIssueDate = cardInfoBean.getWords_result().get初次领证日期().getWords();
                String vehicleClass = cardInfoBean.getWords_result().get准驾车型().getWords();
                String validPeriod = cardInfoBean.getWords_result().get有效期限().getWords();
                if (0 == i) {
                    currentShare = currentShare + name + "\n";
                } else if (1 == i) {
                    currentShare = currentShare + gender + "\n";
                } else if (2 == i) {
                    currentShare = currentShare + nationality + "\n";
                } else if (3 == i) {
                    currentShare = currentShare + address + "\n";
                } else if (4 == i) {
                    currentShare = currentShare + birthDate + "\n";
                } else if (5 == i) {
                    currentShare = currentShare + firstIssueDate + "\n";
                } else if (6 == i) {
                    currentShare = currentShare + vehicleClass + "\n";
                } else if (7 == i) {
                    currentShare = currentShare + validPeriod + "\n";
                }


            }



        } catch (Exception e) {
            // If the bean, words_result or any field object is null, the exception stops the loop
            // partway. currentShare then keeps the lines finished before it, plus the title and
            // colon of the failing pass, which were appended before the fields were read.
            e.printStackTrace();
        }
    }

    public Bitmap getBitemapFromFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    protected int getLayout() {
        // Reuses the bank-card result layout, which supplies the view ids looked up in initView.
        return R.layout.activity_bank_result;
    }

    @Override
    protected void setListener() {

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

        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the accumulated currentShare text, the same string the copy button puts
                // on the clipboard.
                WeChat.getInstance().shareTextToChat("" + currentShare);

            }
        });

        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(DrivingLicenseResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", currentShare);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);

            }
        });
    }

    /**
     * Copies a single view's current text to the clipboard. It shows a success toast, or a failure
     * toast when the clipboard service is null.
     */
    public void copeText(TextView textView) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", textView.getText());

        if (cm != null) {
            // 将ClipData内容放到系统剪贴板里。

            cm.setPrimaryClip(mClipData);

            Toast.makeText(DrivingLicenseResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DrivingLicenseResultActivity.this, "复制失败~", Toast.LENGTH_SHORT).show();
        }
    }

    public void startValueAnimatorAnim(View view) {

        if (0 == height) {
            return;
        }
        // Disabling the toggle until the final frame keeps a second tap from starting another
        // animation while this one runs.
        pack_up.setEnabled(false);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator animator;
        // isOpen is flipped before the animation starts, so the update listener checks against the
        // state being moved toward. With a height of 400, collapsing runs from 400 to 0, and the
        // frame at 0 re-enables the toggle.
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
                // Compares against the field, which the local float shadows. The final frame lands
                // exactly on the end value (height when opening, 0 when closing), so exact
                // equality is reached; the first frame holds the start value.
                if ((isOpen ? DrivingLicenseResultActivity.this.height : 0) == height) {
                    pack_up.setEnabled(true);
                } else {
                    pack_up.setEnabled(false);
                }

            }
        });

        animator.start();
    }
}
