/*
 * Gives every screen a fixed start-up order and a shared loading dialog; subclasses fill in the
 * four abstract steps and call showLoading and closeLoading around their work.
 */
package com.talrito.shitu.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talrito.shitu.http.Http;
import com.talrito.shitu.view.loading.LoadingDialog;

/**
 * Activity 基类
 * onCreate 依次调用 getLayout(在 setContentView 之前,子类可以在这里设置状态栏)、
 * initView、initData、setListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Every activity holds the same Http singleton.
     */
    protected Http http = Http.getInstance();

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initView();
        initData();
        setListener();
    }

    /**
     * 显示加载框,只在主线程调用
     */
    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created on first use and reused, so repeated showLoading calls never stack dialogs.
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框,可以在任意线程调用(识别结果在子线程回调)
     */
    protected void closeLoading() {
        // If the activity is already destroyed, onDestroy has dismissed the dialog, so isShowing
        // is false and this does nothing.
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时关闭加载框,避免窗口泄漏
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
