/*
 * Fills a list of label-and-value rows from the bank card result held in
 * CropResultStatic.bankCardResult, and lets each row copy its value to the clipboard. The list
 * items supply only the titles. The values come from the shared static result, picked by the row's
 * layout position, so that result must be set before the list binds. Position 0 shows the card
 * number, 1 the valid date and 2 the card type label.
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
import com.talrito.shitu.bankcard.BankCard;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.view.CropResultStatic;

import java.util.List;

public class BankCommonAdapter extends BaseQuickAdapter<ResultCommonBean, BaseViewHolder> {

    public BankCommonAdapter(int layoutResId, List<ResultCommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCommonBean item) {
        TextView title_1 = helper.getView(R.id.title_1);
        final EditText middle_name = helper.getView(R.id.middle_name);
        RelativeLayout cope_1 = helper.getView(R.id.cope_1);

        title_1.setText(item.title_1);

        // The position is captured once as final, then used both to pick the shown value now and
        // to pick the copied value when the button is clicked.
        final int position = helper.getLayoutPosition();
        try {
            BankCard bankCard = CropResultStatic.bankCardResult;
            bankCard.getResult().getBank_name();
            final String bank_card_number = bankCard.getResult().getBank_card_number();
            int bank_card_type = bankCard.getResult().getBank_card_type();
            final String valid_date = bankCard.getResult().getValid_date();

            // The numeric type is turned into text and matched as a string. For example, 2 becomes
            // "2" and takes the third label, while any value other than 0, 1 or 2 gives an empty
            // string.
            String card_type = bank_card_type+"";
            if(("0").equals(card_type))
                card_type="不能识别";
            else if(("1").equals(card_type))
                card_type="借记卡";
            else if(("2").equals(card_type))
                card_type="信用卡";
            else
                card_type="";

            final String finalCard_type = card_type;
            if(position==0){
                middle_name.setText(bank_card_number);
            }else if(position==1){
                middle_name.setText(valid_date);
            }else if(position==2){
                middle_name.setText(finalCard_type);
            }

            // The click copies the value captured at bind time, not the EditText's current text,
            // so edits the user types into middle_name are not what lands on the clipboard.
            // Positions above 2 copy an empty string.
            cope_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();
                    String textContent = "";
                    if(position==0){
                        textContent = bank_card_number;
                    }else if(position==1){
                        textContent = valid_date;
                    }else if(position==2){
                        textContent = finalCard_type;
                    }

                    ClipboardManager cm = (ClipboardManager) App.self().getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建剪切数据内容
                    ClipData mClipData = ClipData.newPlainText("Label", textContent);
                    cm.setPrimaryClip(mClipData);
                }
            });
        }catch (Exception e){
            // A null bankCardResult or result makes the reads above throw, so the row keeps just
            // its title and no listener is set here.
            e.printStackTrace();
        }
    }
}
