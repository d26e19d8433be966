/*
 * Base for dialogs whose subclasses supply a layout and three setup hooks. onCreate sets the
 * content view, lets a touch outside cancel the dialog, dims what lies behind it to 0.8, and then
 * calls initView, initData and setListener in that order. A constructor flag can stop onKeyDown
 * from passing keys on to Dialog.
 */
package com.talrito.shitu.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    /**
     * When false, onKeyDown returns false for every key, so Dialog's own key handling never runs.
     * It defaults to true.
     */
    private boolean us_close = true;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, int themeResId, boolean us_close) {
        super(context, themeResId);
        this.us_close = us_close;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView runs, because subclasses look up their
        // views there.
        setContentView(getLayout());
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // dimAmount runs from 0 (no dimming) to 1 (fully black), so 0.8 darkens the screen
            // behind the dialog heavily.
            layoutParams.dimAmount = 0.8f;
            window.setAttributes(layoutParams);
        }
        initView();
        initData();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!us_close) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    /**
     * Callback carrying one untyped value, so a receiver must cast data itself.
     */
    public interface Call {
        void call(Object data);
    }


}
