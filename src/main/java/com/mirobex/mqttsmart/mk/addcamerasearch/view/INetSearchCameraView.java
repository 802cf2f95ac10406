/*
 * Splits the LAN camera search screen into view operations that a presenter drives and user
 * actions that come back through INetSearchCameraViewCallBack.
 */
package com.mirobex.mqttsmart.mk.addcamerasearch.view;

import java.util.List;

public interface INetSearchCameraView {

	void setINetSearchCameraViewCallBack(INetSearchCameraViewCallBack callBack);

	void startSearchAnima();

	void stopSearchAnima();

	void refreshListCameraView(List<String> cameraList);

	void showOutTimeSearchDialog();

	void removeAddCamera(String did);

	interface INetSearchCameraViewCallBack {

		void backActivity();

		void searchCameraAgain();

		void bindCamera(int cameraType, String cameraId, String cameraPsw);
	}
}
