/*
 * Runs the same camera search screen as NetSearchCameraAcivity, but backed by a
 * WifiSearchCameraModel. The view's events start, repeat and bind through the model. The model
 * reports found cameras, timeouts and bind results through INetSearchCameraModelCallBack. Each UI
 * update is posted with runOnUiThread because those reports can come from background threads.
 * onDestroy stops the search and the animation before releasing the model.
 */
package com.mirobex.mqttsmart.mk.addcamerasearch;

import android.view.View;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.addcamerasearch.model.INetSearchCameraModel;
import com.mirobex.mqttsmart.mk.addcamerasearch.model.IWifiSearchCameraModel;
import com.mirobex.mqttsmart.mk.addcamerasearch.model.WifiSearchCameraModel;
import com.mirobex.mqttsmart.mk.addcamerasearch.view.INetSearchCameraView;
import com.mirobex.mqttsmart.mk.addcamerasearch.view.NetSearchCameraView;
import com.mirobex.mqttsmart.utils.ToastUtils;

import java.util.List;

public class WifiSearchCameraAcivity extends AbsBaseActivity implements
		INetSearchCameraView.INetSearchCameraViewCallBack,
		INetSearchCameraModel.INetSearchCameraModelCallBack {

	private INetSearchCameraView view;
	/**
	 * Typed as the Wi-Fi interface so that setWifi is reachable; it still offers every
	 * INetSearchCameraModel call.
	 */
	private IWifiSearchCameraModel model;

	@Override
	protected View initActivity() {
		view = new NetSearchCameraView(this);
		view.setINetSearchCameraViewCallBack(this);
		model = new WifiSearchCameraModel(this);
		model.setINetSearchCameraModelCallBack(this);
		// setWifi runs before startSearch, so the search begins with these values already in
		// place.
		model.setWifi("", "");
		view.startSearchAnima();
		model.startSearch();

		return (View) view;
	}

	@Override
	public void backActivity() {
		this.finish();
	}

	@Override
	public void searchCameraAgain() {
		view.startSearchAnima();
		model.startSearch();
	}

	@Override
	public void bindCamera(int cameraType, String cameraId, String cameraPsw) {
		// Created lazily on the first bind and kept for later binds until bindSuc or bindFail
		// cancels it.
		if (cProgressDialog == null)
			cProgressDialog = CustomProgressDialog.createDialog(this, 5 * 1000,
					null);
		cProgressDialog.show();
		model.bindCamera(cameraId, cameraPsw);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		model.stopSearch();
		view.stopSearchAnima();
		model.relase();
	}

	@Override
	public void refreshCameList(final List<String> cameraList) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					view.refreshListCameraView(cameraList);
				}
			}
		});

	}

	@Override
	public void outTimeSearch() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					view.stopSearchAnima();
				}

				view.showOutTimeSearchDialog();
			}
		});

	}

	@Override
	public void bindFail(int errorCode) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cProgressDialog.cancel();
				ToastUtils.showToast(WifiSearchCameraAcivity.this,
						R.string.pppp_status_wrongpwd);
			}
		});

	}

	@Override
	public void bindSuc(final String did) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The bound camera is removed from the visible list before the dialog closes.
				view.removeAddCamera(did);
				cProgressDialog.cancel();
			}

		});

	}

}
