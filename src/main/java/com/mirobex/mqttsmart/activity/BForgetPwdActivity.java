/*
 * Lets the user set a new password with a verification code, for the email passed in by the
 * previous screen. onCreate reads the intent extras, wires the back and next buttons and the
 * show-password checkbox, and builds a spinner dialog. Tapping next runs booleanIsEmpty, which
 * reads both fields through getDate and shows a dialog for the first rule that fails. Only when
 * every rule passes does it start a worker thread that posts the request through WebData. That
 * thread maps the JSON reply to message 0, 1 or 2 and sends it to messageHandler, which shows the
 * matching toast on the UI thread.
 */
package com.mirobex.mqttsmart.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *当前类注释:修改密码界面
 */
public class BForgetPwdActivity extends GlobalActivity implements View.OnTouchListener,View.OnClickListener{
	private EditText userPwd;//密码输入框
	/**
	 * Despite its view id, this field's text is read by getDate into code and sent as the
	 * verification code.
	 */
	private EditText extelMessage;//接收
	private String name;//接收
	private String email;
	private String pwd;
	private String code;
	private TextView descriptionadd;
	private ImageView back;
	private CheckBox cb_show_newpwd;
	private TextView next;
	private ProgressDialog pg = null;
	Handler NetFaileHandler =new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 Toast.makeText(BForgetPwdActivity.this, getString(R.string.net_connection_faile),Toast.LENGTH_LONG).show();
	     }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		BaseApplication.getInstance().addActivity(this);
		getData();
		findView();

		// The dialog is built once here and reused; onClick and the worker thread only show or
		// dismiss it.
		pg = new ProgressDialog(this);
		pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		pg.setMessage(getText(R.string.forget_pwd_startgot));

	}
	private void getData() {
		Intent intent=getIntent();
		email = intent.getStringExtra("email");
		name = intent.getStringExtra("name");
		
	}

	private void findView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		cb_show_newpwd=(CheckBox)findViewById(R.id.cb_show_newpwd);
		userPwd=(EditText)findViewById(R.id.registerpwd);
		extelMessage=(EditText)findViewById(R.id.registeremail);
		
		// The "FindPwd" preference keeps the show-password choice across visits; the box is set
		// from it before its listener is attached, so restoring the state does not write the value
		// back.
		if(MySharedPreferenceUtil.getBoolean(BForgetPwdActivity.this, "FindPwd", false)){//记录密码是否显示
			cb_show_newpwd.setChecked(true);
			userPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			cb_show_newpwd.setChecked(false);
			userPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		cb_show_newpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					MySharedPreferenceUtil.putBoolean(BForgetPwdActivity.this, "FindPwd", true);
					//设置密码可见
					userPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					//设置密码不可见
					userPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					MySharedPreferenceUtil.putBoolean(BForgetPwdActivity.this, "FindPwd", false);

				}
			}
		});
	}
	/**
	 * Created while the activity is constructed on the UI thread, so the worker thread's messages
	 * are handled and toasted there.
	 */
	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
            case 0://修改密码成功
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_pwd_getsuccess), Toast.LENGTH_LONG).show();
                break;
            case 1://修改密码失败
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_pwd_getfaile), Toast.LENGTH_LONG).show();
                break;
            case 2://错误
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.forget_pwd_getwrong), Toast.LENGTH_LONG).show();
            	break;
			default:
				break;

            }
        }
    }; 
    /**
     * 判断是否为空
     */
    private void booleanIsEmpty(){
    	// getDate refreshes pwd and code from the fields on every call, so the checks always see
    	// the current text.
    	getDate();
    	if (pwd.equals("") || pwd == null) {//如果为空
			showdialog(R.string.pwdempty);
		}else if(pwd.toString().length()<6){
			showdialog(R.string.shortpwd);
		}else if(!pwd.matches("^[A-Za-z0-9]+$")){
			showdialog(R.string.pwdwrong);
		}else if (code.equals("") || code == null) {//如果验证码为空
			showdialog(R.string.register_tel_code_wrong);
		} else{

			// The spinner stays up until the reply arrives and is dismissed before the reply is
			// parsed.
			pg.show();
			new Thread() {

				@Override
				public void run() {

					// Values are passed to sendHttpMessge by position: the action name twice,
					// "MQTT", the email, the new password, the code and a constant.
					String[] args = { "forgotPwd",//
							"forgotPwd",//
							"MQTT", //
							email,//
							pwd, //
							code,//
							"{00000000-0000-0000-0000-000000000000}"//

					};
					final String messge = WebData.sendHttpMessge(args[0],//
							args[1],//
							args[2], //
							args[3], //
							args[4], //
							args[5], //
							args[6]//

					);

					if (pg.isShowing()) {
						pg.dismiss();
					}

					// A null or empty reply sends no message, so the user sees only the spinner
					// closing.
					if (messge != null && !messge.equals("")) {
						try {
							JSONObject jObject = new JSONObject(messge);
							// optInt returns 0 for a missing key, so a reply with neither key is
							// treated as ret 0 and errcode 0.
							int ret = jObject.optInt("ret");
							int errcode = jObject.optInt("errcode");

							// Only ret 0 with errcode 0 counts as success, which also closes this
							// screen. Only ret 4 with errcode 46 gives the failure toast; any
							// other pair, for example ret 4 with errcode 12, gives the generic
							// error toast.
							if (ret == 0 && errcode == 0) {// 修改成功
								messageHandler.sendEmptyMessage(0);
								finish();
							}else if (ret == 4 && errcode == 46) {// 修改密码失败
								messageHandler.sendEmptyMessage(1);
							} else{// 其他错误
								messageHandler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

			}.start();
		
		}
		
    }
    /**
     * Both values are trimmed, so leading or trailing spaces neither count toward the
     * six-character minimum nor make a blank code look filled in.
     */
    void getDate(){
    	pwd=userPwd.getText().toString().trim();
    	code=extelMessage.getText().toString().trim();
    }    
    /**
     * 弹出对话框
     * 参数：dialogMessage--提示内容
     */ 
    public void showdialog(int dialogMessage) {//对话弹窗
		// Builds a plain dialog from a string resource, with an OK button that only closes it.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(dialogMessage);
		ad.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.create().show();

	}
	/**
	 * Acts only on ACTION_DOWN on views with the submit or Cancel ids, and returns false so the
	 * touch is not consumed and normal click handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			{
				int id = v.getId();
				switch (id) {
				case R.id.submit://确定
					booleanIsEmpty();
					break;
				case R.id.Cancel://退出注册界面
					finish();
					overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
					break;
				}
			}
			break;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Closes a spinner left over from an earlier attempt before validating again.
		case R.id.next://确定
			if (pg.isShowing()) {
				pg.dismiss();
			}
			booleanIsEmpty();
			break;
		case R.id.back://退出注册界面
			if (pg.isShowing()) {
				pg.dismiss();
			}
			finish();
			break;
		}
	}
	


}
