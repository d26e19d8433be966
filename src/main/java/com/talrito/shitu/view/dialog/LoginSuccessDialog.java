/*
 * Shows a fixed layout with a single button. The only state is the optional callback, and initView
 * and initData have nothing to set up.
 */
package com.talrito.shitu.view.dialog;

import android.content.Context;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseDialog;

/**
 * 手机号登录成功后的提示,确定按钮关闭弹窗并回调 ""
 */
public class LoginSuccessDialog extends BaseDialog {

    private BaseDialog.Call call;

    public LoginSuccessDialog(Context context, BaseDialog.Call call) {
        super(context, R.style.dialogNoTransparent);
        this.call = call;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_login_success;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.submit).setOnClickListener(view -> {
            // Dismisses before calling back, so whatever the callback opens finds this dialog
            // closed; with a null callback the click only closes it.
            dismiss();
            if (call != null) {
                call.call("");
            }
        });
    }
}
