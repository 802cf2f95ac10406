/*
 * Base for fragment activities that runs a fixed setup order in onCreate: drop the title bar, let
 * the subclass set its layout, tint the system bars with the theme color, then call the subclass's
 * view, dialog, data and listener steps. One progress dialog, created before initData, backs
 * showLoding and hideLoding. The bar color read in initBar is applied again after state restore.
 */
package com.mirobex.mqttsmart.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;

public abstract class BaseActivity extends FragmentActivity {
	private ProgressDialog progressDialog;
	private int color;
	private SystemBarTintManager mTintManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features can only be requested before content is set, so this comes before
		// super.onCreate and the subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView();
		initBar();
		initView();
		// Runs before initData and setListenner so those hooks can already call showLoding.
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
		// and the navigation bar is left untinted. Otherwise the navigation bar is tinted as well.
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

	public void initDialog() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Needs initDialog to have run first. The message is set even when the dialog is already
	 * showing, so a repeated call only changes the text.
	 */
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
		// Reapplies the color stored by initBar once the platform has restored the saved state.
		applySelectedColor(color);
	}
}
