/*
 * Base for fragment activities that host a WebView. It runs the same ordered setup as
 * BaseActivity: title removal, layout, bar tint, view, dialog, data, listeners. setWebView loads a
 * page, keeps every link inside the same view and reports page start and finish through two
 * abstract hooks. setChromeClient turns JavaScript confirm calls into a native dialog and reports
 * the choice through onWebJsConfirm or onWebJsCancle. JavaScript alerts are accepted silently. The
 * back key steps back through WebView history first and calls onAntiGoBack only when there is no
 * history left.
 */
package com.mirobex.mqttsmart.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;

public abstract class BaseWebActivity extends FragmentActivity {
	private ProgressDialog progressDialog;
	/**
	 * Set only by setWebView and read by onKeyDown, so a subclass must call setWebView before a
	 * back key press reaches this activity.
	 */
	private WebView mWebView;

    private int color;
    private SystemBarTintManager mTintManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView();
		initBar();
		initView();
		initDialog();
		initData();
		setListenner();
	}
	
	@SuppressWarnings("deprecation")
	private void initBar() {
		color = getResources().getColor(R.color.theme_color_systembar);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		
		// When AppUtils reports this system model, the status bar tint resource is cleared to 0
		// and the navigation bar stays untinted. Otherwise the navigation bar is tinted too.
		if(AppUtils.getAppSystemModel()){
			mTintManager.setStatusBarTintResource(0);
		}else{
			// enable navigation bar tint
			mTintManager.setNavigationBarTintEnabled(true);	
		}

		// set a custom tint color for all system bars
		applySelectedColor(color);
	}

	public void setText(TextView view,String text){
	}
	public abstract void setContentView();

	public abstract void initView();

	public abstract void initData();

	public abstract void setListenner();

	/**
	 * Called from the WebViewClient each time a page begins loading, including pages reached
	 * through links.
	 */
	public abstract void onWebStarted();

	public abstract void onWebFinished();

	public void initDialog() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Stores the view for back handling, loads url, turns on JavaScript and installs a client that
	 * forwards page start and finish to the subclass hooks.
	 */
	protected void setWebView(WebView webView, String url) {
		mWebView = webView;
		webView.loadUrl(url);
		LogTools.print("网页浏览地址=="+url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the new url in the same view and returning true marks the navigation as
				// handled, so links open here rather than in another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onWebStarted();

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onWebFinished();
			}
		});
	}

	public void showLoding(String msg) {
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void hideLoding() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	public void applySelectedColor(int color) {
        mTintManager.setTintColor(color);
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		applySelectedColor(color);
	}

	protected void setChromeClient(WebView view) {
		// Only this confirm, prompt and alert handling is added. Subclasses decide whether to call
		// it for their WebView.
		view.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
				LogTools.print("onJsConfirm:" + message);
				// The dialog is built and shown from a post to the main looper, so it runs on the
				// UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(BaseWebActivity.this)
								.setTitle(R.string.sensor_lowbat_title)
								.setMessage(message)
								.setPositiveButton(R.string.str_ok,new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
													onWebJsConfirm();
													// Called after onWebJsConfirm, so the subclass sees
													// the choice before the page's confirm call returns
													// true.
													result.confirm();
											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												onWebJsCancle();
												// The subclass is told first, then the page's
												// confirm call returns false.
												result.cancel();
												dialog.dismiss();
											}
										})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												// Dismissing with back or outside touch also
												// resolves the pending confirm as false, but without
												// calling onWebJsCancle.
												result.cancel();
											}
										})
								.create()
								.show();
					}
				});
				// Returning true tells the WebView this client shows its own dialog and will
				// resolve result itself.
				return true;
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, message, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Alerts are accepted at once with no dialog. Returning true stops the WebView
				// from showing its default alert.
				result.confirm();
				return true;
			}
		});
	}

	public abstract void	onWebJsConfirm() ;

	public abstract void onWebJsCancle();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the back key goes back one page and is consumed. Without history,
		// onAntiGoBack runs and the key still falls through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			}
			onAntiGoBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public abstract void onAntiGoBack();

}
