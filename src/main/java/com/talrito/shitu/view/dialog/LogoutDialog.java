/*
 * Confirms logout. The close and cancel buttons only dismiss the dialog. The confirm button sends
 * a logout request through Http, and on success it dismisses the dialog and passes the uid from
 * the response to the caller's Call.
 */
package com.talrito.shitu.view.dialog;

import android.content.Context;

import com.talrito.shitu.R;
import com.talrito.shitu.base.BaseDialog;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.bean.CreateApp;
import com.talrito.shitu.http.Http;

public class LogoutDialog extends BaseDialog {


    /**
     * Called with the uid from the logout response without a null check, so the constructor must
     * be given a non-null Call.
     */
    BaseDialog.Call call;

    public LogoutDialog(Context context, BaseDialog.Call call) {
        super(context, R.style.dialogNoTransparent);
        this.call = call;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_logout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.close_btn).setOnClickListener(view -> dismiss());
        findViewById(R.id.qx).setOnClickListener(view -> dismiss());
        findViewById(R.id.qd).setOnClickListener(view ->
                Http.getInstance().logout(new HttpResult<CreateApp>() {
                    @Override
                    public void success(int code, CreateApp data) {
                        // Only a successful response closes the dialog here. Because over() is
                        // empty, the dialog stays on screen until success arrives.
                        dismiss();
                        call.call(data.getUid());
                    }

                    @Override
                    public void over() {

                    }
                }));
    }
}
