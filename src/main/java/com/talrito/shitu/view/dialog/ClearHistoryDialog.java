package com.talrito.shitu.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.view.loading.BaseDialog;

/**
 * Two-button confirmation for clearing history. The close view cancels it, and the cancel listener
 * reports onLeftClick, so each way of closing reports one choice: left for the left button and
 * the close view, right for the right button.
 */
public class ClearHistoryDialog extends BaseDialog {

    /**
     * Must be set before the dialog is shown, because the click handlers and the cancel listener
     * all call it without a null check.
     */
    private ClearHistoryDialog.OnItemClickListener mOnItemClickListener = null;


    public ClearHistoryDialog(Context context) {

        super(context, R.style.dialogNoTransparent, false);
    }


    public void setOnItemClickListener(ClearHistoryDialog.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);
        RelativeLayout mCloseView = findViewById(R.id.close_view);
        TextView mLeftButton = findViewById(R.id.left_button);
        TextView mRightButton = findViewById(R.id.right_button);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onLeftClick();
                dismiss();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onRightClick();
                dismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mOnItemClickListener.onLeftClick();
            }
        });

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayout() {
        return R.layout.clear_history_dialog;
    }

    @Override
    protected void initData() {}


    public interface OnItemClickListener {
        void onLeftClick();

        void onRightClick();
    }

}
