/*
 * Keeps one MQTT connection alive from an Android service and turns the JSON messages pushed over
 * it into saved ad settings, image downloads, push tasks and confirmations. An ACTION_START intent
 * fetches the broker address and token over HTTP, registers the token, then connects. Each connect
 * and disconnect runs in order on one background HandlerThread. AlarmManager wakes the service
 * every 30 seconds to publish a keep-alive. Lost connections and network changes lead back to
 * connect(), while mStarted, mbLostConnect and the static mClient are the shared state that
 * decides whether a reconnect happens.
 */
package com.mirobex.mqttsmart.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.data.MqttPushInfo;
import com.mirobex.mqttsmart.mk.data.source.Injection;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.EncryptionUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MQTT长连接服务
 */
public class MqttService extends Service implements MqttCallback {
	/**
	 * Log tag that also forms the name of the background connection thread.
	 */
	public static final String DEBUG_TAG = "MqttService";
	private static final String MQTT_THREAD_NAME = "MqttService[" + DEBUG_TAG
			+ "]";
	private static final String GUID = "YOUR_MQTT_GUID";
	private static final String CONFIRM_GUID = "YOUR_CONFIRM_GUID";

	/**
	 * Formatted with mqtt_client, so client id "ad_x" publishes keep-alives to
	 * "/users/ad_x/keepalive".
	 */
	private static final String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "/users/%s/keepalive";

	private static final byte[] MQTT_KEEP_ALIVE_MESSAGE = { 0 };

	/**
	 * Milliseconds between keep-alive alarms; connect() also derives the broker keep-alive
	 * interval from it.
	 */
	private static final int MQTT_KEEP_ALIVE = 30 * 1000;

	private static final int MQTT_KEEP_ALIVE_QOS = 0;

	public static final int MQTT_QOS_0 = 0;

	/**
	 * With a clean session the broker drops subscriptions on each connect, so connect() subscribes
	 * again every time.
	 */
	private static final boolean MQTT_CLEAN_SESSION = true;

	private static final String MQTT_URL_FORMAT = "tcp://%s:%d";
	private static final String DEVICE_ID_FORMAT = "ad_%s";

	// 手机日志topic
	private static final String SYSTEM_LOG_TOPIC = "$SYS/app/log/system";
	//PAY日志
	private static final String PAY_LOG_TOPIC = "$SYS/app/log/pay";
	/**
	 * Static so the static publishSystemInfo can read it; set and cleared by the log keywords that
	 * arrive in a push message.
	 */
	private static boolean postLogFlag = false;

	/* 连接丢失消息关键字 */
	private static final byte[] MQTT_WILL_WORD_MESSAGE = { 0 };
	private static final int MQTT_WILL_WORD_QOS = 0;

	private static final String ACTION_START = "MqttService.START";

	private static final String ACTION_STOP = "MqttService.STOP";

	private static final String ACTION_KEEPALIVE = "MqttService.KEEPALIVE";

	private static final String ACTION_RECONNECT = "MqttService.RECONNECT";

	/**
	 * After onCreate exactly one of these two stores is non-null, and connect() uses whichever one
	 * it is.
	 */
	private MqttDefaultFilePersistence mDataStore;

	private MemoryPersistence mMemStore;

	private MqttConnectOptions mOpts;

	private MqttTopic mKeepAliveTopic;

	private MqttTopic mSendPublishTopic;

	/**
	 * Static so publishPayInfo and publishSystemInfo can publish without an instance; null
	 * whenever there is no connected or pending client.
	 */
	private static MqttClient mClient;
	/**
	 * Posts to a dedicated HandlerThread, so the blocking Paho connect and disconnect calls run
	 * off the main thread and one after another.
	 */
	private Handler mConnHandler;

	private AlarmManager mAlarmManager;

	private ConnectivityManager mConnectivityManager;

	/**
	 * True once a connect attempt has finished, whether it succeeded or failed;
	 * reconnectIfNecessary needs it true before it reconnects.
	 */
	private boolean mStarted = false;
	/**
	 * Set when the connection drops or a connect fails; the connectivity receiver reconnects only
	 * while it is true.
	 */
	private boolean mbLostConnect = false;
	/**
	 * Replaced by "$SYS/" plus the token on every connect; messageArrived ignores any other topic.
	 */
	private String topic = "Android_test";

	PowerManager.WakeLock wakeLock = null;

	/**
	 * 1 tells the disconnect runnable in stop() to send ACTION_START again afterwards; 0 means a
	 * plain stop.
	 */
	private int nStopFlags = 0;// 是否是在重启MQTT
	/**
	 * keepAlive resets it to 0, and a keep-alive alarm is rescheduled only while it is 0.
	 */
	private int nStopException = 0;

	/**
	 * Thrown by sendKeepAlive when there is no live connection, which makes keepAlive try to
	 * reconnect.
	 */
	private class MqttConnectivityException extends Exception {

		private static final long serialVersionUID = -6280490764835372262L;

	}

	/**
	 * Each action helper sends the service an intent through startService, so all work goes
	 * through onStartCommand.
	 */
	public static void actionStart(Context ctx) {
		LogTools.info("mqtt", "service ：service ACTION_START");
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		LogTools.info("mqtt", "service ：service ACTION_STOP");
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	public static void actionKeepalive(Context ctx) {
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		ctx.startService(i);
	}

	@Override
	public IBinder onBind(Intent p1) {
		return null;
	}

	@Override
	public void onCreate() {
		// The looper thread must exist before any connect or stop posts work to mConnHandler.
		super.onCreate();
		HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
		thread.start();
		mConnHandler = new Handler(thread.getLooper());
		try {
			LogTools.info("mqtt",
					"service ：create path=" + this.getCacheDir().getAbsolutePath());
			// File persistence in the cache directory; if the constructor throws, the service
			// falls back to in-memory persistence.
			mDataStore = new MqttDefaultFilePersistence(this.getCacheDir()
					.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			mDataStore = null;
			mMemStore = new MemoryPersistence();
		}
		LogTools.info("mqtt", "service ：create cache is mDataStore=" + mDataStore
				+ ", mMemStore=" + mMemStore);
		mOpts = new MqttConnectOptions();
		mOpts.setCleanSession(MQTT_CLEAN_SESSION);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The system can restart a sticky service with a null intent, and in that case nothing is
		// done.
		if (intent == null) {
			return START_STICKY;
		}

		String action = intent.getAction();
		LogTools.info("mqtt", "service ：command action=" + action);
		if (action != null) {
			if (action.equals(ACTION_START)) {
				// Starts the token, register, connect chain, which only ends in start() once both
				// HTTP calls succeed.
				getMqttToken();

			} else if (action.equals(ACTION_STOP)) {
				stop(0);
			} else if (action.equals(ACTION_KEEPALIVE)) {
				keepAlive();
				// Rescheduling only on a live connection means a dead link ends the alarm chain
				// until a successful connect starts it again.
				if (0 == nStopException && isConnected()) {
					stopKeepAlives();
					startKeepAlives();
				}

			} else if (action.equals(ACTION_RECONNECT)) {
				// Without an active network a reconnect would fail, so the intent is dropped.
				if (isNetworkAvailable()) {
					reconnectIfNecessary();
				}
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTrimMemory(int level) {

	}

	@Override
	public void connectionLost(Throwable arg0) {
		LogTools.info("mqtt", "service ：callback connectionLost arg0="
				+ arg0.toString());
		// The alarm is cancelled first so a keep-alive does not fire against the client that has
		// just been dropped.
		stopKeepAlives();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mbLostConnect = true;
		// Clearing mClient is what lets reconnectIfNecessary go on, because mStarted is still true
		// here.
		mClient = null;
		if (isNetworkAvailable()) {
			reconnectIfNecessary();
		}
	}

	@Override
	public void messageArrived(final String strTopic, MqttMessage mess)
			throws Exception {
		// Only the subscribed "$SYS/<token>" topic is handled; anything else returns before
		// parsing.
		if (!strTopic.equals(topic)) {
			return;
		}
		try {
			// Decoded with the platform default charset.
			final String msg = new String(mess.getPayload());
			LogTools.info("mqtt", "service ：callback messageArrived strTopic="
					+ strTopic);
			LogTools.info("mqtt", "service ：callback messageArrived msg=" + msg);
			if (strTopic.equals(topic)) {
				// An empty payload is only logged; nothing is parsed or confirmed.
				if (msg == null || msg.length() == 0) {
					String message = "Local: "
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss   ")
									.format(new Date(System.currentTimeMillis()))
							+ " Msg: " + msg;
					LogTools.api("MqttService" + "message" + message);
				} else {
					// 是否开启日志
					if (msg.contains("开启日志")) {
						postLogFlag = true;
						postExceptionLogFile();
						return;
					}else if (msg.contains("关闭日志")) {
						postLogFlag = false;
						return;
					}
					try {

						String afPushHost = "";
						String startimgUrl = ""; // 启动页面图片
						String startADimgUrl = "";
						String url = "";
						JSONArray confirmList = new JSONArray();
						
						String event = "";
						// The payload must be a JSON array of objects, and the first malformed
						// element sends control to the catch below, skipping the download and the
						// confirmation.
						JSONArray jsonArray = new JSONArray(msg);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							if (object.has("event")) {
								// An object with no "event" keeps the event of the object before
								// it.
								event = object.getString("event");
							}
							LogTools.info("mqtt",
									"service ：callback messageArrived event=" + event);
							// Takes the new broker address and disconnects with flag 1, which
							// restarts the service; the return skips every later object and the
							// confirmation.
							if (event.equals("replaceMQTT")) {
								String ip = object.getString("ip");
								int port = object.getInt("port");
								mqtt_server = ip;
								mqtt_server_port = port;
								stop(1);

								return;
							}
							// Each payload entry becomes a push task holding its uid and
							// expirationTime; optString gives "" for a missing key.
							if (event.equals("D004")) {
								if (object.has("payload")) {
									
									JSONArray payloads = object.getJSONArray("payload");
									for (int j = 0; j < payloads.length(); j++) {
										JSONObject payload = payloads.getJSONObject(j);
										MqttPushInfo mqttPushInfo=new MqttPushInfo();
										mqttPushInfo.setUid(payload.optString("uid"));
										mqttPushInfo.setExpirationTime(payload.optString("expirationTime"));
										Injection.provideTasksManager().addMqttPushTask(mqttPushInfo);
									}
								}
								

							} else if (event.equals("startUp")|| event.equals("启动页广告")) { // 启动页广告

								startADimgUrl = object
										.optString("resourceLink");
								String link = object.optString("jumpLink");
								String displayPeriod = object
										.optString("displayPeriod");
								// optString gives "" for a missing key, so an empty value is saved
								// rather than the old setting being kept.
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_ad_display_times",
										object.optString("display"));
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_ad_img",
										startADimgUrl);
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_ad_link",
										link);
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_ad_img_display_time",
										displayPeriod);

							} else if (event.equals("popUp")||event.equals("首页弹出式广告")) { // 首页弹出式广告
								url = object.optString("resourceLink");
								String link = object.optString("jumpLink");
								String displayPeriod = object
										.optString("displayPeriod");
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_pop_img",
										url);
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_pop_link",
										link);
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_pop_img_display_time",
										displayPeriod);

							} else if (event.equals("picturePromotion") || event.equals("首页顶部广告")) { // 首页顶部广告
								String indexUrl = object.optString("resourceLink");
								String displayPeriod = object
										.optString("displayPeriod");
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_index_link",
										indexUrl);
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_index_img_display_time",
										displayPeriod);
							} else if(event.equals("更换启动页")){
								startimgUrl = object.optString("resourceLink");
								String link = object.optString("jumpLink");
								String displayPeriod = object.optString("displayPeriod");
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_display_times",
										object.optString("display"));
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_img",
										startimgUrl);
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_link",
										link);
								MySharedPreferenceUtil.saveMqttPushInformation(
										this,
										"mqtt_push_start_img_display_time",
										displayPeriod);
							}
							// Every event except D004 adds a {taskId, taskType} entry, and
							// afPushHost is overwritten each time, so the confirmation goes to the
							// host of the last such object.
							if(!event.equals("D004")&&!event.equals("开启日志")&&!event.equals("关闭日志")){
								afPushHost = object.optString("host");
								JSONObject object2 = new JSONObject();
								object2.put("taskId", object.opt("taskId"));
								object2.put("taskType", object.opt("taskType"));
								confirmList.put(object2);	
							}
							
						}
						// Only values that start with "http" are downloaded, so the empty defaults
						// for events that did not occur are skipped.
						downloadPushImg(startADimgUrl, startimgUrl, url);
						if (!afPushHost.equals("")) {
							String httpURL = "http://" + afPushHost
									+ "/confirm";
							JSONObject paramJsonObject = new JSONObject();
							paramJsonObject.put("userId", mqtt_client);
							paramJsonObject.put("confirmList", confirmList);
							long time = System.currentTimeMillis();
							paramJsonObject.put("date", time);
							String ran = "6";
							paramJsonObject.put("ran", ran);
							// The signature is the MD5 of CONFIRM_GUID, the millisecond time and
							// ran joined as text; with time 1000 it hashes CONFIRM_GUID + "1000" +
							// "6".
							String encryp = EncryptionUtils.MD5(CONFIRM_GUID
									+ time + ran);
							paramJsonObject.put("encryp", encryp);
							String param = paramJsonObject.toString();
							OkHttpHelper.getInstance().post(httpURL, param,
									new BaseCallback() {

										@Override
										public void onFailure(Request request,
												Exception e) {
											LogTools.info("mqtt",
													"service ：callback messageArrived send ask to server error !!!!!!");

										}

										@Override
										public void onResponse(int responseCode,
												String responseJson) {
											LogTools.info("mqtt",
													"service ：callback messageArrived send ask to server code="
															+ responseCode
															+ "json="
															+ responseJson);
										}

									});
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogTools.info("mqtt",
								"service ：callback messageArrived json error!!!!!!");
					}
					// Every non-empty message that is not a log command is logged here, even when
					// the JSON handling failed.
					String message = "Local: "
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss   ")
									.format(new Date(System.currentTimeMillis()))
							+ " Msg: " + msg;
					LogTools.api("MqttService" + "message" + message);
				}
			} else {
				LogTools.info("mqtt", "service ：callback messageArrived topic is no == !!!");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Runs on a shared pool thread and fills up to three fixed files under eye4/push on external
	 * storage, deleting the old file before each download; the download callbacks are empty, so
	 * the results are not checked.
	 */
	private void downloadPushImg(final String startADImgUrl,
			final String startImgUrl, final String url) {
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (startADImgUrl.startsWith("http")) {
					String targetFile = Environment
							.getExternalStorageDirectory().getPath()
							+ "/" + "eye4/push"
							+ "/" + "start_advertisement.jpg";
					File file = new File(targetFile);
					if (file.exists()) {
						file.delete();
					}
					final HttpUtils http = new HttpUtils();
					http.download(startADImgUrl, targetFile, true, false,
							new RequestCallBack<File>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<File> fileInfo) {

								}
							});
				}
				if (startImgUrl.startsWith("http")) {
					String targetFile = Environment
							.getExternalStorageDirectory().getPath()
							+ "/" + "eye4/push"
							+ "/" + "advertisement.jpg";
					File file = new File(targetFile);
					if (file.exists()) {
						file.delete();
					}
					final HttpUtils http = new HttpUtils();
					http.download(startImgUrl, targetFile, true, false,
							new RequestCallBack<File>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<File> fileInfo) {

								}
							});
				}
				if (url.startsWith("http")) {
					String targetFile = Environment
							.getExternalStorageDirectory().getPath()
							+ "/" + "eye4/push"
							+ "/" + "advertisement_pop.jpg";
					File file = new File(targetFile);
					if (file.exists()) {
						file.delete();
					}
					final HttpUtils http = new HttpUtils();
					http.download(url, targetFile, true, false,
							new RequestCallBack<File>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<File> fileInfo) {

								}
							});
				}
			}
		});
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken arg0) {

	}

	/**
	 * Connects only after a start and only when no client exists, so a live connection is never
	 * replaced.
	 */
	private synchronized void reconnectIfNecessary() {
		LogTools.info("mqtt", "service ：reconnect");
		if (mStarted && mClient == null) {
			connect();
		}
	}

	private synchronized void start() {

		// A second start while already started does nothing, which keeps the receiver from being
		// registered twice.
		if (mStarted) {
			return;
		}

		if (hasScheduledKeepAlives()) {
			stopKeepAlives();
		}
		connect();
		// The receiver is registered once per start and unregistered in stop(), so the two calls
		// must stay paired.
		registerReceiver(mConnectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Builds the client at once but does the blocking connect on the handler thread, so mStarted
	 * and mClient change later than this method returns.
	 */
	private synchronized void connect() {
		String serverURL = String.format(Locale.US, MQTT_URL_FORMAT,
				mqtt_server, mqtt_server_port);
		LogTools.info("mqtt", "service ：connect server url=" + serverURL);
		try {
			if (mDataStore != null) {
				mClient = new MqttClient(serverURL, mqtt_client,
						mDataStore);
			} else {
				mClient = new MqttClient(serverURL, mqtt_client,
						mMemStore);
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}

		mConnHandler.post(new Runnable() {
			@Override
			public void run() {

				try {
					// The topic, user name and password all come from the token that getMqttToken
					// fetched; the password is the MD5 of GUID followed by the token.
					topic = "$SYS/" + mqtt_token;
					String passWord = EncryptionUtils.MD5(GUID + mqtt_token);

					mOpts.setUserName(mqtt_token);
					mOpts.setPassword(passWord.toCharArray());
					mOpts.setConnectionTimeout(10);
					// 30000 / 1000 + 10 gives 40 seconds, so the broker waits longer than the 30
					// second alarm period.
					mOpts.setKeepAliveInterval(MQTT_KEEP_ALIVE / 1000 + 10);
					// The will is a one-byte, non-retained QoS 0 message on the subscribed topic,
					// which the broker sends if the client vanishes.
					mOpts.setWill(topic, MQTT_WILL_WORD_MESSAGE,
							MQTT_WILL_WORD_QOS, false);

					mClient.connect(mOpts);
					mClient.subscribe(topic, MQTT_QOS_0);
					mClient.setCallback(MqttService.this);
					mStarted = true;
					mbLostConnect = false;
					LogTools.info("mqtt", "service ：connect success mStarted="
							+ mStarted + ", 重新连接mbLostConnect="
							+ mbLostConnect);
					startKeepAlives();
				} catch (final Exception e) {
					// mStarted stays true and mClient null after a failure, which is the state
					// reconnectIfNecessary and the connectivity receiver need to retry.
					mStarted = true;
					mbLostConnect = true;
					mClient = null;
					LogTools.info("mqtt", "service ：connect fail!!!!!! mStarted="
							+ mStarted + ", 重新连接mbLostConnect="
							+ mbLostConnect);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * flag 1 disconnects and then sends ACTION_START, which fetches a new token and connects
	 * again; flag 0 only stops.
	 */
	private synchronized void stop(int flag) {
		if (!mStarted) {
			return;
		}

		if (mClient != null) {
			// Stored in a field because the posted runnable reads it after this method returns.
			nStopFlags = flag;
			mConnHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						mClient.disconnect();

					} catch (MqttException e) {

						e.printStackTrace();
					}
					mClient = null;

					mStarted = false;
					stopKeepAlives();
					// The receiver is only unregistered after the disconnect, which matches the
					// registration made in start().
					unregisterReceiver(mConnectivityReceiver);
					if (1 == nStopFlags) {
						nStopFlags = 0;
						ex_start2();
					}
				}
			});

		} else {
			unregisterReceiver(mConnectivityReceiver);
			mStarted = false;
		}
		LogTools.info("mqtt", "service ：stop mStarted=" + mStarted);
	}

	private synchronized MqttDeliveryToken sendKeepAlive()
			throws MqttConnectivityException, MqttPersistenceException,
			MqttException {
		if (!isConnected()) {
			throw new MqttConnectivityException();
		}

		// The keep-alive topic is looked up once and cached, so it keeps the client id in use when
		// it was first built.
		if (mKeepAliveTopic == null) {
			mKeepAliveTopic = mClient.getTopic(String.format(Locale.US,
					MQTT_KEEP_ALIVE_TOPIC_FORAMT, mqtt_client));
		}
		// A one-byte QoS 0 message, so traffic keeps the connection active without waiting for a
		// delivery ack.
		MqttMessage message = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
		message.setQos(MQTT_KEEP_ALIVE_QOS);
		MqttDeliveryToken token = mKeepAliveTopic.publish(message);
		return token;
	}

	/**
	 * Does nothing when not connected; a connectivity failure tries to reconnect, while
	 * persistence and other MQTT errors are only logged.
	 */
	private synchronized void keepAlive() {
		if (isConnected()) {
			try {
				nStopException = 0;
				sendKeepAlive();
				return;
			} catch (MqttConnectivityException ex) {
				ex.printStackTrace();
				reconnectIfNecessary();

			} catch (MqttPersistenceException ex) {
				ex.printStackTrace();
			} catch (MqttException ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Broker host and port, overwritten by the init response and by a replaceMQTT message.
	 */
	private String mqtt_server = "iot.vendor.example";
	private int mqtt_server_port = 1883;
	/**
	 * Empty until getMqttToken succeeds; connect() builds the topic and credentials from it.
	 */
	private String mqtt_token = "";
	private String mqtt_client = "123456";
	/**
	 * The init request is sent again at once on any network failure, with no delay or limit; a
	 * non-200 reply or a bad body ends the chain without connecting.
	 */
	private void getMqttToken() {

		String params = ParamsForm.MqttInit(
				LoginData.getDeviceUUID(MqttService.this), "com.mirobex.mqttsmart",
				LoginData.getDeviceModel(MqttService.this));
		LogTools.info("mqtt", "service ：get mqtt token param=" + params);
		OkHttpHelper.getInstance().post(HttpConstants.MQTT_INIT, params,
				new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						getMqttToken();
					}

					@Override
					public void onResponse(int responseCode, String responseJson) {
						if (responseCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseJson);
								mqtt_server = jsonObject.getString("ip");
								mqtt_server_port = jsonObject.getInt("port");
								mqtt_token = jsonObject.getString("token");
								// The stored user id is used as the MQTT client id, and "ad_" plus
								// ANDROID_ID is used when no user id is stored.
								mqtt_client = MySharedPreferenceUtil.getString(
										MqttService.this, "userid", "");
								if (mqtt_client.equals("")) {
									mqtt_client = String.format(DEVICE_ID_FORMAT,
											Settings.Secure.getString(
													MqttService.this
															.getContentResolver(),
													Settings.Secure.ANDROID_ID));
								}

								LogTools.info("mqtt", "service ：get mqtt token mqtt_server="
										+ mqtt_server + ", mqtt_server_port="
										+ mqtt_server_port + ", mqtt_client="
										+ mqtt_client);
								pushMqttToken();
							} catch (Exception e) {
								e.printStackTrace();
								LogTools.info("mqtt", "service ：get mqtt token fail!!! e="
										+ e.toString());
							}
						}
					}

				});

	}

	/**
	 * Registers the client id and token with the push server and starts the connection only on a
	 * 200 reply; any other reply or failure repeats the request right away.
	 */
	private void pushMqttToken() {

		String tParams = ParamsForm.setPushMQTTTokenParams(
				LoginData.LOGIN_SUCESS_AUTHKEY_NEW, mqtt_client, "MQTT",
				mqtt_token);
		LogTools.info("mqtt", "service ：push mqtt token");
		OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams,
				new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.api("MqttService" + "mqtt_push_token fail");
						pushMqttToken();
					}

					@Override
					public void onResponse(int responseCode, String responseJson) {
						if (responseCode == 200) {
							LogTools.info("mqtt", "service ：push mqtt token success");
							start();
						} else {
							LogTools.info("mqtt", "service ：push mqtt token fail!!!!!");

							pushMqttToken();
						}
					}

				});
	}

	private boolean isNetworkAvailable() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// No active network counts as unavailable.
		return (info == null) ? false : info.isConnected();
	}

	private void startKeepAlives() {

		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		// Request code 2 with this action is the key that stopKeepAlives uses to find and cancel
		// the same alarm.
		PendingIntent pi = PendingIntent.getService(this, 2, i, 0);

		// From API 19 the set method may deliver late, so setExact is used to keep the 30 second
		// period; RTC_WAKEUP fires even when the device sleeps.
		if (Build.VERSION.SDK_INT >= 19) {
			mAlarmManager.setExact(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + MQTT_KEEP_ALIVE, pi);

		} else {
			mAlarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + MQTT_KEEP_ALIVE, pi);
		}

	}

	private void stopKeepAlives() {

		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 2, i, 0);

		// Cancelling is harmless when no alarm is pending.
		mAlarmManager.cancel(pi);
	}

	private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			LogTools.info("mqtt", "service ：broadcast receive Connectivity Changed...mbLostConnect="
					+ mbLostConnect);
			// Changes are ignored while the link is healthy, so only a connection marked lost is
			// retried.
			if (mbLostConnect && isNetworkAvailable()) {
				reconnectIfNecessary();
			}
		}
	};

	/**
	 * True only when started, with a client, and the client reports a live connection.
	 */
	private boolean isConnected() {
		boolean ret = false;
		if (mStarted && mClient != null) {
			mClient.isConnected();
		}
		if (mClient != null) {
			if (mStarted && mClient.isConnected()) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	private synchronized boolean hasScheduledKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		// FLAG_NO_CREATE returns null instead of creating one when no matching PendingIntent
		// exists.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_NO_CREATE);
		boolean havePendingIntent = (pi != null);
		return havePendingIntent;
	}

	/**
	 * Sends ACTION_START through startService so the restart runs the full token and connect chain
	 * from onStartCommand.
	 */
	private void ex_start2() {
		Intent i = new Intent(this, MqttService.class);
		i.setAction(MqttService.ACTION_START);
		this.startService(i);
	}

	public static void publishPayInfo(String payInfo) {
		Log.d("mqtt", "publishPayInfo" + payInfo);
		// Publishes at QoS 2 and without retain on the caller's thread; when there is no live
		// client the pay info is dropped without being queued.
		if (null != mClient && mClient.isConnected()) {
			try {
				mClient.publish(PAY_LOG_TOPIC, payInfo.getBytes(), 2, false);
				Log.d("mqtt", "publishPayInfo success" + payInfo);
			} catch (MqttException e) {
				e.printStackTrace();
				Log.e("mqtt", "service ：publish pay log fail!!!!!! "
						+ payInfo);
			}
		}

	}

	public static void publishSystemInfo(final String logInfo) {
		Log.d("mqtt", "publishSystemInfo " + logInfo);
		// System logs are sent only while log upload is switched on, and the publish runs on a
		// pool thread.
		if (null != mClient && mClient.isConnected() && postLogFlag) {
			ThreadPoolExecutorFactory.getCommonThreadPool().execute(
					new Runnable() {
						@Override
						public void run() {
							try {
								mClient.publish(SYSTEM_LOG_TOPIC,
										logInfo.getBytes(), 2, false);
								Log.d("mqtt", "publishSystemInfo success"
										+ logInfo);
							} catch (MqttException e) {
								e.printStackTrace();
								Log.e("mqtt",
										"service ：publish system log fail!!!!!! "
												+ logInfo);
							}
						}
					});

		}
	}

	/**
	 * Uploads every file in the app's log folder on a new thread, one message per file.
	 */
	private void postExceptionLogFile() {
		new Thread() {
			public void run() {
				super.run();
				String path = MyFileUtils.getSaveFolder(
						getApplication().getPackageName()).getAbsolutePath()
						+ File.separator + "log";
				File file = new File(path);
				File[] files = file.listFiles();
				// listFiles returns null when the folder does not exist, and then there is nothing
				// to send.
				if (files == null) {
					return;
				}
				for (int i = 0; i < files.length; i++) {
					try {
						StringBuffer sb = new StringBuffer();
						BufferedReader bufferedReader = new BufferedReader(
								new FileReader(files[i]));
						String temp = null;
						while ((temp = bufferedReader.readLine()) != null) {
							// readLine removes line breaks, so the lines of a file are joined with
							// no separator.
							sb.append(temp);
						}

						MqttClient client = mClient;
						// Without a client the loop stops and the remaining files stay for a later
						// upload.
						if (client == null) {
							bufferedReader.close();
							break;
						}
						client.publish(SYSTEM_LOG_TOPIC, sb.toString().getBytes(), 2, false);
						Log.d("mqtt", "publishSystemExceptionInfo success" + sb.toString());
						bufferedReader.close();
						// A file is deleted only after its publish call returned, so any failure
						// keeps it on disk.
						files[i].delete();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (MqttPersistenceException e) {
						e.printStackTrace();
					} catch (MqttException e) {
						e.printStackTrace();
					}


				}
			}

			;
		}.start();
	}
}
