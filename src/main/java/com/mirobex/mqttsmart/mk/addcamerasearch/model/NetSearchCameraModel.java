/*
 * Searches the local network for cameras, fetches a snapshot for each new one, and binds a chosen
 * camera by checking its password over HTTP. startSearch registers this object as the
 * BridgeService result listener, starts the LAN search and a repeating timer. Each result callback
 * rescans LANCamera.localCameraIp, adds unseen entries to cameraList and hands them to a
 * ten-thread pool, which tries to download a snapshot and then appends the id to cameraListView.
 * bindCamera reads address and port from cameraList, so it needs a prior search. cameraListView is
 * shared by pool and timer threads and is copied under its lock before each refresh.
 */
package com.mirobex.mqttsmart.mk.addcamerasearch.model;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.mirobex.mqttsmart.content.ContentCommon;
import com.mirobex.mqttsmart.data.LANCamera;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetSearchCameraModel implements INetSearchCameraModel,
		BridgeService.SearchResultface {
	/**
	 * 定时器任务
	 */
	class MKTimerTask extends TimerTask {

		@Override
		public void run() {
			// Ticks come every 15 s after startSearch resets the count, so refreshing starts at 15
			// s and the fourth tick, at 60 s, ends the search.
			timeMark++;
			if (timeMark >= 1) {

				sencondLater();// 开始刷新ui界面
			}
			if (timeMark >= 4) {
				// stopSearch also cancels this timer, so no tick follows this one.
				stopSearch();
				// A timeout is reported only when nothing was added, and mModelCallBack must be
				// set by then.
				if (cameraList.size() <= 0) {
					mModelCallBack.outTimeSearch();// 搜索摄像机超时
				}
			}
		}
	}

	String TAG = this.getClass().getName();
	protected Context mContext;
	protected Timer timer = new Timer();
	private INetSearchCameraModelCallBack mModelCallBack;
	/**
	 * Holds the size of the shared list at the last handled callback; a callback is processed only
	 * when that list has grown.
	 */
	private int oldCameListSize = 0;
	/**
	 * Holds the search maps, keyed cameraid, camera_addr and camera_port; contains compares maps
	 * by content, which skips repeats.
	 */
	private List<Map<String, Object>> cameraList = new ArrayList<Map<String, Object>>();
	/**
	 * Lists ids whose snapshot attempt has finished, in completion order.
	 */
	private List<String> cameraListView = new ArrayList<String>();
	private ExecutorService executorSnapt;
	protected int timeMark = 0;

	/**
	 * When non-empty, only the camera with this id is accepted and finding it stops the search;
	 * when empty, every camera that passes the check is added.
	 */
	private String jsonUid = "";
	/**
	 * Stays false until the first tick, so pool threads hold back refreshes and early results
	 * appear in one batch.
	 */
	protected boolean enableShowUI = false;

	public NetSearchCameraModel(Context context) {
		mContext = context;
		executorSnapt = Executors.newFixedThreadPool(10);

	}

	@Override
	public void CallBackSearchResult(String cameraType, String Contact_id,
			String Contact_ip) {
		LogTools.d(TAG, "LANCameraSize" + LANCamera.localCameraIp.size());
		// The whole list is rescanned on growth, e.g. sizes 0 to 2 scans two entries, then 2 to 3
		// scans three, with contains skipping the first two.
		if (LANCamera.localCameraIp.size() > oldCameListSize) {
			if (mModelCallBack != null) {
				oldCameListSize = LANCamera.localCameraIp.size();
				Map<String, Object> map;
				for (int i = 0; i < LANCamera.localCameraIp.size(); i++) {
					map = LANCamera.localCameraIp.get(i);
					String did = (String) map.get("cameraid");
					// 判断摄像的是否已经连接过了
					if (!LocalCameraData.CheckCameraInfo(did)) {
						continue;
					}
					if (!StringUtils.isEmpty(jsonUid)) {
						did = (String) map.get("cameraid");
						if (jsonUid.equals(did)
								&& !cameraList.contains(map)) {
							cameraList.add(map);
							executorSnapt.execute(new AddCameraRun(map));
							// Stopping here cancels the timer, so no timeout is reported; the loop
							// still finishes this scan.
							stopSearch();
						}
					} else {
						if (!cameraList.contains(map)) {
							cameraList.add(map);
							executorSnapt.execute(new AddCameraRun(map));
						}
					}
				}
			}
		}

	}

	@Override
	public void setINetSearchCameraModelCallBack(
			INetSearchCameraModelCallBack iNetSearchCameraModelCallBack) {
		mModelCallBack = iNetSearchCameraModelCallBack;
	}

	@Override
	public void startSearch() {
		BridgeService.setsearchResultInterface(this);// 注册搜索界面界面
		LANCamera.startSearchLANCamera();

		// A cancelled Timer cannot be reused, so a fresh one is made; resetting the flags makes a
		// restarted search wait another 15 s.
		if (timer != null) {
			timer.cancel();// 先将任务终止，然后再开启
		}
		timer = new Timer();
		enableShowUI = false;
		timeMark = 0;
		timer.schedule(new MKTimerTask(), 15 * 1000, 15 * 1000);// 先15s后执行

	}

	@Override
	public void stopSearch() {
		BridgeService.setsearchResultInterface(null);
		LANCamera.stopSearchLanCamera();

		timer.cancel();
	}

	@Override
	public void relase() {
		// shutdownNow interrupts running tasks, and any later execute on this pool is rejected.
		executorSnapt.shutdownNow();
	}

	@Override
	public void bindCamera(String did, String password) {

		// The fixed default password binds at once without contacting the camera, even for an id
		// not in cameraList.
		if (password.equals("888888")) {
			bindCameraSuce(did, "888888");
			return;
		}
		int p=0;
		String ip = "";
		// With repeated ids the last match wins; an unknown id leaves ip empty and reports the
		// wrong-password code.
		for (int i = 0; i < cameraList.size(); i++) {
			if (cameraList.get(i).get("cameraid").equals(did)) {

				ip = (String) cameraList.get(i).get("camera_addr");
				p = (Integer) cameraList.get(i).get("camera_port");
			}
		}
		if (!ip.equals("")) {
			executorSnapt.execute(new checkLine(did, ip, p, password));
		} else {
			bindCameraFial(did,BINDFAIL_PWS_WRONG);
		}

	}

	/**
	 * Runs on the timer thread; the copy keeps the callback's list unchanged by pool threads.
	 */
	protected void sencondLater() {
		enableShowUI = true;
		List<String> snapshot;
		synchronized (cameraListView) {
			snapshot = new ArrayList<String>(cameraListView);
		}
		if (snapshot.size() > 0) {
			mModelCallBack.refreshCameList(snapshot);
		}
	}

	/**
	 * Reads to end of stream in 1 KB chunks, closes both streams and decodes the bytes with the
	 * given charset.
	 */
	private String readData(InputStream inSream, String charsetName)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return new String(data, charsetName);
	}

	/**
	 * Broadcasts the camera with user admin and the given password, then notifies the callback, on
	 * a pool thread when called from checkLine.
	 */
	private void bindCameraSuce(String did, String password) {
		Intent intent = new Intent();
		intent.setAction("object.ipcam.client.camerainforeceiver");
		intent.putExtra("camera_option", 1);
		intent.putExtra("camera_name", "网络摄像机");
		intent.putExtra("cameraid", did);
		intent.putExtra("camera_user", "admin");
		intent.putExtra("camera_pwd", password);
		mContext.sendBroadcast(intent);
		if (mModelCallBack != null) {
			mModelCallBack.bindSuc(did);
		}
	}

	/**
	 * True only for a name without directory parts, e.g. "abc.jpg" passes while "a/abc.jpg" fails.
	 */
	private boolean isPlainFileName(String fileName) {
		return new File(fileName).getName().equals(fileName);
	}

	private void bindCameraFial(String did, int errorCode) {
		if (mModelCallBack != null) {
			mModelCallBack.bindFail(errorCode);
		}
	}

	class checkLine implements Runnable {
		private String did;
		private String pwd;
		private String ip;
		private int port;

		public checkLine(String did, String ip, int port, String pwd) {
			this.did = did;
			this.ip = ip;
			this.port = port;
			this.pwd = pwd;
		}

		@Override
		public void run() {

			// Status 200 binds unless the body contains "Auth Failed"; other codes, 2 s timeouts
			// and any exception report BINDFAIL_PWS_WRONG.
			String path = "http://" + ip + ":" + port
					+ "/get_camera_params.cgi/?user=admin&pwd=" + pwd;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(path)
						.openConnection();
				conn.setReadTimeout(2000);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept-Charset", "utf-8");
				conn.setConnectTimeout(2000);
				if (conn.getResponseCode() == 200) {
					InputStream inSream = conn.getInputStream();
					String data = readData(inSream, "ascii");
					if (data.contains("Auth Failed")) {
						bindCameraFial(did,BINDFAIL_PWS_WRONG);
					} else {
						bindCameraSuce(did, pwd);
					}
				} else {
					bindCameraFial(did, BINDFAIL_PWS_WRONG);
				}
			} catch (Exception e) {
				bindCameraFial(did,BINDFAIL_PWS_WRONG);
			}
		}
	}

	/**
	 * 用户兼容有些设备虽然能够搜索到，但是暂时无法获取到摄像机的图片等信息的情况
	 * 
	 */
	class AddCameraRun implements Runnable {
		Map<String, Object> map;

		public AddCameraRun(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		public void run() {
			String did = (String) map.get("cameraid");
			String ip = (String) map.get("camera_addr");
			int p = (Integer) map.get("camera_port");
			// An id with a directory part neither deletes nor saves a file, yet still reaches the
			// list in finally.
			boolean plainName = isPlainFileName(did + ".jpg");
			String URL_Path = ContentCommon.BASE_SDCARD_TEMP + did + ".jpg";
			File file = new File(URL_Path.replace("file://", ""));
			if (plainName && file.exists()) {
				file.delete();
			}
			try {
				String strUrl = "http://" + ip + ":" + p
						+ "/snapshot.cgi?user=admin&pwd=888888";

				URL url = new URL(strUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				int statei = conn.getResponseCode();
				if (statei == 200 && plainName) {
					LogTools.LogWe("pic 200");
					InputStream inSream = conn.getInputStream();

					File saveDir = new File(
							Environment.getExternalStorageDirectory(),
							"eye4/temp");
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					// The save path is built from external storage, apart from the path deleted
					// above.
					file = new File(saveDir, did + ".jpg");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = inSream.read(buffer)) != -1) {

						fos.write(buffer, 0, len);
					}
					fos.close();
					inSream.close();
				}

			} catch (Exception e) {
				LogTools.d(TAG, e.toString());
			} finally {// 无论是否获取摄像机图片，将摄像机显示在界面上
				List<String> snapshot;
				synchronized (cameraListView) {
					cameraListView.add(did);
					snapshot = new ArrayList<String>(cameraListView);
				}
				// Before the first tick ids only accumulate, and sencondLater shows them together.
				if (mModelCallBack != null && enableShowUI) {
					mModelCallBack.refreshCameList(snapshot);// 刷新界面
				}
			}

		}

	}

}
