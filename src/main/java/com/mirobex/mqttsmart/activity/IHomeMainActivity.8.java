package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.adapter.MenuAdapter;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.fragment.MenuIndexFragment;
import com.mirobex.mqttsmart.fragment.MenuWoFragment;
import com.mirobex.mqttsmart.fragment.MessAgeFragment;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.permissions.console.PrivacyManager;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.FixedSpeedScroller;
import com.mirobex.mqttsmart.widgets.IndexBottomView;
import com.mirobex.mqttsmart.widgets.NoScrollViewPager;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,ZigbeeInterface,CustomProgressDialog.OnTimeOutListener{
	private Context mContext;

	private ImageView ihmtb_add_iv;//添加和刷新按钮
	public ImageView ihmtb_rotate_iv;

	public static IndexBottomView ahm_radiogroup;

	private ArrayList<Fragment> fragList = new ArrayList<Fragment>() ;
	private NoScrollViewPager am_viewpager;
	private MenuAdapter menuAdapter;
	public static RelativeLayout ahm_toolbar_linear;

	private String ver;
	private ImageButton show_updateinfo;
	private RelativeLayout update_rl;
	private RelativeLayout detail_ll2;
	private boolean isNewDeviceFound;
	private ProgressDialog progressDialog;
	private String downloadurl = null;

	private boolean isHideInfo;
	private String accountName;
	private int currentLocatViewId;

	private CustomProgressDialog cProgressDialog;
	private AutoService.AutoBinder autoBinder,dpBinder;

	private DatabaseUtil dbUtil;
	private List<String> statusList;
	Handler menuUpdateHandler;

	private void setDataVib(){
		currentLocatViewId = 0;
	}

	private void initViews() {
		ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
		ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
		ahm_toolbar_linear = (RelativeLayout) findViewById(R.id.ahm_toolbar_linear);
		am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
		ahm_radiogroup = (IndexBottomView) findViewById(R.id.ahm_radiogroup);
	}

	private void initValues() {
		accountName = MySharedPreferenceUtil.getString(mContext,
				"accountname", "");
		fragList.clear();
		// The page order is fixed: 0 is messages, 1 is home, 2 is mine. Other code casts
		// fragList.get(1) to MenuIndexFragment and treats getCurrentItem() == 2 as the mine page.
		Fragment ihm_msg_frag = new MessAgeFragment();
		Fragment ihm_home_frag = new MenuIndexFragment(dpBinder,this);
		Fragment ihm_mine_frag = new MenuWoFragment();
		((MenuWoFragment) ihm_mine_frag).setMenuWoRedTipCallBack(new menuWoRedTipCallBack());
		fragList.add(ihm_msg_frag);
		fragList.add(ihm_home_frag);
		fragList.add(ihm_mine_frag);
		menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
		am_viewpager.setAdapter(menuAdapter);
		// A limit of 2 keeps all three pages alive, so the fragments reached through fragList keep
		// their views.
		am_viewpager.setOffscreenPageLimit(2);

		boolean  isToMsg= getIntent().getBooleanExtra("openMsg",false);
		if (isToMsg){
			LogTools.print("openMsgopenMsgopenMsgopenMsgopenMsgopenMsg");
			ahm_toolbar_linear.setVisibility(View.GONE);
			am_viewpager.setCurrentItem(0);/*滑到消息所在页*/
			ahm_radiogroup.setMessageChecked();
			// menuUpdateHandler must already be assigned when the intent asks to open messages, or
			// this call fails.
			menuUpdateHandler.sendEmptyMessage(200);
			// The refresh broadcast waits 2000 ms after the message page is selected.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
				}
			}, 2000);
		}else {
			ahm_radiogroup.setHomeChecked();/*显示设备所在页*/
			am_viewpager.setCurrentItem(1);}


		FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
		// A duration of 0 makes page switches instant instead of animated.
		scroller.setScrollDuration(0);
		scroller.initViewPagerScroll(am_viewpager);
		MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
		//判断是否检测隐私政策
		if(!"MQTT".equalsIgnoreCase("genius") && !"MQTT".equalsIgnoreCase("mqtt")){
			PrivacyManager.getInstance().privacyCheck(mContext);
		}
	}

	private void initListener() {
		ihmtb_add_iv.setOnClickListener(this);
		ihmtb_rotate_iv.setOnClickListener(this);
		ahm_radiogroup.setmOnSelectListenner(new IndexBottomView.OnSelectListenner() {
			@Override
			public void onMessageClick() {
				menuUpdateHandler.sendEmptyMessage(200);
				sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
				MsgCenterFragment.isCanShowToast=true;
			}

			@Override
			public void onHomeClick() {
				menuUpdateHandler.sendEmptyMessage(201);
			}

			@Override
			public void onMineClick() {
				menuUpdateHandler.sendEmptyMessage(202);
			}
		});
	}
	//获取/设置底部消息红点
	public void showRedPoint(boolean isShow,boolean isSet){
		if (isSet){
			sendBroadcast(new Intent(MessAgeFragment.REDPOINT_RECIVER_ACTION));
		}
		ahm_radiogroup.shwoMessageRedPoint(isShow);
	}
	private void setAddOrLayoutButton(int index){
		// The rotate button is hidden on the message and home pages and shown on any other index.
		if(index == 0 || index ==1){
			ihmtb_rotate_iv.setVisibility(View.GONE);
			LogTools.d("indexRotate","4829--GONE");
		}else{
			ihmtb_rotate_iv.setVisibility(View.VISIBLE);
			LogTools.d("indexRotate","4832--VISIBLE");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ihmtb_add_iv:
			Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
			intent.putExtra("isNewDeviceFound",isNewDeviceFound);
			// shownum is the size of devLocationList for the group at index currentLocatViewId,
			// which setDataVib resets to 0.
			intent.putExtra("shownum", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
			startActivity(intent);
			break;
		case R.id.ihmtb_rotate_iv:
			statusList.clear();
			int num = LocalCameraData.listItems.size();
			if(num == 0){
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
			}else{
			for (int a = 0; a < num; a++) {
				Map<String, Object> map = LocalCameraData.listItems.get(a);
				int status = (Integer) map.get("pppp_status");
				String id = (String) map.get("cameraid");
				// Only cameras whose pppp_status is 2 are counted; if none match, a toast is shown
				// instead of opening the four-view player.
				if (status == 2) {
					statusList.add(id);
				}
			}
			LogTools.d("IHomeMainActivity","statusList.size():"+statusList.size());
			if (statusList.size() == 0) {
				ToastUtils.showToast(mContext, R.string.no_conntect_carema);
			}else{
				Intent intent2 = new Intent(mContext, IFourPlayActivity.class);
				intent2.putExtra("enteractivity", "maintofour");
				startActivity(intent2);
			}
		}
			break;
		case R.id.updatebutton:
			if(isSDCardValid()){
				// Only the first click builds the dialog and calls downLoad. Later clicks just
				// show the existing dialog again and start no new download.
				if(progressDialog!=null){
					progressDialog.show();
				}else{
					try{
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setTitle(getResources().getText(R.string.downloading));
						progressDialog.setMessage(getResources().getText(R.string.downwait));
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downLoad(downloadurl);
					}catch(Exception ee){
						ee.printStackTrace();
					}
				}
			}
			break;
		case R.id.show_updateinfo:
			// isHideInfo is true while the details are visible, and each click flips it.
			if(isHideInfo){
				isHideInfo = false;
				detail_ll2.setVisibility(View.GONE);
				show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
			}else{
				isHideInfo = true;
				detail_ll2.setVisibility(View.VISIBLE);
				show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
			}
			break;
		case R.id.know:
			saveUpdateVer(ver);
			update_rl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void switchToMsg() {
		MySharedPreferenceUtil.putBoolean(mContext,"add_icon_hide", false);
	}

	class exitAppBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			IHomeMainActivity.this.finish();
			// The activity is finished before the application-wide exit runs.
			BaseApplication.getInstance().exit();
		}
	}

	class updateNewVersionRunnable implements Runnable {
		@Override
		public void run() {
			checkUpdateFormJson();
		}
	}

	public String getCurrentSSID() {
		WifiAdmin wifiAdmin = new WifiAdmin(mContext);
		String curSSID = "";
		if (PublicDefine.isWiFiConnect(mContext)) {
			curSSID = wifiAdmin.getWifiInfo().getSSID();
			// A quoted SSID is assumed to have a quote at both ends, and the first and last
			// characters are cut off. For example, "\"home\"" becomes "home".
			if (curSSID != null && curSSID.contains("\"")) {
				curSSID = curSSID.substring(1, curSSID.length() - 1);
			}
		} else {
			Log.e("vst", "wifi not connect,auto enable wifi");
			// This only asks for WiFi to be turned on. The call still returns "", because the SSID
			// is not read again.
			PublicDefine.toggleWiFi(mContext, true);
		}
		return curSSID;
	}

	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Log.e("vst", "back");
				IHomeMainActivity.this.finish();
				// The activity finishes on back, but false is returned, so the key event is not
				// consumed.
				return false;
			} else {
				Log.e("vst", "back not");
				return false;
			}
		}
	}

	public void CallBackDoorStatusMessage(String did, String contact, int status, int time, int sessionid, int doorCount, int cameratype, int battery, int wifiLevel, int powerLevel, int netflag) {
	}


	public void CallBack_DatetimeParams(String did, int left, int right, int timezone, String dns) {
		TimeZone tz = TimeZone.getDefault();
		// camtime is the current epoch time in whole seconds, cut down to an int.
		int camtime = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
		if (tz.useDaylightTime()) {
			LogTools.d("time111","send timezonelight date "+tz.getRawOffset()/1000);
			if (tz.getRawOffset() / 1000 > 0) {
				if (tz.getID().equals("Australia/Sydney")) {//悉尼
					setCameraTimeZoneByPhoneTime(did);
				} else {
					// East of UTC the offset is sent negated, with an extra hour added. For
					// example, a raw offset of +3600 s is sent as -7200.
					NativeCaller.PPPPDatetimeSetting(did, camtime, (-(tz.getRawOffset() / 1000+3600)), 1,
							"time.windows.com");
				}
			} else {
				// West of UTC, the value is changed only while DST is in effect. For example, a
				// raw offset of -18000 s is sent as 18000 - 3600 = 14400.
				if (Calendar.getInstance().get(Calendar.DST_OFFSET) > 0) {
					NativeCaller.PPPPDatetimeSetting(did, camtime, Math.abs(tz.getRawOffset() / 1000) - 3600, 1,
							"time.windows.com");
				}else{
					setCameraTimeZoneByPhoneTime(did);
				}
			}
		} else {
			setCameraTimeZoneByPhoneTime(did);
		}
	}

	public void changetCameraLowbatStatus(String did,String contact, int status, int time, int sessionid, int doorCount, int cameratype, int battery, int wifiLevel, int powerLevel, int netflag, boolean low) {
	}

	public AutoService.AutoBinder getAutoBinder(){
		// This returns dpBinder, the binder passed to the home fragment, not autoBinder.
		return dpBinder;
	}

	@Override
	public void onTimeOut(Dialog dialog) {
	}

	private class menuWoRedTipCallBack implements  MenuWoFragment.MenuWoRedTipCallBack{
		@Override
		public void showMenuWoRedNum(int num) {
			// The mine page's own tip is left as it is while that page is showing. The tip is only
			// updated for when the user comes to it from another page.
			if (am_viewpager.getCurrentItem()!=2){/*当前页上的tip不更新，供给其他页进入需要*/
			if (num<=0)
				{showMenuWoRedPoint(false);}
			else {showMenuWoRedPoint(true);}
			}
		}

		@Override
		public void upteListViewmode() {
			((MenuIndexFragment) fragList.get(1)).updateListViewMode();
		}
	}
	private void showMenuWoRedPoint(boolean isShow){
		ahm_radiogroup.shwoMineRedPoint(isShow);
	}

	private synchronized boolean removeLocalRziDeviceData(String cameraDid){
		dbUtil.open();
		Cursor zigbeeIdCursor = dbUtil.findRZIDev(cameraDid);
		while(zigbeeIdCursor.moveToNext()){
			String name = zigbeeIdCursor.getString(zigbeeIdCursor.getColumnIndex("name"));
			// Rows whose name starts with "stu" are kept. Every other row for this camera is
			// deleted. The method returns false in every case.
			if(!name.startsWith("stu")){
				dbUtil.deleteRZIDataForDidAndName(cameraDid, name);
			}
		}
		zigbeeIdCursor.close();
		return false;
	}

	private ServiceConnection connection;
	private void userBindService(){
		LogTools.info("device_add", "home display : ihome AutoService bind !!!!!!");
		Intent intent = new Intent(mContext, AutoService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	private void userUnbindService(){
		try {
			unbindService(connection);
		}catch (Exception e){

		}
	}

	private ServiceConnection sConnection;
	private void dpBindService(){
		LogTools.info("device_add", "home display : ihome dpBindService AutoService bind !!!!!!");
		Intent intent = new Intent(mContext, AutoService.class);
		// This binding is made on mContext, not on the activity, so it has to be released through
		// the same context.
		mContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void ZigbeeCallback(final String did, String cameratype, String type, String length, String EltMsgDev) {
		/**zigbee***/
		if(cameratype.equals("2")){
			try{
				JSONArray jsonArray = new JSONArray(EltMsgDev);
				Cursor curdev = dbUtil.findRZIZIGBEEDev(did);
				int zigbeecount = curdev.getCount();
				curdev.close();
				// Stored rows are rewritten only when the reported count differs from the count in
				// the database.
				if(!(jsonArray.length() == (zigbeecount))){
					// Type "7" with length "0" clears the existing rows for this did before the
					// new ones are inserted.
					if(type.equals("7")&&length.equals("0")) {
						dbUtil.deleteRZIZIGBEEDataForDid(did);
					}
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String[] cmds = jsonObject.getString("cmd").split(" ");
						// cmd needs at least ten space-separated tokens. For example, "01 02 03 04
						// 05 06 07 08 0A 0B" gives mac "0102030405060708" and cmd "0A 0B".
						String zigbee_mac = cmds[0]+cmds[1]+cmds[2]+cmds[3]+cmds[4]+cmds[5]+cmds[6]+cmds[7];
						String zigbee_cmd = cmds[8]+" "+cmds[9];
						dbUtil.insertRZIZIGBEEData(did, cameratype, zigbee_mac, zigbee_cmd, jsonObject.getString("name"), "admin");
						}
					// The list update is posted to the UI thread, whichever thread delivers the
					// callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((MenuIndexFragment)fragList.get(1)).updateListViewMode();
						}
					});
			  }
			} catch (Exception e) {
				// A JSON or database error drops the whole update. Rows inserted before the error
				// stay in the database.
				e.printStackTrace();
			}
		}
	}

	private void startProgressDialog(){
		// 启动进度条
		if(cProgressDialog == null){
			// The dialog is created with a 30000 ms timeout and reports back through onTimeOut.
			cProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
		}
		// Showing a dialog on a finishing activity would fail, so the call is skipped then.
		if (!isFinishing()){
			cProgressDialog.show();
		}
	}

	private void stopProgressDialog(){
		// 停止进度条
		if(cProgressDialog != null && cProgressDialog.isShowing()){
			cProgressDialog.dismiss();
			// The dialog is cleared only when it was showing. The next start then creates a new
			// one.
			cProgressDialog = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogTools.info("land_port","IHomeMainActivity---onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTools.info("land_port","IHomeMainActivity---onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		LogTools.info("land_port","IHomeMainActivity---onStop");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			LogTools.info("land_port","IHomeMainActivity---onConfigurationChanged---port");
		}else{
			LogTools.info("land_port","IHomeMainActivity---onConfigurationChanged---land");
		}
	}
}
