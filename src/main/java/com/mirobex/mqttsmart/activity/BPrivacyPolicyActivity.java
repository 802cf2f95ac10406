/*
 * Shows a privacy page in a WebView, with a spinner while it loads. onCreate registers the
 * activity with BaseApplication and then runs init and back. init enables JavaScript, loads the
 * page and shows the progress dialog. It then sets a chrome client that closes the dialog once
 * progress reports 100. back makes the back bar close the screen.
 */
package com.mirobex.mqttsmart.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

public class BPrivacyPolicyActivity extends GlobalActivity {
    private RelativeLayout privacyback;
    private WebView wv_privacy_policy;
    private String privacyUrl = "http://www.vendor.example/Privacy.html";
    private ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        BaseApplication.getInstance().addActivity(this);
        
        init();//基本配置
        
        back();
    }
    public void init(){//基本配置
    	privacyback= (RelativeLayout) findViewById(R.id.privacyback);
    	wv_privacy_policy = (WebView) findViewById(R.id.wv_privacy_policy);
    	wv_privacy_policy.getSettings().setJavaScriptEnabled(true);
    	wv_privacy_policy.loadUrl(privacyUrl);
    	// With a plain WebViewClient set, links the page follows open inside this view instead of
    	// being handed to another app.
    	wv_privacy_policy.setWebViewClient(new WebViewClient());
    	// The dialog is created here before the chrome client that reads it is set; progress
    	// callbacks arrive later on the UI thread, so progressDialog is not null when they run.
    	showDiglog();
    	wv_privacy_policy.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// Checking isShowing means a repeated 100 report does not dismiss the dialog
        		// again.
        		if(newProgress==100&&progressDialog.isShowing()){
        			progressDialog.dismiss();
        		}
        	}
        });
    }
    public void back(){
    	privacyback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    private void showDiglog(){
    	progressDialog = new ProgressDialog(this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
    	progressDialog.setMessage(getString(R.string.loading));
    	progressDialog.show();
    }
}
