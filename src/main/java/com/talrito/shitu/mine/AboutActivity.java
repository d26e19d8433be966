/*
 * Shows the about screen, whose rows open the agreement page for the service agreement or privacy
 * policy, show the customer-service dialog, or close the screen. The layout id comes from
 * getLayout, and all click handling is wired in setListener; initView and initData do nothing
 * here.
 */
package com.talrito.shitu.mine;

import android.content.Intent;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.view.dialog.ServiceNumberDialog;

public class AboutActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.click_fuwixieyi).setOnClickListener(v -> {
            // The "type" extra picks the page: AgreementActivity loads the privacy page when the
            // value contains "隐私", and otherwise the service agreement.
            startActivity(new Intent(this,AgreementActivity.class).putExtra("type","服务协议"));
        });

        findViewById(R.id.click_yinsi).setOnClickListener(v -> {
            startActivity(new Intent(this,AgreementActivity.class).putExtra("type","隐私政策"));
        });
        findViewById(R.id.click_kefu).setOnClickListener(v -> {
           new ServiceNumberDialog(this).show();
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void initData() {

    }
}
