/*
 * Shows the terms notice with two underlined agreement titles. The close, cancel and agree buttons
 * all dismiss the dialog and report an empty string to the caller's Call, so the caller cannot
 * tell them apart. btn1 and btn2 open AgreementActivity without closing the dialog.
 */
package com.talrito.shitu.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseDialog;
import com.talrito.shitu.mine.AgreementActivity;

public class TipsDialog extends BaseDialog {

    private TextView content2;

    private BaseDialog.Call call;

    public TipsDialog(Context context, BaseDialog.Call call) {
        super(context, R.style.dialogNoTransparent);
        this.call = call;
    }

    @Override
    protected void initView() {
        content2 = (TextView) this.findViewById(R.id.content2);

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tips;
    }

    @Override
    protected void initData() {
        // Html.fromHtml turns the markup into styled text, with the two agreement titles
        // underlined by the u tags. The sentence around them is plain text.
        content2.setText(Html.fromHtml("阅读完整版" +
                "<u><span style=\"color : #25295F\"; font-weight:700 >《服务协议》</span></u>" +
                "和" +
                "<u><span style=\"color : #25295F\"; font-weight:700 >《隐私政策协议》</span></u>" +
                "了解全部的条款内容。" +
                "如若您同意，请点击“同意”开始接受我们的服务。"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.close_btn).setOnClickListener(view -> {
            dismiss();
            call.call("");
        });
        findViewById(R.id.qx).setOnClickListener(view -> {
            dismiss();
            call.call("");
        });
        findViewById(R.id.qd).setOnClickListener(view -> {
            dismiss();
            call.call("");
        });
        findViewById(R.id.btn1).setOnClickListener(view -> {
            // btn1 passes an empty type extra and btn2 passes the privacy one. The dialog stays
            // open behind the agreement screen.
            getContext().startActivity(new Intent(getContext(), AgreementActivity.class).putExtra("type", ""));
        });
        findViewById(R.id.btn2).setOnClickListener(view -> {
            getContext().startActivity(new Intent(getContext(), AgreementActivity.class).putExtra("type", "隐私"));
        });

    }
}
