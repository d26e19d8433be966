/*
 * Lists the ten recognition categories and opens the detail list for the tapped one, passing it
 * both as an Intent extra and through the static CurrentHistoryType.nameType.
 */
package com.talrito.shitu.activity.history;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrito.shitu.R;
import com.talrito.shitu.adapter.HistoryAdapter;
import com.talrito.shitu.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 识图历史分类界面:十个分类,位置 i 对应 HistoryManager.postFile 的分类 id "i+1"
 */
public class HistoryActivity extends BaseActivity {

    /**
     * Order matters: the index plus one is the category id sent to the detail screen, so
     * reordering or inserting names changes which history each row opens.
     */
    private final List<String> names = Arrays.asList("万能", "行驶证", "驾驶证", "银行卡", "身份证",
            "拍照取字", "手写字", "花草植物", "鸟兽动物", "发票");
    private RecyclerView list;
    private HistoryAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        adapter = new HistoryAdapter(R.layout.history_item_layout, names);
        list.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        // Registered in setListener, which BaseActivity calls after initData, so adapter already
        // exists. Tapping 银行卡 at position 3 sets nameType to that name and sends position_type
        // "4".
        adapter.setOnItemClickListener((adapter, view, position) -> {
            CurrentHistoryType.nameType = names.get(position);
            startActivity(new Intent(this, HistoryDetailsListActivity.class)
                    .putExtra("position_type", String.valueOf(position + 1)));
        });
    }
}
