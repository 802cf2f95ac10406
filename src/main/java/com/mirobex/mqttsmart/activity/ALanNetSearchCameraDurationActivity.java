/*
 * Searches the local network for cameras, waits for the scan to find them, then checks each one
 * over HTTP before handing the list to CardSonicActivity. onCreate starts the search through
 * handler message 1, and the Runnable run polls LANCamera.localCameraIp every SEARCH_TIME ms until
 * matching cameras appear or the retries run out. Matches go into listItems, and each one gets a
 * checkLine task on the thread pool. Worker tasks never touch listItems directly: they post
 * results to restartHandler or updateVerHandler, which update the entries on the main thread and
 * then trigger message 5. Message 5 decides whether to wait, drop cameras or launch the next
 * screen. The isFinish flag stays true while the flow is active, and worker tasks check it to stop
 * early.
 */
package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.content.ContentCommon;
import com.mirobex.mqttsmart.data.LANCamera;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.smart.CardSonicActivity;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.common.SwitchOperateDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ALanNetSearchCameraDurationActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private TextView tv_back;
	private ImageView refreshView, netView;
	private TextView tvRefreshView;
	private SwitchOperateDialog exitLoginDialog = null;

	private AnimationDrawable _animaition;
	/**
	 * Separate from handler so that removeCallbacks(run) can cancel a pending poll without
	 * touching the handler messages.
	 */
	private Handler stopSearchHandler = new Handler();

	/**
	 * Delay in milliseconds between the scan start and each poll of the scan results.
	 */
	private final static int SEARCH_TIME = 3000;
	/**
	 * Camera entries chosen from the LAN scan. They are shared with the handlers, which add the
	 * probe keys camera_new, camera_type and camera_version to each map.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private String jsonUid;

	private static final String TAG = "addCamera-ALanNetSearchCameraDurationActivity";

	/**
	 * True while the search and probe flow is running; finish() and a launch from message 5 clear
	 * it so that queued tasks return early.
	 */
	private boolean isFinish = false;
	/**
	 * Counts the empty polls. Once it reaches 5, the next empty poll shows the failure dialog
	 * instead of polling again.
	 */
	private int refresh_num = 0;// 搜索次数
	private String caremaPwd = "888888";
	/**
	 * Shared pool of ten threads that runs the checkLine, GetVersion and checkSnapshot tasks.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(10);
	private int mCmeratype;
	/**
	 * True when external storage is not mounted, which sends snapshots to the app cache directory
	 * instead.
	 */
	private boolean isSd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on so the device does not sleep during the search.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_lannetearch_camera_duration);

		BaseApplication.getInstance().addActivity(this);
		Intent idd = getIntent();
		jsonUid = idd.getStringExtra("jsonUid");
		mCmeratype = idd.getIntExtra("camera_type", 0);
		LogTools.info(TAG, "onClick---onCreate---jsonUid=" + jsonUid);
		LogTools.info(TAG, "onClick---onCreate---mCmeratype=" + mCmeratype);

		// Marks the flow active before the first search message can run.
		isFinish = true;
		findview();
		// Message 1 restarts the LAN search 500 ms later, so the first poll of run happens about
		// 3.5 s after onCreate.
		handler.sendEmptyMessageDelayed(1, 500);
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			isSd = true;
		}
	}

	/**
	 * find view、listener
	 */
	private void findview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		refreshView = (ImageView) findViewById(R.id.search_refresh);
		tvRefreshView = (TextView) findViewById(R.id.tv_search_refresh);
		refreshView.setOnClickListener(this);
		netView = (ImageView) findViewById(R.id.search_net);
		netView.setBackgroundResource(R.drawable.takepic_search);
		netView.setOnClickListener(this);
		// The searching image only shows the animation and does not react to taps.
		netView.setClickable(false);
		_animaition = (AnimationDrawable) netView.getBackground();
		// Loops the frame animation until message 2 stops it.
		_animaition.setOneShot(false);
		if (_animaition.isRunning()) {
			_animaition.stop();
		}
		_animaition.start();
		exitLoginDialog = new SwitchOperateDialog(this);
		// A first-press back key on the dialog closes it and leaves for the instruction screen.
		exitLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					exitLoginDialog.cancelDialog();
					goBackActivity();
				}
				// Returns false so the dialog still does its own back-key handling.
				return false;
			}
		});
	}

	/**
	 * Returns to ScanAddInstructionActivity with CLEAR_TOP and the extra startTask=1, then closes
	 * this screen.
	 */
	private void goBackActivity() {
		Intent intent = new Intent(this, ScanAddInstructionActivity.class);
		intent.putExtra("startTask", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void finish() {
		
			// Clearing the flag makes pending worker tasks and message 5 skip their work, and
			// stops the LAN search before the activity goes away.
			isFinish = false;
			if (listItems != null)
				listItems.clear();
			LANCamera.stopSearchLanCamera();
			LANCamera.cleanIp();
		
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the instruction screen, and the key event is still passed on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBackActivity();
			break;
		
		case R.id.tv_back:
			goBackActivity();
			break;
	
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 20 from the launched screen closes this one; any other result restarts
		// the search, and refresh_num is kept as it was.
		if (20 == resultCode) {
			finish();
		} else {
			isFinish = true;
			handler.sendEmptyMessage(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		
	
		super.onDestroy();
	}

	/**
	 * Polls the LAN scan results. Up to five empty polls repost this task, so with the 500 ms
	 * start it runs at about 3.5, 6.5, 9.5, 12.5, 15.5 and 18.5 s before giving up with message 2.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			LogTools.info(TAG, "run---run---localCameraIp:" + LANCamera.localCameraIp + ",长度：" + LANCamera.localCameraIp.size());

			// The list is rebuilt from scratch on every poll that finds cameras.
			if (LANCamera.localCameraIp != null && LANCamera.localCameraIp.size() > 0) {
				if (listItems != null)
					listItems.clear();

				LogTools.info(TAG, "run---run---jsonUid=" + jsonUid);
				for (Map<String, Object> m : LANCamera.localCameraIp) {
					LogTools.info(TAG, "run---run---局域网内的摄像机---uid=" + m.get("cameraid"));
					// Only cameras that pass LocalCameraData.CheckCameraInfo are kept.
					if (LocalCameraData.CheckCameraInfo((String) m.get("cameraid"))) {
						// When a jsonUid was passed in, only the camera with exactly that cameraid
						// is taken; otherwise every camera that passed the check is taken.
						if (!StringUtils.isEmpty(jsonUid)) {
							String jsonMsg = (String) m.get("cameraid");
							if (jsonUid.equals(jsonMsg)) {
								// Skips an entry whose map already equals one in the list.
								if (!listItems.contains(m)) {
									String didMsg = (String) m.get("cameraid");
									String versionMsg = (String) m.get("camera_version");
									
									listItems.add(m);
								}
							}
						} else {
							if (!listItems.contains(m)) {
								String didMsg = (String) m.get("cameraid");
								String versionMsg = (String) m.get("camera_version");
								LogTools.info(TAG, "run---run---didMsg=" + didMsg);
								LogTools.info(TAG, "run---run---versionMsg=" + versionMsg);
								listItems.add(m);
							}
						}
					}
				}
				// Message 6 starts the probes; an empty result counts as one more empty poll.
				if (listItems != null && listItems.size() > 0) {
					Message msg = new Message();
					msg.what = 6;
					LogTools.info(TAG, "run---run---handler.sendMessage(6)");
					handler.sendMessage(msg);
				} else {
					// Each empty poll is counted and the scan is polled again after SEARCH_TIME.
					if (refresh_num < 5) {
						refresh_num = refresh_num + 1;
						LogTools.info(TAG, "run---run---stopSearchHandler.postDelayed(run)");
						stopSearchHandler.postDelayed(run, SEARCH_TIME);
					} else {
						LogTools.info(TAG, "run---run---handler.sendMessage(2)");
						handler.sendEmptyMessage(2);
					}
				}
			} else {
				if (refresh_num < 5) {
					refresh_num = refresh_num + 1;
					LogTools.info(TAG, "run---run---stopSearchHandler.postDelayed(run)");
					stopSearchHandler.postDelayed(run, SEARCH_TIME);
				} else {
					LogTools.info(TAG, "run---run---handler.sendMessage(2)");
					handler.sendEmptyMessage(2);
				}
			}
		}
	};

	/**
	 * Main-thread dispatcher: 1 restarts the search, 2 shows the not-found dialog, 3 restarts the
	 * animation, 6 starts the probes and 5 decides whether to launch the next screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Stops any running search before starting a new one, then schedules the first poll.
			case 1:
				LANCamera.stopSearchLanCamera();
				LANCamera.startSearchLANCamera();
				LogTools.info(TAG, "handler---handleMessage---1---stopSearchHandler.postDelayed(run)");
				stopSearchHandler.postDelayed(run, SEARCH_TIME);
				break;
			case 2:
				LogTools.info(TAG, "handler---handleMessage---2");
				// Stops the animation and shows its first frame.
				if (_animaition.isRunning()) {
					_animaition.stop();
					_animaition.selectDrawable(0);
				}
				// The dialog is not shown when the activity is already finishing.
				if (!isFinishing()) {
					exitLoginDialog.showDialog(7, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The retry button resets the empty-poll count, hides the refresh
							// controls, restarts the animation and then restarts the search.
							refresh_num = 0;
							netView.setVisibility(View.VISIBLE);

							refreshView.setVisibility(View.GONE);
							tvRefreshView.setVisibility(View.GONE);
							handler.sendEmptyMessage(3);
							handler.sendEmptyMessage(1);
						}
					});
				}
				break;
			case 3:
				LogTools.info(TAG, "handler---handleMessage---3");
				// Drops any not-found message still queued.
				handler.removeMessages(2);
				if (_animaition.isRunning()) {
					_animaition.stop();
				}
				_animaition.start();
				break;
			case 6:
				LogTools.info(TAG, "handler---handleMessage---6");
				// Starts one checkLine per matched camera with an attempt count of 0, using the
				// address and port the scan reported.
				int num = listItems.size();
				if (num > 0) {
					for (int idx = 0; idx < num; idx++) {
						String ip = (String) listItems.get(idx).get("camera_addr");
						int	port = (Integer) listItems.get(idx).get("camera_port");
						String mDid = (String) listItems.get(idx).get("cameraid");
						executorService.execute(new checkLine(mDid, ip, port, caremaPwd,0));
					}
				}
				break;
			// Runs after each probe result has been written into its entry.
			case 5:
				LogTools.info(TAG, "handler---handleMessage---5");
				boolean isStart=false;
				for (int i = 0; i < listItems.size(); i++) {
					Map<String, Object> m = listItems.get(i);
					int camera_type = (Integer) m.get("camera_type");
					int camera_new = (Integer) m.get("camera_new");
					// An entry with type 0 and camera_new below 2 still has a retry pending, so
					// the whole evaluation waits for the next result.
					if(camera_type==0&&camera_new<2){
						isStart=true;
					}
				}
				LogTools.LogWe("isStart"+isStart);
				if (isStart) {
						return;	
				}else{
					// With no retry pending, entries whose probe ended as type 0 (no 200 answer or
					// an exception) are removed from the list.
					for (int i = 0; i < listItems.size(); i++) {
						Map<String, Object> m = listItems.get(i);
						if((Integer) m.get("camera_type")==0)
							listItems.remove(m);
					}
				}
				// Cancels any remaining poll, so a launch cannot race with a fresh scan result.
				if (isFinish) {
					stopSearchHandler.removeCallbacks(run);
					LogTools.e("startActivity-num--" + listItems.size());
					if (listItems.size() > 0) {
						for (int i = 0; i < listItems.size(); i++) {
							Map<String, Object> m = listItems.get(i);
							if((Integer) m.get("camera_type")==0)
								listItems.remove(m);
						}
					}
					// Launches only while CardSonicActivity.isFinish is false and at least one
					// camera is left.
					if (!CardSonicActivity.isFinish) {
						if (listItems.size() > 0&&isFinish) {
							// Clearing the flag and every queued message makes sure later probe
							// results cannot start a second launch.
							isFinish = false;
							handler.removeMessages(5);
							handler.removeCallbacksAndMessages(null);
							LANCamera.stopSearchLanCamera();
							LANCamera.cleanIp();
							LogTools.e("startActivity");
							Intent intent = new Intent(ALanNetSearchCameraDurationActivity.this, CardSonicActivity.class);
							intent.putExtra("listobj", (Serializable) listItems);
							intent.putExtra("background", 0);
							intent.putExtra("camera_type", mCmeratype);
							// The remaining entries are passed along in serialized form; the
							// result comes back through onActivityResult.
							startActivityForResult(intent, 100);
						}
					}
				}
				break;
			}
		}
	};


	
	
	
	
	
	/**
	 * Reads the stream to the end in 1024-byte chunks, closes both streams and decodes the bytes
	 * with the given charset.
	 */
	public static String readData(InputStream inSream, String charsetName) throws Exception {  
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while( (len = inSream.read(buffer)) != -1){
		   outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();  
		outStream.close();  
		inSream.close();  
		return new String(data, charsetName);  
	} 
	/**
	 * Joins all lines without line breaks; returns null for a null stream or on any read error.
	 */
	public static String getStreamString(InputStream tInputStream)
	{
		if (tInputStream != null)
	{
		try{
			BufferedReader tBufferedReader = new BufferedReader(new InputStreamReader(tInputStream));
			StringBuffer tStringBuffer = new StringBuffer();
			String sTempOneLine = new String("");
			while ((sTempOneLine = tBufferedReader.readLine()) != null)
	{
				tStringBuffer.append(sTempOneLine);
	}
			return tStringBuffer.toString();
	}
catch (Exception ex)
	{
	ex.printStackTrace();
	}
	}
		return null;
	}
	
	/**
	 * True only when the canonical parent of target is the canonical form of folder. For example,
	 * folder /a/temp and target /a/temp/x.jpg give true, while a name that resolves outside the
	 * folder gives false. A null folder, a null parent or an IOException also give false.
	 */
	private static boolean staysInFolder(File folder, File target) {
		try {
			File parent = target.getCanonicalFile().getParentFile();
			return folder != null && parent != null && parent.equals(folder.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sets camera_new on the first entry whose cameraid equals did; returns false if no entry
	 * matches.
	 */
	private boolean updateCameraNum(String did,int num){
		int num_ = listItems.size();
		for (int nCount = 0; nCount < num_; nCount++) {

			Map<String, Object> m = listItems.get(nCount);
			String didMsg = (String) m.get("cameraid");
			if (did.equals(didMsg)) {
				m.remove("camera_new");
				m.put("camera_new", num);
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets camera_type on the first entry whose cameraid equals did, holding the activity's lock
	 * while it does so.
	 */
	private synchronized boolean updateCameraType(String did,int type){
		int num_ = listItems.size();
		for (int nCount = 0; nCount < num_; nCount++) {

			Map<String, Object> m = listItems.get(nCount);
			String didMsg = (String) m.get("cameraid");
			if (did.equals(didMsg)) {
				m.remove("camera_type");
				m.put("camera_type", type);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets camera_version on the first entry whose cameraid equals did.
	 */
	private boolean updateCameraVersion(String did,String version){
		int num_ = listItems.size();
		for (int nCount = 0; nCount < num_; nCount++) {

			Map<String, Object> m = listItems.get(nCount);
			String didMsg = (String) m.get("cameraid");
			if (did.equals(didMsg)) {
				m.remove("camera_version");
				m.put("camera_version", version);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks one camera through its parameters endpoint and reports the outcome to restartHandler
	 * 500 ms later. The type is 2 on success, 8 when the reply contains "Auth Failed", and 0 for
	 * any other status or an exception.
	 */
	class checkLine implements Runnable {

		private String ip, did, pwd;
		private int port;
		/**
		 * Attempt count: 0 from message 6, then the value returned by restartHandler on each
		 * retry.
		 */
		private int num = 0;
		
		public checkLine(String did, String ip, int port, String pwd,int num) {
			this.did = did;
			this.ip = ip;
			this.port = port;
			this.pwd = pwd;
			this.num = num;
		}
		@Override
		public void run() {
			// Deletes any older snapshot of this camera, but only if the path stays inside the
			// temp folder.
			String path = ContentCommon.BASE_SDCARD_TEMP + did + ".jpg";
			final File picFile = new File(path.replace("file://", ""));
			File picFolder = new File((ContentCommon.BASE_SDCARD_TEMP + ".jpg").replace("file://", "")).getAbsoluteFile().getParentFile();
			if (picFile.exists() && staysInFolder(picFolder, picFile))
				picFile.delete();
			
			if (!isFinish) {
				return;
			}
			// Counts this attempt. A failure reports num 1, 2 or 3, and restartHandler retries
			// only up to 2, so there are at most three attempts.
			num++;
			String newUrl = "http://" + ip + ":" + port + "/get_camera_params.cgi/?user=admin&pwd=" + pwd;

			try {
				HttpURLConnection mConncection = null;
				URL url = new URL(newUrl);
				mConncection = (HttpURLConnection) url.openConnection();
				mConncection.setReadTimeout(2000);
				mConncection.setDoInput(true);
				mConncection.setRequestMethod("GET");
				mConncection.setRequestProperty("Accept-Charset", "utf-8");
				// Both the connect and the read time out after 2 s.
				mConncection.setConnectTimeout(2000);
				int stataCode = mConncection.getResponseCode();
	
				if (stataCode == 200) {
					InputStream inputStream = mConncection.getInputStream();
					String rest = readData(inputStream, "ascii");
					// Success and auth-failure reports both send num 10, which stays out of the
					// retry range.
					if (rest.contains("Auth Failed")) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("did", did);
						b.putString("ip", ip);
						b.putInt("port", port);
						b.putInt("type", 8);
						b.putInt("num", 10);
						msg.setData(b);
						restartHandler.sendMessageDelayed(msg, 500);
					}else{
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("did", did);
						b.putString("ip", ip);
						b.putInt("port", port);
						b.putInt("type", 2);
						b.putInt("num", 10);
						msg.setData(b);
						// The version request runs in parallel with the delayed success report.
						executorService.execute(new GetVersion(did, ip, port, caremaPwd));
						restartHandler.sendMessageDelayed(msg, 500);
					}
				} else {
					LogTools.LogWe("checkLine400"+did);
					// Takes the address and port the scan currently holds for this camera, so a
					// retry can use the new values if they changed.
					for (Map<String, Object> m : LANCamera.localCameraIp) {
						String getDID = (String) m.get("cameraid");
						if (did.equals(getDID)) {
							ip = (String) m.get("camera_addr");
							port = (Integer)m.get("camera_port");
						}
					}
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("did", did);
					b.putString("ip", ip);
					b.putInt("port", port);
					b.putInt("type", 0);
					b.putInt("num", num);
					msg.setData(b);
					restartHandler.sendMessageDelayed(msg, 500);
				}
			}catch(Exception e){

				LogTools.LogWe("inSream  400"+did+ip);
				for (Map<String, Object> m : LANCamera.localCameraIp) {
					String getDID = (String) m.get("cameraid");
					if (did.equals(getDID)) {
						ip = (String) m.get("camera_addr");
						port = (Integer)m.get("camera_port");
					}
				}
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("did", did);
				b.putString("ip", ip);
				b.putInt("port", port);
				b.putInt("type", 0);
				b.putInt("num", num);
				msg.setData(b);
				restartHandler.sendMessageDelayed(msg, 500);
			}
		}
	}
		
	/**
	 * Downloads the camera's snapshot into did.jpg; when storage is mounted the file goes in a
	 * temp folder on external storage, otherwise in the cache directory.
	 */
	class checkSnapshot implements Runnable {

		private String ip, did, pwd;
		private int port;

		public checkSnapshot(String did, String ip, int port, String pwd) {
			this.did = did;
			this.ip = ip;
			this.port = port;
			this.pwd = pwd;
		}

		@Override
		public void run() {
			if (!isFinish) {
				return;
			}

			String newUrl = "http://" + ip + ":" + port + "/snapshot.cgi?user=admin&pwd=" + pwd;
			try {
				HttpURLConnection mConncection = null;
				URL url = new URL(newUrl);
				mConncection = (HttpURLConnection) url.openConnection();
				mConncection.setConnectTimeout(3000);
				int stataCode = mConncection.getResponseCode();
				if (stataCode == 200) {
					LogTools.LogWe("pic 200");
					InputStream inputStream = mConncection.getInputStream();
					File file;
					if (isSd) {
						 file = new File(getApplication().getCacheDir().getPath());
					}else{
						 file = new File(Environment.getExternalStorageDirectory(), "eye4" + "/" + "temp");
					}
			
					if (!file.exists()) {
						file.mkdirs();
					}
					File savefile = new File(file, did + ".jpg");
					// Does not write the file unless it resolves inside the chosen folder.
					if (!staysInFolder(file, savefile)) {
						inputStream.close();
						return;
					}

					FileOutputStream fos = new FileOutputStream(savefile);
					byte[] data = new byte[1024];
					int size = -1;
					while ((size = inputStream.read(data)) != -1) {
						fos.write(data, 0, size);
					}
					fos.close();
					inputStream.close();
				}
			} catch (Exception e) {
				LogTools.LogWe("pic 404");
			}

		}
	}
	
	/**
	 * Reads the camera status and sends sys_ver to updateVerHandler. A non-200 status sends "-1"
	 * and an exception sends "-2".
	 */
	class GetVersion implements Runnable {
		
		private String ip, did, pwd;
		private int port;
		
		public GetVersion(String did, String ip, int port, String pwd) {
			this.did = did;
			this.ip = ip;
			this.port = port;
			this.pwd = pwd;
		}

		@Override
		public void run() {
			if (!isFinish) {
				return;
			}

			String newUrl = "http://" + ip + ":" + port + "/get_status.cgi?user=admin&pwd=" + pwd;
			try {
				HttpURLConnection mConncection = null;
				URL url = new URL(newUrl);
				mConncection = (HttpURLConnection) url.openConnection();
				mConncection.setConnectTimeout(3000);
				int stataCode = mConncection.getResponseCode();
				if (stataCode == 200) {
					InputStream inputStream = mConncection.getInputStream();
					String line = readData(inputStream, "ascii");
					// Strips line breaks, "var ", spaces and quotes. For example, var
					// sys_ver="1.2";\nvar id="a"; becomes sys_ver=1.2;id=a;.
					line = line.replaceAll("[\n\r]", "").replace("var ", "").replace(" ", "").replace("\"", "");
					String[] value = line.split(";");
					Map<String, String> params = new HashMap<String, String>();
					for (String string : value) {
						// Each piece is split at its last '='. A piece with no '=' makes substring
						// throw, which is caught and reported as "-2".
						params.put(string.substring(0, string.lastIndexOf("=")).toString(), string.substring(string.lastIndexOf("=") + 1).toString());
					}

					// Nothing is sent when the reply has no sys_ver key.
					if (params.get("sys_ver") != null) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("did", did);
						b.putString("ver", params.get("sys_ver"));
						msg.setData(b);
						updateVerHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("did", did);
					b.putString("ver", "-1");
					msg.setData(b);
					updateVerHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("did", did);
				b.putString("ver", "-2");
				msg.setData(b);
				updateVerHandler.sendMessage(msg);
			}

		}
	}
	/**
	 * Stores the version or error code on the matching entry, on the main thread.
	 */
	public Handler updateVerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String did = msg.getData().getString("did");
			String version = msg.getData().getString("ver");
			updateCameraVersion(did, version);
		};
	};
	/**
	 * Acts on a checkLine result, then records num and type on the matching entry. It replaces any
	 * queued message 5 with a single new one, so the evaluation runs once on the updated list.
	 */
	public Handler restartHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String did= msg.getData().getString("did");
			String ip = msg.getData().getString("ip");
			int port=msg.getData().getInt("port");
			int type = msg.getData().getInt("type");
			int num = msg.getData().getInt("num");
			// Type 2 (the camera answered) starts the snapshot download; type 8 is only recorded.
			if (type==2) {
				executorService.execute(new checkSnapshot(did, ip, port, caremaPwd));
			} else {
				if (type == 8) {
					// 密码错误

				} else if (type == 0) {
					// Type 0 is retried with the latest address while num is at most 2.
					if (num <= 2)
						executorService.execute(new checkLine(did, ip, port, caremaPwd, num));
					else {
						// 连接不上

					}
				}
			}
			updateCameraNum(did, num);
			updateCameraType(did, type);
			handler.removeMessages(5);
			handler.sendEmptyMessage(5);
		};
	};
}
