/*
 * Shows the result of invoice recognition: the photo from CurrentImgPath.imgPath at the top, three
 * lists of field titles, and a text of title:value lines built from
 * CropResultStatic.invoiceResultBean. initView finds the views and fills arrlist, arrlist_2 and
 * arrlist_3 from the three title arrays. It binds each list to its own adapter and builds
 * currentShare. setListener then wires the buttons that share or copy that text, close the screen,
 * or fold the photo. The fold toggle depends on height, which is captured after layout, and on
 * isOpen, which is flipped as each animation starts.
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
import com.talrito.shitu.adapter.ResultCommonAdapter;
import com.talrito.shitu.adapter.ResultCommonAdapter_2;
import com.talrito.shitu.adapter.ResultCommonAdapter_3;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.manage.bean.InvoiceResultBean;
import com.talrito.shitu.view.CropResultStatic;
import com.talrito.shitu.view.CurrentImgPath;
import com.talrito.shitu.wxapi.WeChat;

import java.util.ArrayList;
import java.util.List;

public class InvoiceResultActivity extends BaseActivity {
    /**
     * Container whose height is animated between its measured height and 0; its layout params are
     * cast to LinearLayout.LayoutParams, so its parent has to be a LinearLayout.
     */
    public RelativeLayout top_img;//顶部图片容器
    public LinearLayout pack_up;//收起或展开
    public TextView open_text;
    /**
     * Measured height of top_img, set once by the runnable posted in initView; it stays 0 until
     * layout has run, and while it is 0 startValueAnimatorAnim does nothing.
     */
    public int height = 0;
    public RelativeLayout back_root;//返回

    public LinearLayout share_view;//分享
    public LinearLayout cope_view;//复制


    public RelativeLayout cope_1;//复制
    public RelativeLayout cope_2;//复制
    public RelativeLayout cope_3;//复制
    /**
     * Titles of the first list; their order matches the index branches in the first share loop, so
     * index 0 takes getInvoiceType, index 2 getInvoiceCode and index 6 getInvoiceDate.
     */
    public String[] arr_title = {
            "发票种类",
            "发票名称",
            "发票代码",
            "发票号码",
            "机器编号",
            "校验码",
            "开票日期"
    };
    /**
     * Titles for the second list; indices 0 to 4 pair with purchaser name, register number,
     * address, bank and password in the second share loop.
     */
    public String[] arr_title_2 = {
            "名称",
            "纳税人识别号",
            "地址及电话",
            "开户银行及账号",
            "密码区"
    };
    /**
     * Titles for the third list; its twelve entries line up with the twelve index branches of the
     * third share loop, index 6 taking getFirstCommodityTaxWord.
     */
    public String[] arr_title_3 = {
            "名称",
            "纳税人识别号",
            "地址及电话",
            "开户银行及账号",
            "备注",
            "合计金额",
            "合计税额",
            "价税合计（大写）",
            "价税合计（小写）",
            "收款人",
            "复核",
            "开票人"
    };


    /**
     * Text handed to the share and copy buttons, built once in initView by appending, for each
     * title of the three arrays in turn, the title, a colon, the matching value and a newline.
     */
    public String currentShare = "";
    /**
     * One bean per title, in title order; only title_1 is set on each bean here.
     */
    public List<ResultCommonBean> arrlist = new ArrayList<>();
    public List<ResultCommonBean> arrlist_2 = new ArrayList<>();
    public List<ResultCommonBean> arrlist_3 = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_invoice_result;
    }

    /**
     * Decodes the photo at path; any exception thrown while decoding gives null instead of
     * escaping.
     */
    public Bitmap getBitemapFromFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        share_view = (LinearLayout) findViewById(R.id.share_view);
        cope_view = (LinearLayout) findViewById(R.id.cope_view);

        top_img = (RelativeLayout) findViewById(R.id.top_img);
        pack_up = (LinearLayout) findViewById(R.id.pack_up);
        back_root = (RelativeLayout) findViewById(R.id.back_root);

        InvoiceResultBean resultBean = CropResultStatic.invoiceResultBean;
        // Fill each list with one bean per title, so the three lists get 7, 5 and 12 rows.
        for (int i = 0; i < arr_title.length; i++) {
            ResultCommonBean resultCommonBean = new ResultCommonBean();
            resultCommonBean.setTitle_1(arr_title[i]);
            arrlist.add(resultCommonBean);
        }
        for (int i = 0; i < arr_title_2.length; i++) {
            ResultCommonBean resultCommonBean = new ResultCommonBean();
            resultCommonBean.setTitle_1(arr_title_2[i]);
            arrlist_2.add(resultCommonBean);
        }
        for (int i = 0; i < arr_title_3.length; i++) {
            ResultCommonBean resultCommonBean = new ResultCommonBean();
            resultCommonBean.setTitle_1(arr_title_3[i]);
            arrlist_3.add(resultCommonBean);
        }
        open_text = (TextView) findViewById(R.id.open_text);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reyclerview);
        // The adapter is created with null data and given its list right after through setNewData;
        // the same pattern repeats for the other two lists.
        ResultCommonAdapter resultCommonAdapter = new ResultCommonAdapter(R.layout.result_comom_item, null);
        resultCommonAdapter.setNewData(arrlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(resultCommonAdapter);
        // Focus and nested scrolling are turned off and the size is marked fixed; the same three
        // settings are applied to each of the three lists.
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);


        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.reyclerview2);
        ResultCommonAdapter_2 resultCommonAdapter2 = new ResultCommonAdapter_2(R.layout.result_comom_item, null);
        resultCommonAdapter2.setNewData(arrlist_2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));

        recyclerView2.setAdapter(resultCommonAdapter2);
        recyclerView2.setFocusable(false);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(false);

        RecyclerView recyclerView3 = (RecyclerView) findViewById(R.id.reyclerview3);
        ResultCommonAdapter_3 resultCommonAdapter3 = new ResultCommonAdapter_3(R.layout.result_comom_item, null);
        resultCommonAdapter3.setNewData(arrlist_3);
        recyclerView3.setLayoutManager(new LinearLayoutManager(this));

        recyclerView3.setAdapter(resultCommonAdapter3);
        recyclerView3.setFocusable(false);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setNestedScrollingEnabled(false);

        // getHeight returns 0 before layout, so the height is read in a runnable posted to the
        // view, which runs after it has been laid out.
        top_img.post(new Runnable() {
            @Override
            public void run() {
                height = top_img.getHeight();
            }
        });
        // Shows the photo from the shared path in the top image view.
        Bitmap bitmap = getBitemapFromFile(CurrentImgPath.imgPath);
        ImageView imageView = (ImageView) findViewById(R.id.image);

        imageView.setImageBitmap(bitmap);

        // Each pass appends one title and then the value whose branch matches i; for i = 3 this
        // appends the fourth title, a colon, getInvoiceNum and a newline.
        for (int i = 0; i < arr_title.length; i++) {
            currentShare += arr_title[i] + ":";
            InvoiceResultBean resultBean1 = CropResultStatic.invoiceResultBean;
            String invoiceType = resultBean1.getWords_result().getInvoiceType();
            String invoiceTypeOrg = resultBean1.getWords_result().getInvoiceTypeOrg();
            String invoiceNum = resultBean1.getWords_result().getInvoiceNum();
            String machineCode = resultBean1.getWords_result().getMachineCode();
            String invoiceCode = resultBean1.getWords_result().getInvoiceCode();
            String checkCode = resultBean1.getWords_result().getCheckCode();
            if (i == 0) {
                currentShare += invoiceType + "\n";
            } else if (i == 1) {
                currentShare += invoiceTypeOrg + "\n";

            } else if (i == 2) {
                currentShare += invoiceCode + "\n";

            } else if (i == 3) {
                currentShare += invoiceNum + "\n";

            } else if (i == 4) {
                currentShare += machineCode + "\n";

            } else if (i == 5) {
                currentShare += checkCode + "\n";

            } else if (i == 6) {
                currentShare += resultBean1.getWords_result().getInvoiceDate() + "\n";

            }
        }
        // Same pattern for the purchaser fields, appended after the seven invoice lines.
        for (int i = 0; i < arr_title_2.length; i++) {
            currentShare += arr_title_2[i] + ":";
            InvoiceResultBean resultBean1 = CropResultStatic.invoiceResultBean;
            String purchaserName = resultBean1.getWords_result().getPurchaserName();
            String purchaserRegisterNum = resultBean1.getWords_result().getPurchaserRegisterNum();
            String purchaserAddress = resultBean1.getWords_result().getPurchaserAddress();
            String purchaserBank = resultBean1.getWords_result().getPurchaserBank();
            String password = resultBean1.getWords_result().getPassword();

            if (i == 0) {
                currentShare += purchaserName + "\n";
            } else if (i == 1) {
                currentShare += purchaserRegisterNum + "\n";

            } else if (i == 2) {
                currentShare += purchaserAddress + "\n";

            } else if (i == 3) {
                currentShare += purchaserBank + "\n";

            } else if (i == 4) {
                currentShare += password + "\n";

            }
        }
        // Seller and totals fields come last; the first four reuse the purchaser titles, so those
        // four titles appear twice in the text.
        for (int i = 0; i < arr_title_3.length; i++) {
            currentShare += arr_title_3[i] + ":";
            InvoiceResultBean resultBean1 = CropResultStatic.invoiceResultBean;
            String sellerName = resultBean1.getWords_result().getSellerName();
            String sellerRegisterNum = resultBean1.getWords_result().getSellerRegisterNum();
            String sellerAddress = resultBean1.getWords_result().getSellerAddress();
            String sellerBank = resultBean1.getWords_result().getSellerBank();
            String remarks = resultBean1.getWords_result().getRemarks();
            String totalAmount = resultBean1.getWords_result().getTotalAmount();
            // Evaluated on every pass, not just i == 6.
            String word = resultBean1.getWords_result().getFirstCommodityTaxWord();
            String amountInWords = resultBean1.getWords_result().getAmountInWords();
            String amountInFiguers = resultBean1.getWords_result().getAmountInFiguers();
            String payee = resultBean1.getWords_result().getPayee();
            String checker = resultBean1.getWords_result().getChecker();
            String noteDrawer = resultBean1.getWords_result().getNoteDrawer();
            if (i == 0) {
                currentShare += sellerName + "\n";
            } else if (i == 1) {
                currentShare += sellerRegisterNum + "\n";

            } else if (i == 2) {
                currentShare += sellerAddress + "\n";

            } else if (i == 3) {
                currentShare += sellerBank + "\n";

            } else if (i == 4) {
                currentShare += remarks + "\n";

            } else if (i == 5) {
                currentShare += totalAmount + "\n";

            } else if (i == 6) {
                currentShare += word + "\n";

            } else if (i == 7) {
                currentShare += amountInWords + "\n";

            } else if (i == 8) {
                currentShare += amountInFiguers + "\n";

            } else if (i == 9) {
                currentShare += payee + "\n";

            } else if (i == 10) {
                currentShare += checker + "\n";

            } else if (i == 11) {
                currentShare += noteDrawer + "\n";

            }
        }

    }

    @Override
    protected void setListener() {
        // Folds or unfolds the photo container on each tap.
        pack_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startValueAnimatorAnim(top_img);
            }
        });
        back_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shares currentShare exactly as it was built in initView.
        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeChat.getInstance().shareTextToChat("" + currentShare);
            }
        });
        // Copies currentShare to the clipboard; the toast is shown before the clip is set.
        cope_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(InvoiceResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", currentShare));
            }
        });

    }

    /**
     * Copies the text of the given view; if the clipboard service comes back null, a failure toast
     * is shown instead.
     */
    public void copeText(TextView textView) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", textView.getText());
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
            Toast.makeText(InvoiceResultActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(InvoiceResultActivity.this, "复制失败~", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * True while the photo is unfolded; it flips when each animation starts, not when it ends.
     */
    public boolean isOpen = true;

    /**
     * Animates top_img between height and 0 over 300 ms and returns at once if height has not been
     * measured. pack_up stays disabled until the last frame, so a second tap cannot start a
     * competing animation. The top_img field is the view that changes.
     */
    public void startValueAnimatorAnim(View view) {
        if (height == 0) {
            return;
        }
        pack_up.setEnabled(false);
        final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) top_img.getLayoutParams();
        ValueAnimator valueAnimator;

        // Choose the direction from the current state, then flip isOpen and switch the label to
        // match the new state.
        if (isOpen) {
            valueAnimator = ValueAnimator.ofFloat(height, 0);
            isOpen = false;
            open_text.setText("展开图片");
        } else {
            valueAnimator = ValueAnimator.ofFloat(0, height);
            isOpen = true;

            open_text.setText("收起图片");
        }
        // 3、设置动画的时间间隔
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the container's height to the truncated animated value and
                // reapplies the params so the layout updates.
                float value = (float) animation.getAnimatedValue();
                linearParams.height = (int) (value);

                top_img.setLayoutParams(linearParams);
                // The final frame lands exactly on the end value. For height = 600, collapsing
                // ends at 0.0 and expanding at 600.0, so this exact float check re-enables the
                // toggle; the first frame, at the start value, does not.
                if ((isOpen ? height : 0) == value) {
                    pack_up.setEnabled(true);
                } else {
                    pack_up.setEnabled(false);
                }
            }
        });

        // 4、开始执行动画
        valueAnimator.start();
    }
}
