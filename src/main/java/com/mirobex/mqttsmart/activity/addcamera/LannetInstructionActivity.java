/*
 * Loads the LAN-add help page into a WebView, picking the Chinese or English page by the device's
 * region. onCreate must call initViews before initValues and initListener, because both use the
 * views it finds. A loading dialog covers the screen from before loadUrl until the page reports
 * 100 percent progress. The back key and the back button both walk back through page history and
 * only leave the activity once there is none.
 */
package com.mirobex.mqttsmart.activity.addcamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.widgets.common.LoadingDialog;

public class LannetInstructionActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = LannetInstructionActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Assigned in initValues from the two URLs below and passed to loadUrl.
     */
    private String clientHintUrl;

    private String clientHintUrl_CN = "https://faq.example/iOS_add/cn/LAN.html";
    //EN
    private String clientHintUrl_EN = "https://faq.example/iOS_add/en/LAN.html";

    private WebView ali_webview;
    private RelativeLayout ali_back_relative;
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lannet_instruction);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        ali_back_relative = (RelativeLayout)findViewById(R.id.ali_back_relative);
        ali_webview = (WebView)findViewById(R.id.ali_webview);
    }

    /**
     * Runs after initViews because it uses ali_webview. JavaScript is enabled before the page
     * loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        // Shown before the load starts so that it is up for the whole loading time.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.showDialog();
        ali_webview.getSettings().setJavaScriptEnabled(true);
        // Region code from the configuration locale: a trimmed "CN" gives the Chinese page, and
        // any other code, such as "DE", gives the English one.
        String country = getResources().getConfiguration().locale
                .getCountry();
        if (country != null) {
            if (country.trim().equals("CN")) {
                clientHintUrl = clientHintUrl_CN;
            } else {
                clientHintUrl = clientHintUrl_EN;
            }
        }
        ali_webview.loadUrl(clientHintUrl);
        ali_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate values such as 40 or 80 leave the dialog up; only 100 closes it.
                if (newProgress == 100) {
                    loadingDialog.cancelDialog();
                }
            }
        });
        ali_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.certificate_caution);
                builder.setMessage(R.string.certificate);
                builder.setPositiveButton(getResources().getString(R.string.certificate_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.proceed();
                            }
                        });
                builder.setNegativeButton(
                        getResources().getString(R.string.str_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private void initListener() {
        ali_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the field makes the later null checks in onKeyDown and onClick see no view.
        if (ali_webview != null) {
            ali_webview = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, the back key is consumed here by returning true. When it has
        // none, or for any other key, the superclass handles the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && ali_webview != null&& ali_webview.canGoBack()) {
            ali_webview.goBack();
            return true;

        } else if (ali_webview != null) {
            ali_webview = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ali_back_relative:
                // Same rule as the back key: step back a page while history exists, otherwise
                // finish the activity.
                if (ali_webview != null && ali_webview.canGoBack()) {
                    ali_webview.goBack();
                } else {
                    if (ali_webview != null) {
                        ali_webview = null;
                    }
                    finish();
                }
                break;
        }
    }
}
