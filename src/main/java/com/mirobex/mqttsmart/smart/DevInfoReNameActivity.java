/*
 * Renames a device. The name from the launching intent is loaded into an edit box capped at ten
 * characters. On confirm, a changed, non-empty name is pushed to a cloud endpoint on a background
 * thread. The HTTP callback only posts a message code to rHandler. On success, rHandler updates
 * the local database and returns the new name to the caller with RESULT_OK; on failure it shows a
 * network toast.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

import elle.home.database.HelperBenond;

import okhttp3.Request;

public class DevInfoReNameActivity extends GlobalActivity
{
	private static final String TAG= "DevInfoReNameActivity";
	private Context mContext;
	private EditText editName;
	private TextView nameNum;
	private String devName,newDevName,mac;
	private Byte type,ver;
	private CharSequence text;
	private RelativeLayout btnName;
	private LoginTokenDB loginDB;
	private String accountName,smartType;
	private String authkey;
	private String userid;

	/**
	 * Message codes shared by the HTTP callback and rHandler.
	 */
	private final int MODIFY_NAME_FAILURE = 1000;		//修改名称失败
	private final int MODIFY_NAME_SUCCESS = 1001;		//修改名称成功

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_dev_info_rename );
		mContext=this;

		editName=(EditText) findViewById(R.id.edit_dev_info_rename);
		nameNum=(TextView) findViewById(R.id.text_name_num);
		btnName=(RelativeLayout) findViewById(R.id.btn_re);

		TextView tvtitle = (TextView)findViewById(R.id.tvtitle);
		View back = findViewById(R.id.home);
		// adddata fills the edit box before the text watcher is attached, so a preloaded name
		// longer than ten characters is not cut.
		adddata();
		tvtitle.setText(R.string.smartlife_dev_detailed);
		editName.setSelection(editName.getText().length());

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text = editName.getText();
		nameNum.setText(editName.length()+"/10");

		loginDB = new LoginTokenDB( mContext );

		btnName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Devices of type 0x43 may not have a hyphen in their name. The check trims
				// spaces, but the name that is sent keeps them.
				if(type.byteValue() == (byte)0x43 && editName.getText().toString().trim().contains("-")){
					ToastUtils.showToast(mContext, getString(R.string.smart_bell_name_hint));
					return;
				}
				modifySmartName();
			}
		});


		this.editName.addTextChangedListener (new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{

				String string = editName.getText().toString();

				nameNum.setText(s.length()+"/10");

				// Trace for a paste that makes 12 characters: the counter is first set to 12/10.
				// setText then keeps the first 10, which runs this method again and leaves 10/10.
				if (string.length() > 10)
				{
					editName.setText(string.substring( 0, 10 ));
				}

			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{

			}

			@Override
			public void afterTextChanged( Editable s )
			{
				// Keeps the cursor at the end, since replacing the text above would otherwise move
				// it.
				editName.setSelection( editName.getText().length() );
			}
		} );
	}

	private void modifySmartName(){
		newDevName = editName.getText().toString();
		// An unchanged name closes the screen with no request and no result set. An empty new name
		// only shows a toast.
		if (devName.equals( newDevName )) {
			// 与原名字相同，退出编辑界面
			finish();
		} else
		{

			if ( StringUtils.isEmpty( newDevName ) )
			{
				ToastUtils.showToast( mContext, getString( R.string.set_cameraname_tipno ) );
			}else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						doModifySmartName();
					}
				}).start();
			}

		}
	}

	private void doModifySmartName() {

		accountName= MySharedPreferenceUtil.getString(mContext, "accountname", "Login fail");
		userid = MySharedPreferenceUtil.getString(mContext, "userid","");
		loginDB.open();
		authkey=loginDB.getLastLoginToken("vstarcam", accountName);
		loginDB.close();
		// Model codes by type byte: 0x20 is B1, 0x10 is S1, 0x50 is C1, 0x43 is D1. Any other type
		// leaves smartType as it was, which is null on the first attempt.
		if(type.byteValue() == (byte)0x20)
			smartType = "B1";
		else if(type.byteValue() == (byte)0x10)
			smartType = "S1";
		else if(type.byteValue() == (byte)0x50)
			smartType="C1";
		else if(type.byteValue() == (byte)0x43)
			smartType="D1";

		// Byte fields print in decimal, so mac "A1B2" with type 0x20 and ver 1 gives "A1B2#32#1".
		String deviceInfo = mac+"#"+type+"#"+ver;
		String rParams = ParamsForm.getModifyDeviceParams(authkey, userid, smartType, deviceInfo, "name",newDevName);
		LogTools.d("DevInfoReNameActivity", "修改单品名称 -- rParams");
		OkHttpHelper.getInstance().post("https://api.cloud.example/device/update", rParams, new BaseCallback(){
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("DevInfoReNameActivity", "修改单品名称 -- onFailure");
				rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
			}

			@Override
			public void onResponse(int code, String response) {
				LogTools.d("DevInfoReNameActivity", "修改设备名称 -- onResponse -- code:"+code+",json:"+response);
				// Only the status code is checked. Any code other than 200 counts as failure, just
				// like a transport error, and the body is not read.
				if(code != 200){
					rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
				}else {
					rHandler.sendEmptyMessage(MODIFY_NAME_SUCCESS);
				}
			}
		});
	}

	/**
	 * Created during activity construction on the main thread, so each case runs there even when
	 * the HTTP callback does not.
	 */
	private Handler rHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){
				case MODIFY_NAME_SUCCESS:
					ReNameDatabase();  //数据库更新名字
					Intent intent=new Intent();
					intent.putExtra("name",newDevName);
					setResult(RESULT_OK,intent);
					finish();
					break;
				case MODIFY_NAME_FAILURE:
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
					break;
			}
		}
	};


	public void adddata(){
		Intent intent= getIntent();
		mac=intent.getStringExtra( "mac" );
		type=intent.getByteExtra( "type",(byte)0 );
		ver=intent.getByteExtra( "ver",(byte)0 );
		devName=intent.getStringExtra( "devname" );
		LogTools.d(TAG, "mac:"+mac+",type:"+type+",ver:"+ver+",devname:"+devName);
		editName.setText( devName );
		newDevName = devName;
	}

	/**
	 * Rewrites the stored name keyed by mac and the old name, then reads it back only to log it.
	 */
	public void ReNameDatabase(){
		HelperBenond helperBenond = new HelperBenond(this);
		helperBenond.updataName( newDevName,mac,devName );
		String name = helperBenond.getDataName(mac+"");
		LogTools.d( TAG,"新名称："+name+",mac:"+mac );
	}
}
