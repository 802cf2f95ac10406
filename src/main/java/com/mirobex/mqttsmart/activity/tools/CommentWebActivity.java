package com.mirobex.mqttsmart.activity.tools;

import android.webkit.WebView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseWebActivity;

/** Shows the web page named by the "url" extra (e.g. the cloud-storage terms). */
public class CommentWebActivity extends BaseWebActivity {
    private WebView webView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_wv);
        setChromeClient(webView);
    }

    @Override
    public void initData() {
        setWebView(webView, getIntent().getStringExtra("url"));
    }

    @Override
    public void setListenner() {
    }

    @Override
    public void onWebStarted() {
        showLoding(getString(R.string.loading));
    }

    @Override
    public void onWebFinished() {
        hideLoding();
    }

    @Override
    public void onWebJsConfirm() {
    }

    @Override
    public void onWebJsCancle() {
    }

    @Override
    public void onAntiGoBack() {
    }
}
