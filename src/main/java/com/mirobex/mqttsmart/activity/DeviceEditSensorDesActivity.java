/*
 * Screen for one sensor on a camera device identified by did; it can rename the sensor and choose
 * a preset for it. onCreate reads the intent extras, registers the activity with BridgeService for
 * preset replies, and asks the device for the sensor's current preset through NativeCaller. The
 * reply reaches CallPresetBackMessages, which posts the presetid to presetHandler to update the
 * label. Choosing a menu entry sends set_sensor_preset and updates the label at once. Renaming is
 * shown only when the firmware check passes. It sends set_sensorname, requests the sensor list 300
 * ms later and returns the new name with result code 502.
 */
package com.mirobex.mqttsmart.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.Sensor;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.dialog.MainSettingDialog1;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MyStringUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class DeviceEditSensorDesActivity extends GlobalActivity implements View.OnClickListener,BridgeService.CameraPresetInterface{
	public String desc;
	/**
	 * Taken from the "sensorid" extra and placed into every request URL; it stays -1 when the
	 * extra is absent.
	 */
	public int sensorid;
	public LinearLayout back;
	public EditText  et_name;
	public TextView textsize;
	public Button btn_ok ;
	public int possion;
	private String did;
	private Sensor mSensor;
	private RelativeLayout preset_llt;
	private RelativeLayout name_llt;
	private MainSettingDialog1 dialog3;
	private boolean isEditName;
	/**
	 * Read once in onCreate and used by the preset get and set requests; setSensorName reads its
	 * own copy.
	 */
	private String pwd;
	private TextView tv_set_set;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_edit_sensordesc);
		Intent intent = getIntent();
		desc = intent.getStringExtra("desc");
		possion = intent.getIntExtra("pos", -1);
		did = intent.getStringExtra("did");
		sensorid = intent.getIntExtra("sensorid", -1);
		// Fetched before the first request because the get_sensor_preset URL embeds it.
		pwd = LocalCameraData.getCameraPwd(did);
		// Only when this is true is mSensor filled, and setSensorName needs mSensor to send
		// anything.
		isEditName = intent.getBooleanExtra("editname", false);
		if(isEditName){
			mSensor = (Sensor) intent.getSerializableExtra("sensor");
			LogTools.e("mSensor ----isEditName");
		}
		// Registered before the request is sent, so the device's reply can be delivered to
		// CallPresetBackMessages.
		BridgeService.setCameraPresetInterface(this);
		LogTools.e("sensorid"+sensorid);
		NativeCaller.TransferMessage(did, 
				"get_sensor_preset.cgi?cmd=0&sensorid="
						+ sensorid + "&loginuse=admin&loginpas=" + pwd
						+ "&user=admin&pwd=" + pwd, 1);
		findview();
		LogTools.e("uid"+did);
		// The firmware string comes from getSystemVer and is "0" when nothing is stored for this
		// device.
		if (SystemVer.isSupportRzi_zigbee(did,getSystemVer(did))){
			name_llt.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
		}else {
			name_llt.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
		}
	}


	/**
	 * Returns the firmware version saved under the device id in the "system_firm" preferences, or
	 * "0" when no entry exists.
	 */
	private String getSystemVer(String did) {
		SharedPreferences sp = getSharedPreferences(
				"system_firm", 0);
		return sp.getString(did, "0");
	}

	private void findview() {
		back = (LinearLayout)findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		textsize  = (TextView) findViewById(R.id.text_size);
		et_name = (EditText) findViewById(R.id.et_sensor);
		btn_ok = (Button) findViewById(R.id.ok);
		btn_ok.setOnClickListener(this);
		
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogTools.logW("onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogTools.logW("beforeTextChanged");
			}
			
			// Recomputes the character counter on every edit, including the initial setText below.
			@Override
			public void afterTextChanged(Editable s) {
				LogTools.logW("----size:"+et_name.getText().length());
				textsize.setText(et_name.getText().length()+"");
			}
		});
		
		// Set after the watcher is attached, so the counter shows the length of desc as soon as
		// the screen opens.
		et_name.setText(desc);
		preset_llt = (RelativeLayout) findViewById(R.id.preset_llt);
		preset_llt.setOnClickListener(this);
		tv_set_set = (TextView) findViewById(R.id.set_set);
		name_llt = (RelativeLayout) findViewById(R.id.name_llt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.ok:
			String  name= et_name.getText().toString().trim();
			// If the trimmed name equals the original, the screen closes with no request and no
			// result data.
			if (!desc.equals(name)) {
				setSensorName(name);
				Intent intent = new Intent();
				intent.putExtra("name",name);
				// The caller reads the new name from the "name" extra under result code 502. This
				// result is set even when setSensorName returns early because mSensor is null.
				setResult(502,intent);
			}
			finish();
			break;
		case R.id.preset_llt:
			showSettingContextMenu();
			break;

		default:
			break;
		}
	}
	private void setSensorName(String name) {
		String pwd = LocalCameraData.getCameraPwd(did);
		// Without a sensor passed in through the "editname" path there are no sub-ids to send, so
		// no request goes out.
		if(mSensor == null){
			LogTools.e("mSensor -===null=---mSensor");
			return;
		}
		LogTools.LogWe("获取密码:"+(pwd == null ? "null" : "***"));
		// The request carries the main sensorid plus the three sub-ids held by mSensor, followed
		// by the new name.
		NativeCaller.TransferMessage(
				did,
				"set_sensorname.cgi?&sensorid="
						+ sensorid
						+ "&sensorid0="
						+mSensor.getSensorid1()
						+ "&sensorid1="
						+mSensor.getSensorid2()
						+ "&sensorid2="
						+mSensor.getSensorid3()
						+ "&sensorname=" + name
						+ "&loginuse=admin&loginpas=" + pwd, 1);
		// refresh the sensor list shortly after renaming
		new Handler().postDelayed(new Runnable() {
			// Runs on the Handler's thread 300 ms after the rename request and refreshes the
			// device's sensor list with the same credentials.
			public void run() {
				String nativeUrl = "get_sensorlist.cgi?loginuse=admin" + "&loginpas="
						+ pwd + "&user=admin&pwd=" + pwd;
				NativeCaller.TransferMessage(
						did, nativeUrl, 1);
			}
		}, 300);
	}


	// shows the text for the preset id carried in msg.obj
	private Handler presetHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// presetHandler is created when the activity is constructed, so this method runs on
			// that thread's looper and may safely touch tv_set_set.
			String preset =(String) msg.obj;
			Log.i("info", "presetHandler:"+ preset);
			// The value must be a decimal string or Integer.valueOf throws. 0 through 5 each pick
			// a label, for example "3" shows set3, and any other number leaves the label
			// unchanged.
			int p = Integer.valueOf(preset);

			if(p == 0){ //未设置
				tv_set_set.setText(getString(R.string.snesor_item_set_noset));
			}else if (p == 1){
				tv_set_set.setText(getString(R.string.snesor_item_set_set1));
			}else if (p == 2){
				tv_set_set.setText(getString(R.string.snesor_item_set_set2));
			}else if (p == 3){
				tv_set_set.setText(getString(R.string.snesor_item_set_set3));
			}else if (p == 4){
				tv_set_set.setText(getString(R.string.snesor_item_set_set4));
			}else if (p == 5){
				tv_set_set.setText(getString(R.string.snesor_item_set_set5));
			}

		}
	};
	@Override
	public void CallPresetBackMessages(String contact, String parms, int result) {
		// Pulls the presetid value out of the reply parameters; a null result means the key was
		// absent, and nothing is posted.
		String preset= MyStringUtils.spitValue(parms, "presetid");
		if(preset !=null){
			LogTools.LogWe("-----------preset:"+preset);
			Message message = new Message();
			message.obj=preset;
			presetHandler.sendMessage(message);
		}
	}

	private void showSettingContextMenu() {
		// The dialog is sized from the current display width and height.
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();
		dialog3 = new MainSettingDialog1(this, w, h);
		// Clicks on the dialog's root go to this activity's onClick, which acts only on the ids
		// its switch lists.
		dialog3.mRoot.setOnClickListener(this);
		dialog3.setOnClickListener(new MainSettingDialog1.OnListener() {
			@Override
			public void onItemClick(int id, int subId) {

				Log.i("info","itemposition"+ id);
				// menu item n selects preset n - 1
				switch (id) {
					// Each case sends the preset to the device and also posts the same value to
					// presetHandler, so the label changes without waiting for a reply. For
					// example, id 4 sends presetid 3 and shows set3.
					case 1:
						//未设置
						setPreSetMessage(0);
						Message message = new Message();
						message.obj="0";
						presetHandler.sendMessage(message);
						break;
					case 2:
						setPreSetMessage(1);
						Message message1 = new Message();
						message1.obj="1";
						presetHandler.sendMessage(message1);
						break;
					case 3:
						setPreSetMessage(2);
						Message message2 = new Message();
						message2.obj="2";
						presetHandler.sendMessage(message2);
						break;
					case 4:
						setPreSetMessage(3);
						Message message3 = new Message();
						message3.obj="3";
						presetHandler.sendMessage(message3);
						break;
					case 5:
						setPreSetMessage(4);
						Message message4 = new Message();
						message4.obj="4";
						presetHandler.sendMessage(message4);
						break;
					case 6:
						setPreSetMessage(5);
						Message message5 = new Message();
						message5.obj="5";
						presetHandler.sendMessage(message5);

						break;
					// Menu ids outside 1 to 6 do nothing.
					default:
						break;
				}

			}

		});
		dialog3.show();
	}
	private void setPreSetMessage(int id) {
		// Uses the pwd field loaded in onCreate and the sensorid from the intent; the trailing
		// empty string adds nothing to the URL.
		NativeCaller.TransferMessage(did,
				"set_sensor_preset.cgi?sensorid="
						+ sensorid
						+ "&presetid="
						+ id
						+ "&loginuse=admin&loginpas="
						+ pwd
						+ "", 1);

		LogTools.LogWe("setPreSetMessage "+did);
	}
}
