/*
 * Builds the basic settings page for one camera, identified by did: it shows the camera's
 * snapshot, name, UID, MAC and activation time, and shows or hides setting rows by connection
 * status and by the firmware string stored for that device. Creating the view binds BridgeService.
 * When the service connects, the fragment registers itself as the status, low-power and
 * device-plan listener and asks the camera through Native_CGI for its low-power, volume,
 * light-plan and brightness values. Those replies come back through the service callbacks and are
 * posted as messages to showHandler or updateStatusHandler, which change the views. Row clicks
 * open other settings screens, and their results return through onActivityResult, which updates
 * the name or the 21-slot light plan and sends the plan to the camera.
 */
package com.mirobex.mqttsmart.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mirobex.mqttsmart.BaseMenuFragment;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.activity.CDeviceWeakPwdSettingActivity;
import com.mirobex.mqttsmart.activity.SCameraNameActivity;
import com.mirobex.mqttsmart.activity.SCameraSetPushVideoTiming;
import com.mirobex.mqttsmart.activity.SCameraSettingMainActivity;
import com.mirobex.mqttsmart.activity.SCryingSettingActivity;
import com.mirobex.mqttsmart.activity.SFirmWareUpgradeActivity;
import com.mirobex.mqttsmart.activity.SWifiSettingActivity;
import com.mirobex.mqttsmart.activity.SEquipmentDescriptionActivity;
import com.mirobex.mqttsmart.activity.ipc.IPClistActivity;
import com.mirobex.mqttsmart.activity.ipc.IpcCloseActivity;
import com.mirobex.mqttsmart.adapter.PushVideoTimingAdapter;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.utils.PackgeDataUt;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.mk.widgts.MicoVolSelectView;
import com.mirobex.mqttsmart.mk.widgts.VolSelectView;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.GetSnapshotImage;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.OnCameraSettingListener;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * Implements the status, low-power and device-plan listener interfaces so that the bound
 * BridgeService can hand camera replies directly to this fragment.
 */
public class SBasicSettingFragment extends BaseMenuFragment implements View.OnClickListener,
		CameraSettingStatusDao, BridgeService.LowPwerInterface, BridgeService.DevicePlanInterface {

	private static final String TAG = "SBasicSettingFragment";

	/**
	 * Connection status code passed in by the host. A value of 2 shows the full settings list; 8,
	 * 9 and 10 show the wrong-password hint; any other value shows the offline hint.
	 * updateStatusHandler sets it to 2 when the camera reports 2, which unlocks the password and
	 * upgrade rows.
	 */
	public int status;

	/**
	 * Only assigned here, so the rename broadcast in onActivityResult always adds the oldpwd
	 * extra.
	 */
	private boolean isPwdSuessce = true;

	private String did;
	private String name;
	private String pwd;
	/**
	 * Push value read from the database in initValues; it is only forwarded in the rename
	 * broadcast.
	 */
	private String push2;
	private Context mContext;

	/**
	 * Created in initValues, so getCameraMac must run after that point.
	 */
	private DatabaseUtil dbUtil = null;

	private SCameraSettingMainActivity sCameraSettingMainActivity;
	protected BridgeService bridgeService;
	private LinearLayout csvs_c18s_layout;
	private RelativeLayout o10_brightness_layout;
	private TextView csvs_c18s_model_select_tv;
	private TextView o10_brightness_select_tv;
	private ImageView csvs_bg_iv;
	private ImageView csvs_bg_gone_iv;
	private ImageView csvs_right_arrow_iv;
	private TextView csvs_cameraname_tv;
	private TextView csvs_uid_tv;
	private TextView csvs_mac_tv, csvs_activation_tv;
	private RelativeLayout csvs_setup_relative;
	private RelativeLayout csvs_wifi_relative;
	private RelativeLayout csvs_pwd_relative;
	private RelativeLayout csvs_upgrade_relative;
	private RelativeLayout csvs_alarm_relative;
	private RelativeLayout csvs_cry_relative;
	private RelativeLayout csvs_explain_relative;
	private RelativeLayout csvs_reboot_relative;
	private ToggleButton setUpTBtn;
	private TextView csvs_gone_hint_tv;
	private LinearLayout csvs_itemwhole_linear;
	private LinearLayout csvs_delete_linear;
	private ExitLoginDialog rebootDailog;
	private LinearLayout csvs_lower_linear;
	private ToggleButton mLowPowerTBtn;
	/**
	 * Name returned by the rename screen. When set, it takes precedence over name, both when the
	 * rename screen is reopened and when the title is refreshed in onResume.
	 */
	private String rCameraName;
	/**
	 * Stored capability flags. updateView acts only on "0" (hide) and "1" (show); null or "-1"
	 * sends updateVolView down its firmware-based path instead.
	 */
	private String haveWifi;
	private String haveMic;
	/**
	 * Description strings filled by the Dequipment background thread; they are passed to the
	 * description screen and decide whether showHandler message 1 reveals that row.
	 */
	private String showDeviceEn = "";
	private String showDeviceCn = "";
	private String showDt = "";
	private boolean showDevice = false;

	private View csvs_view1, csvs_view2, csVolView;
	private VolSelectView volSelectView;
	private MicoVolSelectView hornAndMicoSelectView;
	private RelativeLayout mLightPlanLayout; // 灯光模式
	private ListView lightPlanListView; // 灯光模式时间表
	private PushVideoTimingAdapter lightPlanListViewAdapter = null; // 灯光模式时间表适配器
	/**
	 * Last brightness reported by the camera (reply 2110). It is the starting position of the
	 * slider when the brightness row is tapped.
	 */
	private int brightLevel = 0; // 亮度
	/**
	 * Speaker and microphone levels, cached from the "outvolume"/"involume" replies or from the
	 * last slider move, and preloaded into the horn/mic view when its row is tapped.
	 */
	private int outvolume = 0;
	private int involume = 0;
	/**
	 * Stays -1 until updateStatusHandler receives status 2, so the online branch of initValues
	 * also applies after a status report.
	 */
	private int strStatus = -1;
	/**
	 * Created each time the light-mode row is tapped. AlamOnclickListener dismisses this field, so
	 * its buttons rely on it holding the dialog that is showing.
	 */
	private AlamDialog mAlamDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public SBasicSettingFragment() {
	}

	/**
	 * These values are not restored when the system recreates the fragment through the empty
	 * constructor; the host activity is also taken in onAttach.
	 */
	public SBasicSettingFragment(String did, String name, String pwd, int status,
			SCameraSettingMainActivity sCameraSettingMainActivity) {
		this.did = did;
		this.name = name;
		this.pwd = pwd;
		this.status = status;
		this.sCameraSettingMainActivity = sCameraSettingMainActivity;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof SCameraSettingMainActivity) {
			sCameraSettingMainActivity = (SCameraSettingMainActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camerasetting_viewpager_set, null);
		mContext = view.getContext();
		initViews(view);
		initValues();
		initListener();
		return view;
	}

	/**
	 * Sets the Wi-Fi and mic-volume rows from the stored flags. Any value other than "0" or "1"
	 * leaves their visibility as it was.
	 */
	private void updateView() {
		if ("0".equals(haveWifi)) {
			csvs_wifi_relative.setVisibility(View.GONE);
		} else if ("1".equals(haveWifi)) {
			csvs_wifi_relative.setVisibility(View.VISIBLE);
		}

		if ("0".equals(haveMic)) {
			csVolView.setVisibility(View.GONE);
		} else if ("1".equals(haveMic)) {
			csVolView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up and wires the views, and on light-and-siren firmware requests the light plan and,
	 * on OEM firmware, the brightness right away; onServiceConnected repeats the same requests
	 * once the service is bound.
	 */
	private void initViews(View view) {

		csvs_bg_iv = (ImageView) view.findViewById(R.id.csvs_bg_iv);
		csvs_bg_gone_iv = (ImageView) view.findViewById(R.id.csvs_bg_gone_iv);
		csvs_right_arrow_iv = (ImageView) view.findViewById(R.id.csvs_right_arrow_iv);
		csvs_cameraname_tv = (TextView) view.findViewById(R.id.csvs_cameraname_tv);
		csvs_uid_tv = (TextView) view.findViewById(R.id.csvs_uid_tv);
		csvs_mac_tv = (TextView) view.findViewById(R.id.csvs_mac_tv);
		csvs_activation_tv = (TextView) view.findViewById(R.id.csvs_activation_tv);
		csvs_gone_hint_tv = (TextView) view.findViewById(R.id.csvs_gone_hint_tv);
		csvs_itemwhole_linear = (LinearLayout) view.findViewById(R.id.csvs_itemwhole_linear);
		csvs_delete_linear = (LinearLayout) view.findViewById(R.id.csvs_delete_linear);
		csvs_wifi_relative = (RelativeLayout) view.findViewById(R.id.csvs_wifi_relative);
		csvs_pwd_relative = (RelativeLayout) view.findViewById(R.id.csvs_pwd_relative);
		csvs_upgrade_relative = (RelativeLayout) view.findViewById(R.id.csvs_upgrade_relative);
		csvs_view1 = view.findViewById(R.id.csvs_view1);
		csvs_alarm_relative = (RelativeLayout) view.findViewById(R.id.csvs_alarm_relative);
		csvs_view2 = view.findViewById(R.id.csvs_view2);
		csvs_cry_relative = (RelativeLayout) view.findViewById(R.id.csvs_cry_relative);
		csvs_reboot_relative = (RelativeLayout) view.findViewById(R.id.csvs_reboot_relative);
		csvs_explain_relative = (RelativeLayout) view.findViewById(R.id.csvs_explain_relative);

		mLowPowerTBtn = (ToggleButton) view.findViewById(R.id.tb_lowpower_switch);
		mLowPowerTBtn.setOnClickListener(this);

		csvs_c18s_layout = (LinearLayout) view.findViewById(R.id.csvs_c18s_layout);
		csvs_c18s_layout.setOnClickListener(this);
		o10_brightness_layout = (RelativeLayout) view.findViewById(R.id.o10_brightness_layout);
		o10_brightness_layout.setOnClickListener(this);

		csvs_c18s_model_select_tv = (TextView) view.findViewById(R.id.csvs_c18s_light_select_tv);
		o10_brightness_select_tv = (TextView) view.findViewById(R.id.o10_brightness_select_tv);

		view.findViewById(R.id.csvs_volume_relative).setOnClickListener(this);
		volSelectView = (VolSelectView) view.findViewById(R.id.mkvolselect);
		// The same slider serves two purposes. On OEM firmware the value goes to setBrightState,
		// and message 5 shows it on the brightness label at once; otherwise the value is sent as
		// the DB1 volume in text form.
		volSelectView.setVolSelectViewCallBack(new VolSelectView.VolSelectViewCallBack() {

			@Override
			public void setVol(int vol) {

				if (SystemVer.supportOEM(getSystemVer(did))) {
					Native_CGI.setBrightState(did, pwd, vol);
					Message msg = showHandler.obtainMessage();
					msg.what = 5;
					msg.obj = "" + vol;
					showHandler.sendMessage(msg);
				} else {
					Native_CGI.setDB1VolState(did, pwd, "" + vol);
				}

			}
		});
		volSelectView.setIsLeverBar(false);

		csvs_lower_linear = (LinearLayout) view.findViewById(R.id.csvs_lowpower_layout);

		mLightPlanLayout = (RelativeLayout) view.findViewById(R.id.light_plan_list_layout);
		// 灯光模式-模式选择
		view.findViewById(R.id.light_model_setting).setOnClickListener(this);
		// 灯光模式-时间表-增加计划
		view.findViewById(R.id.light_list_push_add).setOnClickListener(this);
		// Rows come from lightPlanListViewAdapter, which holds one entry per used plan slot under
		// its 1-based key.
		lightPlanListView = (ListView) view.findViewById(R.id.light_plan_list);
		lightPlanListViewAdapter = new PushVideoTimingAdapter(mContext);
		lightPlanListView.setAdapter(lightPlanListViewAdapter);
		lightPlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's map holds a single entry: the 1-based slot key and its stored time
				// value. Both go to the timing editor with type 1, and the edit (2012) or delete
				// (2013) result returns under request 1002.
				Map map = lightPlanListViewAdapter.movetiming.get(position);

				int strDate = (Integer) ((Map.Entry) map.entrySet().iterator().next()).getValue(); // value就是你的时间段
				int key = (Integer) ((Map.Entry) map.entrySet().iterator().next()).getKey();

				Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
				intent.putExtra("type", 1);
				intent.putExtra("value", strDate);
				intent.putExtra("key", key);
				startActivityForResult(intent, 1002);
			}
		});

		if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
			// Plan type 5 is the light plan; DevicePlanInterfaceCallback only accepts replies with
			// planType "5".
			Native_CGI.getDevicePlan(did, pwd, 5);
			if (SystemVer.supportOEM(getSystemVer(did))) {
				Native_CGI.getBrightState(did, pwd);
			}
		}

		hornAndMicoSelectView = (MicoVolSelectView) view.findViewById(R.id.horn_and_mic);
		// setHorn sends code 25 and setMico sends code 24. Each value is cached in outvolume or
		// involume so that the view reopens at the level last chosen.
		hornAndMicoSelectView.setSelectViewCallBack(new MicoVolSelectView.SelectViewCallBack() {

			@Override
			public void setHorn(int vol) {

				Native_CGI.setVol(did, pwd, 25, vol);
				outvolume = vol;
				LogTools.info("set_debug", "Basic setting ：set vol outvolume=" + outvolume);
			}

			@Override
			public void setMico(int vol) {

				Native_CGI.setVol(did, pwd, 24, vol);
				involume = vol;
				LogTools.info("set_debug", "Basic setting ：set vol involume=" + involume);
			}
		});

		csVolView = view.findViewById(R.id.csvs_vol_relative);
		csVolView.setOnClickListener(this);
		csvs_setup_relative = (RelativeLayout) view.findViewById(R.id.csvs_setup_relative);
		// Always hidden here, though the switch below is still wired and restored from
		// preferences.
		csvs_setup_relative.setVisibility(View.GONE);
		setUpTBtn = (ToggleButton) view.findViewById(R.id.csvs_setup_switch);
		setUpTBtn.setOnClickListener(this);
		// Any stored pin time other than 0 shows the switch as on. The click handler stores a new
		// time whenever the switch is tapped.
		long time = MySharedPreferenceUtil.getDeviceInformationLong(mContext, did, "device_set_up_time");
		setUpTBtn.setChecked(time != 0);
	}

	@Override
	public void initValues() {
		haveWifi = MySharedPreferenceUtil.getDeviceInformation(getContext(), did, "camera_havewifi");
		haveMic = MySharedPreferenceUtil.getDeviceInformation(getContext(), did, "camera_havemic");
		String model = MySharedPreferenceUtil.getModel(mContext, did);
		// isBindCService is false at this point, so this call takes the bind branch.
		toggleSBind();
		dbUtil = new DatabaseUtil(mContext);
		dbUtil.open();
		push2 = dbUtil.fetchAllCamerasPush(did);
		dbUtil.close();
		// On C46s-type firmware with privacy support, a plain black background replaces the stored
		// snapshot.
		if (SystemVer.supportC46s(did, getSystemVer(did))) {
			if (MySharedPreferenceUtil.getPrivacySupport(mContext, did)) {
				csvs_bg_iv.setImageResource(0);
				csvs_bg_iv.setBackgroundColor(Color.parseColor("#FF000000"));
			} else {
				// Without a saved snapshot the default picture is used. A drawable whose bitmap is
				// null leaves the view unchanged.
				Drawable drawable = GetSnapshotImage.getDrawableFromPath(did);
				if (drawable != null) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						csvs_bg_iv.setImageBitmap(bitmap);
					}
				} else {
					csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
				}
			}
		} else {
			Drawable drawable = GetSnapshotImage.getDrawableFromPath(did);
			if (drawable != null) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					csvs_bg_iv.setImageBitmap(bitmap);
				}
			} else {
				csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
			}
		}

		csvs_cameraname_tv.setText(name);
		// strStatus lets a status-2 report that arrived earlier count as online even when the
		// passed-in status is different.
		if (status == 2 || strStatus == 2) {
			csvs_bg_gone_iv.setVisibility(View.GONE);
			csvs_gone_hint_tv.setVisibility(View.GONE);
			csvs_itemwhole_linear.setVisibility(View.VISIBLE);
			csvs_reboot_relative.setVisibility(View.VISIBLE);
			updateVolView();
			if (SystemVer.supportLowPower(getSystemVer(did))) {
				csvs_lower_linear.setVisibility(View.VISIBLE);
			}
			if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
				csvs_c18s_layout.setVisibility(View.VISIBLE);

				if (SystemVer.supportOEM(getSystemVer(did))) {
					o10_brightness_layout.setVisibility(View.VISIBLE);
				}
			}

		} else if (status == 8 || status == 9 || status == 10) {
			csvs_bg_gone_iv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
			csvs_itemwhole_linear.setVisibility(View.GONE);
			csvs_reboot_relative.setVisibility(View.GONE);
		} else {
			// Any status other than 2, 8, 9 or 10 is treated as offline, which hides the settings
			// list and the reboot row.
			csvs_bg_gone_iv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setVisibility(View.VISIBLE);
			csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);
			csvs_itemwhole_linear.setVisibility(View.GONE);
			csvs_reboot_relative.setVisibility(View.GONE);
			if (SystemVer.supportLowPower(getSystemVer(did))) {
				csvs_lower_linear.setVisibility(View.GONE);

			}
		}
		csvs_uid_tv.setText(did);
		csvs_mac_tv.setText(getCameraMac(did));

		// The stored value can be "-1" (not known yet), a millisecond timestamp that may end in
		// ".0", or a string that is already formatted. For example, "1234567890123.0" becomes
		// "1234567890123", which is then formatted as local "yyyy-MM-dd HH:mm:ss". A formatted
		// value contains '-', so it is shown as stored.
		String time = MySharedPreferenceUtil.getActivationTime(mContext, did);
		LogTools.info("set_debug", "basic setting ：time=" + time);
		if (time.endsWith(".0")) { // 去除后缀 .0
			// replace removes every ".0" in the string, not only the suffix that endsWith found.
			time = time.replace(".0", "");
		}
		if (!time.equals("-1") && !time.contains("-")) {
			// 时间戳转换为日期字符串
			Calendar c = Calendar.getInstance();
			Date expiry = new Date();

			expiry.setTime(Long.parseLong(time));
			c.setTime(expiry);

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = format.format(c.getTime());
		}
		LogTools.info("set_debug", "basic setting ： change time=" + time);

		// An unknown activation time is fetched from the server; a blank placeholder is shown
		// until message 6 delivers the result.
		if (time.equals("-1")) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
				jsonObject.put("did", did);
				jsonObject.put("userid", MySharedPreferenceUtil.getString(mContext, "userid", ""));
				String rParams = jsonObject.toString();
				LogTools.info("set_debug", "basic setting ：get time did=" + did);

				// The body carries the auth key, DID and user id. A 200 response with
				// activation_time is converted, saved so that later visits skip this request, and
				// posted as message 6. Failures are ignored, so the placeholder stays.
				OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/v2/public", rParams, new BaseCallback() {
					@Override
					public void onResponse(int code, String rResponse) {
						try {
							JSONObject jsonObject = new JSONObject(rResponse);
							if (code == 200 && jsonObject.has("activation_time")) {
								String time = jsonObject.optString("activation_time");

								/*******************************************
								 * 激活时间转换
								 ****************************************/
								if (time.startsWith("14") || time.startsWith("15")) {
									// Only values starting with "14" or "15" are parsed as
									// millisecond timestamps; anything else is saved and shown
									// exactly as received.
									Date date = new Date(Long.parseLong(time));
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									time = format.format(date);
								}

								MySharedPreferenceUtil.saveActivationTime(getContext(), did, time);

								Message msg = showHandler.obtainMessage();
								msg.obj = time;
								msg.what = 6;
								msg.sendToTarget();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Request request, Exception e) {

					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			csvs_activation_tv.setText(" ");
		} else {

			csvs_activation_tv.setText(time);
		}

		// The alarm row needs alarm support "1" and the language check together. Its divider,
		// csvs_view1, then follows the row's visibility.
		if (MySharedPreferenceUtil.getAlarmSupport(mContext, did).equals("1")
				&& LanguageUtil.isZhLunarSetting()) {
			csvs_alarm_relative.setVisibility(View.VISIBLE);
		}
		if (csvs_alarm_relative.getVisibility() == View.VISIBLE) {
			csvs_view1.setVisibility(View.VISIBLE);
		} else {
			csvs_view1.setVisibility(View.GONE);
		}

		// The crying-detection row is shown for baby or MP3 firmware, and divider csvs_view2
		// follows it.
		if (SystemVer.isBaByVer(did, getSystemVer(did)) || SystemVer.isMP3Ver(did, getSystemVer(did))) {
			csvs_cry_relative.setVisibility(View.VISIBLE);
		}
		if (csvs_cry_relative.getVisibility() == View.VISIBLE) {
			csvs_view2.setVisibility(View.VISIBLE);
		} else {
			csvs_view2.setVisibility(View.GONE);
		}

		// The description row is hidden when no model is stored. Otherwise, for the checked
		// languages, the descriptions are fetched on a new thread, and showHandler message 1 shows
		// the row if a matching text exists.
		if (model == null || model.equals("") || model.equals("null")) {
			csvs_explain_relative.setVisibility(View.GONE);
		} else {
			if (LanguageUtil.isLunarSetting() || LanguageUtil.isEnLanguage()) {
				new Thread(new Dequipment()).start();
			}
		}

		rebootDailog = new ExitLoginDialog(mContext);
	}

	@Override
	public void initListener() {
		csvs_right_arrow_iv.setOnClickListener(this);
		csvs_wifi_relative.setOnClickListener(this);
		csvs_pwd_relative.setOnClickListener(this);
		csvs_upgrade_relative.setOnClickListener(this);
		csvs_alarm_relative.setOnClickListener(this);
		csvs_cry_relative.setOnClickListener(this);
		csvs_delete_linear.setOnClickListener(this);
		csvs_reboot_relative.setOnClickListener(this);
		csvs_explain_relative.setOnClickListener(this);
		// Only num 2 reboots the camera. The host activity then returns result 1010 and finishes;
		// any other num does nothing.
		rebootDailog.setExitLoginCallback(new ExitLoginCallBack() {

			@Override
			public void exitLogin(int num, int currentType) {
				if (num == 2) {
					NativeCaller.PPPPRebootDevice(did);
					((Activity) mContext).setResult(1010);
					((Activity) mContext).finish();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		if (bridgeService != null) {
			BridgeService.mLowPwerInterface = this;
		}
		if (rCameraName != null) {
			csvs_cameraname_tv.setText(rCameraName);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isBindCService = true;
		toggleSBind();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csvs_vol_relative: {
			LogTools.info("set_debug", "Basic setting ：init vol involume=" + involume + ", outvolume=" + outvolume);
			// Preloads the horn/mic view with the cached levels from camera replies or from
			// earlier slider moves.
			hornAndMicoSelectView.setProgress(involume, outvolume);
			hornAndMicoSelectView.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.csvs_volume_relative:
			volSelectView.setVisibility(View.VISIBLE);
			break;
		case R.id.csvs_right_arrow_iv: {
			// Request 2022 opens the rename screen. Its result code 1004 is handled in
			// onActivityResult whatever the request code.
			Intent intent = new Intent(mContext, SCameraNameActivity.class);
			if (rCameraName != null && !rCameraName.equals("")) {
				intent.putExtra("camera_name", rCameraName);
			} else {
				intent.putExtra("camera_name", name);
			}
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_pwd", pwd);
			startActivityForResult(intent, 2022);
		}
			break;

		case R.id.csvs_wifi_relative: {
			Intent intent = new Intent(mContext, SWifiSettingActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_pwd", pwd);
			startActivity(intent);
		}
			break;
		case R.id.csvs_pwd_relative:
			// The password screen needs an online camera. Request 1010 makes onActivityResult
			// finish the host with that screen's result.
			if (status == 2) {
				Intent intent = new Intent(mContext, CDeviceWeakPwdSettingActivity.class);
				intent.putExtra("camera_pwd", pwd);
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_name", name);
				intent.putExtra("pppp_status", status);
				startActivityForResult(intent, 1010);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), 1000).show();
			}
			break;
		case R.id.csvs_setup_switch: {
			// Stored in seconds, for example 12,345 ms since the epoch becomes 12. The same value
			// is sent as the sort field.
			long setuptime = (System.currentTimeMillis()) / 1000;
			MySharedPreferenceUtil.saveDeviceInformationLong(getContext(), did,
					"device_set_up_time", setuptime);
			MySharedPreferenceUtil.saveDeviceInformationBoloean(getContext(), did,
					"device_set_up_flag", setUpTBtn.isChecked());
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
				jsonObject.put("did", did);
				jsonObject.put("userid", MySharedPreferenceUtil.getString(mContext, "userid", ""));
				// The device's info object is updated with the pin time, the isTop flag ("1" for
				// on, "0" for off), the name and the password, then posted as the device update.
				JSONObject infoJson = PackgeDataUt.getInfoJson(getContext(), did);
				infoJson.put("sort", setuptime + "");

				infoJson.put("isTop", setUpTBtn.isChecked() ? "1" : "0");
				infoJson.put("name", name);
				infoJson.put("password", pwd);
				jsonObject.put("info", infoJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A network failure or a non-200 response flips the switch back through
			// changedSetupBtnFilaed. The preferences written above are left as they are.
			OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/v2/update", jsonObject.toString(),
					new BaseCallback() {
						@Override
						public void onFailure(Request request, Exception e) {
							changedSetupBtnFilaed();
						}

						@Override
						public void onResponse(int code, String rResponse) {
							if (code != 200) {
								changedSetupBtnFilaed();
							}

						}
					});
		}
			break;
		case R.id.csvs_upgrade_relative:
			// The upgrade screen also needs status 2, and it shares request 1010, so returning
			// from it finishes the host.
			if (status == 2) {
				Intent intent = new Intent(mContext, SFirmWareUpgradeActivity.class);
				intent.putExtra("cameraid", did);
				startActivityForResult(intent, 1010);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), 1000).show();
			}
			break;
		case R.id.csvs_alarm_relative:
			LogTools.d("api", "alarm_center_id:" + MySharedPreferenceUtil.getAlarmStatue(mContext, did));
			// An alarm status of -1 opens the list screen to choose an alarm centre; any other
			// value opens the screen for closing the existing link.
			if (MySharedPreferenceUtil.getAlarmStatue(mContext, did) == -1) {
				Intent intent = new Intent(mContext, IPClistActivity.class);
				intent.putExtra("camera_name", name);
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_pwd", pwd);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, IpcCloseActivity.class);
				intent.putExtra("camera_name", name);
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_pwd", pwd);
				startActivity(intent);
			}
			break;
		case R.id.csvs_cry_relative: {
			Intent intent = new Intent(mContext, SCryingSettingActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_pwd", pwd);
			startActivity(intent);
		}
			break;
		// Confirming delete has the host remove the camera from the account; it then hands result 20
		// with the DID to home and finishes.
		case R.id.csvs_delete_linear:
			new AlertDialog.Builder(mContext)
					.setMessage(getResources().getString(R.string.del_alert))
					.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sCameraSettingMainActivity.deleteCamera();
						}

					}).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

			break;
		case R.id.csvs_explain_relative: {
			Intent intent = new Intent(mContext, SEquipmentDescriptionActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("summary_en", showDeviceEn);
			intent.putExtra("summary_cn", showDeviceCn);
			intent.putExtra("showDt", showDt);
			startActivity(intent);
		}
			break;
		case R.id.csvs_reboot_relative: {
			rebootDailog.showDialog(4);
		}
			break;
		case R.id.tb_lowpower_switch: {
			// Sends the switch's new state. The camera's 2106/"1" reply sets the switch again
			// through showHandler message 2.
			Native_CGI.setLowPowerState(did, pwd, mLowPowerTBtn.isChecked());
		}
			break;
		/************************************ c18s light control start *********************************/
		case R.id.o10_brightness_layout: {

			// Reuses the volume slider in brightness mode, starting from the last brightness the
			// camera reported.
			volSelectView.setViewType(VolSelectView.SeekType.BRIGHT);
			volSelectView.rest2LeverBar(true, 10);

			volSelectView.setProgress(brightLevel);
			volSelectView.setVisibility(View.VISIBLE);

		}
			break;

		// 灯光模式选择
		case R.id.light_model_setting: {
			mAlamDialog = new AlamDialog(mContext, R.style.ResultErrDialog);
			mAlamDialog.getWindow().getAttributes();
			mAlamDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

			mAlamDialog.show();
		}
			break;
		// 增加计划
		case R.id.light_list_push_add: {
			// The plan has 21 fixed slots, so adding stops once the adapter holds 21 rows. The new
			// time comes back as result 2011 under request 1002.
			if (lightPlanListViewAdapter.getCount() >= 21) {
				return;
			}
			Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 1002);
		}
			break;
		/************************************ c18s light control end ************************************/

		default:
			break;
		}

	}

	/**
	 * 模式选择
	 *
	 */
	public class AlamDialog extends Dialog {

		private Context ctxt;

		public AlamDialog(Context ctxt, int themeId) {
			super(ctxt, themeId);
			this.ctxt = ctxt;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.video_plan_pop_alam);

			Button btnalarm = (Button) findViewById(R.id.btn_video_pop_alam);
			btnalarm.setText(getString(R.string.csvs_c18s_model_01));
			Button btneveryday = (Button) findViewById(R.id.btn_video_pop_every);
			btneveryday.setText(getString(R.string.csvs_c18s_model_02));
			Button btngre1alarm = (Button) findViewById(R.id.btn_video_pop_gre1_alam);
			btngre1alarm.setText(getString(R.string.csvs_c18s_model_03));
			Button btncalcel = (Button) findViewById(R.id.btn_video_cancel_alam);

			getWindow().setWindowAnimations(R.style.AnimationPreview);

			btnalarm.setOnClickListener(new AlamOnclickListener());
			btneveryday.setOnClickListener(new AlamOnclickListener());
			btngre1alarm.setOnClickListener(new AlamOnclickListener());
			btncalcel.setOnClickListener(new AlamOnclickListener());
		}
	}

	/**
	 * Each mode sends plan type 5 with a flag and posts message 4 with the mode: "0" sends flag 0
	 * and hides the schedule; "1" sends flag 1 with all slots cleared; "2" sends flag 1 with the
	 * current slots and shows the schedule. DevicePlanInterfaceCallback derives the same three
	 * modes from the camera's reply.
	 */
	class AlamOnclickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msgmessage = showHandler.obtainMessage();
			mAlamDialog.dismiss();

			switch (v.getId()) {
			case R.id.btn_video_pop_alam:
				Native_CGI.setDevicePlan(did, pwd, 5, 0, planList);
				msgmessage.what = 4;
				msgmessage.obj = "0";
				showHandler.sendMessage(msgmessage);
				break;
			case R.id.btn_video_pop_every:
				// The slots are zeroed rather than removed because planList has a fixed size.
				for (int i = 0; i < planList.size(); i++) {
					planList.set(i, 0);
				}
				lightPlanListViewAdapter.removePlanAll();
				Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
				msgmessage.what = 4;
				msgmessage.obj = "1";
				showHandler.sendMessage(msgmessage);
				break;
			case R.id.btn_video_pop_gre1_alam:
				Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
				msgmessage.what = 4;
				msgmessage.obj = "2";
				showHandler.sendMessage(msgmessage);
				break;
			case R.id.btn_video_cancel_alam:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogTools.e("onActivityResult:" + resultCode);
		if (resultCode == 1004) {
			String camera_name = data.getStringExtra("camera_name");
			rCameraName = camera_name;
			csvs_cameraname_tv.setText(camera_name);
			// The broadcast is limited to this app's package by setPackage and carries the new
			// name with the DID, password and push value, so listeners can update their stored
			// camera entry.
			Intent intent3 = new Intent("object.ipcam.client.camerainforeceiver");// 发出广播
																					// 更改智能监控设备名字
			intent3.putExtra("camera_name", camera_name);
			intent3.putExtra("cameraid", did);
			intent3.putExtra("camera_user", "admin");
			intent3.putExtra("camera_pwd", pwd);
			intent3.putExtra("camera_old_id", did);
			intent3.setPackage(getActivity().getPackageName());
			intent3.putExtra("camera_option", 2);
			intent3.putExtra("camera_push2", push2);
			intent3.putExtra("isPwdSuessce", isPwdSuessce);
			intent3.putExtra("modify_device_type", 1);
			if (isPwdSuessce) {
				intent3.putExtra("oldpwd", pwd);
			}
			getActivity().sendBroadcast(intent3);
		}

		if (requestCode == 1010) {
			// The host always finishes after request 1010, passing on result 1010 or 1012. Any
			// other result finishes it without setting a result.
			if (resultCode == 1010) {
				((Activity) mContext).setResult(1010);
			} else if (resultCode == 1012) {
				((Activity) mContext).setResult(1012);
			}
			((Activity) mContext).finish();
		}
		if (requestCode == 1002) {
			if (resultCode == 2011) {

				// An add stores the time in the first empty slot. For example, if slots 0 and 1
				// hold times and slot 2 is 0, index is 2 and the adapter row key is 3. If no slot
				// is 0, index stays 0 and slot 0 is overwritten.
				int key = data.getIntExtra("jnitime", 1);
				int index = 0;
				for (int i = 0; i < planList.size(); i++) {
					if (planList.get(i) == 0) {
						index = i;
						break;
					}
				}
				planList.set(index, key);// 获得planList里面等于0
											// 的那个值替换成时间表得值并且排序

				lightPlanListViewAdapter.addPlan(index + 1, key);
				// The whole 21-slot plan is sent after each add, edit or delete, with the flag set
				// to 1.
				Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);

			}
			if (resultCode == 2012) {
				// key is the 1-based row key the row click passed out, so slot key - 1 changes;
				// for example, key 3 updates planList index 2. The adapter row is replaced by
				// removing it and adding it again.
				int key = data.getIntExtra("jnitime", 1);
				int index = data.getIntExtra("key", -1);
				if (index == -1) { // 说明"key传值"为null
					return;
				}
				planList.set(index - 1, key);
				lightPlanListViewAdapter.removePlan(index);
				lightPlanListViewAdapter.addPlan(index, key);
				Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);

			}
			if (resultCode == 2013) {
				int index = data.getIntExtra("key", -1);
				if (index == -1) { // 说明"key传值"为null
					return;
				}

				// A delete marks the slot empty with 0 and drops its adapter row.
				planList.set(index - 1, 0);
				lightPlanListViewAdapter.removePlan(index);
				Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
			}
			// Runs for every request-1002 result, including a cancelled editor.
			lightPlanListViewAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inverts the switch to undo the tap that the server did not accept, running the change
	 * through ThreadPoolExecutorFactory's main pool from the HTTP callback.
	 */
	private void changedSetupBtnFilaed() {
		ThreadPoolExecutorFactory.getMianThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				setUpTBtn.setChecked(!setUpTBtn.isChecked());
			}
		});
	}

	/**
	 * Reopens the database that initValues closed. If several rows match, the last row's cameramac
	 * wins; with no rows the result is "".
	 */
	private String getCameraMac(String did) {
		dbUtil.open();
		Cursor cursor = dbUtil.getCameraMac(did);
		String mac = "";
		while (cursor.moveToNext()) {
			mac = cursor.getString(cursor.getColumnIndex("cameramac"));
		}
		cursor.close();
		LogTools.LogWe("getmac:" + mac);
		return mac;
	}

	/**
	 * Firmware string saved per DID in the "system_firm" preferences, or "0" when none is stored.
	 * Every SystemVer check in this class uses it.
	 */
	private String getSystemVer(String did) {
		return mContext.getSharedPreferences("system_firm", 0).getString(did, "0");
	}

	/**
	 * Runs on its own thread: it loads the special-device list, copies the English and Chinese
	 * summaries of the entry whose DT_scan equals the stored model, and posts message 1 for each
	 * match. An empty response stops early, and a JSON error ends the loop.
	 */
	class Dequipment implements Runnable { // 获取设备型号和介绍

		@Override
		public void run() {
			String s = WebData.specialDevices();
			String model = MySharedPreferenceUtil.getModel(mContext, did);

			if (s == null || s.equals("")) {
				return;
			} else {
				showDevice = true;

				try {
					JSONArray jsonaray = new JSONArray(s);
					for (int i = 0; i < jsonaray.length(); i++) {
						JSONObject object = jsonaray.getJSONObject(i);

						String dt = object.getString("DT");
						String dtScan = object.getString("DT_scan");
						String En = object.getString("Summary_en");
						String Cn = object.getString("Summary_cn");
						if (dtScan.equals(model)) {
							showDeviceEn = En;
							showDeviceCn = Cn;
							showDt = dt;
							Message msg = showHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Binding never sets this flag. Only onDestroy sets it to true, which sends toggleSBind down
	 * the unbind branch.
	 */
	protected boolean isBindCService = false;
	protected ServiceConnection cameraAIDL = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// Once bound, the fragment registers as the status, low-power and plan listener, then
			// asks for low-power and DB1 volume state, and on supported firmware the light plan
			// and brightness.
			bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			bridgeService.setCameraSettingStatusDao(SBasicSettingFragment.this);
			BridgeService.mLowPwerInterface = SBasicSettingFragment.this;
			BridgeService.setDevicePlanInterface(SBasicSettingFragment.this);
			Native_CGI.getLowPowerState(did, pwd);
			Native_CGI.getDB1VolState(did, pwd);
			if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
				Native_CGI.getDevicePlan(did, pwd, 5);
				if (SystemVer.supportOEM(getSystemVer(did))) {
					Native_CGI.getBrightState(did, pwd);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Binds when isBindCService is false. Otherwise it detaches the status and low-power
	 * listeners, unbinds and resets the flag and bridgeService. The setDevicePlanInterface
	 * registration is not cleared here. Exceptions are ignored.
	 */
	private void toggleSBind() {
		try {
			if (isBindCService) {
				bridgeService.setCameraSettingStatusDao(null);
				BridgeService.mLowPwerInterface = null;
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
				bridgeService = null;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, BridgeService.class);
				mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The status code arrives in arg1. Status 2 repeats the online layout of initValues, enables
	 * the host's r2 to r5, and if a listener is set asks the camera for its low-power and volume
	 * state again and notifies the listener. Statuses 8 to 10 show the wrong-password hint; other
	 * codes change nothing.
	 */
	private Handler updateStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2: {
				strStatus = 2;
				status = 2;
				String model = MySharedPreferenceUtil.getModel(mContext, did);
				csvs_bg_gone_iv.setVisibility(View.GONE);
				csvs_gone_hint_tv.setVisibility(View.GONE);
				csvs_itemwhole_linear.setVisibility(View.VISIBLE);
				csvs_reboot_relative.setVisibility(View.VISIBLE);
				updateVolView();
				if (SystemVer.supportLowPower(getSystemVer(did))) {
					csvs_lower_linear.setVisibility(View.VISIBLE);
				}
				if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
					csvs_c18s_layout.setVisibility(View.VISIBLE);
					if (SystemVer.supportOEM(getSystemVer(did))) {
						o10_brightness_layout.setVisibility(View.VISIBLE);
					}
				}

				sCameraSettingMainActivity.r2.setEnabled(true);
				sCameraSettingMainActivity.r3.setEnabled(true);
				sCameraSettingMainActivity.r4.setEnabled(true);
				sCameraSettingMainActivity.r5.setEnabled(true);

				if (mSBasicSettingFragmentCallBackUpdate != null) {
					Native_CGI.getLowPowerState(did, pwd);
					Native_CGI.getDB1VolState(did, pwd);
					mSBasicSettingFragmentCallBackUpdate.updateSBasicSettingFragmentView();
				}

			}
				break;
			case 8:
			case 9:
			case 10:
				csvs_bg_gone_iv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
				csvs_itemwhole_linear.setVisibility(View.GONE);
				csvs_reboot_relative.setVisibility(View.GONE);
				csvs_lower_linear.setVisibility(View.GONE);
				if (SystemVer.supportLowPower(getSystemVer(did))) {
					csvs_lower_linear.setVisibility(View.GONE);
				}

				break;
			}
		}
	};

	@Override
	public void setPPPPMsgNotifyData(String did, int type, int msg) {
		if (did.equals(this.did) && type == 0) {
			Message message = new Message();
			message.arg1 = msg;
			updateStatusHandler.sendMessage(message);
		}
	}

	/**
	 * Message codes: 1 shows the description row, 2 sets the low-power switch, 3 sets the volume
	 * slider, 4 shows the light mode, 5 shows the brightness, 6 shows the activation time.
	 * Messages that arrive after the fragment is detached are dropped.
	 */
	private Handler showHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isAdded())
				return;
			switch (msg.what) {
			case 1:
				if (LanguageUtil.isLunarSetting() && !showDeviceCn.equals("") && showDeviceCn != null) {
					csvs_explain_relative.setVisibility(View.VISIBLE);
				}

				if (LanguageUtil.isEnLanguage() && !showDeviceEn.equals("") && showDeviceEn != null) {
					csvs_explain_relative.setVisibility(View.VISIBLE);
				}

				break;

			case 2:
				mLowPowerTBtn.setChecked((Boolean) msg.obj);
				break;
			case 3: {
				// A positive reported volume is tripled for the slider, for example 4 becomes 12;
				// zero or a negative value is passed through unchanged.
				int csPr = Integer.valueOf("" + msg.obj);
				if (csPr > 0) {
					volSelectView.setProgress(3 * csPr);
				} else {
					volSelectView.setProgress(csPr);
				}
			}
				break;

			case 4:
				if (msg.obj.equals("0")) {
					csvs_c18s_model_select_tv.setText(getString(R.string.csvs_c18s_model_01));
					mLightPlanLayout.setVisibility(View.GONE);
				} else if (msg.obj.equals("1")) {
					csvs_c18s_model_select_tv.setText(getString(R.string.csvs_c18s_model_02));
					mLightPlanLayout.setVisibility(View.GONE);
				} else {
					csvs_c18s_model_select_tv.setText(getString(R.string.csvs_c18s_model_03));
					mLightPlanLayout.setVisibility(View.VISIBLE);
					lightPlanListViewAdapter.notifyDataSetChanged();
				}
				break;
			case 5: {
				// A brightness of "0" is shown as the off text; any other value is shown as the
				// number.
				if (msg.obj.equals("0")) {
					o10_brightness_select_tv.setText(R.string.sensor_close);
				} else {
					o10_brightness_select_tv.setText("" + msg.obj);
				}

				break;
			}
			case 6: {
				csvs_activation_tv.setText((String) msg.obj);
			}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void LowPwerCallBack(String did, String msgType, String Str, String ver) {
		LogTools.d("LowPwerCallBack ", "content" + ver);
		if (msgType.equals("2106")) {
			if (Str.equals("1")) {
				Message msg = showHandler.obtainMessage();
				msg.what = 2;
				msg.obj = ver.equals("0") ? false : true;
				showHandler.sendMessage(msg);
			} else if (Str.equals("5")) {
				Message msg = showHandler.obtainMessage();
				msg.what = 3;
				msg.obj = ver;
				showHandler.sendMessage(msg);
			}

		} else if (msgType.equals("2110")) {
			if (Str.equals("1")) {
				brightLevel = Integer.valueOf(ver);
				Message msg = showHandler.obtainMessage();
				msg.what = 5;
				msg.obj = ver;
				showHandler.sendMessage(msg);
			}
		} else if (msgType.equals("involume")) {
			int level = Integer.valueOf(ver);
			involume = level;
			LogTools.info("set_debug", "Basic setting ：get vol involume=" + involume);
		} else if (msgType.equals("outvolume")) {
			int level = Integer.valueOf(ver);
			outvolume = level;
			LogTools.info("set_debug", "Basic setting ：get vol outvolume=" + outvolume);
		}

	}

	/**
	 * When the mic flag is unknown (null or "-1"), the mic row is shown unless the firmware is
	 * low-power, light-and-siren, doorbell, T or 54 type, or the echo-cancel flag is "1". A known
	 * flag is applied through updateView instead.
	 */
	private void updateVolView() {
		if (haveMic == null || haveMic.equals("-1")) {
			csVolView.setVisibility(View.VISIBLE);
			if (SystemVer.supportLowPower(getSystemVer(did))) {
				LogTools.info("set_debug", "camera is lowPower");
				csVolView.setVisibility(View.GONE);
			} else if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
				LogTools.info("set_debug", "camera is c18s");
				csVolView.setVisibility(View.GONE);
			} else if (SystemVer.isDoorBellVer(did, getSystemVer(did))) {
				LogTools.info("set_debug", "camera is c95");
				csVolView.setVisibility(View.GONE);
			} else if (SystemVer.getIsTCamera(did, getSystemVer(did))) {
				LogTools.info("set_debug", "camera is T");
				csVolView.setVisibility(View.GONE);
			} else if (SystemVer.support54(did, getSystemVer(did))) {
				LogTools.info("set_debug", "camera is T");
				csVolView.setVisibility(View.GONE);
			}
			if (MySharedPreferenceUtil.getDeviceInformation(mContext, did,
					"camera_echocancel_lationVer").equals("1")) {
				LogTools.info("set_debug", "camera 支持双向对讲");
				csVolView.setVisibility(View.GONE);
			}
		} else {
			updateView();
		}

	}

	@Override
	public void DevicePlanInterfaceCallback(String did, String channel, String planType, String s1, String s2,
			String s3, String s4, String s5, String s6, String s7, String s8, String s9, String s10, String s11,
			String s12, String s13, String s14, String s15, String s16, String s17, String s18, String s19, String s20,
			String s21, String summerPlan) {
		// Copies the 21 reported values into the slots, turning -1 into 0, and writes every
		// non-empty slot i into the adapter under key i + 1. The mode is "0" when summerPlan is
		// "0"; otherwise it is "2" if any slot holds a time and "1" if none does. For example,
		// summerPlan "1" with only s3 set fills slot 2, key 3, and the schedule is shown in mode
		// "2".
		if (planType.equals("5")) {
			planList.set(0, Integer.valueOf(s1));
			planList.set(1, Integer.valueOf(s2));
			planList.set(2, Integer.valueOf(s3));
			planList.set(3, Integer.valueOf(s4));
			planList.set(4, Integer.valueOf(s5));
			planList.set(5, Integer.valueOf(s6));
			planList.set(6, Integer.valueOf(s7));
			planList.set(7, Integer.valueOf(s8));
			planList.set(8, Integer.valueOf(s9));
			planList.set(9, Integer.valueOf(s10));
			planList.set(10, Integer.valueOf(s11));
			planList.set(11, Integer.valueOf(s12));
			planList.set(12, Integer.valueOf(s13));
			planList.set(13, Integer.valueOf(s14));
			planList.set(14, Integer.valueOf(s15));
			planList.set(15, Integer.valueOf(s16));
			planList.set(16, Integer.valueOf(s17));
			planList.set(17, Integer.valueOf(s18));
			planList.set(18, Integer.valueOf(s19));
			planList.set(19, Integer.valueOf(s20));
			planList.set(20, Integer.valueOf(s21));
			boolean isEdit = false;
			for (int i = 0; i < planList.size(); i++) {
				if (planList.get(i) == -1) { // 本地计划表转换值
					planList.set(i, 0);
				}
				if (planList.get(i) != 0) {
					isEdit = true;
					lightPlanListViewAdapter.removePlan(i + 1);
					lightPlanListViewAdapter.addPlan(i + 1, planList.get(i));
				}
			}

			if (summerPlan.equals("0")) {
				Message msg = showHandler.obtainMessage();
				msg.what = 4;
				msg.obj = "0";
				showHandler.sendMessage(msg);
			} else {
				Message msg = showHandler.obtainMessage();
				msg.what = 4;
				msg.obj = isEdit ? "2" : "1";
				showHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Fixed-size list of 21 slots, one per light-plan entry, and it starts with every slot 0.
	 * Arrays.asList allows set but throws on add or remove, so slots are only ever overwritten. A
	 * value of 0 marks an empty slot. Slot i is shown in the adapter under the 1-based key i + 1.
	 */
	private List<Integer> planList = Arrays.asList(Collections.nCopies(21, 0).toArray(new Integer[21]));

	/**
	 * When set, a status-2 report also asks the camera for its low-power and volume state again
	 * and calls updateSBasicSettingFragmentView.
	 */
	OnCameraSettingListener mSBasicSettingFragmentCallBackUpdate;

	public void setSBasicSettingFragmentCallBackUpdate(OnCameraSettingListener mSBasicSettingFragmentCallBackUpdate) {
		this.mSBasicSettingFragmentCallBackUpdate = mSBasicSettingFragmentCallBackUpdate;
	}

}
