/*
 * Base for themed dialogs: when first created it sets the subclass layout and dims the background,
 * then runs initView, initData and setListener in that order.
 */
package com.talrito.shitu.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog 基类,与 view.loading.BaseDialog 相同的结构
 * onCreate 设置 getLayout,然后依次调用 initView、initData、setListener。
 * 这里不调用 setCanceledOnTouchOutside/setCancelable,子类在构造里设置的值(例如
 * PhoneStatePermissionDialog 的 false)不会被覆盖;默认可以取消。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        Window window = getWindow();
        // getWindow can return null; the dim step is then skipped and the rest of setup still
        // runs.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 背后变暗 80%
            layoutParams.dimAmount = 0.8f;
            window.setAttributes(layoutParams);
        }
        initView();
        initData();
        setListener();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    /**
     * 弹窗结果回调,各弹窗传 String(例如 "" / "exit" / uid)
     */
    public interface Call {
        /**
         * data is whatever the dialog chooses to pass, so receivers must check its type before
         * using it.
         */
        void call(Object data);
    }
}
