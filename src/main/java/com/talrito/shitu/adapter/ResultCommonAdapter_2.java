/*
 * Shows the purchaser group of invoice fields as editable rows with a copy button, reading from
 * CropResultStatic.invoiceResultBean, the same bean the other invoice adapters read. Each row's
 * value and copied text are chosen by its layout position, 0 to 4, in the order name, register
 * number, address, bank, password.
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

public class ResultCommonAdapter_2 extends BaseQuickAdapter<ResultCommonBean, BaseViewHolder> {

    public ResultCommonAdapter_2(int layoutResId, List<ResultCommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCommonBean item) {
        TextView title_1 = helper.getView(R.id.title_1);
        final EditText middle_name = helper.getView(R.id.middle_name);
        RelativeLayout cope_1 = helper.getView(R.id.cope_1);

        title_1.setText(item.title_1);

        // Captured as final so the click listener uses the bind-time position.
        final int position = helper.getLayoutPosition();


        try {
            // All five fields are read first, so a null bean or words_result throws here before
            // any row is filled.
            InvoiceResultBean invoiceResultBean = CropResultStatic.invoiceResultBean;
            final String purchaserName = invoiceResultBean.getWords_result().getPurchaserName();
            final String purchaserRegisterNum = invoiceResultBean.getWords_result().getPurchaserRegisterNum();
            final String purchaserAddress = invoiceResultBean.getWords_result().getPurchaserAddress();
            final String purchaserBank = invoiceResultBean.getWords_result().getPurchaserBank();
            final String password = invoiceResultBean.getWords_result().getPassword();

            // Rows at position 5 or beyond keep only their title.
            if(position==0){
                middle_name.setText(purchaserName);
            }else if(position==1){
                middle_name.setText(purchaserRegisterNum);
            }else if(position==2){
                middle_name.setText(purchaserAddress);
            }else if(position==3){
                middle_name.setText(purchaserBank);
            }else if(position==4){
                middle_name.setText(password);
            }

            // The click copies the string captured at bind time, not middle_name's current text.
            cope_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();
                    // Stays empty for positions above 4, which then copy an empty string.
                    String textContent = "";
                    if(position==0){
                        textContent = purchaserName;
                    }else if(position==1){
                        textContent = purchaserRegisterNum;
                    }else if(position==2){
                        textContent = purchaserAddress;
                    }else if(position==3){
                        textContent = purchaserBank;
                    }else if(position==4){
                        textContent = password;
                    }
                    // The clipboard service is fetched from the application context each time the
                    // button is clicked.
                    ClipboardManager cm = (ClipboardManager) App.self().getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建剪切数据内容
                    ClipData mClipData = ClipData.newPlainText("Label", textContent);
                    cm.setPrimaryClip(mClipData);
                }
            });
        }catch (Exception e){
            // Exceptions are logged, and the row is left without a value or listener.
            e.printStackTrace();
        }
    }
}
