/*
 * Shows a tutorial web page in a WebView, with a spinner until the page finishes loading. onCreate
 * finds the views, then shows the dialog and starts the load, then wires the back control. Each
 * back press first steps back through the page history. Once no history is left, the WebView is
 * paused, destroyed and set to null, so every later lifecycle hook checks for null before touching
 * it.
 */
package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utilss.LogTools;

/**
 * 添加摄像机视频教学界面
 */
public class AAddCameraVideoTeachActivity extends GlobalActivity implements View.OnClickListener {
	private final String TAG = "AAddCameraVideoTeachActivity";
	private Context mContext;
	private RelativeLayout aacvt_back_relative;
	private WebView aacvt_webview;
	/**
	 * Fixed start page loaded once in initValues; moves inside the page are tracked by the
	 * WebView's own history.
	 */
	private String videoTeachUrl = "http://videocenter.example/?oemid=MQTT";//视屏教程界面url
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcamera_videoteach);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		aacvt_back_relative = (RelativeLayout) findViewById(R.id.aacvt_back_relative);
		aacvt_webview = (WebView) findViewById(R.id.aacvt_webview);
	}
	
	/**
	 * 初始化变量
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initValues() {
		// The dialog must exist before the load starts, because the progress callback below
		// dismisses it.
		showDiglog();
		aacvt_webview.getSettings().setJavaScriptEnabled(true);
		aacvt_webview.loadUrl(videoTeachUrl);
		aacvt_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// Only full progress dismisses the spinner; smaller progress values leave it
				// showing.
				if (newProgress == 100) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		aacvt_back_relative.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (aacvt_webview != null) {
			aacvt_webview.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTools.d(TAG, "onPause");
		// The null guard covers a WebView already torn down by onKeyDown or onClick.
		if (aacvt_webview != null) {
			aacvt_webview.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogTools.d(TAG, "onDestroy");
		// Skipped when a back action has already released the WebView, so it is never destroyed
		// twice.
		if (aacvt_webview != null) {
			aacvt_webview.destroy();
			aacvt_webview = null;
		}
	}
	
	/**
	 * 按键按下时让web页后退
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, the back key navigates back and consumes the event, so the activity
        // stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (aacvt_webview != null) && aacvt_webview.canGoBack()) {
        	aacvt_webview.goBack(); 
            return true; 
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (aacvt_webview != null) {
    			aacvt_webview.onPause();
    			aacvt_webview.destroy();
    			aacvt_webview = null;
    		}
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.aacvt_back_relative:
			// The on-screen back control mirrors the back key but calls finish itself, since no
			// default handling follows a click.
			if (aacvt_webview != null && aacvt_webview.canGoBack()) {
	        	aacvt_webview.goBack(); 
	        } else {
	        	if (aacvt_webview != null) {
	    			aacvt_webview.onPause();
	    			aacvt_webview.destroy();
	    			aacvt_webview = null;
	    		}
	        	finish();
	        }
			break;			
		
		}
	}
	
	/**
	 * 显示对话框
	 */
	private void showDiglog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
	}
}
