/*
 * Binds a list of names to rows that each show the name beside a fixed icon picked by the row's
 * position.
 */
package com.talrito.shitu.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrito.shitu.R;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HistoryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Ten icons, indexed by layout position. A row at position 10 or beyond would throw
     * ArrayIndexOutOfBoundsException, so the list must hold at most ten entries.
     */
    int[] logoArr = {R.mipmap.history_0, R.mipmap.history_1, R.mipmap.history_2,
            R.mipmap.history_3, R.mipmap.history_4, R.mipmap.history_5, R.mipmap.history_6,
            R.mipmap.history_7, R.mipmap.history_8, R.mipmap.history_9};

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RelativeLayout root = helper.getView(R.id.root);
        TextView title_name = helper.getView(R.id.title_name);
        ImageView img_1 = helper.getView(R.id.img_1);

        title_name.setText(item);

        // The icon depends on the position, not on the item, so reordering the list changes which
        // icon a name gets.
        img_1.setBackgroundResource(logoArr[helper.getLayoutPosition()]);
    }
}
