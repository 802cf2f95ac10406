/*
 * Loads the page named by the "web_link_string" extra into a WebView and shows a loading indicator
 * from page start until page finish. initView must run before initData, because initData passes
 * the webView field that initView looks up.
 */
package com.mirobex.mqttsmart.mk.devicesetting;

import android.webkit.WebView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseWebActivity;

/** Shows the web page named by the "web_link_string" extra (e.g. the start advert's link). */
public class WebActivity extends BaseWebActivity {
    private WebView webView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_wv);
        setChromeClient(webView);
    }

    @Override
    public void initData() {
        setWebView(webView, url());
    }

    /** The page to show. */
    protected String url() {
        // Null when the extra is absent; being protected, a subclass can override it to show
        // another page.
        return getIntent().getStringExtra("web_link_string");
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
