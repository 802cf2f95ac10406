/*
 * Shows a server-hosted page for one device in an embedded WebView and lets the page report back
 * through a JavaScript bridge. onCreate sets the title and back button, then initWeb configures
 * the WebView, registers the bridge and loads the page. When the page calls msg, the activity sets
 * result code 1000 with a success message and shows a result dialog. When the page later calls
 * goBack, the activity closes three seconds afterwards.
 */
package com.mirobex.mqttsmart.mk.devicesetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.AbsBaseFragmentActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.ResultDialog;

import java.util.HashMap;
import java.util.Map;

public class AlarmNotifyUnsealActivity extends AbsBaseFragmentActivity implements View.OnClickListener {

    private WebView mWebView;
    private ResultDialog mResultDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);
        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(R.string.notify_title);
        mWebView = (WebView) findViewById(R.id.webView);
        initWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView here releases its resources when the activity goes away.
        mWebView.destroy();
    }

    private void initWeb() {
        WebSettings webSettings = mWebView.getSettings();
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        webSettings.setSupportZoom(true);
        //启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        //调整图片至适合webview的大小
        webSettings.setUseWideViewPort(true);
        //禁止加载多窗口
        webSettings.setSupportMultipleWindows(false);
        //缓存
        webSettings.setAppCacheEnabled(true);
        //支持DOM存储，默认false
        webSettings.setDomStorageEnabled(true);
        //启动javascript
        webSettings.setJavaScriptEnabled(true);
        //启用地址获取
        webSettings.setGeolocationEnabled(true);
        //最大缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // App cache, database and geolocation data go into private app directories created by
        // getDir.
        webSettings.setAppCachePath(getDir("WebViewcache", MODE_PRIVATE).getPath());
        //设置数据库路径
        webSettings.setDatabasePath(getDir("WebViewbases", MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("WebViewgeolocation", MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        JsInterface jsInterface = new JsInterface();
        // The page reaches the bridge under the name JsInterface; msg and goBack are the only
        // calls it offers.
        mWebView.addJavascriptInterface(jsInterface, "JsInterface");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        // The device id comes from the "did" intent extra; the stored userid and the login authkey
        // are appended as query parameters to identify the session.
        String url = "https://i.camhub.example/html5/motionDetection?did=" + getIntent().getStringExtra("did") + "&userid=" + MySharedPreferenceUtil.getString(this, "userid", "") + "&authkey=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        Map<String, String> header = new HashMap<>();
        // The accept-language header lets the page render in the app's current language.
        header.put("accept-language", LanguageUtil.getCurrent());
        mWebView.loadUrl(url, header);
        // getInstance needs createInstance to have run first, so the two calls must stay in this
        // order.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        }
    }

    class JsInterface {
        @JavascriptInterface
        public void msg(String msg) {
            LogTools.info("set_debug", "alarm notify ：JsInterface msg=" + msg);
            // Result code 1000, with the localized success text in the "msg" extra, reaches the
            // caller when the activity finishes.
            Intent intent = new Intent();
            intent.putExtra("msg", getResources().getString(R.string.notify_success));
            setResult(1000, intent);
            // Bridge calls do not arrive on the main thread, so the dialog is built through
            // runOnUiThread. It is kept in mResultDialog so goBack can dismiss it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mResultDialog = new ResultDialog(AlarmNotifyUnsealActivity.this);
                    mResultDialog.showDialog(8, true);
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            LogTools.info("set_debug", "alarm notify ：JsInterface goBack");
            // Waits three seconds so the dialog from msg stays visible, then cancels the dialog
            // only if it is still showing, and finishes on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mResultDialog != null && mResultDialog.isShowing()) {
                                mResultDialog.cancelDialog();
                            }
                            finish();
                        }
                    });
                }
            }, 3000L);
        }
    }
}
