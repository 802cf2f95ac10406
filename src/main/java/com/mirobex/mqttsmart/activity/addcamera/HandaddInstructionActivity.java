/*
 * Shows a help page for manual device adding in a WebView, choosing the Chinese or English page
 * from the device locale. onCreate runs view lookup, then page setup, then listener wiring, in
 * that order, because setup and listeners use the views found first. A loading dialog is shown
 * before the page loads and closed when the page reports full progress. Both the hardware back key
 * and the on-screen back button step back through page history before leaving the activity.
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

public class HandaddInstructionActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = HandaddInstructionActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Set once in initValues to one of the two URLs below and then passed to loadUrl.
     */
    private String faqUrl;

    private String clientHintUrl_CN = "https://faq.example/iOS_add/cn/Add.html";
    //EN
    private String clientHintUrl_EN = "https://faq.example/iOS_add/en/Add.html";

    private WebView ahi_webview;
    private RelativeLayout ahi_back_relative;
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handadd_instruction);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews(){
        ahi_back_relative = (RelativeLayout)findViewById(R.id.ahi_back_relative);
        ahi_webview = (WebView)findViewById(R.id.ahi_webview);
    }

    /**
     * Must run after initViews, since it uses ahi_webview. JavaScript is turned on before the page
     * is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        // The loading dialog is shown before loadUrl so that it covers the page while it loads.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.showDialog();
        ahi_webview.getSettings().setJavaScriptEnabled(true);
        // The region comes from the configuration locale. After trimming, only "CN" selects the
        // Chinese page, and every other region, for example "US" or "GB", gets the English one.
        String country = getResources().getConfiguration().locale
                .getCountry();
        if (country != null) {
            if (country.trim().equals("CN")) {
                faqUrl = clientHintUrl_CN;
            } else {
                faqUrl = clientHintUrl_EN;
            }
        }
        ahi_webview.loadUrl(faqUrl);
        ahi_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and the loading dialog stays up until the page
                // reaches 100.
                if (newProgress == 100) {
                    loadingDialog.cancelDialog();
                }
            }
        });
        ahi_webview.setWebViewClient(new WebViewClient() {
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
        ahi_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the field so the null checks in onKeyDown and onClick treat the view as gone.
        if (ahi_webview != null) {
            ahi_webview = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, the back key steps back one page and returns true so the activity
        // does not handle it. With no history, the event falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && ahi_webview != null&& ahi_webview.canGoBack()) {
            ahi_webview.goBack();
            return true;

        } else if (ahi_webview != null) {
            ahi_webview = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ahi_back_relative:
                // Mirrors the back key: go back one page if possible, otherwise close the
                // activity.
                if (ahi_webview != null && ahi_webview.canGoBack()) {
                    ahi_webview.goBack();

                } else {
                    if (ahi_webview != null) {
                        ahi_webview = null;
                    }
                    finish();
                }
                break;
        }
    }
}
