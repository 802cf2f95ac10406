/*
 * Shows the signed-in user's account and security settings: the bound phone and email, QQ and
 * Weibo binding, the gesture lock state, and counts of cameras with weak passwords or pending
 * firmware upgrades. onCreate fills the views from intent extras, the local camera list and the
 * camera database, then asks each camera for its system parameters. onStart binds BridgeService so
 * the replies reach CallBack_CameraStatusParams, which hands them to upgradeHander for a server
 * version check whose result goes to rHandler. Third-party binding runs the Weibo SSO or Tencent
 * login flow, then posts the token to a binding endpoint, and the HTTP result becomes an rHandler
 * message that updates the rows. Child screens are started for results, and onActivityResult
 * refreshes the matching row and forwards every result to both SDKs so their login callbacks can
 * fire.
 */
package com.mirobex.mqttsmart.activity.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.CDeviceWeakPwdActivity;
import com.mirobex.mqttsmart.activity.CFirmWareUpgradeActivity;
import com.mirobex.mqttsmart.bean.WeakPassWordBean;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.permissions.utils.PrivacyDialog;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ScreenUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.UserInfo;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.common.SwitchOperateDialog;

import elle.home.database.OneDev;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * 账号安全设置
 */

public class AccountAndSafeActivity extends GlobalActivity implements View.OnClickListener,CameraMainDao {

    private static final String TAG = "AccountAndSafeActivity";

    /**私有权限*/
    public static final String expires_in2 = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    /**
     * QQ登录请求的权限,以逗号分隔
     */
    private static final String SCOPE =
            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
                    + "add_share,add_topic,"
                    + "list_album,upload_pic,add_album,set_user_face,"
                    + "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,"
                    + "match_nick_tips_weibo";
    /**
     * 重定向地址
     */
    private static final String REDIRECT_URL = "http://app.service.example";
    
    private ImageView aaas_back_iv;
    private TextView aaas_tel_tv;
    private TextView aaas_email_tv;
    private TextView aaas_hint_tv1;
    private TextView aaas_weibo_tv;
    private TextView aaas_weakpwd_count_tv;
    private TextView aaas_cg_tv;
    private TextView aaas_upgrade_hint_tv;
    private TextView third_explan;
    private ImageView aaas_weibo_iv;
    private ImageView aaas_qq_iv;
    private TextView aaas_qq_tv;
    private RelativeLayout aaas_tel_relative;
    private RelativeLayout aaas_email_relative;
    private RelativeLayout aaas_weibo_relative;
    private RelativeLayout aaas_cgpwd_relative;
    private RelativeLayout aaas_weakpwd_relative;
    private RelativeLayout aaas_qq_relative;
    private RelativeLayout aaas_remove_account;
    /**
     * Set from the "userInfo" intent extra; the phone and email rows react to clicks only when it
     * is non-null.
     */
    private UserInfo userInfo = null;
    private Context mContext;
    private String binding;//绑定的类型 QQ SINA

    private String bindtel;//绑定的手机号
    private String email;// 绑定的邮箱号
    private String userid;
    private String authkey;
    private SsoHandler mSsoHandler;
    private Tencent mTencent;
    private String qqOpenId;//qq登录返回的openid
    private String qqAccessToken;
    private String qqExpiresIn;
    private String sinauid;
    private String token;
    private String webExpires_in;
    private String strdid;
    private RelativeLayout aaas_upgrade_relative;
    private TextView aaas_upgrade_count_tv;

    /**
     * Camera ids already checked against the firmware server in the current round, so each camera
     * adds at most one to upgradeCount; it is cleared in initValues and before the upgrade screen
     * opens.
     */
    private List<String> upgradeUid = new ArrayList<String>();
    /**
     * Message "what" codes handled by rHandler; they are a separate channel from the request codes
     * passed to startActivityForResult, so BIND_FAILURE sharing the value 1000 with the phone
     * request does not collide.
     */
    private final int BIND_FAILURE = 1000;
    private final int SINA_BIND_SUCCESS = 1001;
    private final int ALREADY_BIND = 1002;
    private final int QQ_BIND_SUCCESS =1003;
    private final int SHOW_UPGRADE_COUNT =1004;
    private final int SHOW_WEAKPWD_COUNT =1005;


    /**
     * Static so that the static getWeakPwdData can refill it; initValues replaces it with a new
     * list each time the screen is created.
     */
    public static ArrayList<WeakPassWordBean> weakPwdLists;
    private WeakPassWordBean weakPwdBean;
    public static DatabaseUtil dbUtil;
    private TextView tv_privacy;
    private PrivacyDialog mPrivacyDialog;

    private View aaas_line1,aaas_line,aaas_line22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_and_safe);
        mContext = this;
		initViews();
		initValues();
        initListener();
	}
    
	private void initViews()
	{
        aaas_back_iv = (ImageView) findViewById(R.id.aaas_back_iv);
        aaas_tel_relative = (RelativeLayout) findViewById(R.id.aaas_tel_relative);
        aaas_tel_tv = (TextView) findViewById(R.id.aaas_tel_tv);
        aaas_email_relative = (RelativeLayout) findViewById(R.id.aaas_email_relative);
        aaas_email_tv = (TextView) findViewById(R.id.aaas_email_tv);
        aaas_hint_tv1 = (TextView) findViewById(R.id.aaas_hint_tv1);
        aaas_weibo_relative = (RelativeLayout) findViewById(R.id.aaas_weibo_relative);
        aaas_weibo_iv = (ImageView) findViewById(R.id.aaas_weibo_iv);
        aaas_weibo_tv = (TextView) findViewById(R.id.aaas_weibo_tv);
        aaas_qq_relative = (RelativeLayout) findViewById(R.id.aaas_qq_relative);
        aaas_qq_iv = (ImageView) findViewById(R.id.aaas_qq_iv);
        aaas_qq_tv = (TextView) findViewById(R.id.aaas_qq_tv);
        third_explan = (TextView) findViewById(R.id.third_explan);
        aaas_cgpwd_relative = (RelativeLayout) findViewById(R.id.aaas_cgpwd_relative);
        aaas_cg_tv = (TextView) findViewById(R.id.aaas_cg_tv);
        aaas_weakpwd_relative = (RelativeLayout) findViewById(R.id.aaas_weakpwd_relative);
        aaas_weakpwd_count_tv = (TextView) findViewById(R.id.aaas_weakpwd_count_tv);
        aaas_upgrade_relative = (RelativeLayout) findViewById(R.id.aaas_upgrade_relative);
        aaas_upgrade_count_tv = (TextView) findViewById(R.id.aaas_upgrade_count_tv);
        aaas_upgrade_hint_tv = (TextView) findViewById(R.id.aaas_upgrade_hint_tv);
        aaas_line1 = findViewById(R.id.aaas_line1);
        aaas_line = findViewById(R.id.aaas_line);
        aaas_line22 = findViewById(R.id.aaas_line22);
        aaas_remove_account = (RelativeLayout) findViewById(R.id.aaas_remove_account);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);

         // Both operands are literals, and "MQTT" equals "mqtt" ignoring case, so this test is
         // true and the privacy link is hidden.
         if (("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt"))) {
            tv_privacy.setVisibility(View.GONE);
        }else {
            tv_privacy.setVisibility(View.VISIBLE);
        }
    }
    private void initValues()
	{
        // Starts a fresh dedupe round before the per-camera parameter requests at the end of this
        // method trigger new version checks.
        upgradeUid.clear();
        LogTools.d("upgrade","upgradeUid长度:"+upgradeUid.size());
        
        // The weak-password, upgrade and gesture rows are shown only when at least one local
        // camera exists.
        if(LocalCameraData.listItems.size()>0){
        	aaas_weakpwd_relative.setVisibility(View.VISIBLE);
        	aaas_upgrade_relative.setVisibility(View.VISIBLE);
        	aaas_cgpwd_relative.setVisibility(View.VISIBLE);
        	
        }else{
        	aaas_cgpwd_relative.setVisibility(View.GONE);
        	aaas_weakpwd_relative.setVisibility(View.GONE);
        	aaas_upgrade_relative.setVisibility(View.GONE);
        }
        /*********************弱密码********************************/
        weakPwdLists = new ArrayList<WeakPassWordBean>();
        // Order matters: weakPwdLists must exist and dbUtil must be set before getWeakPwdData
        // runs, because that method skips the database when dbUtil is null and adds to
        // weakPwdLists when it is not.
        dbUtil = new DatabaseUtil(mContext);
        getWeakPwdData();
        // The badge is shown only for a positive count; for example, two weak cameras display "2",
        // and zero hides the badge.
        int weakpwdCount = weakPwdLists.size();
        if(weakpwdCount>0){
        	aaas_weakpwd_count_tv.setVisibility(View.VISIBLE);
        	aaas_weakpwd_count_tv.setText(weakpwdCount+"");
        }else{
        	aaas_weakpwd_count_tv.setVisibility(View.GONE);
        }
        
        getSharedPreferences("login_type", MODE_PRIVATE);

		// The extras come from the caller; any extra that is absent is null, and the
		// StringUtils.isEmpty checks below treat that as "not bound".
		Intent intent = getIntent();
        bindtel= intent.getStringExtra("bindtel");
        email = intent.getStringExtra("email");
        userid = intent.getStringExtra("userid");
        authkey = intent.getStringExtra("authkey");
        binding = intent.getStringExtra("binding");
        userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        LogTools.info(TAG, "initValues---传递过来的参数-- bindtel："+bindtel+",email:"+email+",userid:"+userid+",binding:"+binding);
        if(userInfo!=null){
            LogTools.d(TAG, "userInfo:"+userInfo.toString());
        }

        // A QQ binding hides the Weibo row and disables the QQ row; "SINA" does the reverse; any
        // other value, including null, shows both rows with their arrows so the user can bind
        // either one.
        if (!StringUtils.isEmpty(binding) && binding.equals("QQ")) {
            //已经绑定QQ
            LogTools.info(TAG, "initValues---QQ");
            aaas_weibo_relative.setVisibility(View.GONE);
            aaas_line1.setVisibility(View.GONE);
            aaas_qq_relative.setVisibility(View.VISIBLE);
            aaas_qq_tv.setText(R.string.already_bind);
            aaas_qq_relative.setEnabled(false);
            aaas_qq_iv.setVisibility(View.GONE);
            setPosition(aaas_qq_tv);
        } else if (!StringUtils.isEmpty(binding) && binding.equals("SINA")) {
            //已经绑定微博
            LogTools.info(TAG, "initValues---SINA");
            aaas_weibo_relative.setVisibility(View.VISIBLE);
            aaas_weibo_tv.setText(R.string.already_bind);
            aaas_weibo_relative.setEnabled(false);
            aaas_qq_relative.setVisibility(View.GONE);
            aaas_line1.setVisibility(View.GONE);
            aaas_weibo_iv.setVisibility(View.GONE);
            setPosition(aaas_weibo_tv);
        } else {
            //没有绑定
            LogTools.info(TAG, "initValues---other");
            aaas_weibo_relative.setVisibility(View.VISIBLE);
            aaas_qq_relative.setVisibility(View.VISIBLE);
            aaas_line1.setVisibility(View.VISIBLE);
            aaas_qq_iv.setVisibility(View.VISIBLE);
            aaas_weibo_iv.setVisibility(View.VISIBLE);
        }

        // When no phone is bound, a placeholder string replaces the number.
        if (!StringUtils.isEmpty(bindtel)) {
            aaas_tel_tv.setText(bindtel);
        } else {
            aaas_tel_tv.setText(R.string.userset_no_bound);
        }

        if (!StringUtils.isEmpty(email)) {
            aaas_email_tv.setText(email);
        } else {
            aaas_email_tv.setText(R.string.userset_no_bound);
        }

            // "MQTT" matches neither "VSTC" nor "oem" ignoring case, so the else branch runs and
            // the phone row is hidden.
            if("MQTT".equalsIgnoreCase("VSTC") || "MQTT".equalsIgnoreCase("oem")){
                LogTools.info(TAG, "initValues---设置手机绑定行是否可见---可见");
                aaas_tel_relative.setVisibility(View.VISIBLE);
            }else {
                LogTools.info(TAG, "initValues---设置手机绑定行是否可见---不可见");
                aaas_tel_relative.setVisibility(View.GONE);
            }

        //根据oem判断隐藏
        if ("MQTT".equalsIgnoreCase("VSTC")){
            LogTools.info(TAG, "initValues---QQ和微博根据oemid判断显示和隐藏---可见");
            aaas_line22.setVisibility(View.VISIBLE);
            third_explan.setVisibility(View.VISIBLE);
        }else {
            LogTools.info(TAG, "initValues---QQ和微博根据oemid判断显示和隐藏---不可见");
            aaas_weibo_relative.setVisibility(View.GONE);
            aaas_line1.setVisibility(View.GONE);
            aaas_qq_relative.setVisibility(View.GONE);
            aaas_line22.setVisibility(View.GONE);
            third_explan.setVisibility(View.GONE);
        }

        if (!LanguageUtil.isCN()){
            aaas_tel_relative.setVisibility(View.GONE);
        }


        //第三方登录的情况下隐藏手机和邮箱
        boolean login_mark = MySharedPreferenceUtil.getBoolean(this,"login_mark",false);
        // The "login_mark" preference flags a third-party login; in that case the phone and email
        // rows, their hint and the divider are hidden.
        if (login_mark){//第三方登录的情况下
            LogTools.info(TAG, "initValues---第三方登录的情况下");
            aaas_tel_relative.setVisibility(View.GONE);
            aaas_email_relative.setVisibility(View.GONE);
            aaas_hint_tv1.setVisibility(View.GONE);
            aaas_line.setVisibility(View.GONE);
        }

        /******************************检查设备是否需要升级  *****************************************************************************************/
        for(int i=0;i<LocalCameraData.listItems.size();i++){
            // strdid is overwritten on each pass, so after the loop it holds the id of the last
            // camera in the list.
            strdid = (String) LocalCameraData.listItems.get(i).get("cameraid");
            LogTools.d("upgrade", "摄像机uid:"+strdid);
            // Asks each camera for parameter set 13; replies arrive asynchronously through
            // BridgeService into CallBack_CameraStatusParams, and they are delivered here only
            // once the service binding started in onStart has registered this activity.
            NativeCaller.PPPPGetSystemParams(strdid, 13);
        }
	}

    /**
     * Replaces the TextView's layout params with a new MATCH_PARENT by MATCH_PARENT set, so any
     * earlier rules on the view are dropped; it then right-aligns the text with a 15 dp right
     * margin. It is called right after the row's icon is hidden.
     */
    private void setPosition(TextView view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        params.rightMargin = ScreenUtils.dipConvertPx(mContext, 15.0F);
        view.setLayoutParams(params);
    }

    /**
     * 根据本地摄像机获取弱密码信息
     */
	public static void getWeakPwdData() {
        // The list is cleared in place, so callers that hold a reference to weakPwdLists see the
        // refreshed contents.
        if (weakPwdLists != null) {
            weakPwdLists.clear();
        }
        if (dbUtil != null) {
            dbUtil.open();
            Cursor cursor = dbUtil.fetchAllCameras();
            // Columns are read by fixed index: 1 is the nickname, 2 the device id, 3 the user, 4
            // the password and 6 the status.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    WeakPassWordBean weakPwdBean = new WeakPassWordBean();
                    String id = cursor.getString(1);//nikename
                    String did = cursor.getString(2);
                    String user = cursor.getString(3);
                    String pwd = cursor.getString(4);
                    LogTools.d("weakpwd","弱密码===uid："+did);
                    String role = cursor.getString(5);
                    String status = cursor.getString(6);
                    // A row is collected only when StringUtils.checkWeakPwd returns false for its
                    // password.
                    if (StringUtils.checkWeakPwd(pwd) == false) {
                        weakPwdBean.setDid(did);
                        weakPwdBean.setName(id);
                        weakPwdBean.setPwd(pwd);
                        weakPwdBean.setStatu(status);
                        // Deduplicates by device id ignoring case; for example, rows "ABC" and
                        // "abc" that both fail the check produce a single entry, the first one
                        // read.
                        if (!isSameCamera(weakPwdBean.getDid())) {
                            weakPwdLists.add(weakPwdBean);
                        }
                    }
                }
            }
            // The database is opened and closed within this call, so each refresh is
            // self-contained.
            dbUtil.close();
        }
    }

    /**
     * Linear, case-insensitive scan of weakPwdLists; an empty or null list returns false.
     */
    private static boolean isSameCamera(String uid) {
        if (weakPwdLists != null && weakPwdLists.size() > 0) {
            for (int j = 0; j < weakPwdLists.size(); j++) {
                if (weakPwdLists.get(j).getDid().equalsIgnoreCase(uid)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private void initListener()
	{
        aaas_back_iv.setOnClickListener(this);
        aaas_tel_relative.setOnClickListener(this);
        aaas_email_relative.setOnClickListener(this);
        aaas_weakpwd_relative.setOnClickListener(this);
        aaas_cgpwd_relative.setOnClickListener(this);
        aaas_upgrade_relative.setOnClickListener(this);
        aaas_weibo_relative.setOnClickListener(this);
        aaas_qq_relative.setOnClickListener(this);
        aaas_remove_account.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
    }

    /**
     * Binds BridgeService each time the activity starts, because isBindCService is false on that
     * path.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toggleSBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bind branch of toggleSBind never sets isBindCService, so it is forced to true here
        // to take the unbind path, which clears the DAO, unbinds the connection and drops
        // bridgeService.
        isBindCService = true;
        toggleSBind();
        if(mPrivacyDialog != null && mPrivacyDialog.isShowing()){
            mPrivacyDialog.dismiss();
        }
    }

    /**
     * Running count of cameras whose firmware differs from the server's latest; it is incremented
     * on background threads in upgradeHander and reset when the upgrade screen opens.
     */
    private int upgradeCount = 0;

    @Override
    public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aaas_back_iv://返回
			finish();
			break;
		case R.id.aaas_tel_relative:
            // Without a phone, the bind screen opens with type 1; otherwise the change screen
            // opens with the current number. Both use request 1000, whose result updates
            // aaas_tel_tv.
            if(userInfo!=null){
                if(StringUtils.isEmpty(bindtel)){
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1000);
                }else{
                    Intent intent = new Intent(mContext, BindAccountChangeActivity.class);
                    intent.putExtra("content", bindtel);
                    intent.putExtra("type", "phone");
                    startActivityForResult(intent, 1000);
                }
            }
			break;
		case R.id.aaas_email_relative:
			if(userInfo!=null){
				// The email screens are started without a result, so aaas_email_tv is not
				// refreshed when they return.
				if(StringUtils.isEmpty(email)){
	                Intent intent = new Intent(this, BindEmailActivity.class);
	                intent.putExtra("type", 1);
	                startActivity(intent);
                }else {	                
                    Intent intent = new Intent(this, BindAccountChangeActivity.class);
                    intent.putExtra("content", email);
                    intent.putExtra("type", "mail");
                    startActivity(intent);
	                
                }
	        }
	        break;
		case R.id.aaas_weakpwd_relative://安全性检查
			
			// With no local cameras, a toast asks the user to add one first instead of opening the
			// check.
			if(LocalCameraData.listItems.size()==0){
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
			}else{
				Intent intent = new Intent(mContext,CDeviceWeakPwdActivity.class);
				// Passes the current list as parcelables; request 1013 re-reads the database on
				// return and updates the badge.
				intent.putParcelableArrayListExtra("weak", weakPwdLists);	
				startActivityForResult(intent,1013);
			}
			
			break;
		case R.id.aaas_cgpwd_relative://手势密码修改
            // Request 504 updates the gesture label on return.
            startActivityForResult(new Intent(mContext, CGesturePwdActivity.class), 504);
			break;
		case R.id.aaas_upgrade_relative:
			if(LocalCameraData.listItems.size()==0){
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
			}else{
				// Resets the count and dedupe list so that status callbacks arriving after the
				// upgrade screen count each camera afresh; request 1012 then shows the count
				// stored in preferences.
				upgradeCount=0;
				upgradeUid.clear();
				startActivityForResult(new Intent(mContext, CFirmWareUpgradeActivity.class), 1012);
			}
			
			break;
		case R.id.aaas_weibo_relative:
			LogTools.info(TAG, "onClick---aaas_weibo_relative");
			bindWeibo();
			break;
			
		case R.id.aaas_qq_relative:
			// A Tencent instance is created on each click, and it must exist before
			// onQQClickLogin, which dereferences mTencent.
			mTencent = Tencent.createInstance(Custom.qqAppkey, this);
			LogTools.info(TAG, "onClick---aaas_qq_relative");
			onQQClickLogin();
			break;
		default:
			break;
		}
	}
    
    /** 微博绑定 */
    private void bindWeibo() {
        // The SsoHandler is kept in a field because onActivityResult must pass it the SSO result
        // before onSuccess can fire.
        LogTools.print("bindWeibo-AccountAndSafeActivity.this");
        mSsoHandler = new SsoHandler(AccountAndSafeActivity.this);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
                // The Weibo uid and access token become the open id and token sent to the binding
                // endpoint.
                doSinaBind(oauth2AccessToken.getUid(), oauth2AccessToken.getToken());
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                LogTools.print("微博登录失败：" + errorMessage.getErrorCode() + ":" + errorMessage.getErrorMessage());
            }

            @Override
            public void cancel() {
            }
        });
    }
    
    /**
     * The parameters are built with the same ParamsForm helper as the QQ bind; only the endpoint
     * and the success message differ.
     */
    private void doSinaBind(String sinauid ,String token){
    	LogTools.d("api", "绑定SINA -- userid:"+userid+",openId:"+sinauid);
      	String params = ParamsForm.getBindQQParams(userid, authkey, sinauid, token);
      	
      	OkHttpHelper.getInstance().post("https://api.service.example/binding/SINA", params, new BaseCallback(){

  			@Override
  			public void onFailure(Request request, Exception e) {
  				LogTools.d("api", "绑定SINA -- onFailure");
  				rHandler.sendEmptyMessage(BIND_FAILURE);
  			}

  			@Override
  			public void onResponse(int code, String response) {
  				LogTools.d("api", "绑定SINA -- code:"+code+",json:"+response);
  				// HTTP codes map to outcomes: 200 means bound, 403 means the Weibo account belongs
  				// to another user, 401 and 601 show dialogs, and any other code, like a transport
  				// failure, becomes BIND_FAILURE.
  				switch(code){
  	            case 200:
  	            	//绑定成功
  	            	rHandler.sendEmptyMessage(SINA_BIND_SUCCESS);
  	            	break;
  	            // A 401 body carries the other session's "client_name" and "last_time" for the
  	            // forced-logout dialog; if parsing fails, the exception is printed and no dialog
  	            // appears.
  	            case 401:
  					try {
  						JSONObject object = new JSONObject(response);
  						String clientName = object.getString("client_name");
  						String lastTime = object.getString("last_time");
  						new ForcedLogoutDialog(mContext).showDialog(lastTime,clientName);
  					} catch (Exception e) {
  						e.printStackTrace();
  					}
	              	break;
  				case 403:
  					//该SINA号已经被其它帐号绑定
  					rHandler.sendEmptyMessage(ALREADY_BIND);
  					break;
  				// For 601, the dialog's confirm action deletes every locally stored device and
  				// then signs out through BridgeService.
  				case 601:
  					new SwitchOperateDialog(mContext).showDialog(1, new View.OnClickListener() {
  						
  						@Override
  						public void onClick(View v) {
  							OneDev oneda=new OneDev();
  		    				oneda.delFromDatabaseAll(mContext);
  		    				BridgeService.SignOut(mContext, true);			
  						}
  					});	
  		            break;
  				default:
  					rHandler.sendEmptyMessage(BIND_FAILURE);
  				}
  			}
      		
      	});
    }
    

    
    /**
     * With no valid session this starts the QQ login, whose result reaches qqUiListener; with a
     * valid session it only logs out, so no bind request is sent on that click.
     */
    public void  onQQClickLogin(){	    		
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, SCOPE, qqUiListener);
		}else {
			mTencent.logout(this);
		}
    }
    
    /**
     * Mirrors doSinaBind against the QQ endpoint, posting QQ_BIND_SUCCESS on 200.
     */
    private void doQQBind(String qqOpenId ,String qqAccessToken){
    	LogTools.d("api", "绑定QQ -- userid:"+userid+",qqOpenId:"+qqOpenId);
    	String params = ParamsForm.getBindQQParams(userid, authkey, qqOpenId, qqAccessToken);
    	
    	OkHttpHelper.getInstance().post("https://api.service.example/binding/QQ", params, new BaseCallback(){

			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api", "绑定QQ -- onFailure");
				rHandler.sendEmptyMessage(BIND_FAILURE);
			}

			@Override
			public void onResponse(int code, String response) {
				LogTools.d("api", "绑定QQ -- code:"+code+",json:"+response);
				switch(code){
	            case 200:
	            	//绑定成功
	            	rHandler.sendEmptyMessage(QQ_BIND_SUCCESS);
	            	break;
	            case 401:
					try {
						JSONObject object = new JSONObject(response);
						String clientName = object.getString("client_name");
						String lastTime = object.getString("last_time");
						new ForcedLogoutDialog(mContext).showDialog(lastTime,clientName);
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	
	            	break;
				case 403:
					//该qq已经被其它帐号绑定
					rHandler.sendEmptyMessage(ALREADY_BIND);//已经绑定其它账号
					break;
				case 601:
					new SwitchOperateDialog(mContext).showDialog(1, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {	
							OneDev oneda=new OneDev();
		    				oneda.delFromDatabaseAll(mContext);
		    				BridgeService.SignOut(mContext, true);						
						}
					});	
		            break;
				default:
					rHandler.sendEmptyMessage(BIND_FAILURE);//绑定失败
				}
			}
    		
    	});
    }
    
    /**
     * Base adapter for the Tencent callbacks: onComplete casts the response to JSONObject and
     * delegates to doComplete, which subclasses override; errors and cancellation are ignored.
     */
    private class  BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
		    doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {
		    LogTools.e("doComplete11111:" + values.toString());
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

    };
    
    /**
     * Receives the login result, stores the open id and token, and starts the bind request.
     */
    IUiListener qqUiListener = new BaseUiListener() {  

  	  @Override  
  	  protected void doComplete(JSONObject values) {  
  	      try {
		  		qqOpenId = values.getString("openid");
		  		qqAccessToken = values.getString("access_token");
		  		String expiresInStr = values.getString("expires_in");
		  		// expires_in is in seconds and becomes an absolute epoch time in milliseconds; for
		  		// example, "7776000" gives now + 7,776,000,000 ms.
		  		long expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInStr) * 1000L;
		  		qqExpiresIn = expiresAt+"";
		  		doQQBind(qqOpenId, qqAccessToken);
		  	} catch (JSONException e) {
		  		e.printStackTrace();
		  	}  
  	  }  
  	          
  	};
  	/**
  	 * Created on the thread that builds the activity, so messages posted from the HTTP callbacks
  	 * and worker threads are handled there, where the views can be changed.
  	 */
  	Handler rHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
	          case BIND_FAILURE:
	        	  LogTools.info(TAG, "rHandler---handleMessage---绑定失败");
	              ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
	          	  break;
	          // Puts the rows in the same state as the "SINA" branch of initValues: a disabled,
	          // right-aligned "bound" label with the QQ row hidden.
	          case SINA_BIND_SUCCESS:
	        	  LogTools.info(TAG, "rHandler---handleMessage---Sina绑定成功");
	        	  aaas_weibo_tv.setText(R.string.already_bind);
	        	  aaas_weibo_relative.setEnabled(false);
	        	  aaas_qq_relative.setVisibility(View.GONE);
	        	  aaas_weibo_iv.setVisibility(View.GONE);
                  setPosition(aaas_weibo_tv);
	        	  aaas_line1.setVisibility(View.GONE);
	        	  break;
              case ALREADY_BIND:
            	  LogTools.info(TAG, "rHandler---handleMessage---已经绑定其它帐号");
            	  //该账号已经被其它帐号绑定
            	  ToastUtils.showToast(mContext, R.string.userset_boundother_account);
            	  break;
              case QQ_BIND_SUCCESS:
            	  LogTools.info(TAG, "rHandler---handleMessage---QQ绑定成功");
      	          aaas_qq_tv.setText(R.string.already_bind);
      	          aaas_qq_relative.setEnabled(false);
      	          aaas_weibo_relative.setVisibility(View.GONE);
      	          aaas_qq_iv.setVisibility(View.GONE);
                  setPosition(aaas_qq_tv);
      	          aaas_line1.setVisibility(View.GONE);
            	  break;
              // The local upgradeCount hides the field of the same name; the value shown is
              // whatever the sender put in the bundle, which is either the running count or the
              // stored preference.
              case SHOW_UPGRADE_COUNT:
            	  LogTools.info(TAG, "rHandler---handleMessage---SHOW_UPGRADE_COUNT");
            	  int upgradeCount =msg.getData().getInt("upgradeCount");
            	  LogTools.d("upgrade", "传递过来的升级数============="+upgradeCount);
            	  if(upgradeCount>0){
            		  aaas_upgrade_count_tv.setVisibility(View.VISIBLE);
            		  aaas_upgrade_count_tv.setText(upgradeCount+"");
            		  aaas_upgrade_hint_tv.setVisibility(View.VISIBLE);
            	  }else{
            		  aaas_upgrade_count_tv.setVisibility(View.GONE);
              		  aaas_upgrade_hint_tv.setVisibility(View.GONE);
            	  }
            	  break;
			  // Sent after returning from the weak-password screen, carrying the size of the
			  // reloaded list.
			  case SHOW_WEAKPWD_COUNT:
				  LogTools.info(TAG, "rHandler---handleMessage---SHOW_WEAKPWD_COUNT");
				  int weakpwdCount =msg.getData().getInt("weakpwdCount");
				  LogTools.d("weakpwd", "弱密码项："+weakpwdCount);
				  if(weakpwdCount>0){
					  aaas_weakpwd_count_tv.setVisibility(View.VISIBLE);
					  aaas_weakpwd_count_tv.setText(weakpwdCount+"");		  
				  }else{
					  aaas_weakpwd_count_tv.setVisibility(View.GONE);
				  }
				  break;
	           }
			}
		
		};
	/**
	 * True only while an unbind is pending; onDestroy sets it just before calling toggleSBind.
	 */
	protected boolean isBindCService = false;
	@Override
	public void CallBack_CameraStatusParams(String uid, String status,
			String type, String switchs) {
		LogTools.d("upgrade", "CallBack_CameraStatusParams-uid:"+uid);

		// The callback's status argument is the camera's firmware version; it is forwarded with
		// the camera id to upgradeHander for the server check.
		Message msg = upgradeHander.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("currentVersion", status);//传递摄像机的版本号
		bundle.putString("did", uid);//传递摄像机的ID
		msg.setData(bundle);
		msg.sendToTarget();
	}

	private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering this activity as the CameraMainDao routes camera callbacks, including
            // the status replies requested in initValues, to this screen.
            BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder)service;
            bridgeService = binder.getBridgeService();
            bridgeService.setCameraMainDao(AccountAndSafeActivity.this);
        }
    };
	
    /**
     * Binds on the first call and unbinds when isBindCService is true; any exception, for example
     * bridgeService still being null because the connection never completed, is caught and
     * ignored.
     */
    private void toggleSBind() {
        try {
            if (isBindCService) {
                bridgeService.setCameraMainDao(null);
                mContext.unbindService(connection);
                isBindCService = false;
                bridgeService = null;
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, BridgeService.class);
                mContext.bindService(intent, connection, BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Country code of the default locale, such as "CN", captured when the activity is constructed
     * and sent with each firmware query.
     */
    private String language = Locale.getDefault().getCountry();
    private BridgeService  bridgeService ;
	/**
	 * Each status message starts a new worker thread, so the network query runs off the handler's
	 * thread; the threads share upgradeUid and upgradeCount with this activity.
	 */
	Handler upgradeHander = new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			final String currentVersion = bundle.getString("currentVersion");
			final String currentDid = bundle.getString("did");


	        //发送请求服务器，获取需要升级的文件名称
	        new Thread(new Runnable(){
				
				@Override
				public void run() {
					// Queries the server with the camera's current version and the country code; a
					// null or empty reply ends this check with no change.
					String result = WebData.sendHttpMessge("firmware", "firmware",currentVersion, language);
					if (result == null || result.equals("")) {
						return;
					}
					try {
						JSONObject json = new JSONObject(result);
						String name = json.optString("name");
						LogTools.d("upgrade", "currentDid:"+currentDid+",当前版本："+currentVersion+",要升级的版本："+name);
						// A reply with a blank "name" means there is no firmware to compare, so
						// the camera is not recorded in upgradeUid.
						if(name.trim().length()==0){
							return;
						}	
					
						// Only a camera's first reply in a round is counted; for example, if
						// camera A reports version 1 while the server names version 2, the count
						// becomes 1, and a repeat reply from A is ignored.
						if(!upgradeUid.contains(currentDid)){
							LogTools.d("upgrade","不包含=============================");
							upgradeUid.add(currentDid);
							// A camera already on the named version is recorded without raising
							// the count, so no new badge message is sent for it.
							if(!currentVersion.equals(name)){
			            		upgradeCount++;
			            		LogTools.d("upgrade", "总共的升级项："+upgradeCount);
			            		Message msg = rHandler.obtainMessage();
			            		Bundle bundle0 = new Bundle();
			            		bundle0.putInt("upgradeCount", upgradeCount);
			            		msg.setData(bundle0);
			            		msg.what=SHOW_UPGRADE_COUNT;
			            		msg.sendToTarget();
			            		
			            	}
						}else{
							LogTools.d("upgrade","包含=============================");
						}				
					} catch (JSONException e) {
						e.printStackTrace();
					}
									
				}
			}).start();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ登录和应用栏请求的回调
		if (requestCode == 11101 || requestCode == 10102) {
		        // Tencent login results come back with these request codes and must be handed to
		        // the SDK so that qqUiListener is called.
		        Tencent.onActivityResultData(requestCode, resultCode, data, qqUiListener);
		    }
		    // Every result is also passed to the Tencent instance once one exists, whatever the
		    // request code.
		    if (mTencent != null) mTencent.onActivityResult(requestCode, resultCode, data);
		
		// Only request 1000 checks isOk; the other branches refresh their rows even if the child
		// screen was cancelled.
		boolean isOk = resultCode == RESULT_OK;
		switch (requestCode) {
		case 504:
            // Here the "has gesture" label requires both the start_home flag and a stored
            // lock_pwd.
            boolean isOpenHome = MySharedPreferenceUtil.getBoolean(this, "start_home", false);
            String pw = MySharedPreferenceUtil.getString(this, "lock_pwd", null);
            if (isOpenHome && pw != null) {
                aaas_cg_tv.setText(R.string.gesture_has);
            } else {
                aaas_cg_tv.setText(R.string.gesture_no);
            }
            break;
		case 1012://摄像机升级回调
			// The count stored under "upgrade_count" replaces the badge value, with a default of 0
			// when it is missing, which hides the badge.
			int upgradeCount = MySharedPreferenceUtil.getInt(mContext, "upgrade_count", 0);	
			LogTools.d("upgrade", "onActivityResult===="+upgradeCount);		
			Message msg1 = rHandler.obtainMessage();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("upgradeCount", upgradeCount);
			msg1.setData(bundle1);
    		msg1.what=SHOW_UPGRADE_COUNT;
    		msg1.sendToTarget();
			break;
		case 1013:
			// Re-reads the camera database, since the passwords may have changed on the
			// weak-password screen, then posts the new size.
			getWeakPwdData();
			Message msg2 = rHandler.obtainMessage();
    		Bundle bundle2 = new Bundle();
    		bundle2.putInt("weakpwdCount",weakPwdLists.size());
    		msg2.setData(bundle2);
    		msg2.what=SHOW_WEAKPWD_COUNT;
    		msg2.sendToTarget();
			break;
		case 1000:
			if (isOk){
				// Assumes a RESULT_OK return always carries an intent holding the new number under
				// "bindPhone".
				String bindPhone = data.getStringExtra("bindPhone");
				aaas_tel_tv.setText(bindPhone);
			}
			break;
		}
		
		// Forwarded after the switch for every request, so the Weibo SSO result reaches the
		// listener set in bindWeibo.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
        
	}

	/**
	 * Required by CameraMainDao; this screen ignores command, notification and video callbacks.
	 */
	@Override
	public void setCallBackTransCMDString(String did, String cmd,
			String result, String channel, String value1, String value2,
			String value3, String value4, String value5, String value6,
			String tips) {
		
	}

	@Override
	public void setPPPPMsgNotifyData(String did, int type, int param) {
		
	}

	@Override
	public void setVideoData(String uid, byte[] data, int bytes, int w, int h,
			int size, int fps, int avFrameSize, int i) {
		
	}
	@Override
	public void onResume() {
		super.onResume();
        LogTools.api("****" + MySharedPreferenceUtil.getBoolean(AccountAndSafeActivity.this, "start_home", false) + (MySharedPreferenceUtil.getString(AccountAndSafeActivity.this, "lock_pwd", null) != null));
		// Runs after onActivityResult when returning from a child screen, and here only lock_pwd
		// decides the gesture label, without the start_home flag used in the 504 branch.
		String pw = MySharedPreferenceUtil.getString(AccountAndSafeActivity.this, "lock_pwd", null);
		if (pw != null) {
			aaas_cg_tv.setText(R.string.gesture_has);
		} else {
			aaas_cg_tv.setText(R.string.gesture_no);
		}
	}

}
