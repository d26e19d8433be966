/*
 * Shows the first group of invoice fields, from type through date, as editable rows with a copy
 * button. The values are read from the shared CropResultStatic.invoiceResultBean. Row titles come
 * from the bound items and values from the static bean by layout position. So the bean must be set
 * before binding, and the title list must follow the same order as the position mapping below.
 */
package com.talrito.shitu.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.manage.bean.InvoiceResultBean;
import com.talrito.shitu.view.CropResultStatic;

import java.util.List;

public class ResultCommonAdapter extends BaseQuickAdapter<ResultCommonBean, BaseViewHolder> {

    public ResultCommonAdapter(int layoutResId, List<ResultCommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCommonBean item) {
        TextView title_1 = helper.getView(R.id.title_1);
        final EditText middle_name = helper.getView(R.id.middle_name);
        RelativeLayout cope_1 = helper.getView(R.id.cope_1);

        title_1.setText(item.title_1);

        // Captured as final so the click listener uses the position this row was bound at.
        final int position = helper.getLayoutPosition();


        try {
            // All seven fields are read up front. A null bean or words_result throws before any row
            // is filled, so every row keeps only its title.
            InvoiceResultBean invoiceResultBean = CropResultStatic.invoiceResultBean;

            // The read order here differs from the display order: invoiceNum is read before
            // invoiceCode, but position 2 shows the code and position 3 the number.
            final String invoiceType = invoiceResultBean.getWords_result().getInvoiceType();
            final String invoiceTypeOrg = invoiceResultBean.getWords_result().getInvoiceTypeOrg();
            final String invoiceNum = invoiceResultBean.getWords_result().getInvoiceNum();
            final String machineCode = invoiceResultBean.getWords_result().getMachineCode();
            final String invoiceCode = invoiceResultBean.getWords_result().getInvoiceCode();
            final String checkCode = invoiceResultBean.getWords_result().getCheckCode();
            final String invoiceDate = invoiceResultBean.getWords_result().getInvoiceDate();

            // Positions 0 to 6 each map to one field; rows at 7 or beyond get a title only.
            if(position==0){
                middle_name.setText(invoiceType);
            }else if(position==1){
                middle_name.setText(invoiceTypeOrg);
            }else if(position==2){
                middle_name.setText(invoiceCode);
            }else if(position==3){
                middle_name.setText(invoiceNum);
            }else if(position==4){
                middle_name.setText(machineCode);
            }else if(position==5){
                middle_name.setText(checkCode);
            }else if(position==6){
                middle_name.setText(invoiceDate);
            }

            // The listener copies the captured field, so text typed into middle_name is not what
            // gets copied.
            cope_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();
                    // The copy mapping repeats the display mapping, so changing one without the
                    // other makes a row copy a different field than it shows. Positions above 6
                    // copy an empty string.
                    String textContent = "";
                    if(position==0){
                        textContent = invoiceType;
                    }else if(position==1){
                        textContent = invoiceTypeOrg;
                    }else if(position==2){
                        textContent = invoiceCode;
                    }else if(position==3){
                        textContent = invoiceNum;
                    }else if(position==4){
                        textContent = machineCode;
                    }else if(position==5){
                        textContent = checkCode;
                    }else if(position==6){
                        textContent = invoiceDate;
                    }
                    // "Label" is only the clip's description; the clipboard receives textContent.
                    ClipboardManager cm = (ClipboardManager) App.self().getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建剪切数据内容
                    ClipData mClipData = ClipData.newPlainText("Label", textContent);
                        cm.setPrimaryClip(mClipData);
                }
            });
        }catch (Exception e){
            // Failures are only logged; no value and no listener are set for this row.
            e.printStackTrace();
        }
    }
}
