/*
 * Lists the camera IDs found by a LAN search and lets the user bind one. refreshListCameraView
 * replaces the rows, removeAddCamera drops one, and the search animation and timeout dialog are
 * driven from outside through INetSearchCameraView. A tap on a row asks for a password and passes
 * the ID and password to the callback's bindCamera. Back and search-again also go through the
 * callback, which may be null.
 */
package com.mirobex.mqttsmart.mk.addcamerasearch.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.AbsBaseView;
import com.mirobex.mqttsmart.widgets.common.SwitchOperateDialog;

import java.util.ArrayList;
import java.util.List;

/** The cameras found on the LAN; picking one asks for its password and hands both to bindCamera. */
public class NetSearchCameraView extends AbsBaseView implements INetSearchCameraView {
	private INetSearchCameraViewCallBack callBack;
	/**
	 * The adapter's own backing list; it is changed in place so the adapter sees every change.
	 */
	private List<String> cameras;
	private ArrayAdapter<String> adapter;

	public NetSearchCameraView(Context context) {
		super(context);
	}

	@Override
	public void onInitializeView() {
		// Created here, so refreshListCameraView and removeAddCamera need onInitializeView to have
		// run first.
		cameras = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, cameras);
		ListView list = findViewById(R.id.nsc_list);
		list.setAdapter(adapter);
		// position indexes the same cameras list that the adapter shows.
		list.setOnItemClickListener((parent, view, position, id) -> askPassword(cameras.get(position)));
		findViewById(R.id.nsc_back_iv).setOnClickListener(v -> {
			if (callBack != null) callBack.backActivity();
		});
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.view_net_search_camera;
	}

	private void askPassword(final String did) {
		final EditText pwd = new EditText(getContext());
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(getContext()).setTitle(did).setMessage(R.string.camera_pwd).setView(pwd)
				.setPositiveButton(R.string.str_ok, (d, w) -> {
					// The text is read when OK is pressed and may be empty.
					if (callBack != null) callBack.bindCamera(0, did, pwd.getText().toString());
				}).setNegativeButton(R.string.str_cancel, null).show();
	}

	@Override
	public void setINetSearchCameraViewCallBack(INetSearchCameraViewCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void startSearchAnima() {
		((AnimationDrawable) findViewById(R.id.nsc_search_iv).getBackground()).start();
	}

	@Override
	public void stopSearchAnima() {
		((AnimationDrawable) findViewById(R.id.nsc_search_iv).getBackground()).stop();
	}

	@Override
	public void refreshListCameraView(List<String> cameraList) {
		// Copies into the existing list instead of replacing it, because the adapter keeps this
		// list.
		cameras.clear();
		cameras.addAll(cameraList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showOutTimeSearchDialog() {
		new SwitchOperateDialog(getContext()).showDialog(7, v -> {
			// Retrying from the timeout dialog restarts the search through the callback.
			if (callBack != null) callBack.searchCameraAgain();
		});
	}

	@Override
	public void removeAddCamera(String did) {
		// Removes the first equal entry; an ID that is not listed leaves the rows unchanged.
		cameras.remove(did);
		adapter.notifyDataSetChanged();
	}
}
