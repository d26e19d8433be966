/*
 * Binds history entries to rows showing a name, a date and an image, and toggles a selection mode.
 * In that mode each row shows a check mark that reflects the entry's isChecked. setIsCancle
 * switches the mode and rebinds every row, and convert reads the flag each time it binds.
 */
package com.talrito.shitu.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.bean.HistoryBean;

import java.util.List;

public class HistoryListAdapter extends BaseQuickAdapter<HistoryBean, BaseViewHolder> {

    /**
     * True while selection mode is on. The field is public, so changing it directly skips the
     * rebind that setIsCancle triggers.
     */
    public boolean flag = false;

    public HistoryListAdapter(int layoutResId, List<HistoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean item) {
        RelativeLayout root = helper.getView(R.id.root);

        TextView title_name = helper.getView(R.id.title_name);
        RelativeLayout cancle_flag_root = helper.getView(R.id.cancle_flag_root);
        ImageView cancle_flag = helper.getView(R.id.cancle_flag);
        View view_width_null = helper.getView(R.id.view_width_null);
        TextView timer = helper.getView(R.id.timer);
        ImageView img_1 = helper.getView(R.id.img_1);

        title_name.setText(item.getDistinguish_name());
        timer.setText(item.getDate());
        // Glide is given the application context, so the load is not tied to an activity's
        // lifecycle.
        Glide.with(App.self()).load(item.getImages()).into(img_1);

        int layoutPosition = helper.getLayoutPosition();

        // In selection mode the check area replaces the spacer view; outside it, the spacer takes
        // its place.
        if (flag) {
            cancle_flag_root.setVisibility(View.VISIBLE);
            view_width_null.setVisibility(View.GONE);
            Log.i("item.isChecked----1111", "convert: =" + layoutPosition + "====" + item.isChecked);
            if (item.isChecked) {
                cancle_flag.setBackgroundResource(R.mipmap.cancle_select);
            } else {
                cancle_flag.setBackgroundResource(R.mipmap.cancle_normal);
            }
        } else {

            cancle_flag_root.setVisibility(View.GONE);
            view_width_null.setVisibility(View.VISIBLE);
            cancle_flag.setBackgroundResource(R.mipmap.cancle_normal);
            Log.i("item.isChecked-------22", "convert: ="+layoutPosition+"===="+item.isChecked);
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows so each convert call sees the new flag. The items'
     * isChecked values are left as they are.
     */
    public void setIsCancle(boolean flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }
}
