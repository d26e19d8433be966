/*
 * RecyclerView adapter for a row of text tabs, one of which is selected. setDatas supplies the
 * labels and getItemCount sizes the list from them. Each TabTwo holder colors its label by
 * comparing its position with current_position. A tap stores the new position, rebinds every row
 * through notifyDataSetChanged, then reports the position and label through OnSelfClick.
 */
package com.talrito.shitu.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;

public class SelectTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String[] datas = null;

    public OnSelfClick onSelfClick;
    /**
     * Index of the highlighted tab; the default of 0 highlights the first tab.
     */
    public int current_position = 0;
    public Context context;
    private final LayoutInflater mInflater;

    public SelectTabAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the RecyclerView, so the caller has to refresh it after replacing the array.
     */
    public void setDatas(String[] data) {
        this.datas = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tab_item, parent, false);
        return new TabTwo(view);
    }

    /**
     * Only stores the index. Colors change on the next bind, for example after
     * notifyDataSetChanged.
     */
    public void selectTabPosition(int p) {
        current_position = p;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TabTwo) {
            ((TabTwo) holder).setData(position);
        }

    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so no rows are bound before setDatas is called.
        return (datas != null) ? datas.length : 0;
    }

    class TabTwo extends RecyclerView.ViewHolder {
        public TextView title_left;
        public RelativeLayout relative_root_left;
        public RelativeLayout relative_root_right;

        public TabTwo(View view) {
            super(view);
            title_left = (TextView) view.findViewById(R.id.tab_item);
            relative_root_left = (RelativeLayout) view.findViewById(R.id.relative_root_left);
            relative_root_right = (RelativeLayout) view.findViewById(R.id.relative_root_right);

        }

        public void setData(final int finalPosition) {
            // Concatenating with "" turns a null entry into the text "null".
            title_left.setText("" + datas[finalPosition]);
            // The first tab shows only the left end view and the last tab only the right; middle
            // tabs show neither. With a single tab, position 0 is also the last position, but the
            // first branch wins, so only the left view shows.
            if (finalPosition == 0) {
                relative_root_left.setVisibility(View.VISIBLE);
                relative_root_right.setVisibility(View.GONE);
            } else if (finalPosition == datas.length - 1) {
                relative_root_right.setVisibility(View.VISIBLE);
                relative_root_left.setVisibility(View.GONE);
            } else {
                relative_root_left.setVisibility(View.GONE);
                relative_root_right.setVisibility(View.GONE);
            }

            if (current_position == finalPosition) {
                title_left.setTextColor(context.getResources().getColor(R.color.colorblue));
            } else {
                title_left.setTextColor(context.getResources().getColor(R.color.colorgray_normal));
            }


            // setOnSelfClick must be called before any tab can be tapped, because the handler
            // calls onSelfClick without a null check.
            title_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current_position = finalPosition;
                    // Rebinding every row is what moves the blue color from the previously
                    // selected tab to this one.
                    notifyDataSetChanged();
                    onSelfClick.onClick(finalPosition, "" + datas[finalPosition]);
                }
            });
        }
    }



    public void setOnSelfClick(OnSelfClick onSelfClick) {
        this.onSelfClick = onSelfClick;
    }

    public interface OnSelfClick {
        void onClick(int position, String name);
    }
}
