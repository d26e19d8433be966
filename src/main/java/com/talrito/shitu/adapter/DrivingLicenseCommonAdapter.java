/*
 * Shows the recognized fields of a driving licence as editable rows, each with a copy button. Row
 * titles come from the bound ResultCommonBean. The values come from the shared
 * CropResultStatic.drivingLicenseBean, which must be filled before the adapter binds. Both the
 * shown text and the copied text are chosen by the row's layout position, so the order of the
 * title list must match the position mapping.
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
import com.talrito.shitu.bankcard.DrivingLicenseBean;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.view.CropResultStatic;

import java.util.List;

/**
 * Binds rows to CropResultStatic.drivingLicenseBean. Positions 0 to 7 take name, gender,
 * nationality, address, birthDate, firstIssueDate, vehicleClass and validPeriod in that order.
 */
public class DrivingLicenseCommonAdapter extends BaseQuickAdapter<ResultCommonBean, BaseViewHolder> {

    /**
     * The data list supplies only titles, and its size decides how many rows bind. Rows past
     * position 7 get a title but no value.
     */
    public DrivingLicenseCommonAdapter(int layoutResId, List<ResultCommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCommonBean item) {
        TextView title_1 = helper.getView(R.id.title_1);
        final EditText middle_name = helper.getView(R.id.middle_name);
        RelativeLayout cope_1 = helper.getView(R.id.cope_1);

        title_1.setText(item.title_1);

        // All eight fields are read before any row is filled; a field the reply leaves out reads
        // as "". A null bean or words_result throws, and the same exception recurs for every row.
        // Every row then keeps only its title and gets no copy listener.
        try {
            // Captured as final so the click listener below sees the position this row had when it
            // was bound.
            final int finalPosition = helper.getLayoutPosition();
            DrivingLicenseBean drivingLicenseBean = CropResultStatic.drivingLicenseBean;

            // Any exception in one of these eight reads skips the fill for this row, even when the
            // row shows a different field than the one that failed.
            final String name = drivingLicenseBean.getWords_result().get姓名().getWords();
            final String gender = drivingLicenseBean.getWords_result().get性别().getWords();
            final String nationality = drivingLicenseBean.getWords_result().get国籍().getWords();
            final String address = drivingLicenseBean.getWords_result().get住址().getWords();
            final String birthDate = drivingLicenseBean.getWords_result().get出生日期().getWords();
            final String firstIssueDate = drivingLicenseBean.getWords_result().get初次领证日期().getWords();
            final String vehicleClass = drivingLicenseBean.getWords_result().get准驾车型().getWords();
            final String validPeriod = drivingLicenseBean.getWords_result().get有效期限().getWords();


            if(finalPosition==0){
                middle_name.setText(name);
            }else if(finalPosition==1){
                middle_name.setText(gender);
            }else if(finalPosition==2){
                middle_name.setText(nationality);
            }else if(finalPosition==3){
                middle_name.setText(address);
            }else if(finalPosition==4){
                middle_name.setText(birthDate);
            }else if(finalPosition==5){
                middle_name.setText(firstIssueDate);
            }else if(finalPosition==6){
                middle_name.setText(vehicleClass);
            }else if(finalPosition==7){
                middle_name.setText(validPeriod);
            }

            // The listener copies the string captured here, not the text currently in middle_name,
            // so edits typed into the field are not copied. The toast is shown before the copy is
            // made.
            cope_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();
                    // Stays empty for positions above 7, so such a row copies an empty string.
                    String textContent = "";
                    if(finalPosition==0){
                        textContent = name;
                    }else if(finalPosition==1){
                        textContent = gender;
                    }else if(finalPosition==2){
                        textContent = nationality;
                    }else if(finalPosition==3){
                        textContent = address;
                    }else if(finalPosition==4){
                        textContent = birthDate;
                    }else if(finalPosition==5){
                        textContent = firstIssueDate;
                    }else if(finalPosition==6){
                        textContent = vehicleClass;
                    }else if(finalPosition==7){
                        textContent = validPeriod;
                    }

                    // The clipboard service is fetched from the application context at click time.
                    // "Label" is only the clip's description; the copied content is textContent.
                    ClipboardManager cm = (ClipboardManager) App.self().getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建剪切数据内容
                    ClipData mClipData = ClipData.newPlainText("Label", textContent);
                    cm.setPrimaryClip(mClipData);
                }
            });
        }catch (Exception e){
            // Exceptions are only logged, so a missing result shows up as rows without values
            // rather than a crash.
            e.printStackTrace();
        }
    }
}
