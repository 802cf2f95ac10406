/*
 * Shows and edits a user's alarm notification settings for one device: an in-app push toggle, a
 * phone-call row and an email row. Each time the screen resumes, it posts the user's id and stored
 * login token to a status endpoint, copies the JSON reply into string fields, and asks rHandler to
 * render them. Clicks on the email and phone rows, toggle changes and phone-binding results act
 * only while netWorkSucess is true. Toggle changes and a successful phone binding post update
 * requests, and their outcomes come back as handler messages that set the toggle, the status text
 * and the cached values. The email and phone rows open their own screens and pass the cached
 * fields as intent extras.
 */
package com.mirobex.mqttsmart.activity.alarmnotice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.user.BindPhoneActivity;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.common.LoadingDialog;
import com.mirobex.mqttsmart.widgets.common.SwitchOperateDialog;

import elle.home.database.OneDev;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Network callbacks mostly record results in fields and post message codes to rHandler, which
 * updates the views. The 601 and 401 branches are the exception: they build their dialogs inside
 * the callback itself.
 */
@SuppressLint("ClickableViewAccessibility")
public class AlarmNoticeWayActivity extends GlobalActivity implements OnClickListener {

	private static final String TAG = "AlarmNoticeWayActivity";
	private RelativeLayout aanw_back_relative,aanw_client_notice_way,aanw_tel_notice_relative;
	private LinearLayout aanw_tel_linear,aanw_email_linear;
	private TextView aanw_tel_hint_tv,aanw_tel_model_tv,aanw_email_status_tv,
	   aanw_tel_status_tv,notice_way_hint;
	private View aanw_line;
	
	/**
	 * Cached copies of the last status reply, with five mail slots that each pair with a type.
	 * They stay null until the first successful fetch, which is why the click paths check
	 * netWorkSucess or null before reading them.
	 */
	private String Relation_mail1,Relation_mail2,Relation_mail3,Relation_mail4,Relation_mail5,
	               Relation_mail_type_1,Relation_mail_type_2,Relation_mail_type_3,Relation_mail_type_4,
	               Relation_mail_type_5,Relation_tel,tel_num,tel_open,email_open,app_open,bindtel,
	               appOpen;
	   
	private ToggleButton aanw_client_tb;
	
	/**
	 * Message codes handled by rHandler. They only need to be distinct from each other inside that
	 * switch.
	 */
	private final int SHOW_USER_PUSH_STATUS = 1000;
	private final int MODIFY_FAILURE = 1001;
	private final int MODIFY_CLOSE_SUCCESS = 1002;
	private final int MODIFY_OPEN_SUCCESS = 1003;
	private final int MODIFY_TEL_OPEN_SUCCESS = 1005;

	private final int CANCEL_DIALOG = 1006;

	private String accountName, userid, did;
	private String authkey;// 授权码
	private Context mContext;
	/**
	 * Set true only after a status reply with code 200 is parsed. It is set false on failure, 601,
	 * 401 and any other code. The toggle listener, the email and phone rows and the bind result
	 * all check it before using cached fields or sending updates.
	 */
	private boolean netWorkSucess = false;

	private LoadingDialog loadingDialog;
	private LoginTokenDB loginDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_notice_way);
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		// initViews must run before initValues, because initValues changes the visibility of the
		// views it finds. The loading dialog shown at the end of initValues stays up until a
		// status reply posts SHOW_USER_PUSH_STATUS or CANCEL_DIALOG.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		aanw_back_relative = (RelativeLayout) findViewById(R.id.aanw_back_relative);
		aanw_client_notice_way = (RelativeLayout) findViewById(R.id.aanw_client_notice_way);
		aanw_line = findViewById(R.id.aanw_line);
		aanw_tel_notice_relative = (RelativeLayout) findViewById(R.id.aanw_tel_notice_relative);

		aanw_tel_linear=(LinearLayout)findViewById(R.id.aanw_tel_linear);
		aanw_email_linear=(LinearLayout) findViewById(R.id.aanw_email_linear);
		aanw_tel_hint_tv = (TextView) findViewById(R.id.aanw_tel_hint_tv);
		aanw_tel_model_tv = (TextView) findViewById(R.id.aanw_tel_model_tv);
		aanw_email_status_tv = (TextView) findViewById(R.id.aanw_email_status_tv);
		aanw_tel_status_tv = (TextView) findViewById(R.id.aanw_tel_status_tv);

	    notice_way_hint=(TextView)findViewById(R.id.notice_way_hint);
		aanw_client_tb=(ToggleButton) findViewById(R.id.aanw_client_tb);
	}

	private void initValues() {
		LogTools.d(TAG, "initValues");
		// Both values default to an empty string when nothing is stored. userid is sent with every
		// request below, and accountName selects which login token is read.
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
		loginDB = new LoginTokenDB(mContext);
		// The token database is opened for this single lookup and closed again. authkey is the
		// login token sent alongside userid in each request.
		loginDB.open();
		authkey = loginDB.getLastLoginToken("vstarcam", accountName);
		loginDB.close();

		// Device identifier from the launching intent. Here it is used only to look up the
		// device's saved system version for the phone-alarm check.
		did = getIntent().getStringExtra("did");
		LogTools.d(TAG, "摄像机的Uid：" + did);

		// At this step the phone row and its hint are shown only when LanguageUtil reports the
		// lunar setting and SystemVer.supportAlarm accepts the device's saved version. Otherwise
		// both are hidden.
		if (LanguageUtil.isLunarSetting()) {
			if (SystemVer.supportAlarm(did,MySharedPreferenceUtil.getSystemVer(mContext,did))) {
				aanw_tel_linear.setVisibility(View.VISIBLE);
				aanw_tel_hint_tv.setVisibility(View.VISIBLE);
			} else {
				aanw_tel_linear.setVisibility(View.GONE);
				aanw_tel_hint_tv.setVisibility(View.GONE);
			}
		} else {
			aanw_tel_linear.setVisibility(View.GONE);
			aanw_tel_hint_tv.setVisibility(View.GONE);
		}

		if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
			aanw_tel_linear.setVisibility(View.GONE);
			aanw_tel_hint_tv.setVisibility(View.GONE);
		}
		
		// The client push row and its divider are hidden whenever the lunar setting is off.
		if (LanguageUtil.isLunarSetting()) {
			if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
				aanw_client_notice_way.setVisibility(View.GONE);
				aanw_line.setVisibility(View.GONE);
			}else{
				aanw_client_notice_way.setVisibility(View.VISIBLE);
				aanw_line.setVisibility(View.VISIBLE);
			}
		}else{
			aanw_client_notice_way.setVisibility(View.GONE);
			aanw_line.setVisibility(View.GONE);
		}
		
		loadingDialog = new LoadingDialog(mContext);
		loadingDialog.showDialog();
	}

	private void initListener() {
		aanw_back_relative.setOnClickListener(this);
		aanw_client_notice_way.setOnClickListener(this);
		aanw_tel_notice_relative.setOnClickListener(this);
		aanw_email_linear.setOnClickListener(this);

		aanw_client_tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogTools.info(TAG,"aanw_client_tb---onCheckedChanged---isChecked="+isChecked);
				if(netWorkSucess){
					try {
						// appOpen holds the server's current app_open value, so only a real change
						// sends a request. Example: the server says "1" and the user unchecks, so
						// isChecked is false, appOpen is "1", and controlClientNotice("0") runs. A
						// setChecked that matches appOpen sends nothing.
						if(isChecked){
							if(appOpen.equals("0")){
								controlClientNotice("1");
							}
						}else{
							if(appOpen.equals("1")){
								controlClientNotice("0");
							}
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}else{
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				}
			}
		});
	}

	// 显示用户推送状态及处理修改结果
	@SuppressLint("HandlerLeak")
	Handler rHandler = new Handler() {
		// rHandler is created in a field initializer without a Looper, so it binds to the thread
		// that constructed the activity. That is where every view update below runs.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_USER_PUSH_STATUS:
				LogTools.info(TAG,"rHandler---handleMessage---SHOW_USER_PUSH_STATUS");
				loadingDialog.cancelDialog();
				// setChecked here fires the toggle listener, but appOpen already equals app_open,
				// so no update request follows. Values other than "0" or "1" leave the toggle as
				// it is.
				if (app_open.equals("0")) {
					aanw_client_tb.setChecked(false);
				}else if(app_open.equals("1")){
					aanw_client_tb.setChecked(true);
				}	
				// Phone alarms show as open only when tel_open is "1" and a phone is bound. For
				// example, tel_open "1" with an empty bindtel shows not open.
				if (tel_open.equals("1") && (!StringUtils.isEmpty(bindtel))) {
					aanw_tel_status_tv.setText(getString(R.string.already_open));
					aanw_tel_status_tv.setTextColor(Color.parseColor("#01BCEA"));
				} else {
					aanw_tel_status_tv.setText(getString(R.string.not_open));
					aanw_tel_status_tv.setTextColor(Color.parseColor("#555555"));
				}
				 // Email counts as open when email_open is "1" and at least one of the five slots
				 // has a non-empty address whose type is "1". For example, slot 3 with an address
				 // and type "1" is enough even if the other slots are empty. Because && binds
				 // tighter than ||, each line is one complete slot test.
				 if(email_open.equals("1") && !StringUtils.isEmpty(Relation_mail1)&&Relation_mail_type_1.equals("1")||
						 email_open.equals("1") && !StringUtils.isEmpty(Relation_mail2)&&Relation_mail_type_2.equals("1")||
						 email_open.equals("1") && !StringUtils.isEmpty(Relation_mail3)&&Relation_mail_type_3.equals("1")||
						 email_open.equals("1") && !StringUtils.isEmpty(Relation_mail4)&&Relation_mail_type_4.equals("1")||
						 email_open.equals("1") && !StringUtils.isEmpty(Relation_mail5)&&Relation_mail_type_5.equals("1")){
					 aanw_email_status_tv.setText(getString(R.string.already_open));
					 aanw_email_status_tv.setTextColor(Color.parseColor("#01BCEA"));
				 }else{
					 aanw_email_status_tv.setText(getString(R.string.not_open)); 
					 aanw_email_status_tv.setTextColor(Color.parseColor("#555555"));
				 }
				break;
			case MODIFY_FAILURE:
				LogTools.info(TAG,"rHandler---handleMessage---MODIFY_FAILURE");
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			case MODIFY_CLOSE_SUCCESS:
				LogTools.info(TAG,"rHandler---handleMessage---MODIFY_CLOSE_SUCCESS");
				aanw_client_tb.setChecked(false);
				// Records the server's new value so that later toggle events compare against it.
				// The same applies to "1" in the open case below.
				appOpen="0";		
				break;
			case MODIFY_OPEN_SUCCESS:
				LogTools.info(TAG,"rHandler---handleMessage---MODIFY_OPEN_SUCCESS");
				aanw_client_tb.setChecked(true);
				appOpen="1";		
				break;
			case MODIFY_TEL_OPEN_SUCCESS:
				LogTools.info(TAG,"rHandler---handleMessage---MODIFY_TEL_OPEN_SUCCESS");
				// Cached so that the next tap on the phone row passes "1" to TelNoticeActivity.
				tel_open = "1";
				aanw_tel_status_tv.setText(getString(R.string.already_open));
				aanw_tel_status_tv.setTextColor(Color.parseColor("#01BCEA"));
				break;
			case CANCEL_DIALOG:
				LogTools.info(TAG,"rHandler---handleMessage---CANCEL_DIALOG");
				loadingDialog.cancelDialog();
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aanw_back_relative:// 返回
			finish();
			break;
		case R.id.aanw_client_notice_way:
			Intent intent = new Intent(mContext, ClientNoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.aanw_email_linear:	
			LogTools.info(TAG,"onClick---aanw_email_linear---email_open="+email_open);
			LogTools.info(TAG,"onClick---aanw_email_linear---Relation_mail1="+Relation_mail1);
			LogTools.info(TAG,"onClick---aanw_email_linear---Relation_mail2="+Relation_mail2);
			LogTools.info(TAG,"onClick---aanw_email_linear---Relation_mail3="+Relation_mail3);
			LogTools.info(TAG,"onClick---aanw_email_linear---Relation_mail4="+Relation_mail4);
			LogTools.info(TAG,"onClick---aanw_email_linear---Relation_mail5="+Relation_mail5);
			// email_open is null until a status fetch succeeds. After that, all ten mail fields
			// are passed as extras exactly as received.
			if(netWorkSucess && email_open!=null){
			    Intent EmailNoticeActivity_intent = new Intent(mContext,EmailNoticeActivity.class);
				EmailNoticeActivity_intent.putExtra("email_open",email_open);
				EmailNoticeActivity_intent.putExtra("Relation_mail1",Relation_mail1);
				EmailNoticeActivity_intent.putExtra("Relation_mail2",Relation_mail2);
				EmailNoticeActivity_intent.putExtra("Relation_mail3",Relation_mail3);
				EmailNoticeActivity_intent.putExtra("Relation_mail4",Relation_mail4);
				EmailNoticeActivity_intent.putExtra("Relation_mail5",Relation_mail5);
				EmailNoticeActivity_intent.putExtra("Relation_mail_type_1",Relation_mail_type_1);
				EmailNoticeActivity_intent.putExtra("Relation_mail_type_2",Relation_mail_type_2);
				EmailNoticeActivity_intent.putExtra("Relation_mail_type_3",Relation_mail_type_3);
				EmailNoticeActivity_intent.putExtra("Relation_mail_type_4",Relation_mail_type_4);
				EmailNoticeActivity_intent.putExtra("Relation_mail_type_5",Relation_mail_type_5);
				startActivity(EmailNoticeActivity_intent);	
			}else{
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
			}
			break;
		case R.id.aanw_tel_notice_relative:// 电话通知
			if(netWorkSucess){
				// With no bound phone, the user is first sent to bind one. Request code 1000 is
				// matched in onActivityResult, which then turns phone alarms on.
				if (StringUtils.isEmpty(bindtel)) {
					Intent intent2 = new Intent(mContext, BindPhoneActivity.class);
					intent2.putExtra("type", 1);
					startActivityForResult(intent2, 1000);
				} else {
					// With a bound phone but no fetched status, the tap does nothing.
					if (tel_open != null){
						Intent TelNoticeActivity_intent = new Intent(mContext,TelNoticeActivity.class);
						TelNoticeActivity_intent.putExtra("bindtel", bindtel);
						TelNoticeActivity_intent.putExtra("Relation_tel", Relation_tel);
						TelNoticeActivity_intent.putExtra("tel_num", tel_num);
						TelNoticeActivity_intent.putExtra("tel_open", tel_open);
						startActivity(TelNoticeActivity_intent);		
					}
				}
			}else{
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Status is fetched on every resume, not only on create, so changes made in the email,
		// phone or client screens appear on return.
		LogTools.info(TAG,"onResume");
		// 获取用户推送状态
		getUserInfoStatus();
	}

	/**
	 * 函数功能：获取用户推送状态 
	 */
	private void getUserInfoStatus() {
		// The request body carries only the user id and login token, so the reply describes the
		// user's switches and not a single device.
		String rParams = ParamsForm.getUserPushStatusParams(userid, authkey);
		LogTools.info(TAG, "getUserInfoStatus---获取用户推送状态");
		OkHttpHelper.getInstance().post("https://api.vendor.example/user/push_switch/show", rParams, new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.info(TAG, "getUserInfoStatus---获取用户推送状态：" + "onFailure");
						// Failure clears netWorkSucess, then posts two messages in order: cancel
						// the loading dialog, then show the network error toast.
						netWorkSucess = false;
						rHandler.sendEmptyMessage(CANCEL_DIALOG);
						rHandler.sendEmptyMessage(MODIFY_FAILURE);
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.info(TAG,"getUserInfoStatus---获取用户推送状态--code:" + code + ",json:" + json);
						switch (code) {
						case 200:// 获取用户推送状态成功
							try {
								JSONObject jsonobject = new JSONObject(json);
								// optString returns an empty string for a missing key, so after
								// this block the handler's equals calls receive non-null strings.
								app_open = jsonobject.optString("app_open");
								// appOpen is the copy the toggle listener compares against. The
								// handler later changes only appOpen after update replies, while
								// app_open keeps the fetched value.
								appOpen = app_open;
								email_open = jsonobject.optString("email_open");
								tel_open = jsonobject.optString("tel_open");
								bindtel = jsonobject.optString("bindtel");
								Relation_tel = jsonobject.optString("Relation_tel");
								tel_num = jsonobject.optString("tel_num");
								Relation_mail1 = jsonobject.optString("Relation_mail1");
								Relation_mail2 = jsonobject.optString("Relation_mail2");
								Relation_mail3 = jsonobject.optString("Relation_mail3");
								Relation_mail4 = jsonobject.optString("Relation_mail4");
								Relation_mail5 = jsonobject.optString("Relation_mail5");
								Relation_mail_type_1 = jsonobject.optString("Relation_mail_type_1");
								Relation_mail_type_2 = jsonobject.optString("Relation_mail_type_2");
								Relation_mail_type_3 = jsonobject.optString("Relation_mail_type_3");
								Relation_mail_type_4 = jsonobject.optString("Relation_mail_type_4");
								Relation_mail_type_5 = jsonobject.optString("Relation_mail_type_5");

								// Set only after every field is assigned, and then the render
								// message is posted. A JSON parse error skips both.
								netWorkSucess = true;
								rHandler.sendEmptyMessage(SHOW_USER_PUSH_STATUS);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						// Code 601 shows a dialog whose button deletes all stored device records
						// and signs the user out through BridgeService.
						case 601:
							rHandler.sendEmptyMessage(CANCEL_DIALOG);
							netWorkSucess = false;
							SwitchOperateDialog tologinDialog1 = new SwitchOperateDialog(
									AlarmNoticeWayActivity.this);
							tologinDialog1.showDialog(1, new OnClickListener() {
								@Override
								public void onClick(View v) {
									OneDev oneDev = new OneDev();
									oneDev.delFromDatabaseAll(mContext);
									BridgeService.SignOut(mContext, true);
								}
							});
							break;
						// Code 401 reads the other session's client name and last time from the
						// body and shows the forced-logout dialog with them.
						case 401:// http请求没有合法令牌
							rHandler.sendEmptyMessage(CANCEL_DIALOG);
							String client_name = "";
							String last_time = "";
							try {
								JSONObject jsonobject = new JSONObject(json);
								client_name = jsonobject.getString("client_name");
								last_time = jsonobject.getString("last_time");
								LogTools.info(TAG, "getUserInfoStatus---被迫下线："
										+ "client_name：" + client_name
										+ ",last_time:" + last_time);
								netWorkSucess = false;
								ForcedLogoutDialog dialog = new ForcedLogoutDialog(
										AlarmNoticeWayActivity.this);
								dialog.showDialog(last_time, client_name);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						// Any other code is handled like a network failure: the dialog is
						// cancelled and the toast is shown.
						default:
							LogTools.info(TAG, "getUserInfoStatus---other");
							netWorkSucess = false;
							rHandler.sendEmptyMessage(CANCEL_DIALOG);
							rHandler.sendEmptyMessage(MODIFY_FAILURE);
							break;
						}

					}
				});
	}

	/**
	 * 函数功能：修改客户端推送状态 
	 * @param state 请求的状态值  0=关闭 1=开启
	 */
	private void controlClientNotice(final String state) {
		// state is sent as the app_open value. On a 200 reply, "0" maps to MODIFY_CLOSE_SUCCESS
		// and any other value maps to MODIFY_OPEN_SUCCESS.
		String rParams = ParamsForm.modifyPushStateParams(userid, authkey, "app_open", state);
		LogTools.info(TAG, "controlClientNotice---修改客户端推送状态");
		OkHttpHelper.getInstance().post("https://api.vendor.example/user/push_switch/update", rParams,new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.info(TAG, "controlClientNotice---修改客户端推送状态 -- onFailure");
						// No close or open message is posted on failure, so appOpen keeps its old
						// value and the next matching toggle event will try again.
						rHandler.sendEmptyMessage(MODIFY_FAILURE);
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.info(TAG,"controlClientNotice---修改客户端推送状态 -- code:" + code + ",json:"+ json);
						switch (code) {
						case 200:// 成功
							if (state.equals("0")) {
								rHandler.sendEmptyMessage(MODIFY_CLOSE_SUCCESS);
							} else {
								rHandler.sendEmptyMessage(MODIFY_OPEN_SUCCESS);
							}
							break;
						default:
							rHandler.sendEmptyMessage(MODIFY_FAILURE);
							break;
						}

					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK from the binding screen counts as success.
		boolean result = (RESULT_OK == resultCode);

		switch (requestCode) {
		case 1000:// 绑定手机
			LogTools.info(TAG,"onActivityResult---BINDPHONE_REQUEST");
			// A cancelled or failed binding does nothing, not even a toast.
			if (!result) break;
			if(netWorkSucess){
				controlTelNotice("1");
			}else{
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
			}
		}
	}
	
	
	/**
	 * 函数功能：修改电话推送状态
	 * state 请求的状态值  0=关闭 1=开启
	 */
	private void controlTelNotice(final String state) {
		// Uses the same update endpoint as the client switch, with tel_open as the field and state
		// as its value.
		String rParams = ParamsForm.modifyPushStateParams(userid, authkey, "tel_open", state);
		LogTools.info(TAG, "controlTelNotice---修改电话推送状态");
		OkHttpHelper.getInstance().post("https://api.vendor.example/user/push_switch/update", rParams,new BaseCallback() {
					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.info(TAG, "controlTelNotice---onFailure---修改电话推送状态 -- onFailure");
						rHandler.sendEmptyMessage(MODIFY_FAILURE);
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.info(TAG,"controlTelNotice---onResponse---修改电话推送状态 -- code:" + code+ ",json:" + json);
						switch (code) {
						case 200:// 成功
							LogTools.info(TAG, "controlTelNotice---onResponse---200");
							// Any 200 reply is reported as phone alarms turned on, whatever state
							// was sent. This class calls the method only with "1".
							rHandler.sendEmptyMessage(MODIFY_TEL_OPEN_SUCCESS);
							break;
						default:
							LogTools.info(TAG, "controlTelNotice---onResponse---other");
							rHandler.sendEmptyMessage(MODIFY_FAILURE);
							break;
						}

					}
				});
	}
}
