/*
 * Shows the result of an ID card recognition, either the front face with six fields or the back
 * face with three. initView finds the views and measures the top photo area after layout. initData
 * picks the face, fills the RecyclerView with field titles, builds the share text from the parsed
 * result held in CropResultStatic, records a history entry for fresh scans and loads the photo
 * from CurrentImgPath. setListener then wires sharing to WeChat, copying the text to the
 * clipboard, and collapsing or expanding the photo area with an animation that depends on the
 * measured height.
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
import com.talrito.shitu.activity.history.CurrentHistoryType;
import com.talrito.shitu.adapter.IdCardCommonAdapter;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.manage.HistoryManager;
import com.talrito.shitu.manage.PageChangeManager;
import com.talrito.shitu.manage.bean.BackIdCardBean;
import com.talrito.shitu.manage.bean.FrontCardBean;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.wxapi.WeChat;

import java.util.ArrayList;
import java.util.List;

/********************************
 :*类描述："身份证" 结果页
 */
public class IdCardResultActivity extends BaseActivity {

    public RelativeLayout top_img;
    public LinearLayout pack_up,share_view,cope_view;
    /**
     * Measured pixel height of top_img, set by the runnable posted in initView; it stays 0 until
     * layout has run, and while it is 0 startValueAnimatorAnim does nothing.
     */
    public int height = 0;
    /**
     * Front-face titles; their order must match the index branches in initData, where index 0 gets
     * the name and index 5 the ID number.
     */
    public String[] arr_title = {
            "姓名","性别","民族","出生日期","住址","身份证号"
    };
    /**
     * Back-face titles, matched by index in initData to issue date, expiry date and issuing
     * authority.
     */
    public String[] arr_title_2 = {
            "签发日期","失效日期","签发机关"
    };

    /**
     * Plain text used for sharing and copying; initData appends one "title:value" line per field,
     * so it must start empty.
     */
    public String currentShare = "";
    /**
     * Row beans for the front face; only the title is set on each bean here.
     */
    public List<ResultCommonBean> arrlist = new ArrayList<>();
    public List<ResultCommonBean> arrlist_2 = new ArrayList<>();
    public FrontCardBean idCardResult;
    public RecyclerView list;
    public RelativeLayout back_root,cope_1,cope_2,cope_3,cope_4,cope_5,cope_6;
    public TextView middle_name,middle_name2,middle_name3,
                    middle_name4,middle_name5,middle_name6,open_text;


    @Override
    protected int getLayout() {
        return R.layout.activity_idcard_result;
    }

    @Override
    protected void initView() {
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);
        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        list = (RecyclerView) findViewById(R.id.reyclerview);
        open_text = (TextView) findViewById(R.id.open_text);
        // The height is read in a posted runnable because getHeight returns 0 before the first
        // layout pass.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                height = top_img.getHeight();
            }
        });
        back_root = (RelativeLayout) findViewById(R.id.back_root);
    }

    @Override
    protected void initData() {
        // Any exception thrown below is caught and printed, such as a ClassCastException when
        // CropResultStatic.idCardResult holds the other face's bean, or a null field in the parsed
        // result. In that case the photo is left unset and currentShare holds only the lines built
        // so far.
        try {
            //默认由PageChangeManager决定显示正面还是反面
            boolean isFrontCard = PageChangeManager.getInstance().getIdCardPosition();
            //历史记录中指定了正反面时以其为准
            if ("1".equals(CurrentHistoryType.namePN)) {
                //走正面布局
                isFrontCard = true;
            } else if ("2".equals(CurrentHistoryType.namePN)){
                isFrontCard = false;
            }
            // A namePN other than "1" or "2" keeps the choice made by PageChangeManager.
            if (isFrontCard){
                for (int i=0;i<arr_title.length;i++){
                    ResultCommonBean bean = new ResultCommonBean();
                    bean.setTitle_1(arr_title[i]);
                    arrlist.add(bean);
                }
                // The adapter starts with no data and receives the title rows through setNewData.
                IdCardCommonAdapter commonAdapter = new IdCardCommonAdapter(R.layout.result_comom_item,null);
                commonAdapter.setNewData(arrlist);
                list.setLayoutManager(new LinearLayoutManager(IdCardResultActivity.this));
                list.setAdapter(commonAdapter);
                list.setFocusable(false);
                list.setHasFixedSize(true);
                // Turning off nested scrolling stops the list from joining in the scrolling of a
                // scrolling parent.
                list.setNestedScrollingEnabled(false);
                // Each pass appends the title and a colon, reads all six values from the front
                // bean, and appends only the one that matches i. For example, for i = 1 the added
                // line is "性别:" followed by the sex value and a newline.
                for (int i = 0;i<arr_title.length;i++){
                    currentShare = currentShare +arr_title[i]+":";
                    FrontCardBean frontCardBean = (FrontCardBean) CropResultStatic.idCardResult;
                    String name = frontCardBean.getWords_result().get姓名().getWords();
                    String sex = frontCardBean.getWords_result().get性别().getWords();
                    String mingzu = frontCardBean.getWords_result().get民族().getWords();
                    String shengri = frontCardBean.getWords_result().get出生().getWords();
                    String zhudizhi = frontCardBean.getWords_result().get住址().getWords();
                    String idcard = frontCardBean.getWords_result().get公民身份号码().getWords();
                    //共6项
                    if (i == 0){
                        currentShare = currentShare + name+"\n";
                    }else if (i == 1){
                        currentShare = currentShare + sex+"\n";
                    }else if(i == 2){
                        currentShare = currentShare + mingzu+"\n";
                    }else if(i == 3){
                        currentShare = currentShare + shengri+"\n";
                    }else if(i == 4){
                        currentShare = currentShare + zhudizhi+"\n";
                    }else if(i == 5){
                        currentShare = currentShare + idcard+"\n";
                    }
                }
                // An empty nameType posts this scan as a new history entry; the third argument "1"
                // is the same code that namePN uses for the front face.
                if ("".equals(CurrentHistoryType.nameType)){
                    HistoryManager.getInstance().postFile("5","身份证","1");
                }
            }else{
                for (int i=0;i<arr_title_2.length;i++){
                    ResultCommonBean bean = new ResultCommonBean();
                    bean.setTitle_1(arr_title_2[i]);
                    arrlist_2.add(bean);
                }
                IdCardCommonAdapter commonAdapter = new IdCardCommonAdapter(R.layout.result_comom_item,null);
                commonAdapter.setNewData(arrlist_2);
                list.setLayoutManager(new LinearLayoutManager(IdCardResultActivity.this));
                list.setAdapter(commonAdapter);
                list.setFocusable(false);
                list.setHasFixedSize(true);
                list.setNestedScrollingEnabled(false);
                // Uses the same pattern as the front loop with three values; for i = 2 the added
                // line is "签发机关:" plus the authority and a newline.
                for (int i = 0;i<arr_title_2.length;i++){
                    currentShare = currentShare +arr_title_2[i]+":";
                    BackIdCardBean backIdCardBean = (BackIdCardBean) CropResultStatic.idCardResult;
                    String shifaRiqi = backIdCardBean.getWords_result().get签发日期().getWords();
                    String shixiaRiqi = backIdCardBean.getWords_result().get失效日期().getWords();
                    String shifaJiguan = backIdCardBean.getWords_result().get签发机关().getWords();
                    //共3项
                    if (i == 0){
                        currentShare = currentShare + shifaRiqi+"\n";
                    }else if (i == 1){
                        currentShare = currentShare + shixiaRiqi+"\n";
                    }else if(i == 2){
                        currentShare = currentShare + shifaJiguan+"\n";
                    }
                }
                // History entry for a fresh back-face scan, tagged "2" like the back-face namePN
                // code.
                if ("".equals(CurrentHistoryType.nameType)){
                    HistoryManager.getInstance().postFile("5","身份证","2");
                }
            }
            //设置照片
            ImageView imgView = (ImageView) findViewById(R.id.image);
            // A null bitmap from a missing or undecodable file clears the ImageView instead of
            // throwing.
            Bitmap bitmap = getBitemapFromFile(CurrentImgPath.imgPath);
            imgView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the decoded bitmap for the path, or null when BitmapFactory cannot decode the file
     * or throws.
     */
    public Bitmap getBitemapFromFile(String path){
        try {
            return BitmapFactory.decodeFile(path);
        }catch (Exception e){
            return null;
        }
    }


    @Override
    protected void setListener() {
        pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the photo area when isOpen is true and expands it otherwise.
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
                // Sends the whole multi-line text built in initData.
                WeChat.getInstance().shareTextToChat(""+currentShare);
            }
        });
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(IdCardResultActivity.this,"复制成功~",Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same full text that sharing sends.
                ClipData mClipData = ClipData.newPlainText("Label", currentShare);
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    /**
     * Copies the text of a single TextView, and shows a success or failure toast depending on
     * whether the clipboard service is available.
     */
    public void copeText(TextView view) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", view.getText());
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            Toast.makeText(this,"复制成功~",Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,"复制失败~",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 属性动画,收起或展开顶部图片
     */

    public boolean isOpen = true;
    /**
     * isOpen and the label are switched before the animation starts, so the update listener
     * already compares against the new target. For example, with height 600 and the photo open,
     * the animator runs from 600 to 0 and isOpen becomes false, so the frame that reports 0 is the
     * one that re-enables the button.
     */
    public void startValueAnimatorAnim(View view) {
        //尚未测量到高度时不执行
        if (height == 0){
            return;
        }
        ValueAnimator valueAnimator ;
        // Disabling the button before starting blocks repeated taps until the update listener
        // re-enables it on the final frame.
        pack_up.setEnabled(false);
        //创建属性修改对象
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();

        // Closing animates from the measured height down to 0, and opening goes back up from 0,
        // both over 300 ms; the layoutParams cast above requires top_img's parent to be a
        // LinearLayout.
        if (isOpen){
            //关闭
            valueAnimator = ValueAnimator.ofFloat(height ,  0F);
            isOpen = false;
            open_text.setText("展开图片");
        }else{
            //展开
            valueAnimator = ValueAnimator.ofFloat(0F , height);
            isOpen = true;
            open_text.setText("收起图片");
        }

        //设置动画效果的执行时间
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentValue = (float) valueAnimator.getAnimatedValue();
                // The float is truncated to whole pixels, and the same params object is changed
                // and reassigned on each frame so the photo area is laid out again at the new
                // height.
                layoutParams.height = (int) currentValue;
                top_img.setLayoutParams(layoutParams);
                // Only the end value (height when opening, 0 when closing) re-enables the button:
                // the animator reports its exact start and end values, so the first frame keeps it
                // disabled and the last frame enables it. A second tap during the 300 ms run
                // therefore cannot start an overlapping animation.
                if ((isOpen ? height : 0) != currentValue){
                    pack_up.setEnabled(false);
                }else{
                    pack_up.setEnabled(true);
                }
            }

        });
        //启动动画
        valueAnimator.start();
    }

}
