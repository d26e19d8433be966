/*
 * Shows the service agreement or privacy policy in a WebView, chosen by the "type" intent extra.
 * initView reads the extra, sets LoadURL and the title text, and initData then configures the
 * WebView and loads LoadURL. The host prefix is swapped for AppConfig.BASE_URL before loading, so
 * the page follows the configured server.
 */
package com.talrito.shitu.mine;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrito.shitu.R;
import com.talrito.shitu.base.AppConfig;
import com.talrito.shitu.base.BaseActivity;
import com.talrito.shitu.utils.StatusBarUtil;

public class AgreementActivity extends BaseActivity {

    /**
     * Default page; kept as is when no "type" extra is passed.
     */
    public String LoadURL = "https://api.provider.example/wnstw/web/agreement";
    private WebView webview;
    private RelativeLayout layout_back;
    private TextView title;


    @Override
    protected int getLayout() {
        StatusBarUtil.setStatusBarMode(this, true, R.color.black);
        return R.layout.dt_activity_app_privacy_policy;
    }

    @Override
    protected void initView() {
        webview = findViewById(R.id.webview);
        layout_back = findViewById(R.id.layout_back);
        title = findViewById(R.id.title);
        String type = getIntent().getStringExtra("type");
        // A null type leaves the default agreement URL and whatever title the layout already
        // shows.
        if (type != null) {
            if (type.contains("隐私")) {
                LoadURL = "https://api.provider.example/wnstw/web/privacy";
                title.setText("隐私政策");
            } else {
                LoadURL = "https://api.provider.example/wnstw/web/agreement";
                title.setText("服务协议");
            }
        }

    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned webview and LoadURL; called before that,
        // webview would be null.
        initWebSetting();
    }

    private void initWebSetting() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Only the fixed prefix is swapped, so ".../wnstw/web/privacy" becomes BASE_URL +
        // "wnstw/web/privacy"; BASE_URL must therefore end with a slash.
        webview.loadUrl(LoadURL.replace("https://api.provider.example/", AppConfig.BASE_URL));
    }


}
