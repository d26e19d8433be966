/*
 * Holds the screen until the phone-state permission is granted. Showing it starts the
 * READ_PHONE_STATE request. A grant turns on Umeng analytics and closes the dialog, while a
 * refusal leaves it open. The submit button sends the user to this app's system settings page to
 * grant the permission by hand.
 */
package com.talrito.shitu.view.dialog;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;

import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.app.permission.Permission;
import com.talrito.shitu.app.permission.RequestBuilder;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.base.BaseDialog;
import com.talrito.shitu.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class PhoneStatePermissionDialog extends BaseDialog {

    private BaseActivity activity;

    public PhoneStatePermissionDialog(BaseActivity activity) {
        super(activity, R.style.dialogNoTransparent);
        this.activity = activity;

        // With both flags off, neither an outside touch nor a cancel closes the dialog. Only a
        // grant or the submit button dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void initView() {


    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_phone_state_permission;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

        // Opens this app's details page in system settings. If starting that screen throws, a
        // toast asks the user to go there manually. The dialog is dismissed either way.
        findViewById(R.id.submit).setOnClickListener(view -> {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.makeToast(App.self(), "跳转设置失败，请手动前往设置。");
            }
            dismiss();
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();

        // The request is made every time show() runs, after the dialog is already on screen.
        App.permission(activity)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .request(new RequestBuilder.Call() {
                    @Override
                    public void success(Permission permission) {
                        // Analytics is set up only after a grant. refuse and refuseForever do
                        // nothing, so a refused request leaves the dialog up.
                        if (permission.granted) {
                            //初始化友盟
                            UMConfigure.setLogEnabled(true);
                            UMConfigure.init(activity, UMConfigure.DEVICE_TYPE_PHONE, "");
                            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                            dismiss();
                        }
                    }

                    @Override
                    public void refuse(Permission permission) {

                    }

                    @Override
                    public void refuseForever(Permission permission) {

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is kept from the superclass, so it never reaches the dialog's own back
        // handling. Other keys go through as usual.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
}
