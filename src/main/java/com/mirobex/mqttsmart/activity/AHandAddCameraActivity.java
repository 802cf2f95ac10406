/*
 * Lets the user enter a camera name, UID and password and hands them to a broadcast receiver for
 * adding. onCreate runs initViews, initValues, initListener, getDataFrom and findview in that
 * order. The scan button must exist before initValues sets its visibility, and the name and UID
 * must be worked out before findview puts them into the fields. Pressing add checks the input in a
 * fixed order, then broadcasts the camera and returns to the scan instruction screen.
 */
package com.mirobex.mqttsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.HandAddGuideDialog;
import com.mirobex.mqttsmart.activity.addcamera.HandaddInstructionActivity;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

import org.json.JSONObject;

/**
 * 手动添加摄像机界面
 */
public class AHandAddCameraActivity extends GlobalActivity implements
		View.OnClickListener {
	private RelativeLayout back;
	private Button scan, ok;

	private EditText et_name, et_pwd, et_did;
	/**
	 * 65535 means no option was chosen; startAddCamera turns it into 1 before sending.
	 */
	private int option = 65535;
	private String name;
	private String did;
	private Intent data;

	private static final String TAG = "AHandAddCameraActivity";
	private String cameraNickName;
	private Context mContext;
	private int mCameraType;
	private int guide_show_flag;
	private HandAddGuideDialog handAddGuideDialog;
	private ImageView ahc_guide_h5_tv;
	/**
	 * 1 shows the scan button; 2 makes a duplicate UID send the user back to the scan instruction
	 * screen.
	 */
	private int add_way;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handadd_camera);
		BaseApplication.getInstance().addActivity(AHandAddCameraActivity.this);
		mContext = AHandAddCameraActivity.this;
		initViews();
		initValues();
		initListener();
		getDataFrom();
		findview();
	}

	private void initListener() {
		ahc_guide_h5_tv.setOnClickListener(this);
	}

	private void initViews() {
		scan = (Button) findViewById(R.id.two_code);
		ahc_guide_h5_tv = (ImageView) findViewById(R.id.ahc_guide_h5_tv);
	}

	/**
	 * 初始化数据
	 */
	private void initValues() {
		Intent intent = getIntent();
		mCameraType = intent.getIntExtra("camera_type", 0);
		guide_show_flag = intent.getIntExtra("guide_show_flag", 0);
		add_way = intent.getIntExtra("add_way", 1);
		if (add_way == 1) {
			scan.setVisibility(View.VISIBLE);
		} else {
			scan.setVisibility(View.GONE);
		}
		handAddGuideDialog = new HandAddGuideDialog(mContext, mCameraType);// 初始化添加摄像机引导dialog
		// The guide appears only when the caller passes flag 0 and the handadd_guide preference is
		// still false.
		if (guide_show_flag == 0 && !MySharedPreferenceUtil.getBoolean(
				AHandAddCameraActivity.this, "handadd_guide", false)) {// 如果flag == 0且未显示过, 则显示引导信息dialog
			handAddGuideDialog.showDialog();
		}
	}

	/**
	 * 获取传来的数据并处理一下
	 */
	private void getDataFrom() {
		Intent intent = getIntent();
		cameraNickName = intent.getStringExtra("name");
		did = intent.getStringExtra("did");
		LogTools.info("camera_add", "c18s ：get data cameraNickName="
				+ cameraNickName + ", did=" + did);
		// A UID text longer than 45 characters is treated as scanned QR content in JSON form; a
		// shorter one is used as typed.
		if (!StringUtils.isEmpty(did) && did.length() > 45) {
			// 接收到二维码扫描内容处理
			try {
				JSONObject jsonObject = new JSONObject(did);
				// Only a JSON object with ACT, DT and WiFi keys is read. Its ID is stored with its
				// DT value, and it replaces did only if it passes the UID format check; otherwise
				// the raw text stays. Parse errors are logged and ignored.
				if (jsonObject.has("ACT") && jsonObject.has("DT")
						&& jsonObject.has("WiFi")) {
					String uid = jsonObject.optString("ID");// 摄像机UID
					MySharedPreferenceUtil.saveModel(mContext, jsonObject.optString("ID"), jsonObject.optString("DT"));
					if (StringUtils.uidFormat(uid)) {
						did = uid;
					}
				}
			} catch (Exception e) {
				LogTools.d(TAG, "解析错误：" + e.toString());
			}
		}
		// Default name, kept if all 99 numbered names are taken or the type is not 0, 1 or 2.
		name = "IPcam";
		// Picks the first free suffix: for type 0 with suffixes 1 and 2 already used, the name
		// becomes the camera label plus 3.
		for (int i = 1; i < 100; i++) {
			if (mCameraType == 0) {
				if (!LocalCameraData.getCameraSameName(getString(
						R.string.net_carema) + i)) {
					name = getString(R.string.net_carema) + i;
					break;
				}
			} else if (mCameraType == 1) {
				if (!LocalCameraData.getCameraSameName(getString(
						R.string.net_doorname) + i)) {
					name = getString(R.string.net_doorname) + i;
					break;
				}
			} else if (mCameraType == 2) {
				if (!LocalCameraData.getCameraSameName(getString(
						R.string.o10_camera) + i)) {
					name = getString(R.string.o10_camera) + i;
					break;
				}
			}
		}
		LogTools.info("camera_add", "c18s ：get data name=" + name
				+ ", mCameraType=" + mCameraType);
		// did is null when no did extra was passed, and the UID field then shows empty.
		if (did != null)
			did = did.toUpperCase();
		LogTools.d(TAG, "摄像机名称：" + name + ",摄像机Uid：" + did);
	}

	/**
	 * 查找控件
	 */
	private void findview() {
		et_name = (EditText) findViewById(R.id.editDevName);
		et_pwd = (EditText) findViewById(R.id.editPwd);
		et_did = (EditText) findViewById(R.id.editDID);

		// In effect a non-empty nickname wins over the generated name; the two inner branches show
		// the same text when they are equal.
		if (StringUtils.isEmpty(cameraNickName)) {
			et_name.setText(name);
		} else {
			if (cameraNickName.equals(name)) {
				et_name.setText(name);
			} else {
				et_name.setText(cameraNickName);
			}
		}

		et_did.setText(did);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		ok = (Button) findViewById(R.id.btnAdd);
		ok.setOnClickListener(this);
		scan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ahc_guide_h5_tv:
			startActivity(new Intent(mContext,
					HandaddInstructionActivity.class));
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btnAdd:
			startAddCamera();
			break;
		case R.id.two_code:
			// A true result from either permission check ends the click here.
			if (reqPermission("custom_camera_mix")) {
				return;
			}
			if (reqPermission("android.permission.ACCESS_FINE_LOCATION")) {
				return;
			}
			// The name currently typed is carried to the scan screen, and this screen closes.
			cameraNickName = et_name.getText().toString().trim();
			intent = new Intent(this, ScanAddActivity.class);
			intent.putExtra("cameraNickName", cameraNickName);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void reqSuccess() {

	}

	@Override
	public void reqFail() {
		finish();//摄像机权限获取失败finish
	}

	private void startAddCamera() {
		String name = et_name.getText().toString().trim();
		String did = et_did.getText().toString().trim();
		LogTools.d("api", "输入的Uid：" + did);
		if (did != null)
			did = did.toUpperCase();
		LogTools.d("api", "转成大写后的Uid：" + did);
		String pwd = et_pwd.getText().toString().trim();
		/*
		 * 如果摄像机连接数超过64个
		 */
		if (LocalCameraData.listItems.size() >= 64) {
			ToastUtils.showToast(mContext,
					getString(R.string.add_camera_more64));
		} else if (name.length() == 0) {
			ToastUtils
					.showToast(mContext, getString(R.string.input_camera_name));
		} else if (did.length() == 0) {
			ToastUtils.showToast(mContext, getString(R.string.input_camera_id));
		} else if (pwd.length() == 0) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_no_empty));
		} else if (!LocalCameraData.CheckCameraID(getUID(did))) {
			ToastUtils.showToast(mContext,
					getString(R.string.add_netcamera_isexists));
			// Only for add_way 2 does a duplicate send the user back to the scan instruction
			// screen; otherwise this screen stays open.
			if (add_way == 2) {
				Intent intent = new Intent(mContext,
						ScanAddInstructionActivity.class);
				intent.putExtra("startTask", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} else if (!StringUtils.uidFormat(did)) {
			ToastUtils.showToast(mContext,
					getString(R.string.uid_format_error));
		} else {
			// The broadcast is limited to this app's package and carries the name, the cleaned
			// UID, the fixed user admin and the password to the receiver for this action.
			Intent intent = new Intent();
			intent.setAction("object.ipcam.client.camerainforeceiver");
			intent.setPackage(getPackageName());
			if (option == 65535) {
				option = 1; // 默认监听状态
			}
			intent.putExtra("camera_option", option);
			intent.putExtra("camera_name", name);
			intent.putExtra("cameraid", getUID(did));
			intent.putExtra("camera_user", "admin");
			intent.putExtra("camera_pwd", pwd);
			this.sendBroadcast(intent);

			// With CLEAR_TOP, an instruction screen already in the task is brought forward and the
			// screens above it are closed; startTask is set to 1.
			Intent scanIntent = new Intent(this,
					ScanAddInstructionActivity.class);
			scanIntent.putExtra("startTask", 1);
			scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(scanIntent);

			finish();// 正在输入摄像机信息界面退出
		}

	}



	/**
	 * 去除uid字符串中的'-'和空格
	 */
	public String getUID(String str) {
		// Builds the result one character at a time, dropping '-' and ' ': "ABCD-123456 EFGH"
		// becomes "ABCD123456EFGH", and an empty input gives an empty string.
		String result = new String();
		for (int i = 0; i < str.length(); i++) {
			if ((((str.charAt(i) == '-')) || ((str.charAt(i) == ' '))))
				continue;
			result = result + str.charAt(i);
		}
		return result;
	}

}
