/*
 * Binds each row of a vehicle-license result list, pairing a title from the row's bean with one
 * recognised field read from the static CropResultStatic.vehicleLicenseBean. The row's layout
 * position picks the field in a fixed order from 0 to 9, and the same position picks what a tap on
 * the row copies to the clipboard. The shared bean must be set before rows are bound, since the
 * adapter holds no data of its own apart from the row titles.
 */
package com.talrito.shitu.adapter;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bankcard.VehicleLicenseBean;
import com.talrito.shitu.bean.ResultCommonBean;
import com.talrito.shitu.view.CropResultStatic;

import java.util.List;

public class VehicleLicenseCommonAdapter extends BaseQuickAdapter<ResultCommonBean, BaseViewHolder> {
    public VehicleLicenseCommonAdapter(int layoutResId, List<ResultCommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCommonBean item) {
        // The three views are looked up by id in the row layout, so that layout must contain
        // title_1, middle_name and cope_1 or getView returns views that are missing.
        TextView title_1 = helper.getView(R.id.title_1);
        EditText middle_name = helper.getView(R.id.middle_name);
        RelativeLayout relativeLayout = helper.getView(R.id.cope_1);
        title_1.setText(item.title_1);

        // The layout position is captured once here, so the click listener copies the value for
        // the position at bind time; it is re-read and the listener replaced each time the row is
        // rebound.
        int position = helper.getLayoutPosition();
        // If the bean or its words_result is null, the exception is caught here (a field the reply
        // leaves out reads as ""). The row then keeps its title but gets no text and no click
        // listener.
        try {
            final VehicleLicenseBean vehicleLicenseBean = CropResultStatic.vehicleLicenseBean;

            // All ten fields are read before any text is set, so a failure reading any single
            // field throws before setText and leaves the row blank and without a listener.
            final String owner = vehicleLicenseBean.getWords_result().get所有人().getWords();
            String vin = vehicleLicenseBean.getWords_result().get车辆识别代号().getWords();
            String address = vehicleLicenseBean.getWords_result().get住址().getWords();
            String issueDate = vehicleLicenseBean.getWords_result().get发证日期().getWords();
            String brandModel = vehicleLicenseBean.getWords_result().get品牌型号().getWords();
            String vehicleType = vehicleLicenseBean.getWords_result().get车辆类型().getWords();
            String useCharacter = vehicleLicenseBean.getWords_result().get使用性质().getWords();
            String engineNumber = vehicleLicenseBean.getWords_result().get发动机号码().getWords();
            String plateNumber = vehicleLicenseBean.getWords_result().get号牌号码().getWords();
            String ri_qi = vehicleLicenseBean.getWords_result().get注册日期().getWords();

            // Positions above 9 set no text, so a recycled EditText keeps whatever it showed
            // before; for example, row 10 would show the text of the row it was last bound to.
            if (position == 0) middle_name.setText(owner);
            else if (position == 1) middle_name.setText(vin);
            else if (position == 2) middle_name.setText(address);
            else if (position == 3) middle_name.setText(issueDate);
            else if (position == 4) middle_name.setText(brandModel);
            else if (position == 5) middle_name.setText(vehicleType);
            else if (position == 6) middle_name.setText(useCharacter);
            else if (position == 7) middle_name.setText(engineNumber);
            else if (position == 8) middle_name.setText(plateNumber);
            else if (position == 9) middle_name.setText(ri_qi);

            // The listener is set on the cope_1 layout rather than on the EditText, so the whole
            // row area triggers the copy.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast is shown before the copy, so it appears even if the clipboard call
                    // that follows fails.
                    Toast.makeText(App.self(), "复制成功~", Toast.LENGTH_SHORT).show();

                    // This chain mirrors the setText order above; for a position outside 0 to 9 it
                    // copies an empty string.
                    String value = position == 0 ? owner :
                            position == 1 ? vin :
                                    position == 2 ? address :
                                            position == 3 ? issueDate :
                                                    position == 4 ? brandModel :
                                                            position == 5 ? vehicleType :
                                                                    position == 6 ? useCharacter :
                                                                            position == 7 ? engineNumber :
                                                                                    position == 8 ? plateNumber :
                                                                                            position == 9 ? ri_qi : "";
                    // App.self() throws if App.init has not run, and that exception is not caught
                    // inside this listener.
                    ClipboardManager clipboardManager = (ClipboardManager) App.self().getSystemService(Service.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", value));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
