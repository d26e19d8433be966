/*
 * Asks whether to leave payment. Both answer buttons dismiss the dialog and then report the choice
 * to the caller's Call: "exit" for cancel and an empty string for confirm. The close button only
 * dismisses and reports nothing.
 */
package com.talrito.shitu.view.dialog;

import android.content.Context;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseDialog;

public class PayExitDialog extends BaseDialog {

    private BaseDialog.Call call;

    public PayExitDialog(Context context, BaseDialog.Call call) {
        super(context, R.style.dialogNoTransparent);
        this.call = call;
    }

    @Override
    protected void initView() {


    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_pay_exit;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.close_btn).setOnClickListener(view -> dismiss());
        findViewById(R.id.qx).setOnClickListener(view -> {
            dismiss();
            // The caller tells the two answers apart only by this string.
            call.call("exit");
        });
        findViewById(R.id.qd).setOnClickListener(view -> {
            dismiss();
            call.call("");
        });

    }
}
