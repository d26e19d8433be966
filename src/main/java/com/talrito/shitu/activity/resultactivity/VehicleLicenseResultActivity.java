/*
 * Shows a vehicle-licence recognition result as ten titled rows plus the source photo, and builds
 * one plain-text summary of every field for sharing and copying. initData turns arr_title into
 * list items, then walks the same titles again and appends each field from
 * CropResultStatic.vehicleLicenseBean to currentShare, so the title order and the index branches
 * must stay in step. initView must run first, since initData and setListener use the views it
 * finds. The share and copy buttons both use currentShare, and the photo header collapses and
 * expands through startValueAnimatorAnim using the shared height and isOpen fields.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;
import com.talrito.shitu.adapter.VehicleLicenseCommonAdapter;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.manage.bean.FrontCardBean;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.wxapi.WeChat;

import java.util.ArrayList;
import java.util.List;

public class VehicleLicenseResultActivity extends BaseActivity {


    public RecyclerView list;
    public TextView middle_name;
    public RelativeLayout cope_1, back_root;
    public LinearLayout share_view, cope_view;

    @Override
    protected int getLayout() {
        return R.layout.activity_vehiclelicense_result;
    }

    @Override
    protected void initView() {
        share_view = findViewById(R.id.share_view);
        cope_view = findViewById(R.id.cope_view);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        list = (RecyclerView) findViewById(R.id.reyclerview);
        open_text = (TextView) findViewById(R.id.open_text);

        // Deferred until after layout, so height gets the real header height. A collapse tap
        // before this runs sees height 0 and does nothing.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                //获取到top_img的高度
                height = top_img.getHeight();
            }
        });
        back_root = (RelativeLayout) findViewById(R.id.back_root);
    }

    public FrontCardBean idCardResult;
    /**
     * Row titles in display order. Index i here decides which field the summary loop appends for
     * that title, so reordering or adding a title needs a matching branch below.
     */
    public String[] arr_title = new String[]{
            "所有人",
            "车辆识别代号",
            "住址",
            "发证日期",
            "品牌型号",
            "车辆类型",
            "使用性质",
            "发动机号码",
            "号牌号码",
            "注册日期",
    };
    /**
     * Each item receives only its title in initData.
     */
    public List<ResultCommonBean> arrlist = new ArrayList<>();

    @Override
    protected void initData() {
        for (int i = 0; i < arr_title.length; i++) {
            ResultCommonBean resultCommonBean = new ResultCommonBean();
            resultCommonBean.setTitle_1(arr_title[i]);
            arrlist.add(resultCommonBean);
        }
        // The adapter starts with null data and is then handed arrlist, so the rows follow
        // arr_title order.
        final VehicleLicenseCommonAdapter vehicleLicenseCommonAdapter = new VehicleLicenseCommonAdapter(R.layout.result_comom_item, null);
        vehicleLicenseCommonAdapter.setNewData(arrlist);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(vehicleLicenseCommonAdapter);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size. With
        // nested scrolling off, the list does not hand scroll gestures to a nested-scrolling
        // parent.
        list.setFocusable(false);
        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);
        // Builds one line per title in the form title, colon, value, newline. For i = 0 it appends
        // 所有人, a colon, that field's words and \n. All ten fields are read again on every pass, so
        // a null bean or a missing field throws here, whichever row is being built.
        for (int i = 0; i < arr_title.length; i++) {
            currentShare += (arr_title[i] + ":");
            VehicleLicenseBean vehicleLicenseBean = CropResultStatic.vehicleLicenseBean;
            String 所有人 = vehicleLicenseBean.getWords_result().get所有人().getWords();
            String 车辆识别代号 = vehicleLicenseBean.getWords_result().get车辆识别代号().getWords();
            String 住址 = vehicleLicenseBean.getWords_result().get住址().getWords();
            String 发证日期 = vehicleLicenseBean.getWords_result().get发证日期().getWords();
            String 品牌型号 = vehicleLicenseBean.getWords_result().get品牌型号().getWords();
            String 车辆类型 = vehicleLicenseBean.getWords_result().get车辆类型().getWords();
            String 使用性质 = vehicleLicenseBean.getWords_result().get使用性质().getWords();
            String 发动机号码 = vehicleLicenseBean.getWords_result().get发动机号码().getWords();
            String 号牌号码 = vehicleLicenseBean.getWords_result().get号牌号码().getWords();
            String 注册日期 = vehicleLicenseBean.getWords_result().get注册日期().getWords();
            // Each branch index must equal the position of the matching title in arr_title, or the
            // values end up next to the wrong titles.
            if (i == 0) {
                currentShare += (所有人 + "\n");
            } else if (i == 1) {
                currentShare += (车辆识别代号 + "\n");
            } else if (i == 2) {
                currentShare += (住址 + "\n");
            } else if (i == 3) {
                currentShare += (发证日期 + "\n");
            } else if (i == 4) {
                currentShare += (品牌型号 + "\n");
            } else if (i == 5) {
                currentShare += (车辆类型 + "\n");
            } else if (i == 6) {
                currentShare += (使用性质 + "\n");
            } else if (i == 7) {
                currentShare += (发动机号码 + "\n");
            } else if (i == 8) {
                currentShare += (号牌号码 + "\n");
            } else if (i == 9) {
                currentShare += (注册日期 + "\n");
            }
        }
    }

    /**
     * Empty at construction. initData fills it, and both the share and copy buttons read it.
     */
    public String currentShare = "";

    public void copeText(TextView textView) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", middle_name.getText());
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "复制失败~", Toast.LENGTH_SHORT).show();
        }
    }

    //根据文件路径获取图片
    public Bitmap getBitemapFromFile(String path) {
        // decodeFile returns null when the file cannot be decoded, and the catch maps exceptions
        // to null, so the result is a bitmap or null.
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

        // The photo is loaded here in setListener rather than in initData. A null bitmap from an
        // unreadable path is passed on unchanged.
        ImageView imageView = (ImageView) findViewById(R.id.image);
        Bitmap bitemapFromFile = getBitemapFromFile(CurrentImgPath.imgPath);
        imageView.setImageBitmap(bitemapFromFile);
        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChat instance = WeChat.getInstance();
                // Sends the whole multi-line summary rather than any single row.
                instance.shareTextToChat("" + currentShare);
            }
        });
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VehicleLicenseResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the same summary text that the share button sends.
                ClipData mClipData = ClipData.newPlainText("Label", currentShare);
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    /**
     * Measured header height in pixels; it stays 0 until the posted runnable runs.
     */
    public int height = 0;

    /**
     * True while the header is expanded. It is switched to the target state when an animation
     * begins.
     */
    public boolean isOpen = true;
    //展开
    public TextView open_text;
    public RelativeLayout top_img;
    public LinearLayout pack_up;

    /**
     * Animates top_img's layout height over 300 ms, toward 0 when isOpen is true and toward height
     * when it is false, then updates the label. The view argument is not used. Example: with
     * height 720 and isOpen true, the height goes from 720 to 0 and isOpen becomes false.
     */
    public void startValueAnimatorAnim(View view) {
        if (height == 0) {
            return;
        }
        // Turned off before the animator starts, so taps cannot start a second animator mid-run.
        pack_up.setEnabled(false);
        // The cast requires a LinearLayout parent. The same params object is changed and reapplied
        // on every frame.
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
                // Truncated to int, so 359.6 becomes 359. setLayoutParams requests a layout pass
                // with the new height.
                layoutParams.height = (int) animatedValue;
                top_img.setLayoutParams(layoutParams);
                // isOpen already holds the new state, so the target is height after opening and 0
                // after closing. Only the frame carrying exactly that value turns the button back
                // on.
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
