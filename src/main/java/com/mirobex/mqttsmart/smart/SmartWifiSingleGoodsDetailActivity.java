/*
 * Shows and manages one device passed in as the "dev" extra: its name, type, address and firmware
 * version, plus rename, Wi-Fi config, reset, share and delete actions. Before the header is set
 * up, addData builds the list of type-49 devices owned by the current user, and infraAdapter shows
 * that list under a type-48 device. initViews queues a DEVICE_INFO_GET message on rHandler, which
 * asks SmartDeviceManager for the version and retries until it succeeds. Delete posts to a cloud
 * endpoint; the result comes back as DELETE_SUCCESS or DELETE_FAILURE, and on success rHandler
 * clears local records and finishes. Reset sends a broadcast packet through the bound AutoService,
 * whose reply is handled by recvListener.
 */
package com.mirobex.mqttsmart.smart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.InfraBrandListActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellShareNewActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.partactivity.ConfigWifiActivity;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class SmartWifiSingleGoodsDetailActivity extends GlobalActivity{
	private Context mContext;
	private TextView resetTextView;

	private ImageButton backbtn;
	public final String TAG= "WifiSingleGoodsDetailActivity";

	
	private ListView mInfraListView;
	/**
	 * Rows for mInfraListView. Each map holds the keys "type", "devname" and "mac" of one type-49
	 * device whose camera user name matches the current user; addData refills it.
	 */
	private ArrayList<HashMap<String,Object>> gridDevItems = new ArrayList<HashMap<String,Object>>();
	/**
	 * Name from the "devname" intent extra; the DELETE_SUCCESS branch uses it when dev.devname is
	 * null.
	 */
	private String devname;
	private TextView title_name_info;
	private TextView title_type_info;
	private TextView title_name_mac;
	private RelativeLayout btn_version;
	private TextView text_version;
	private ImageView addlogo;
    /**
     * Holds the AutoService binder that sendResetPackage uses; autoBinder stays null until the
     * service connects and is cleared again on disconnect.
     */
    private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;
		}
	};
	/**
	 * Uppercase hex form of dev.mac, set in initViews; it is the key for SmartDeviceManager
	 * lookups and is passed on to the rename screen.
	 */
	private String did = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_singlegoods_detailnew);
		// From API 21 on, the status bar can be coloured directly.
		if(Build.VERSION.SDK_INT >= 21){
			getWindow().setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
		}
		// On API 19 and 20 the bar colour cannot be set, so a view of status-bar height with the
		// same colour is added on top of the content.
		if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21){//4.4
			ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
			View statusBarView = new View(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
			statusBarView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));
			contentLayout.addView(statusBarView, lp);
		}
		mContext = this;
		addlogo = (ImageView) findViewById(R.id.itemlogo);
		backbtn = (ImageButton) findViewById(R.id.title_btn_left);
		resetTextView = (TextView) findViewById(R.id.text_reset);
		
		
		TextView shareTextView = (TextView) findViewById(R.id.textView1);
		mInfraListView = (ListView) findViewById(R.id.list_infra);
		// addData must run before initViews, because the type-48 branch there checks gridDevItems
		// to decide whether to show the list's top line.
		addData();
		infraAdapter adapter = new infraAdapter();
		mInfraListView.setAdapter(adapter);
		
		// Vibrates on press and finishes on release or cancel; returning true consumes every touch
		// event, so no click listener on the button would fire.
		backbtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					PublicDefine.vibratorNormal(mContext);

				} else if (event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					finish();
					return true;
				}
				return true;
			}
		});

		initViews();
		loginDB = new LoginTokenDB(this.getApplicationContext());
		
		// BIND_AUTO_CREATE starts the service if needed; the binder arrives later in connection,
		// not during onCreate.
		Intent intent = new Intent(SmartWifiSingleGoodsDetailActivity.this, AutoService.class);
		bindService(intent,connection,Context.BIND_AUTO_CREATE);
		
		// textView1 starts the delete confirmation; sharing is handled by onShareClick.
		shareTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelClick(v);
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void initViews() {
		// Example: a mac of 0x1A2B gives "1a2b" from toHexString, stored as "1A2B"; a negative mac
		// gives sixteen hex digits of its two's complement.
		dev = (OneDev) getIntent().getSerializableExtra("dev");
		did = Long.toHexString(dev.mac).toUpperCase();
		devname = getIntent().getStringExtra("devname");
		title_name_info = (TextView) findViewById(R.id.title_name_info);
		title_name_info.setText(dev.devname);
		LogTools.info("device_add","WifiSingleGoodsDetailActivity---initViews---dev.devname=" + dev.devname);

		title_name_mac = (TextView) findViewById(R.id.title_name_mac);
		// Decimal text of dev.mac. It is the key for HelperBenond name lookups and deletes, and
		// the first field of the cloud delete's rType.
		mac = dev.mac + "";

		btn_version = (RelativeLayout) findViewById(R.id.btn_version);
		text_version = (TextView) findViewById(R.id.text_version);

        // Queued for every device type, but rHandler only sends a request when SmartDeviceManager
        // knows this did; a reply fills in the version row.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        message.setData(bundle);
		message.what = DEVICE_INFO_GET;
		rHandler.sendMessage(message);

		title_type_info = (TextView) findViewById(R.id.title_type_info);
		ImageView infratopLine=(ImageView)findViewById(R.id.line);
		
		// Cases are signed byte values, so 0x90 arrives as -112 and 0xA0 as -96.
		switch (dev.type) {
		case -112://16进制：90	插座
			LogTools.info("device_add","WifiSingleGoodsDetailActivity---initViews---type:-112");
			// Type -112 shows the hex did inside the smart_mac_address format string; type -96
			// below shows no address at all.
			title_name_mac.setText(String.format(mContext.getString(R.string.smart_mac_address),did));
			title_type_info.setText(R.string.title_type_info_plug);
			addlogo.setBackgroundResource(R.drawable.smartlife_main_plug_new);
			findViewById(R.id.btn_config).setVisibility(View.GONE);
			findViewById(R.id.btn_reset).setVisibility(View.GONE);
			findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
			break;
		case -96://16进制：a0	智能灯
			LogTools.info("device_add","WifiSingleGoodsDetailActivity---initViews---type:-96");
			title_name_mac.setText("");
			title_type_info.setText(R.string.title_type_info_light);
			addlogo.setBackgroundResource(R.drawable.smartlife_main_light);
			findViewById(R.id.btn_config).setVisibility(View.GONE);
			findViewById(R.id.btn_reset).setVisibility(View.GONE);
			findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
			break;            
		case 16://16进制：10	智能插座
			LogTools.info("device_add","WifiSingleGoodsDetailActivity---initViews---type:16");
			// These types show the mac spread over eight bytes and formatted by
			// DataExchange.dbBytesToString.
			title_name_mac.setText(DataExchange.dbBytesToString(DataExchange
					.longToEightByte(dev.mac)));
			title_type_info.setText(R.string.title_type_info_plug);
			addlogo.setBackgroundResource(R.drawable.smartlife_main_plug);
			findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_share).setVisibility(View.GONE);
			break;
		case 32:// 16进制：20	智能灯
			LogTools.info("device_add","WifiSingleGoodsDetailActivity---initViews---type:32");
			title_name_mac.setText(DataExchange.dbBytesToString(DataExchange
					.longToEightByte(dev.mac)));
			title_type_info.setText(R.string.title_type_info_light);
			addlogo.setBackgroundResource(R.drawable.smartlife_main_light);
			findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_share).setVisibility(View.GONE);
			break;
		case 80:// 16进制：50	窗帘
			LogTools.info("device_add","WifiSingleGoodsDetailActivity---initViews---type:80");
			title_name_mac.setText(DataExchange.dbBytesToString(DataExchange
					.longToEightByte(dev.mac)));
			title_type_info.setText(R.string.title_type_info_curtain);
			addlogo.setBackgroundResource(R.drawable.smartlife_main_curtain);
			findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_share).setVisibility(View.GONE);
			break;
		case 49:// 16进制：31	红外
			title_name_mac.setText(DataExchange.dbBytesToString(DataExchange
					.longToEightByte(dev.mac)));
			title_type_info.setText(R.string.title_type_info_infraair);
			addlogo.setBackgroundResource(R.drawable.smartlife_main_infra);
			findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_share).setVisibility(View.GONE);
			// The config and reset rows, made visible just above, are hidden again together with
			// img2 and img3, so a type-49 device shows none of them.
			View view21 = findViewById(R.id.btn_config);
			View view22 = findViewById(R.id.btn_reset);
			View view11 = findViewById(R.id.img3);
			View view12 = findViewById(R.id.img2);
			view21.setVisibility(View.GONE);
			view22.setVisibility(View.GONE);
			view12.setVisibility(View.GONE);
			view11.setVisibility(View.GONE);
			resetTextView.setText(R.string.smartlife_infra_hint7);
			break;
		case 48:// 16进制：30	红外
			title_name_mac.setText(DataExchange.dbBytesToString(DataExchange
					.longToEightByte(dev.mac)));
			title_type_info.setText(R.string.title_type_info_infra);
			addlogo.setBackgroundResource(R.drawable.smartlife_main_infra);
			findViewById(R.id.btn_config).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_share).setVisibility(View.GONE);
			// Type 48 shows the list of type-49 devices and a hint; resetting it opens the brand
			// list instead of sending a reset (see onResetClick).
			View infrsHintTextView=findViewById(R.id.infra_hint);
			mInfraListView.setVisibility(View.VISIBLE);
			// The separator line appears only when addData found at least one matching device.
			if (gridDevItems.size() != 0) {
				infratopLine.setVisibility(View.VISIBLE);
			}
			infrsHintTextView.setVisibility(View.VISIBLE);
			resetTextView.setText(R.string.smartlife_infra_hint7);
				
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before the pending messages are removed, so a device-info failure callback that
		// arrives afterwards sees it and does not queue a new retry.
		destroyed = true;
		rHandler.removeMessages(DEVICE_INFO_GET);
		// Matches the bindService call in onCreate.
		unbindService(connection);
	}

	/**
	 * volatile so that the write made in onDestroy is seen by the device-info callback, whichever
	 * thread runs it.
	 */
	private volatile boolean destroyed;
	private AutoService.AutoBinder autoBinder;
	/**
	 * Receives the reply to the reset broadcast. A null packet posts an empty runnable, so nothing
	 * changes; any other packet deletes dev from the database and finishes, both on the UI thread
	 * through backbtn.post.
	 */
	OnRecvListener recvListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck p) {
			if (p == null) {
				backbtn.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else {
				backbtn.post(new Runnable() {
					@Override
					public void run() {
							dev.delFromDatabaseWithName(mContext);
							finish();
					}
				});
			}
		}
	};
	private String userName;
	private String password;
	private String userid;
	private LoginTokenDB loginDB;
	private String authkey;
	private TextView info1,info2,info3,info4;
	private boolean isZigbeeDev;
	private List<OneDev> oneDevs;
	private DevLocationInfo locatInfo;
	private String mac;
	private String smartType;
	private OneDev dev;


	/**
	 * Fallback chain for the current user name. With no stored name it reads "qq_name" (default
	 * "qq"); if that gives "qq" it reads "sina_name" (default "sina"); if that gives "sina" the
	 * name becomes "test". A stored name of exactly "qq" also goes down this chain.
	 */
	public void setUserPwd() {
		userName = LoginData.getUserInfoPwdShare(this, "username");
		password = LoginData.getUserInfoPwdShare(this, "userpwd");
		if (userName == null) {
			userName = MySharedPreferenceUtil.getString(this, "qq_name", "qq");
		}
		if (userName.equals("qq")) {
			userName = MySharedPreferenceUtil.getString(this, "sina_name", "sina");
		}
		if (userName.equals("sina")) {
			userName = "test";
		}
	}
	
	/**
	 * Loads all devices, drops every one whose type is not 49, then copies into gridDevItems those
	 * whose getCameraUserName equals userName. Example: devices of types 16, 49 and 49 with owners
	 * "a", "a" and "b", and user "a", give one row.
	 */
	public void addData() {
		locatInfo = new DevLocationInfo(this);
		oneDevs = DevLocationInfo.getAllDev(this);
		for (Iterator<OneDev> itt = oneDevs.iterator(); itt.hasNext(); ) {
		    OneDev element = itt.next();
			    if (element.type!=49){
			    	 itt.remove();
			    }
		}
		setUserPwd();
		gridDevItems.clear();
		for (int i = 0; i < oneDevs.size(); i++)
		{
			// Checked on each pass; a null userName stops filling and leaves the list as it is at
			// that point.
			if(userName==null) return;
			if (oneDevs.get(i).getCameraUserName().equals(userName)) {
				System.out.println("--------------");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", oneDevs.get(i).type);
				map.put("devname", oneDevs.get(i).devname);
				map.put("mac", oneDevs.get(i).mac);
				LogTools.info("device_add","WifiSingleGoodsDetailActivity---addData---gridDevItems.add---name=" + oneDevs.get(i).devname + ", type=" + oneDevs.get(i).type);
				gridDevItems.add(map);
			}
		}
	}
	
	/**
	 * Adapter over gridDevItems. The position is its own item id, and each row shows the stored
	 * devname with the infrared-air icon.
	 */
	class infraAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gridDevItems.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return gridDevItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infra_devlist_item, parent,
					false);
			TextView textView = (TextView) view.findViewById(R.id.infra_text);
			Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.devmanger_list_infraair);
			// setCompoundDrawables draws nothing unless the bounds are set, so they are set from
			// the drawable's minimum size.
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			textView.setCompoundDrawables(drawableLeft, null, null, null);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.infra_list_layout);
			textView.setText((String) gridDevItems.get(position).get("devname"));
	
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reopens this screen for the chosen entry. Only type and devname of the
					// current dev are overwritten, so mac and every other field still belong to
					// the current device. The current screen then finishes.
					Intent intent1 = new Intent(SmartWifiSingleGoodsDetailActivity.this, SmartWifiSingleGoodsDetailActivity.class);
					// Read back with a Byte cast, so the value must have been boxed as a Byte when
					// addData put it into the map.
					dev.type = (Byte) gridDevItems.get(position).get("type");
					dev.devname = (String) gridDevItems.get(position).get("devname");
					intent1.putExtra("dev", dev);
					startActivity(intent1);
					finish();
				}
			});
			return view;
		}

	}
	

	/**
	 * Opens the Wi-Fi configuration screen with the whole dev object.
	 */
	public void onConfigClick(View view) {
		Intent intent = new Intent(mContext, ConfigWifiActivity.class);
		intent.putExtra("dev", dev);
		mContext.startActivity(intent);
	}

	/**
	 * Type 48 opens the infrared brand list with the type, mac, connect status and name, then
	 * finishes. Other types ask for confirmation and then send the reset broadcast.
	 */
	public void onResetClick(View v) {
		if (dev.type==48) {
			Intent intent = new Intent(this, InfraBrandListActivity.class);
			intent.putExtra("type", dev.type);
			intent.putExtra("mac", dev.mac);
			intent.putExtra("connect", dev.getConnectStatus());
			intent.putExtra("devname", dev.devname);
			startActivity(intent);
			finish();
		} else {
			LinearLayout layout = showDevDialog(R.string.defaultset);
			TextView teView=(TextView) layout.findViewById(R.id.btn_ok);
			teView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new HelperBenond(SmartWifiSingleGoodsDetailActivity.this);
					// finish runs right after the packet is queued, so it does not wait for
					// recvListener's reply.
					sendResetPackage();
					finish();
				}
			});
		}
	}

	/**
	 * Asks for confirmation with del_alert. OK closes the dialog and starts the cloud delete;
	 * local records are removed only after the server replies with success.
	 */
	public void onDelClick(View v) {
		LinearLayout layout = showDevDialog(R.string.del_alert);
		TextView teView=(TextView) layout.findViewById(R.id.btn_ok);
		teView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在帐号服务器内删除,并在回调中删除
				dialog.dismiss();
				deleteFromService();
			}
		});
	}

	/**
	 * Passes a new OneDev that carries only the mac, type and name, under request code 1009;
	 * onActivityResult does not handle that code.
	 */
	public void onShareClick(View v) {
		Intent intent = new Intent(mContext,TakePicDoorBellShareNewActivity.class);
		OneDev shareDev = new OneDev();
		shareDev.mac = dev.mac;
		shareDev.type = dev.type;
		shareDev.devname = dev.devname;
		intent.putExtra("dev", shareDev);
		startActivityForResult(intent, 1009);
	}
	
	/**
	 * Builds a reset packet addressed to the broadcast address on port 5880, marked local rather
	 * than remote, with recvListener attached, and queues it on the AutoService binder. The packet
	 * form depends on isZigbeeDev.
	 */
	private void sendResetPackage() {
		try {
			BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"),
					5880);
			packet.setImportance(2);
			packet.setPacketRemote(false);// 广播
			packet.setListener(recvListener);
			if (isZigbeeDev)
				packet.packZigbeeReset(dev);
			else
				packet.packReset(dev);
			autoBinder.addPacketToSend(packet);
			

		} catch (UnknownHostException e) {
			// A bad host name is only printed; nothing is sent and the caller still finishes.
			e.printStackTrace();
		}
	}

	// 删除云服务器信息
	private void deleteFromService() {
		// The auth key comes from LoginData; when it is "-1", the last stored login token for the
		// saved account name is read from loginDB instead.
		userid = MySharedPreferenceUtil.getString(this, "userid", "");
        authkey=LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        if ("-1".equals(authkey)){
        	loginDB.open();
			authkey = loginDB.getLastLoginToken("vstarcam", MySharedPreferenceUtil.getString(this, "accountname",""));
			loginDB.close();
        }
		// Maps the device type to a cloud model code. Other types, such as 48 or 49, leave
		// smartType with whatever value it already holds, which starts as null.
		if(dev.type==32){
			smartType = "B1";
		}else if(dev.type==16){
			smartType = "S1";
		}else if(dev.type==80){
			smartType = "C1";
		}else if(dev.type==-96){
			smartType = "WL01";
		}else if(dev.type==-112){
			smartType = "WS01";
		}
		
		LogTools.d("api", "删除单品 -- smartType:"+smartType);
		
	    // Example: mac "6699" with type 16 and ver 3 gives "6699#16#3".
	    String rType = mac + "#"+dev.type + "#"+dev.ver;
		
		String rParams = ParamsForm.getdeleteDeviceParams(authkey, userid, smartType, rType);
		String url ="https://api.cloud.example/device/delete";
		
		// Types -96 and -112 use the v2 endpoint, which identifies the device by getDeviceID
		// instead of smartType and rType.
		if(dev.type == -96 ||dev.type == -112){
			url = "https://api.cloud.example/device/v2/delete";
			rParams = ParamsForm.getdeleteV2DeviceParams(authkey,userid, dev.getDeviceID());
		}
		LogTools.d("api", "V2删除单品 -- rParams:"+rParams);
        
        // Both callbacks only send messages to rHandler, so all UI and database work happens in
        // its dispatchMessage.
        OkHttpHelper.getInstance().post(url, rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "V2删除单品 -- onFailure");
                rHandler.sendEmptyMessage(DELETE_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", " V2删除单品 ： code:" + code + ",json:" + json);

                // On 200, device_mark from the body is saved for this user. A body that fails to
                // parse is only printed, and the result still counts as success.
                switch (code) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String device_mark = jsonObject.optString("device_mark");
                            MySharedPreferenceUtil.saveDeviceMark(SmartWifiSingleGoodsDetailActivity.this, userid, device_mark);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dev.type == -96 || dev.type == -112) {
                            // v2 devices are also dropped from SmartDeviceManager, so later
                            // lookups by their ID find nothing.
                            SmartDeviceManager.getInstance().removeSmartDevice(dev.getDeviceID());
                        }
                        rHandler.sendEmptyMessage(DELETE_SUCCESS);
                        break;
                    // 404 counts as success, so the local cleanup still runs. 401 and any other
                    // code show the network-failure toast.
                    case 404:
                        rHandler.sendEmptyMessage(DELETE_SUCCESS);
                        break;
                    case 401:
                    default:
                        rHandler.sendEmptyMessage(DELETE_FAILURE);
                        break;
                }

            }
        });
	}


	@Override
	public void onResume() {
		super.onResume();
		HelperBenond benond;
		benond = new HelperBenond(this);
		// Runs on every resume, including the return from the rename screen. A non-empty name
		// stored in HelperBenond under this mac replaces the title.
		String smartName = benond.getDataName(""+mac);
		LogTools.d("WifiSingleGoodsDetailActivity","新名称："+smartName+",mac:"+mac);
		if(!StringUtils.isEmpty(smartName)){
			title_name_info.setText(smartName);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rename result: request 1014 with result 1015 carries the new name in "name"; the title
		// and dev.devname are both updated.
		super.onActivityResult(requestCode, resultCode, data);
		// 重命名返回
		if (requestCode == 1014 && resultCode == 1015) {
			String devName = data.getStringExtra("name");
			title_name_info.setText(devName);
			dev.devname = devName;
		}
	}

	/**
	 * Starts the rename screen with the title's current text rather than dev.devname, plus mac,
	 * type, ver and did, under request code 1014.
	 */
	public void onReNameClick(View v) {
		Intent intent = new Intent(SmartWifiSingleGoodsDetailActivity.this, SmartDevInfoReNameActivity.class);
		intent.putExtra("mac", mac);
		intent.putExtra("devname", (((TextView) findViewById(R.id.title_name_info)).getText()).toString());
		intent.putExtra("type", dev.type);
		intent.putExtra("ver", dev.ver);
		intent.putExtra("did", did);
		startActivityForResult(intent, 1014);
	}
    /**
     * Looks up the platform's status_bar_height dimension; returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
	Dialog dialog;
	/**
	 * Shows a non-cancelable confirmation dialog with the given hint text and wires Cancel to
	 * dismiss it. It returns the layout so the caller can attach its own btn_ok action. Each call
	 * replaces the dialog field, so later dismiss calls reach only the newest dialog.
	 */
	public LinearLayout showDevDialog(int id) {
		LinearLayout ly = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_del, null);
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(false);
		// 生成最外层的布局
		dialog.setContentView(ly, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
		
		TextView hintTv = (TextView) ly.findViewById(R.id.hint);
		hintTv.setText(id);
		
		TextView cancelBtn = (TextView) ly.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return ly;
	}
	
	/**
	 * What values for rHandler's messages; DEVICE_UPDATE_MAC carries the firmware version, not a
	 * mac.
	 */
	private final int DELETE_FAILURE = 100;
	private final int DELETE_SUCCESS = 101;
	private final int DEVICE_INFO_GET = 102;
	private final int DEVICE_UPDATE_MAC = 103;
	/**
	 * Created during field setup of the activity, so it is bound to the main looper; network and
	 * device callbacks hand their results here.
	 */
	protected Handler rHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case DELETE_FAILURE:

				ToastUtils.showToast(mContext, mContext.getString(R.string.net_connetcion_falie));

				break;
			case DEVICE_UPDATE_MAC:
				String versionDevNew2 = msg.getData().getString("version");
				btn_version.setVisibility(View.VISIBLE);
			    text_version.setText(String.format(mContext.getString(R.string.smart_version),versionDevNew2));
				break;
			case DELETE_SUCCESS:

				// Removes local data for the deleted device: infrared records for type 48, the
				// HelperBenond entry under mac and a name, and the xUtils database named after the
				// device. dev.devname is used when set, otherwise the intent's devname.
				HelperBenond benond = new HelperBenond(SmartWifiSingleGoodsDetailActivity.this);

				SceneDao dao = new SceneDao(SmartWifiSingleGoodsDetailActivity.this);
				dao.getAll(SmartWifiSingleGoodsDetailActivity.this);

				if(dev.type==48)
					benond.delInfraDev(mac);
				if(dev.devname!=null) 
					benond.delDev(mac, dev.devname);
				else
					benond.delDev(mac, devname);
				
				if(dev.devname!=null){
					DbUtils dbUtils = DbUtils.create(SmartWifiSingleGoodsDetailActivity.this,dev.devname);
					try {
						dbUtils.dropDb();
					} catch (DbException e) {
						
						e.printStackTrace();
					}
				}else{
					if (devname!=null) {
						DbUtils dbUtils2 = DbUtils.create(SmartWifiSingleGoodsDetailActivity.this,devname);
						try {
							dbUtils2.dropDb();
						} catch (DbException e) {
							
							e.printStackTrace();
						}
					}
					
				}
			
			
				Intent intent = new Intent();
				// -1 equals RESULT_OK, telling the caller the device was removed.
				setResult(-1, intent);
				finish();
				break;
			case DEVICE_INFO_GET:
                // A did with no SmartDevice in the manager sends no request. A successful reply
                // removes any queued retries before the version is parsed.
                final String did0 = msg.getData().getString("did");
                SmartDevice smartDevice = SmartDeviceManager.getInstance().getSmartDevice(did0);
                if (smartDevice != null) {
                    smartDevice.requestDeviceInfo(new SmartDevice.Callback<byte[]>() {
                        @Override
                        public void callback(boolean success, final byte[] value) {
                            if (success) {
                                rHandler.removeMessages(DEVICE_INFO_GET);
                                if (value != null) {
                                    LogTools.info("device_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---value=" + Arrays.toString(value));
                                    try {
                                        // The first byte of the reply is skipped and the rest is
                                        // decoded as UTF-8 JSON. Example: a 10-byte reply yields a
                                        // 9-byte string. An empty reply makes the length -1, which
                                        // throws and is only logged.
                                        String jsonData = new String(value, 1, value.length - 1, "UTF-8");
                                        LogTools.info("device_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---json=" + jsonData);
                                        String versionDevNew = JSONUtils.getString(jsonData, "version");
                                        LogTools.info("device_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---versionDevNew=" + versionDevNew);
                                        Message message = new Message();
                                        Bundle b = new Bundle();
                                        b.putString("version", versionDevNew);
                                        message.setData(b);
                                        message.what = DEVICE_UPDATE_MAC;
                                        // The version is shown through a separate
                                        // DEVICE_UPDATE_MAC message, because this callback may not
                                        // run on the main thread.
                                        rHandler.sendMessage(message);
                                    } catch (Exception e) {
                                        LogTools.info("device_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---e=" + e);
                                    }
                                } else {
                                    LogTools.info("device_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---success---value is null !!!!!!");
                                }
                            } else {
                                if (value != null) {
                                    LogTools.info("device_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---error!!!!---value=" + Arrays.toString(value));
                                } else {
                                    LogTools.info("device_add", "WifiSingleGoodsDetailActivity---rHandler---DEVICE_INFO_GET---device.requestDeviceInfo---error!!!!---value is null !!!!!!");
                                }
                                Message message = new Message();
                                Bundle b = new Bundle();
                                b.putString("did", did0);
                                message.setData(b);
                                message.what = DEVICE_INFO_GET;
                                // On failure the same did is re-queued after 2000 ms. This retries
                                // with no limit until a reply succeeds or the screen is destroyed.
                                // A did with no SmartDevice in the manager gets no request and no
                                // retry.
                                if (!destroyed) {
                                    rHandler.sendMessageDelayed(message, 2000);
                                }
                            }
                        }
                    });
                }
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if(dialog !=null)
			dialog.dismiss();
	}
	
	public void onVersionClick(View v){}
}
