/*
 * Offers a free VIP trial. When isFirst is false, the text is replaced with an already-claimed
 * message, centred and padded down by 30 pixels. Submit dismisses and reports an empty string to
 * the Call, while close only dismisses.
 */
package com.talrito.shitu.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseDialog;

public class TryVipDialog extends BaseDialog {


    private TextView text;
    private boolean isFirst;
    private BaseDialog.Call call;

    public TryVipDialog(Context context, boolean isFirst, BaseDialog.Call call) {
        super(context, R.style.dialogNoTransparent);
        this.isFirst = isFirst;
        this.call = call;
    }


    @Override
    protected void initView() {

        text = findViewById(R.id.text);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog__try_vip;
    }

    @Override
    protected void initData() {
        // isFirst is fixed in the constructor, so the message is chosen once, when initData runs.
        if (!isFirst) {
            text.setText("您已经领取过免费会员啦～");
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 30, 0, 0);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.close).setOnClickListener(view -> dismiss());
        findViewById(R.id.submit).setOnClickListener(view -> {
            dismiss();
            call.call("");
        });
    }

    @Override
    public void dismiss() {
        // Adds nothing beyond the dismiss of BaseDialog.
        super.dismiss();
    }
}
