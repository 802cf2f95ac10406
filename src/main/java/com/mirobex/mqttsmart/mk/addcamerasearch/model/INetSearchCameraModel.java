/*
 * Contract between a camera search screen and its model: the screen starts, stops, releases and
 * binds, and the model answers through INetSearchCameraModelCallBack.
 */
package com.mirobex.mqttsmart.mk.addcamerasearch.model;

import java.util.List;

public interface INetSearchCameraModel {

	void startSearch();

	void stopSearch();

	void relase();

	void setINetSearchCameraModelCallBack(
			INetSearchCameraModelCallBack iNetSearchCameraModelCallBack);

	void bindCamera(String did, String psw);

	interface INetSearchCameraModelCallBack {

		void refreshCameList(List<String> cameraList);

		void outTimeSearch();

		void bindFail(int errorCode);

		void bindSuc(String did);

	}

	/**
	 * The only error code NetSearchCameraModel passes to bindFail.
	 */
	public static final int BINDFAIL_PWS_WRONG = 0x01;

}
