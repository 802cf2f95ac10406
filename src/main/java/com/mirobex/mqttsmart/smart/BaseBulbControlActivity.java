/*
 * Controls one bulb over one of two paths, chosen in onCreate by whether the launching intent
 * carries a "UID" extra. With a UID, the device descriptors come from the intent, and color
 * commands are built as a settings string and sent through NativeCaller.TransferMessage. Without
 * one, the activity loads the device record by mac and binds SmartHomeService; once connected, it
 * registers the device and starts a timer that polls the bulb every 2000 ms. Polls and most
 * control packets report to cycleListener, which parses each reply and passes the state to the
 * registered OnLightStateCallback and OnBulbChangeListener. onDestroy undoes the service path only
 * when UID is null.
 */
package com.mirobex.mqttsmart.smart;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartlife.util.Json;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.LightControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.NativeCaller;

public class BaseBulbControlActivity extends GlobalActivity {
	/**
	 * Created and shown only when the intent's "back" extra equals 2, and dismissed by the first
	 * non-null reply or by the timeout path in cycleListener.
	 */
	private Dialog dialog;
	public final String TAG = "BaseBulbControlActivity";
	/**
	 * Counts callbacks that arrive with a null packet; the 11th such callback is the first to see
	 * 10 and trigger the timeout.
	 */
	private int reCount;
	public OneDev dev = new OneDev();
	
	/**
	 * In this class conip and conport are set only on the service path and are only logged.
	 */
	public InetAddress conip;
	public int conport;
	public String authkey;
	public int lux,red,blue, green,time, white, sleepTime;
	public String UID;
	public String rf_type, dev_did ;
	public String dev_name;
	public String NVSDevType;
	public String dev_type ;
	public String dev_ver ;

	public void setOnLightStateCallback(OnLightStateCallback cal){
		this.callback=cal;
	}
	private OnLightStateCallback callback;
	/**
	 * OnLightState reports true only when the bulb is on and some color channel is nonzero;
	 * OnTimeOut fires only while the loading dialog exists.
	 */
	public static interface OnLightStateCallback{
		public void OnLightState(boolean isOnLight);
		public void OnTimeOut();
	}
	/**
	 * Setting the dialog cancelable lets the back key cancel it, and the listener attached in
	 * onCreate then finishes the activity.
	 */
	public  static Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_animation);
		loadingImage.startAnimation(animation);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
	/**
	 * Returns false whenever no dialog was created, which covers the UID path and any "back" value
	 * other than 2.
	 */
	public boolean isShow(){
		if(dialog!=null){
			return dialog.isShowing();
		}
		return false;
	}

	public void setColor(int color) {
		super.applySelectedColor(color);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setUserPwd();
		// Missing extras default to 0, so the database lookup below then uses mac 0.
		dev.mac = intent.getLongExtra("mac", 0);
		dev.type = intent.getByteExtra("type", (byte) 0);
		dev.ver = intent.getByteExtra("ver", (byte) 0);

		UID=intent.getStringExtra("UID");
		if(UID!=null){
			dev_did=intent.getStringExtra("dev_did");
			dev_name=intent.getStringExtra("dev_name");
			rf_type=intent.getStringExtra("rf_type");
			dev_type=intent.getStringExtra("dev_type");
			dev_ver=intent.getStringExtra("dev_ver");
			setUserPwd();
		}else {
			// Only a "back" value of 2 shows the blocking loading dialog until a reply or timeout.
			int intExtra = intent.getIntExtra("back", 0);
			if(intExtra==2){
				dialog=createLoadingDialog(this);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				dialog.show();
			}
			// Binding is asynchronous: autoBinder stays null and no polling happens until
			// onServiceConnected runs.
			userBindService();

			dev.getFromDatabase(dev.mac, this);
			if (dev.remoteip.toString().contains("255.255.255.255")) {
				try {
					conip = InetAddress.getByName("255.255.255.255");
					conport = 5880;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			} else {
				conip = dev.remoteip;
				conport = dev.remoteport;
			}
			Log.e(TAG,conip+":"+conport);
		}

	}

	/**
	 * Uses the rf_type, dev_did, dev_type and dev_ver fields, which are filled only on the UID
	 * path, sends the built string to UID with flag 1, and returns it.
	 */
	protected String changColorCommand(String sence_type,String red_value ,String green_value,String bule_value,String white_value,String bright_value,String colortime_value,String random_value,String time_value){

		LogTools.info("device_add","bulb ctl ：send change color command");

		String fs_mqtt = Json.getFacilitySetting("111", rf_type, dev_did, dev_type, dev_ver, sence_type,
				"status,rgbwtl,en_random_color", red_value, green_value, bule_value, white_value,bright_value,colortime_value,random_value, time_value);

		NativeCaller.TransferMessage(UID,fs_mqtt,1);
		return fs_mqtt;
	}

	/**
	 * Falls back step by step: stored username, then the "qq_name" preference (default "qq"), then
	 * "sina_name" (default "sina"), then "test". With nothing stored, the chain runs null → "qq" →
	 * "sina" → "test". The password has no fallback.
	 */
	public void setUserPwd() {
		userName=LoginData.getUserInfoPwdShare(this,
				"username");
		password=LoginData.getUserInfoPwdShare(this,
				"userpwd");

		if (userName == null)
			userName = MySharedPreferenceUtil.getString(this, "qq_name", "qq");
		if (userName.equals("qq"))
			userName = MySharedPreferenceUtil.getString(this, "sina_name",
					"sina");
		if (userName.equals("sina"))
			userName = "test";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the service path bound and scheduled anything; unbindService on a connection that
		// was never bound throws IllegalArgumentException.
		if(UID==null){
			timer.cancel();
			if (autoBinder != null)
				autoBinder.clearUdpCheckLine();
			userUnbindService();
		}

		callback=null;
	}

	public int connectStatus;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected.
	 */
	public SmartHomeService.AutoBinder autoBinder;
	private String userName;
	private String password;

	/**
	 * Call only after onServiceConnected has set autoBinder, because it is dereferenced without a
	 * check. Replies go to cycleListener.
	 */
	public void sendSleep(int sleep) {
		LightControlPacket packet = new LightControlPacket(dev.getIp(),
				dev.getPort());
		packet.setPacketRemote(dev.getDevRemote());
		packet.setImportance(2);

		packet.lightSleep(DataExchange.longToEightByte(dev.mac), cycleListener,
				sleep);
		LogTools.info("device_add",
				"home display(set) : 通过SmartHomeService发送数据(light) mac=" + dev.mac
						+ ", isremote=" + dev.getDevRemote() + ", ip="
						+ dev.getIp() + ", port=" + dev.getPort());
		autoBinder.addPacketToSend(packet);

	}

	/**
	 * Shared by the polling task and by color, sleep and free packets, so every reply updates the
	 * same onoff and random fields.
	 */
	private OnRecvListener cycleListener = new OnRecvListener() {

		@Override
		public void OnRecvData(PacketCheck packet) {
			// Replies that arrive after finish() are ignored, so listeners are not called on a
			// closing screen.
			if(isFinishing())
				return;
			if (null != packet) {

				LogTools.info("device_add",
						"home display(set) : 通过SmartHomeService接收到相关信息" + " len="
								+ packet.xdatalen);
				if (dialog != null) {
					dialog.dismiss();
				}
				// Short replies carry no state: report fixed default values
				if(packet.xdatalen>=1&&packet.xdatalen<16){
					onoff = true;
					random = false;
					if(mOnBulbChangeListener!=null){
						mOnBulbChangeListener.onBulbFree(random);
					}
					int r, g, b, w;
					r = DataExchange.twoByteToInt((byte) 0, (byte) 0);
					g = DataExchange.twoByteToInt((byte) 0, (byte) 52);
					b= DataExchange.twoByteToInt((byte) 0, (byte) 255);
					w= DataExchange.twoByteToInt((byte) 255, (byte) 0);

					Log.i(TAG,r+":"+g+":"+b+":"+w+"");
					if((r==0&&g==0&&b==0&&w==0)||!onoff){
						if(onoff){
							Log.i(TAG,"回调设置关灯");
						}
						if(callback!=null)
							callback.OnLightState(false);
					}else{
						if(callback!=null)
							callback.OnLightState(true);

					}

					DataExchange.twoByteToInt((byte) 3, (byte) 232);
					int statelux=DataExchange.twoByteToInt((byte) 0, (byte) 100);
					int statetime=DataExchange.twoByteToInt((byte) 0, (byte) 0);

					System.out.println("statelux"+statelux);
					if(mOnBulbChangeListener!=null){
						mOnBulbChangeListener.onSleepTime(statetime);
						mOnBulbChangeListener.onColorChange(r,g,b,w,statelux);
					}

				}else{
					// A reply with zero data length lands here and returns without any callback,
					// after the dialog has already been dismissed.
					if(packet.xdatalen<16)
						return;
					System.out.println("state"+packet.xdata[0]);
					// Reply layout: byte 0 power, byte 1 random flag, and byte pairs 2-3, 4-5, 6-7
					// and 8-9 for red, green, blue and white. Pair 10-11 is read and discarded,
					// 12-13 is lux and 14-15 is sleep time.
					if (packet.xdata[0]==0) {
						onoff=false;
					} else {
						onoff = true;
					}
					if (packet.xdata[1]==0) {
						random=false;
					} else {
						 random=true;
					}
					if(mOnBulbChangeListener!=null){
						mOnBulbChangeListener.onBulbFree(random);
					}
					int r, g, b, w;
					r = DataExchange.twoByteToInt(packet.xdata[2], packet.xdata[3]);
					g = DataExchange.twoByteToInt(packet.xdata[4], packet.xdata[5]);
					b= DataExchange.twoByteToInt(packet.xdata[6], packet.xdata[7]);
					w= DataExchange.twoByteToInt(packet.xdata[8], packet.xdata[9]);

					Log.i(TAG,r+":"+g+":"+b+":"+w+"");
					// The bulb is reported off if the power byte is 0 or all four channels are 0,
					// so an "on" reply with r=g=b=w=0 still gives OnLightState(false).
					if((r==0&&g==0&&b==0&&w==0)||!onoff){
						if(onoff){
							Log.i(TAG,"回调设置关灯");
						}
						if(callback!=null)
							callback.OnLightState(false);
					}else{
						if(callback!=null)
							callback.OnLightState(true);

					}

					DataExchange.twoByteToInt(packet.xdata[10], packet.xdata[11]);
					int state=DataExchange.twoByteToInt(packet.xdata[12], packet.xdata[13]);
					int statetime=DataExchange.twoByteToInt(packet.xdata[14], packet.xdata[15]);


					System.out.println("statelux"+state);
					if(mOnBulbChangeListener!=null){
						mOnBulbChangeListener.onSleepTime(statetime);
						mOnBulbChangeListener.onColorChange(r,g,b,w,state);
					}
				}



				} else {

				// The timeout needs the dialog to exist; without it, null callbacks only increase
				// reCount.
				if (reCount >= 10) {
					if (dialog != null) {
						LogTools.info("device_add",
								"home display(set) : 通过SmartHomeService没有接收到数据");
						dialog.dismiss();
						if(callback!=null){
							callback.OnTimeOut();
						}
					}

				}
				reCount++;
			}

		};
	};

	/**
	 * Scheduled only from onServiceConnected and cancelled in onDestroy on the service path.
	 */
	Timer timer = new Timer();

	// Periodically polls the bulb state
	TimerTask task = new TimerTask() {
		// Runs on the Timer's own thread; the packet is built every tick but sent only while
		// autoBinder is non-null.
		@Override
		public void run() {
			LightControlPacket packet = getLightPacket();
			packet.lightCheck(DataExchange.longToEightByte(dev.mac),
					cycleListener);
			if (autoBinder != null) {
				LogTools.info("device_add",
						"home display(set) : 通过SmartHomeService发送数据(light) mac="
								+ dev.mac + ", isremote=" + dev.getDevRemote()
								+ ", ip=" + dev.getIp() + ", port="
								+ dev.getPort());
				autoBinder.addPacketToSend(packet);
			}
		}
	};
	/**
	 * Written only by cycleListener from the latest reply.
	 */
	boolean onoff, random;

	private void userBindService() {
		// BIND_AUTO_CREATE starts the service if needed, so connection callbacks follow without a
		// separate startService.
		bindService(new Intent(this, SmartHomeService.class), connection,
				BIND_AUTO_CREATE);
	}

	private void userUnbindService() {
		if(UID==null){
				unbindService(connection);
			}

	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "绑定成功");
			autoBinder = (SmartHomeService.AutoBinder) service;
			LogTools.info("device_add",
					"home display(set) : 绑定SmartHomeService后添加dev");
			autoBinder.getUdpCheckLine().addOneDev(dev);
			if (timer != null) {
				timer.schedule(task, 500, 2000);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect the timer keeps firing, but the task skips sending until a new
			// connection sets autoBinder.
			autoBinder = null;
		}
	};

	/**
	 * When the service is not connected, the packet is built and then dropped without a send.
	 */
	public void sendBulbColor(int red, int green, int blue, int white,
			int lux, int time) {
		LightControlPacket packet = getLightPacket();
		packet.lightColor(DataExchange.longToEightByte(dev.mac), cycleListener,
				 red,  green,  blue,  white,  lux,  time);
		if (autoBinder != null&&packet!=null) {
			LogTools.info("device_add",
					"home display(set) : 通过SmartHomeService发送数据(light) mac="
							+ dev.mac + ", isremote=" + dev.getDevRemote()
							+ ", ip=" + dev.getIp() + ", port=" + dev.getPort());
			autoBinder.addPacketToSend(packet);
		}
	}
	/**
	 * Open and close pass a null listener, so their replies never reach cycleListener. Both
	 * dereference autoBinder and need a connected service.
	 */
	public void sendBulbOpen() {
		LightControlPacket packet = getLightPacket();
		packet.lightOpen(DataExchange.longToEightByte(dev.mac), null);
		LogTools.info("device_add",
				"home display(set) : 通过SmartHomeService发送数据(light) mac="
						+ dev.mac + ", isremote=" + dev.getDevRemote()
						+ ", ip=" + dev.getIp() + ", port=" + dev.getPort());
		autoBinder.addPacketToSend(packet);
		Log.d(TAG,"灯泡开参数："+","+"dev.mac :"+dev.mac+",packet:"+packet.toString()+",autoBinder:"+autoBinder.toString());
	}



	public void sendBulbClose() {
		LogTools.info("device_add","bulb ctl ：send close command");

		LightControlPacket packet = getLightPacket();

		packet.lightClose(DataExchange.longToEightByte(dev.mac), null);
		LogTools.info("device_add",
				"home display(set) : 通过SmartHomeService发送数据(light) mac="
						+ dev.mac + ", isremote=" + dev.getDevRemote()
						+ ", ip=" + dev.getIp() + ", port=" + dev.getPort());
		autoBinder.addPacketToSend(packet);
		Log.d(TAG,"灯泡关参数:"+","+"dev.mac :"+dev.mac+",packet:"+packet.toString()+",autoBinder:"+autoBinder.toString());
	}

	/**
	 * All packets target dev's stored ip and port and carry its remote flag and importance 2; the
	 * timer task and the send methods except sendSleep use this builder.
	 */
	protected LightControlPacket getLightPacket() {
		LightControlPacket packet = new LightControlPacket(dev.getIp(),
				dev.getPort());
		packet.setPacketRemote(dev.getDevRemote());
		packet.setImportance(2);
		return packet;
	}

	/**
	 * The bulb's answer reaches onBulbFree through cycleListener as the random flag in byte 1.
	 */
	public void sendBulbFree(boolean on) {
		LightControlPacket packet = getLightPacket();
		packet.lightFree(DataExchange.longToEightByte(dev.mac), cycleListener, on);
		LogTools.info("device_add",
				"home display(set) : 通过SmartHomeService发送数据(light) mac="
						+ dev.mac + ", isremote=" + dev.getDevRemote()
						+ ", ip=" + dev.getIp() + ", port=" + dev.getPort());
		autoBinder.addPacketToSend(packet);


	}

	private OnBulbChangeListener mOnBulbChangeListener;
	public void setOnBulbChangeListener(OnBulbChangeListener onBulbChangeListener){
		this.mOnBulbChangeListener=onBulbChangeListener;
	}
	/**
	 * onColorChange receives the four channels and lux (bytes 12-13), onSleepTime receives bytes
	 * 14-15, and onBulbFree receives the random flag; onSleepTime is always called before
	 * onColorChange.
	 */
	public static interface OnBulbChangeListener{
		public void onColorChange(int r,int g,int b,int w,int lux);
		public void onSleepTime(int time);
		public void onBulbFree(boolean isClick);
	}
	private String oemid = "MQTT";
}
