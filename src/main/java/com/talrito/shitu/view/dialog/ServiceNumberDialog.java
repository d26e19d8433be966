/*
 * Shows a service account with a copy button. Copy puts a fixed text on the clipboard, closes the
 * dialog and shows a toast. Tapping the title copies the device identifiers stored in App.sp() and
 * leaves the dialog open.
 */
package com.talrito.shitu.view.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.talrito.shitu.R;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.BaseDialog;

public class ServiceNumberDialog extends BaseDialog {


    public ServiceNumberDialog(Context context) {
        super(context, R.style.dialogNoTransparent);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_service_number;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.close_btn).setOnClickListener(view -> dismiss());
        findViewById(R.id.copy_btn).setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", "example_service01");
            // If the clipboard service is null, nothing is copied, but the dialog still closes and
            // the success toast still shows.
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
            }
            dismiss();
            Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
        });
        // copies the stored device identifiers to the clipboard
        findViewById(R.id.title).setOnClickListener(v -> {
            // Each identifier missing from preferences appears as its label with an empty value,
            // for example "mac:" followed by a newline. Every line, including the last, ends with
            // a newline.
            String content = "imei:" + App.sp().getString("imei", "")
                    + "\noaid:" + App.sp().getString("oaid", "")
                    + "\nmac:" + App.sp().getString("mac", "")
                    + "\nandroidid:" + App.sp().getString("androidid", "")
                    + "\n";
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
            }
        });
    }

}
