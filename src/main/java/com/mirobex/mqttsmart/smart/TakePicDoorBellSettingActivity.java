/*
 * Settings screen for a doorbell-style device. It loads the push, removal and low-battery switches
 * from the cloud API and writes toggles back; for devices other than PIC_SMOKE it also binds
 * SmartHomeService and exchanges D1ControlPacket messages with the bell to check it is online and
 * to read its firmware version, ringtone and volume. onCreate must run initViews, initValues and
 * initListener in that order, because the packet code needs the views plus ip, port and devMac set
 * in initValues. HTTP callbacks pass results to rHandler, which updates the switches, closes the
 * shared progress dialog or shows error toasts; packet replies reach the UI through runOnUiThread.
 * Child screens for rename, share, update and ringtone report back through onActivityResult.
 */
package com.mirobex.mqttsmart.smart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.alarmnotice.ClientNoticeActivity;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.door.PicDoorSoundSettingActivity;
import com.mirobex.mqttsmart.mk.door.PicDoorUpdateActivity;
import com.mirobex.mqttsmart.mk.widgts.VolSelectView;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellShareActivity;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellShareNewActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.DeleteDialog;
import com.mirobex.mqttsmart.widgets.common.SwitchOperateDialog;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.D1ControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门铃设置
 *
 */
public class TakePicDoorBellSettingActivity extends GlobalActivity implements View.OnClickListener ,CustomProgressDialog.OnTimeOutListener{
	private final String TAG = TakePicDoorBellSettingActivity.class.getSimpleName();

	
	private Context mContext;
	private RelativeLayout atd_back_relative;
	private TextView title;
	private TextView atd_name_tv;
	private RelativeLayout atds_name_relative;
	private RelativeLayout atds_share_relative;
	private TextView atds_share_relative_hint;
	private RelativeLayout atds_update_relative;
	private TextView atds_update_version;
	private ImageView atds_update_view;
	private RelativeLayout atds_auto_relative;
	private LinearLayout atds_delete_linear;


	/**
	 * One shared HTTP client; every cloud request on this screen goes through it.
	 */
	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
	private LoginTokenDB loginDB;
	
	/**
	 * The three state strings come straight from the server; "1" or the literal text "null" mean
	 * on, and any other value means off.
	 */
	private String from_user,userid,deviceName,pushState,removeState,lowState,authkey;
	private Byte type,ver;
	private int state;
	private long mac;
	private String mac32="";
	private String uid;
	private DeleteDialog deleteDialog;
	private ToggleButton atds_message_tb;
	private ToggleButton atds_split_tb;
	private ToggleButton atds_low_charge_tb;
	/**
	 * Created lazily by startProgressDialog and set back to null when dismissed, so each later
	 * show builds a fresh dialog.
	 */
	private CustomProgressDialog cProgressDialog;

	/**
	 * Message codes for rHandler. Messages built with obtainMessage() carry what 0, which matches
	 * none of these and so reaches the handler's default branch.
	 */
	private final int SHOW_TOGGLE_STATE=1000;
	private final int UPDATE_TOGGLE_STATE=1001;
	private final int DIALOG_DISMISS=1002;
	private final int PERMISSION_DENY=1003;
	private int toggleFlag=0;//0为推送消息操作,1为分享配置操作，2为低电量操作

	//wifi智能门铃支持设置门铃铃声类型，和音量
	private TextView d2_d2_sound_type_tv;
	private RelativeLayout d2_sound_type_layout;
	private RelativeLayout d2_vol_layout;
	/**
	 * Ringtone index reported by the bell; -1 until getD2SoundData gets a reply.
	 */
	private int d2_sound=-1;
	private int d2_vol=0;
	/**
	 * Ringtone names indexed by the device's sound id; the seven entries are filled at the end of
	 * initValues.
	 */
	private String[] door_bell_type=new String[7];
	private VolSelectView d2VolSelectView;
	/**
	 * Device address bytes placed in every D1ControlPacket; built from mac32 or from mac in
	 * initValues.
	 */
	private byte[] devMac;

	/**
	 * Stays empty unless type is 0x43 or 0x44, so for other types every PIC_SMOKE check is false.
	 */
	String smartType = "";
	/**
	 * Firmware string from the bell's D1Version reply; null until that reply arrives, and passed
	 * on to the update screen.
	 */
	private String version;//版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.activity_takepic_doorbell_setting);
		mContext = this;
		// Views must exist before initValues fills them, and initListener attaches to views found
		// in initViews.
		initViews();
		initValues();
		initListener();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		atd_back_relative=(RelativeLayout) findViewById(R.id.atd_back_relative);
		title=(TextView) findViewById(R.id.title);
		atd_name_tv=(TextView) findViewById(R.id.atd_name_tv);
		atds_share_relative_hint=(TextView) findViewById(R.id.atds_share_relative_hint);
		atds_name_relative=(RelativeLayout) findViewById(R.id.atds_name_relative);
		atds_share_relative=(RelativeLayout) findViewById(R.id.atds_share_relative);
		atds_update_relative=(RelativeLayout) findViewById(R.id.atds_update_relative);
		// The update row stays hidden until a firmware version is known, from either the cloud
		// reply or the bell.
		atds_update_relative.setVisibility(View.GONE);
		atds_update_version=(TextView) findViewById(R.id.atds_update_version);
		atds_update_view=(ImageView) findViewById(R.id.atds_update_view);
		atds_auto_relative = (RelativeLayout) findViewById(R.id.atds_auto_relative);

		// The ringtone/volume block is shown only after the bell returns at least two bytes of
		// sound data.
		findViewById(R.id.d2_setting_layout).setVisibility(View.GONE);
		atds_delete_linear=(LinearLayout) findViewById(R.id.atds_delete_linear);
		atds_message_tb = (ToggleButton) findViewById(R.id.atds_message_tb);
		atds_split_tb = (ToggleButton) findViewById(R.id.atds_split_tb);
		atds_low_charge_tb = (ToggleButton) findViewById(R.id.atds_low_charge_tb);
		//wifi智能门铃支持设置门铃铃声类型，和音量
		d2_d2_sound_type_tv= (TextView) findViewById(R.id.d2_sound_type_tv);
		d2_sound_type_layout= (RelativeLayout) findViewById(R.id.d2_sound_type);
		d2_vol_layout= (RelativeLayout) findViewById(R.id.d2_sound_vol);
		d2VolSelectView= (VolSelectView) findViewById(R.id.mkvolselect);
		d2VolSelectView.setVolSelectViewCallBack(new VolSelectView.VolSelectViewCallBack() {
			@Override
			public void setVol(int progress) {
				int vol=progress+1;
				// A packet is sent only when the volume actually changes, so repeated reports of
				// the same value send nothing.
				if(d2_vol!=vol){
					d2_vol=vol;
					D1ControlPacket d1ControlPacket=new D1ControlPacket(ip, port);
					d1ControlPacket.setPacketRemote(isRemote);
					d1ControlPacket.setImportance(2);
					d1ControlPacket.D1setVol(devMac, D1ControlPacket.intToByteArrayOne(d2_vol),new OnRecvListener(){
						@Override
						public void OnRecvData(PacketCheck check) {}
					});
					// Needs autoBinder, which is set only after SmartHomeService connects; for
					// PIC_SMOKE devices the service is never bound.
					autoBinder.addPacketToSend(d1ControlPacket);
				}
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initValues() {
		userid=MySharedPreferenceUtil.getString(mContext, "userid", "");
		loginDB=new LoginTokenDB(getApplicationContext());
		// The database is opened and closed around a single token lookup keyed by the saved
		// account name.
		loginDB.open();
		authkey=loginDB.getLastLoginToken("vstarcam", MySharedPreferenceUtil.getString(mContext, "accountname", ""));
		loginDB.close();
		Intent intent=getIntent();
		deviceName=intent.getStringExtra("name");
		mac=intent.getLongExtra("mac", 0);
		type=intent.getByteExtra("type", (byte) 0);
		state=intent.getIntExtra("state", 0);
		ver=intent.getByteExtra("ver", (byte) 0);
		mac32 = intent.getStringExtra("mac32");
		// For type 0x43 or 0x44 the saved smart type is looked up by mac32 when mac is 0 and mac32
		// is non-empty, and otherwise by the decimal mac.
		if(type==0x43||type==0x44){
			if(mac == 0 && !"".equals(mac32)){
				smartType = MySharedPreferenceUtil.getSmartType(mContext, mac32);
			}else{
				smartType = MySharedPreferenceUtil.getSmartType(mContext, String.valueOf(mac));
			}
			LogTools.info("device_add", "home display : takepic initValues smartType="+smartType);
			// PIC_SMOKE devices fetch firmware and hardware info from the cloud into
			// requestCallback, using the LoginData key instead of the database token.
			if(smartType.equals("PIC_SMOKE")){
				title.setText(R.string.picsmoke);
				try {
					JSONObject object=new JSONObject();
					object.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
					if(mac == 0 && !"".equals(mac32)){
						object.put("did", mac32);
					}else{
						object.put("did", String.valueOf(mac));
					}
					object.put("userid", MySharedPreferenceUtil.getString(mContext, "userid", ""));
					String rParams = object.toString();
					LogTools.info("device_add", "home display : takepic initValues getFirmware");
					OkHttpHelper.getInstance().post("https://api.cloud.example/device/v2/info", rParams, requestCallback);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(LanguageUtil.isLunarSetting()) {
			if (!"MQTT".equalsIgnoreCase("genius") && !"MQTT".equalsIgnoreCase("mqtt")) {
				atds_auto_relative.setVisibility(View.VISIBLE);
			} else {
				atds_auto_relative.setVisibility(View.GONE);
			}
		} else {
			atds_auto_relative.setVisibility(View.GONE);
		}

		//wifi门铃设置铃声类型
		try {
			// Packets start on the local broadcast address; checkOnline can later switch ip, port
			// and isRemote to a remote server.
			ip=InetAddress.getByName("255.255.255.255");
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		isRemote=false;
		port=5880;
		if(mac == 0 && mac32 != null && mac32.length() >= 32){
			uid=mac32+"#"+type+"#"+ver;
			devMac = DataExchange.dbStringToBytesNoSpace(mac32);
		}else{
			uid=mac+"#"+type+"#"+ver;
			devMac = DataExchange.longToEightByte(mac);
		}
		// The owner saved under the uid key; when it differs from the current userid, including
		// when nothing is saved, the share row is hidden.
		from_user = MySharedPreferenceUtil.getString(mContext, uid, "");
		LogTools.info("device_add", "home display : takepic deviceName:" + deviceName + ",mac:" + mac + ",mac32:" + mac32+ ",type:"+type+",ver:"+ver+",state:"+state + ",from_user:"+from_user);
		atd_name_tv.setText(deviceName);
		deleteDialog=new DeleteDialog(mContext);
		LogTools.info("device_add", "home display : takepic 用户userid："+userid+",from_user:"+from_user+", uid="+uid);
		if(!userid.equals(from_user)){
			atds_share_relative.setVisibility(View.GONE);
			atds_share_relative_hint.setVisibility(View.GONE);
		}

		// getD1Info and the call on the next line both show the progress dialog; the second call
		// reuses the same instance because it is not null yet.
		getD1Info();

		//wifi门铃设置铃声类型
		startProgressDialog();
		// Binding is skipped for PIC_SMOKE, and onDestroy checks the same condition before
		// unbinding.
		if(!smartType.equals("PIC_SMOKE")){
			bindService(new Intent(this, SmartHomeService.class),connection, Context.BIND_AUTO_CREATE);
		}
		//门铃铃声类型名称
		door_bell_type[0]=getResources().getString(R.string.door_tone_default_type);
		door_bell_type[1]=getResources().getString(R.string.door_tone_chime_type);
		door_bell_type[2]=getResources().getString(R.string.door_tone_alise_type);
		door_bell_type[3]=getResources().getString(R.string.door_tone_march_type);
		door_bell_type[4]=getResources().getString(R.string.door_tone_canon_type);
		door_bell_type[5]=getResources().getString(R.string.door_tone_polka_type);
		door_bell_type[6]=getResources().getString(R.string.door_tone_adeline_type);
	}
	
	
	/**
	 * 获取遥控器数据
	 */
	private void getD1Info(){
		LogTools.d("api", "获取的门铃ver:"+ver);
		startProgressDialog();
		// Reads the device's three switch states from the cloud, keyed by uid.
		String rParams = ParamsForm.getD1DeviceDatasParams(authkey,userid, uid);
		LogTools.d("api", "获取设备相关信息 -- request");
		okHttpHelper.post("https://api.cloud.example/device/D1/show", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "获取设备相关信息 -- onFailure");
			}
			
			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api", "获取设备相关信息 code:"+code+",json:"+json);
				switch (code) {
				case 200:
					// The dialog is dismissed before parsing, so a JSON error still closes it but
					// leaves the switches unchanged.
					rHandler.sendEmptyMessage(DIALOG_DISMISS);
					JSONObject object;
					try {
						object = new JSONObject(json);
						// getString throws when a key is missing, so none of the three states are
						// updated and SHOW_TOGGLE_STATE is not sent.
						pushState =object.getString("pushState");
						removeState = object.getString("removeState");
						lowState =object.getString("lowPower");
						rHandler.sendEmptyMessage(SHOW_TOGGLE_STATE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Code 550 leads rHandler to register the device again through uploadToService.
				case 550:
					rHandler.sendEmptyMessage(PERMISSION_DENY);
					break;
				// Code 601 offers a dialog whose confirm action deletes every local device record
				// and signs the user out.
				case 601:
					rHandler.sendEmptyMessage(DIALOG_DISMISS);
					new SwitchOperateDialog(mContext).showDialog(1, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							OneDev oneDev = new OneDev();
							oneDev.delFromDatabaseAll(mContext);
							BridgeService.SignOut(mContext, true);
						}
					});
					break;

				// Other codes travel as a Bundle with what 0 and are shown by showRequestLog in
				// the handler's default branch.
				default:
					Message message = rHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("code", code);
					b.putString("json", json);
					message.setData(b);
					message.sendToTarget();
					break;
				}
			}
		});
	}

	/**
	 * 获取wifi门铃铃声数据
	 */
	private void getD2SoundData(){
		// The request packet is built on a worker thread; its reply is handled on the UI thread.
		new Thread(){
			@Override
			public void run() {
				super.run();
				D1ControlPacket d1ControlPacket=new D1ControlPacket(ip, port);
				d1ControlPacket.setPacketRemote(isRemote);
				d1ControlPacket.setImportance(2);
				d1ControlPacket.D1getdata(devMac, new OnRecvListener() {
					@Override
					public void OnRecvData(PacketCheck packet) {
						if(packet!=null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The reply must carry volume in byte 0 and ringtone index in
									// byte 1.
									if(packet.xdata==null||packet.xdata.length<2){
										return;
									}
									findViewById(R.id.d2_setting_layout).setVisibility(View.VISIBLE);
									// Bytes are read as unsigned. A byte of 0xFF becomes 255,
									// which is outside the seven names, so the ringtone text is
									// left unchanged.
									d2_vol=byteToInt(packet.xdata[0]);
									d2_sound=byteToInt(packet.xdata[1]);
									if(d2_sound>=0&&d2_sound<door_bell_type.length){
										d2_d2_sound_type_tv.setText(""+door_bell_type[d2_sound]);
									}
								}
							});
						}
					}
				});
				autoBinder.addPacketToSend(d1ControlPacket);
			}
		}.start();
	}

	
	/**
	 * 上传到服务器
	 */
	private void uploadToService(){
		// Registers the uid as a "D1" device under this user; on a 200 reply the returned
		// device_mark is saved for the userid.
		String rParams = ParamsForm.getAddDeviceParams(authkey,userid,deviceName,uid,"abcdef", "D1", "");
		LogTools.d("api", "上传到服务器 -- request");
		okHttpHelper.post("https://api.cloud.example/device/add", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "上传到服务器 -- onFailure");
			}
			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api", "上传到服务器  -- code:"+code+",json:"+json);
				if(code == 200){
					try {
						JSONObject jsonObject = new JSONObject(json);
						String device_mark = jsonObject.optString("device_mark");
						MySharedPreferenceUtil.saveDeviceMark(TakePicDoorBellSettingActivity.this, userid, device_mark);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 界面跳转
	 */
	private void initListener() {
		atd_back_relative.setOnClickListener(this);
		atds_name_relative.setOnClickListener(this);
		atds_share_relative.setOnClickListener(this);
		atds_delete_linear.setOnClickListener(this);
		atds_update_relative.setOnClickListener(this);
		atds_auto_relative.setOnClickListener(this);
		atds_message_tb.setOnClickListener(this);
		atds_split_tb.setOnClickListener(this);
		atds_low_charge_tb.setOnClickListener(this);
		//wifi 门铃
		d2_sound_type_layout.setOnClickListener(this);
		d2_vol_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Child screens get the same id rule as the uid: mac32 when mac is 0 and mac32 has at
		// least 32 characters, otherwise the decimal mac.
		String id = "";
		if(mac == 0 && mac32 != null && mac32.length() >= 32){
			id = mac32;
		}else{
			id = mac+"";
		}
		switch (view.getId()) {
		case R.id.atd_back_relative:
			finish();
			break;
		case R.id.atds_name_relative:
			Intent intent=new Intent(this,DevInfoReNameActivity.class);
			intent.putExtra("mac", id);
			intent.putExtra("devname", deviceName);
			intent.putExtra("type", type);
			intent.putExtra("ver", ver);
			LogTools.d(TAG, "mac:"+id+"devname:"+deviceName+"type:"+type+"ver:"+ver);
			// Request code 1005 returns the new name to onActivityResult.
			startActivityForResult(intent, 1005);
			break;
		case R.id.atds_share_relative:
			Intent intent2=new Intent();
			if(smartType.equals("PIC_SMOKE")){
				intent2.setClass(mContext, TakePicDoorBellShareNewActivity.class);
			} else{
				intent2.setClass(mContext, TakePicDoorBellShareActivity.class);
			}
			intent2.putExtra("takepicName", deviceName);
			intent2.putExtra("mac", id);
			intent2.putExtra("type", type);
			intent2.putExtra("ver", ver);
			// A successful share (request 1009) closes this screen.
			startActivityForResult(intent2, 1009);
			break;
		case R.id.atds_delete_linear:
			deleteDialog.showDialog(deviceName,id,authkey,userid,uid);
			break;
		// PIC_SMOKE shows the cloud firmware and hardware values; other devices open the updater
		// with the link settings and the bell's own version, as request 1002.
		case R.id.atds_update_relative:
			if(smartType.equals("PIC_SMOKE")){
				Intent intent4=new Intent(this, DevInfoFirmwareActivity.class);
				intent4.putExtra("version", firmwareVersion);
				intent4.putExtra("hardware", firmwareHardware);
				startActivity(intent4);
			} else{
				Intent intent3=new Intent(this, PicDoorUpdateActivity.class);
				intent3.putExtra("mac", devMac);
				intent3.putExtra("isRemote", isRemote);
				intent3.putExtra("port", port);
				intent3.putExtra("current_version", version);
				startActivityForResult(intent3, 1002);
			}
			break;
		case R.id.atds_auto_relative:
			startActivity(new Intent(mContext, ClientNoticeActivity.class));
			break;
		// The switch toggles itself on click, so it is first reset to the stored state and flips
		// only after the server accepts the change. For example, with pushState "1" it stays
		// checked, "0" is sent, and on a 200 reply the handler unchecks it.
		case R.id.atds_message_tb:
			toggleFlag=0;
			if(pushState!=null&&(pushState.equals("null")||pushState.equals("1"))){
				atds_message_tb.setChecked(true);
				updateConfigurationInfo("0", removeState, lowState,toggleFlag);
			}else{
				atds_message_tb.setChecked(false);
				updateConfigurationInfo("1", removeState, lowState,toggleFlag);
			}
			break;
		case R.id.atds_split_tb:
			toggleFlag=1;
			// Same pattern as push: a removal state that counts as on sends "0", and the other two
			// states are sent unchanged.
			if(removeState!=null&&(removeState.equals("null")||removeState.equals("1"))){
				atds_split_tb.setChecked(true);
				updateConfigurationInfo(pushState, "0", lowState,toggleFlag);
			}else{
				atds_split_tb.setChecked(false);
				updateConfigurationInfo(pushState, "1", lowState,toggleFlag);
			}
			break;
		case R.id.atds_low_charge_tb:
			toggleFlag=2;
			// Same pattern for low battery, sent as the third value of the update request.
			if(lowState!=null&&(lowState.equals("null")||lowState.equals("1"))){
				atds_low_charge_tb.setChecked(true);
				updateConfigurationInfo(pushState,removeState, "0",toggleFlag);
			}else{
				atds_low_charge_tb.setChecked(false);
				updateConfigurationInfo(pushState,removeState, "1",toggleFlag);
			}
			break;
			//wf门铃设置
		case R.id.d2_sound_type:
			Intent intent1=new Intent(this,PicDoorSoundSettingActivity.class);
			intent1.putExtra("mac", devMac);
			intent1.putExtra("port", port);
			intent1.putExtra("isRemote", isRemote);
			intent1.putExtra("sound_type", door_bell_type);
			intent1.putExtra("soundId", d2_sound);
			// Passes the names and the current index; the result returns as request 1001 with
			// soundId and saveFinish.
			startActivityForResult(intent1,1001);
			break;
		case R.id.d2_sound_vol:
			// The stored volume starts at 1 and the slider at 0, so the slider is set to d2_vol-1.
			d2VolSelectView.setProgress(d2_vol-1);
			d2VolSelectView.showSubView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					D1ControlPacket d1ControlPacket=new D1ControlPacket(ip, port);
					d1ControlPacket.setPacketRemote(isRemote);
					d1ControlPacket.setImportance(2);
					// The byte order, volume then ringtone, matches the xdata layout read in
					// getD2SoundData.
					byte[] data={(byte) d2_vol,(byte)d2_sound};
					d1ControlPacket.saveSoundData(devMac,data ,new OnRecvListener(){
						@Override
						public void OnRecvData(PacketCheck check) {}
					});
					if (autoBinder != null) {
						autoBinder.addPacketToSend(d1ControlPacket);
					}
					d2VolSelectView.setVisibility(View.GONE);
				}
			});
			d2VolSelectView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 更新配置信息
	 */
	private void updateConfigurationInfo(String pushState,String removeState,String sleepSwitch,int flag){
		// A null or "null" state is sent as "1", the same value the UI treats as on.
		String push_state=pushState==null||pushState.equals("null")?"1":pushState;
		String remove_state=removeState==null||removeState.equals("null")?"1":removeState;
		String sleep_switch=sleepSwitch==null||sleepSwitch.equals("null")?"1":sleepSwitch;
		String rParams = ParamsForm.getUpdateD1DeviceDatasParams(authkey,userid, uid, push_state, remove_state, sleep_switch);
		okHttpHelper.post("https://api.cloud.example/device/D1/update", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d(TAG, "更新门铃配置信息 -- onFailure");
			}
			@Override
			public void onResponse(int code, String json) {
				LogTools.d(TAG, " 更新信息 code:"+code+",json:"+json);		
				switch (code) {
				case 200:
					// On success the handler flips whichever switch toggleFlag names when the
					// reply arrives, so it is the switch clicked most recently.
					rHandler.sendEmptyMessage(UPDATE_TOGGLE_STATE);
					break;
				case 550:
					ToastUtils.showToast(mContext, "Permission denied");
					break;

				default:
					Message message = rHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("code", code);
					b.putString("json", json);
					message.setData(b);
					message.sendToTarget();
					break;
				}		
			}
		});
	}
	
	/**
	 * 开启进度条
	 */
	private void startProgressDialog() {
		if(cProgressDialog==null){
			// The dialog is created with a 5000 timeout value and this activity as listener;
			// onTimeOut closes it if no reply dismisses it first.
			cProgressDialog = CustomProgressDialog.createDialog(mContext, 5000,this);
		}
		cProgressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		if(cProgressDialog != null && cProgressDialog.isShowing()){
			cProgressDialog.dismiss();
			// Setting it to null lets the next startProgressDialog create a new dialog instead of
			// reusing a dismissed one.
			cProgressDialog = null;				
		}
	}
	@Override
	public void onTimeOut(Dialog dialog) {
		stopProgressDialog();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean result;
		if (RESULT_OK==resultCode)
			result = true;
		else 
			result = false;
		switch (requestCode) {
		case 1001:
			//门铃声音调整返回
			if(result){
				// The returned index goes straight into door_bell_type; a missing extra defaults
				// to 0.
				d2_sound=data.getIntExtra("soundId", 0);
				d2_d2_sound_type_tv.setText(""+door_bell_type[d2_sound]);
				// The ringtone is sent to the bell only when the child screen reports saveFinish,
				// together with the current volume.
				if(data.getBooleanExtra("saveFinish", false)){
					D1ControlPacket d1ControlPacket=new D1ControlPacket(ip, port);
					d1ControlPacket.setPacketRemote(isRemote);
					d1ControlPacket.setImportance(2);
					byte[] d={(byte) d2_vol,(byte)d2_sound};
					d1ControlPacket.saveSoundData(devMac,d ,new OnRecvListener(){
						@Override
						public void OnRecvData(PacketCheck check) {}
					});
					autoBinder.addPacketToSend(d1ControlPacket);
				}
			}
			break;
		case 1002:
			//门铃更新返回
			if(result){
				// A successful update closes this screen.
				finish();
			}
			break;
			//分享
		case 1009:
			if(result){
				finish();
			}
			break;
		case 1005:
			if(result){
				// A successful rename only updates the displayed name; deviceName keeps the old
				// value.
				String name=data.getStringExtra("name");
				atd_name_tv.setText(name);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Link settings shared by every packet built on this screen. checkOnline can switch ip, port
	 * and isRemote to remote, and packets built later use the new values.
	 */
	public SmartHomeService.AutoBinder autoBinder;
	public InetAddress ip;
	public boolean isRemote;
	public int port;
	public D1ControlPacket dControlPacket;
	private ServiceConnection connection=new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder=null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// On connect the first online check goes out over the local link, and mcheckOnline
			// handles the reply.
			autoBinder = (SmartHomeService.AutoBinder) service;
			dControlPacket =new D1ControlPacket(ip, port);
			dControlPacket.setPacketRemote(isRemote);
			dControlPacket.setImportance(2);
			dControlPacket.D1Check(devMac, mcheckOnline);
			LogTools.info("device_add", "connect send packet is ip="+ip+", port="+port+", isRemote="+isRemote);
			autoBinder.addPacketToSend(dControlPacket);
		}
	};

	/**
	 * Counts unanswered checks. Resends at counts 0–2 stay local; at 3 the link switches to
	 * remote; resends continue through count 6; at 7 retries stop. That gives four local and four
	 * remote attempts in total.
	 */
	private int checkOnlineTime = 0;
	class checkOnline extends OnRecvListener{
		@Override
		public void OnRecvData(PacketCheck pkt) {
			super.OnRecvData(pkt);
			LogTools.info("device_add", "receive packet ...");
			// Any reply means the bell is reachable, so the next step asks for its firmware
			// version over the same link.
			if(pkt != null){
				dControlPacket =new D1ControlPacket(ip, port);
				dControlPacket.setPacketRemote(isRemote);
				dControlPacket.D1Version(devMac, new OnRecvListener(){
					@Override
					public void OnRecvData(PacketCheck pkt) {
						if(pkt == null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									atds_update_relative.setVisibility(View.GONE);
								}
							});
						}else{
							// The version is the reply's xdata bytes decoded with the platform
							// default charset.
							version = new String(pkt.xdata);
							LogTools.info("device_add", "receive version="+version);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Sound data is requested only after a version reply, so the
									// ringtone block appears only for a bell that answered.
									getD2SoundData();
									atds_update_relative.setVisibility(View.VISIBLE);
								}
							});
						}
						// The dialog closes whether or not a version came back.
						rHandler.sendEmptyMessage(DIALOG_DISMISS);
					}
				});
				LogTools.info("device_add", "receive send packet is ip="+ip+", port="+port+", isRemote="+isRemote);
				autoBinder.addPacketToSend(dControlPacket);
			}else{
				//多次无响应后改走远程服务器
				if(checkOnlineTime == 3){
					try {
						ip =InetAddress.getByName("control-reg.cloud.example");
						port = 30002;
						isRemote = true;
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					dControlPacket =new D1ControlPacket(ip, port);
					dControlPacket.setPacketRemote(isRemote);
				}else{
					if(checkOnlineTime > 6){
						return;
					}
				}
				// The counter increases before each resend, so the check above stops the loop once
				// the count is over 6.
				checkOnlineTime++;
				dControlPacket.D1Check(devMac, mcheckOnline);
				LogTools.info("device_add", "receive null!!! send packet is ip="+ip+", port="+port+", isRemote="+isRemote);
				autoBinder.addPacketToSend(dControlPacket);
			}
		}
	}
	/**
	 * One listener instance handles every online check, so checkOnlineTime carries over between
	 * retries.
	 */
	private checkOnline mcheckOnline = new checkOnline();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the count to 7 makes any later unanswered check return without resending after
		// the screen is destroyed.
		checkOnlineTime = 7;
		if(!smartType.equals("PIC_SMOKE")){
			unbindService(connection);
		}
	}

	/**
	 * Filled only for PIC_SMOKE devices from the cloud info reply and passed to the firmware info
	 * screen.
	 */
	String firmwareVersion ="";
	String firmwareHardware = "";
	private BaseCallback requestCallback = new BaseCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
			LogTools.info("device_add", "home display : takepic requestCallback onFailure request="+request);
			rHandler.sendEmptyMessage(DIALOG_DISMISS);
		}

		@Override
		public void onResponse(int code, String json) {
			LogTools.info("device_add", "home display : takepic requestCallback onResponse code="+code+", json="+json);
			try {
				JSONObject object=new JSONObject(json);
				// The update row is shown when the reply has a version or a hardware key.
				if(code==200){
					if (object.has("version")) {
						firmwareVersion =object.optString("version");
						atds_update_relative.setVisibility(View.VISIBLE);
					}
					if (object.has("hardware")) {
						firmwareHardware =object.optString("hardware");
						atds_update_relative.setVisibility(View.VISIBLE);
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
			// The dialog is dismissed after every response, including one whose JSON fails to
			// parse.
			rHandler.sendEmptyMessage(DIALOG_DISMISS);
		}
	};

	/**
	 * Built with the activity on the main thread, so messages sent from network callbacks run on
	 * the UI thread; dispatchMessage is overridden so every message is handled here.
	 */
	protected Handler rHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOGGLE_STATE:
				// The three states are non-null here because getString either returned a value or
				// threw before this message was sent.
				if(pushState.equals("null")||pushState.equals("1")){
					atds_message_tb.setChecked(true);
				}else{
					atds_message_tb.setChecked(false);
				}
				if(removeState.equals("null")||removeState.equals("1")){
					atds_split_tb.setChecked(true);
				}else{
					atds_split_tb.setChecked(false);
				}
				if(lowState.equals("null")||lowState.equals("1")){
					atds_low_charge_tb.setChecked(true);
				}else{
					atds_low_charge_tb.setChecked(false);
				}
				break;
			case UPDATE_TOGGLE_STATE:
				if(toggleFlag==0){
					if(atds_message_tb.isChecked()){
						atds_message_tb.setChecked(false);
						pushState="0";
					}else{
						atds_message_tb.setChecked(true);
						pushState="1";
					}
				}else if(toggleFlag==1){
					if(atds_split_tb.isChecked()){
						atds_split_tb.setChecked(false);
						removeState="0";
					}else{
						atds_split_tb.setChecked(true);
						removeState="1";
					}
				}else if(toggleFlag==2){
					if(atds_low_charge_tb.isChecked()){
						atds_low_charge_tb.setChecked(false);
						lowState="0";
					}else{
						atds_low_charge_tb.setChecked(true);
						lowState="1";
					}
				}
				break;
			case DIALOG_DISMISS:
				stopProgressDialog();
				break;
			case PERMISSION_DENY:
				// Reached on a 550 reply to the state request; the device is registered again with
				// the cloud.
				uploadToService();
				break;
			default:
				// Shows the code and body carried in the Bundle by the default branches of the
				// network callbacks.
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				String json = bundle.getString("json");
				ToastUtils.showRequestLog(mContext, code, json);
				break;
			}
		}
	};

	/**
	 * 解析byte转int
	 */
	public int byteToInt(byte b){
		// Masks the sign extension; for example, byte -1 (0xFF) becomes 255 instead of -1.
		return (b&0x000000ff);
	}
}
