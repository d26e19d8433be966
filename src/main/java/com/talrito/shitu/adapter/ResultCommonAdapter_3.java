/*
 * Shows the seller, amount and signer group of invoice fields as editable rows with a copy button,
 * reading from the shared CropResultStatic.invoiceResultBean. Twelve fields are read for every
 * row. The row's layout position then picks one to show and the same one to copy. So the title
 * list must follow the order: seller name, register number, address, bank, remarks, total, tax
 * word, amount in words, amount in figures, payee, checker and note drawer.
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

public class ResultCommonAdapter_3 extends BaseQuickAdapter<ResultCommonBean, BaseViewHolder> {

    public ResultCommonAdapter_3(int layoutResId, List<ResultCommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCommonBean item) {
        TextView title_1 = helper.getView(R.id.title_1);
        final EditText middle_name = helper.getView(R.id.middle_name);
        RelativeLayout cope_1 = helper.getView(R.id.cope_1);

        title_1.setText(item.title_1);

        // Captured as final so the listener below uses the bind-time position.
        final int position = helper.getLayoutPosition();


        try {
            // The whole bean is read for each row, so binding twelve rows runs these twelve reads
            // twelve times.
            InvoiceResultBean invoiceResultBean = CropResultStatic.invoiceResultBean;

            // Any exception among these reads skips both the fill and the listener for this row,
            // even if the row shows a different field.
            final String sellerName = invoiceResultBean.getWords_result().getSellerName();
            final String sellerRegisterNum = invoiceResultBean.getWords_result().getSellerRegisterNum();
            final String sellerAddress = invoiceResultBean.getWords_result().getSellerAddress();
            final String sellerBank = invoiceResultBean.getWords_result().getSellerBank();
            final String remarks = invoiceResultBean.getWords_result().getRemarks();
            final String totalAmount = invoiceResultBean.getWords_result().getTotalAmount();
            // getFirstCommodityTaxWord yields a single string, and that string is what position 6
            // shows and copies.
            final String word = invoiceResultBean.getWords_result().getFirstCommodityTaxWord();
            final String amountInWords = invoiceResultBean.getWords_result().getAmountInWords();
            final String amountInFiguers = invoiceResultBean.getWords_result().getAmountInFiguers();
            final String payee = invoiceResultBean.getWords_result().getPayee();
            final String checker = invoiceResultBean.getWords_result().getChecker();
            final String noteDrawer = invoiceResultBean.getWords_result().getNoteDrawer();



            // Position 6 shows the first CommodityTax word. Positions past 11 leave middle_name
            // unchanged.
            if(position==0){
                middle_name.setText(sellerName);
            }else if(position==1){
                middle_name.setText(sellerRegisterNum);
            }else if(position==2){
                middle_name.setText(sellerAddress);
            }else if(position==3){
                middle_name.setText(sellerBank);
            }else if(position==4){
                middle_name.setText(remarks);
            }else if(position==5){
                middle_name.setText(totalAmount);
            }else if(position==6){
                middle_name.setText(word);
            }else if(position==7){
                middle_name.setText(amountInWords);
            }else if(position==8){
                middle_name.setText(amountInFiguers);
            }else if(position==9){
                middle_name.setText(payee);
            }else if(position==10){
                middle_name.setText(checker);
            }else if(position==11){
                middle_name.setText(noteDrawer);
            }


            // Copies the value captured at bind time; edits to middle_name are not copied.
            cope_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();
                    // Each branch must match the display mapping above. Positions past 11 copy an
                    // empty string.
                    String textContent = "";
                    if(position==0){
                        textContent = sellerName;
                    }else if(position==1){
                        textContent = sellerRegisterNum;
                    }else if(position==2){
                        textContent = sellerAddress;
                    }else if(position==3){
                        textContent = sellerBank;
                    }else if(position==4){
                        textContent = remarks;
                    }else if(position==5){
                        textContent = totalAmount;
                    }else if(position==6){
                        textContent = word;
                    }else if(position==7){
                        textContent = amountInWords;
                    }else if(position==8){
                        textContent = amountInFiguers;
                    }else if(position==9){
                        textContent = payee;
                    }else if(position==10){
                        textContent = checker;
                    }else if(position==11){
                        textContent = noteDrawer;
                    }
                    // The clip text is textContent; "Label" is only its description.
                    ClipboardManager cm = (ClipboardManager) App.self().getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建剪切数据内容
                    ClipData mClipData = ClipData.newPlainText("Label", textContent);
                    cm.setPrimaryClip(mClipData);
                }
            });
        }catch (Exception e){
            // Only logged, so a failed read leaves the row showing just its title.
            e.printStackTrace();
        }
    }
}
