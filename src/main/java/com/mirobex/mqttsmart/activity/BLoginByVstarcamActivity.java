package com.mirobex.mqttsmart.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.whatsapp.WhatsApp;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.MyTextWatcher;
import com.mirobex.mqttsmart.content.ContentCommon;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.InitP2PServer;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.mk.utils.LogToastTools;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.permissions.console.PrivacyManager;
import com.mirobex.mqttsmart.permissions.utils.PrivacyDialog;
import com.mirobex.mqttsmart.push.configuration.ConfigurationPara;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.NetUtils;
import com.mirobex.mqttsmart.utils.PackUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.CircularImage;
import com.mirobex.mqttsmart.widgets.common.SwitchOperateDialog;

import elle.home.database.OneDev;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements OnCancelListener so the login ProgressDialog reports cancellation here; onCancel is
 * empty, so cancelling the dialog does not stop a request already in flight.
 */
public class BLoginByVstarcamActivity extends GlobalActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "BStartActivity---BLoginByVstarcamActivity";
    private static final String REDIRECT_URL = "http://app.vendor.example";
    /**
     * Static so that the static initOpenidAndToken can reach it; it is created by
     * Tencent.createInstance on the QQ button or on a saved qq login type, and updateQQInfo and
     * onActivityResult check it for null before use.
     */
    private static Tencent mTencent;
    /**
     * Comma-separated permission scope names held as one string.
     */
    public static final String expires_in2 = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    private Context mContext;
    /**
     * Spinner shown while a password login runs; rHandler dismisses it before handling any
     * message, and progressHandler shows or hides it for the Weibo flow.
     */
    private ProgressDialog progressdialog = null;
    private EditText et_account;
    private EditText et_accpwd;
    private Button button_login;
    private LinearLayout ll_login_head;
    private LinearLayout ll_ac;
    private TextView tv_forgotpwd;
    private TextView tv_register;
    private Button login_qq;// qq登录
    private Button login_sina;//sina
    private Button login_third_wechat;//微信登录
    private LinearLayout ll_over_sea;// 国外版
    private LinearLayout ll_country_side;// 国内版
    private AnimationDrawable animationDrawable;
    public ConfigurationPara mConfigurationPara;

    /**
     * Set by the user-summary callback before GET_USERID_SUCCESS is sent, then passed to doLogin
     * and checkLogin and saved to preferences on LOGIN_SUCCESS.
     */
    private String userid;
    /**
     * Avatar URL from the same user-summary reply; GET_USERID_SUCCESS loads it into albv_head_iv
     * when it is not empty.
     */
    private String avatar;
    private String accountName;
    /**
     * Taken from the password field in checkAccountPwd or from the registration result; doLogin
     * and doLogin2 send it, and addUserInfoPwdShare stores it for the next start.
     */
    private String accountPwd;
    /**
     * Authkey of the latest successful login on any route; rHandler and the third-party callbacks
     * copy it into LoginData and LoginTokenDB.
     */
    private String loginResultNew;
    private DatabaseUtil dbUtil = null;
    /**
     * Opened and closed around each single read or write rather than held open.
     */
    private LoginTokenDB loginDB;
    private CircularImage albv_head_iv;
    /**
     * Decides what a finished userid lookup does: true (login button, registration return) makes
     * GET_USERID_SUCCESS continue into doLogin, false (password field gaining focus) only loads
     * the avatar and runs checkLogin.
     */
    private boolean userIdFlag = false;

    private String token;
    /**
     * Stays empty until getQQLoginShare fills it with the stored absolute QQ expiry in
     * milliseconds; empty makes onQQClickLogin skip the cached-session shortcut.
     */
    private String expires_in = "";
    private String qqOpenId;
    private String qqAccessToken;
    private String qqNickName;
    private String qqImageUrl;
    /**
     * Absolute expiry in epoch milliseconds, built in doComplete as the current time plus the
     * seconds the QQ SDK returns; saveQQloginInfo stores it as expires_in.
     */
    private String qqExpiresIn;
    private String sinauid;

    /**
     * Previous authkey stored for the QQ nickname; the literal "0" makes qqLoginThread insert a
     * first record instead of updating.
     */
    private String qqLastToken;
    /**
     * Previous authkey stored for the typed account, read in doLogin or doLogin2 before the
     * request; LOGIN_SUCCESS uses it to choose between insert and update.
     */
    private String lastToken;
    private String sinaLastToken;
    private String tokenSina;

    private UserInfo mInfo;
    private String sinaNickName;
    private String sinaImageUrl;

    private PrivacyDialog mPrivacyDialog;
    private String thirdLoginOpenId = null;
    private int isThirdLogin;

    /**
     * One shared helper for every POST; each callback reports through rHandler or starts the next
     * step itself.
     */
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    /**
     * Message codes for rHandler; worker threads and HTTP callbacks send them with
     * sendEmptyMessage so the result is handled on the main thread.
     */
    private final int LOGIN_FAILURE = 1000;
    private final int LOGIN_SUCCESS = 1001;
    private final int LOGIN_PWD_ERROR = 1002;
    private final int ACCOUNT_NOT_EXIST = 1003;
    private final int THIRD_ALREADY_BIND = 1004;
    private final int GET_USERID_SUCCESS =1005;
    private final int NET_CONNECTION_FAILURE = 1006;
    private final int CHECK_SUCCESS = 1007;
    /**
     * Set when the login button is pressed and never cleared here; from then on CHECK_SUCCESS no
     * longer shows the already-signed-in dialog.
     */
    private boolean clickLogin = false;

    private RotateAnimation refreshingAnimation;
    /**
     * Login type restored from the login_type preference by getLoginType.
     */
    private String Logintype;
    /**
     * Weibo SSO handler kept in a field so onActivityResult can pass the authorization result back
     * to it.
     */
    private SsoHandler mSsoHandler;

    private Button btn_login_facebook;
    private Button btn_login_twitter;
    private Button btn_login_whatsapp;
    /**
     * Static flag set true on every onCreate.
     */
    public static boolean startApp;
    /**
     * Created in initValues, cancelled and nulled in onDestroy; the CHECK_SUCCESS case checks it
     * for null because of that.
     */
    private SwitchOperateDialog switchOperateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startApp = true;
        setContentView(R.layout.activity_login_by_vstarcam);
        mContext = this;
        // Order matters: initValues needs the views found by initViews, and it may already start
        // an automatic login through getLoginType before initListener attaches the click handlers.
        initViews();
        initValues();
        initListener();

        // Asks for phone-state access up front; onClick repeats the call and drops the click while
        // it returns true.
        reqPermission(Manifest.permission.READ_PHONE_STATE);
    }

    private void initViews(){
        ll_login_head = (LinearLayout) findViewById(R.id.ll_login_head);
        et_account = (EditText) findViewById(R.id.account);
        et_accpwd = (EditText) findViewById(R.id.password);
        button_login = (Button) findViewById(R.id.login_button);
        tv_forgotpwd = (TextView) findViewById(R.id.forgot_pwd);
        tv_register = (TextView) findViewById(R.id.register);
        ll_ac = (LinearLayout) findViewById(R.id.ll_ac);
        albv_head_iv = (CircularImage) findViewById(R.id.albv_head_iv);
        login_qq = (Button) findViewById(R.id.login_third_qq);
        login_sina = (Button) findViewById(R.id.login_third_sina);
        ll_country_side = (LinearLayout) findViewById(R.id.ll_country_side);
        ll_over_sea = (LinearLayout) findViewById(R.id.ll_over_sea);
        login_third_wechat = (Button)findViewById(R.id.login_third_wechat);
        btn_login_facebook = (Button) findViewById(R.id.btn_login_facebook);
        btn_login_whatsapp = (Button) findViewById(R.id.btn_login_whatsapp);
        btn_login_twitter = (Button) findViewById(R.id.btn_login_twitter);
        if(!"MQTT".equalsIgnoreCase("genius") && !"MQTT".equalsIgnoreCase("mqtt")){

            PrivacyManager.getInstance().privacyCheck(this);
        }
    }

    /**
     * Builds the dialogs and databases, fills the account fields from the userinfo preferences,
     * picks which login buttons are visible, initialises the P2P server string and locale, and
     * finally tries the automatic login for the saved login type.
     */
    private void initValues(){
        switchOperateDialog = new SwitchOperateDialog(mContext);
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setOnCancelListener(this);
        progressdialog.setMessage(getResources().getString(R.string.login_progress));
        loginDB = new LoginTokenDB(mContext);
        dbUtil = new DatabaseUtil(mContext);

        String name  = getUserInfoPwdShare("username");
        LogTools.print("By login ：username=" + name);
        // The masking is applied before the saved password is put into the field.
        et_accpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String password = getUserInfoPwdShare("userpwd");
        // getUserInfoPwdShare returns null for a key never saved, so a fresh install leaves both
        // fields empty; the password is only restored together with an account name.
        if (name != null) {
            et_account.setText(name);
            if(password!=null){
                et_accpwd.setText(password);
            }
        }

        if("MQTT".equalsIgnoreCase("vstc")){
            if (!LanguageUtil.isZhLunarSetting()) {
                // Each button becomes visible only if one of the listed client packages is
                // installed on the device.
                if (AppUtils.checkApkExist(mContext, "com.tencent.mobileqq")
                        || AppUtils.checkApkExist(mContext, "com.tencent.minihd.qq")
                        || AppUtils.checkApkExist(mContext, "com.tencent.mobileqqi")) {
                    login_qq.setVisibility(View.VISIBLE);
                } else {
                    login_qq.setVisibility(View.GONE);
                }
                if (AppUtils.checkApkExist(mContext, "com.sina.weibo")
                        || AppUtils.checkApkExist(mContext, "com.sina.weibog3")) {
                    login_sina.setVisibility(View.VISIBLE);
                } else {
                    login_sina.setVisibility(View.GONE);
                }
            }
        }else{
            login_qq.setVisibility(View.GONE);
            login_sina.setVisibility(View.GONE);
        }

        // LanguageUtil.isLunarSetting picks which of the two button groups is visible; exactly one
        // of them is shown.
        if (LanguageUtil.isLunarSetting()) {
            ll_over_sea.setVisibility(View.GONE);
            ll_country_side.setVisibility(View.VISIBLE);
        } else {
            ll_over_sea.setVisibility(View.VISIBLE);
            ll_country_side.setVisibility(View.GONE);
        }
        // startin initialises the native P2P layer before getLoginType, which may start
        // IHomeMainActivity and finish this screen straight away; showOrHideLoginWay still runs
        // afterwards.
        startin();
        getLoginType();
        showOrHideLoginWay();
    }

    /**
     * Hides each of the Facebook, Twitter and WhatsApp buttons whose PackUtils check returns
     * false; it never makes a button visible.
     */
    private void showOrHideLoginWay() {
        if (!PackUtils.isHasFacebook(mContext)) {
            btn_login_facebook.setVisibility(View.GONE);
        }
        if (!PackUtils.isHasTwitter(mContext)) {
            btn_login_twitter.setVisibility(View.GONE);
        }
        if (!PackUtils.isHasWhatsApp(mContext)) {
            btn_login_whatsapp.setVisibility(View.GONE);
        }

    }

    private void initListener(){
        button_login.setOnClickListener(this);
        tv_forgotpwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_sina.setOnClickListener(this);
        btn_login_facebook.setOnClickListener(this);
        btn_login_whatsapp.setOnClickListener(this);
        login_third_wechat.setOnClickListener(this);
        btn_login_twitter.setOnClickListener(this);
        // Emptying the account field wipes the password too, so a restored password is not left
        // paired with a newly typed account.
        et_account.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 && et_accpwd.getText().length() > 0) {
                    et_accpwd.setText("");
                }
            }
        });
        // When the password field gains focus, the typed account is looked up in the background
        // with userIdFlag false, which fetches the avatar and runs checkLogin without logging in.
        et_accpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Runs off the main thread; the result comes back as a message to rHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            userIdFlag = false;
                            accountName = et_account.getText().toString();
                            if (!StringUtils.isEmpty(accountName)) {
                                getUserId(accountName);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled and the field nulled so a late CHECK_SUCCESS finds no dialog
        // through its null check.
        if (switchOperateDialog != null) {
            switchOperateDialog.cancelDialog();
            switchOperateDialog = null;
        }
        if(!"MQTT".equalsIgnoreCase("genius") && !"MQTT".equalsIgnoreCase("mqtt")){
            PrivacyManager.getInstance().dismiss();
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long firstime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 3000 ms: with firstime at 10000, a press at 12000 finishes
        // the activity, while a press at 14000 shows the toast again and resets firstime to 14000.
        // The first press returns true so the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - firstime > 3000) {
                ToastUtils.showToast(this, R.string.alert_toast);
                firstime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // While reqPermission returns true the click is ignored, so no login or navigation starts
        // until that check passes.
        if(reqPermission(Manifest.permission.READ_PHONE_STATE))return;
        switch (v.getId()) {
            case R.id.login_third_wechat:
                thridLoginByPlatform(Wechat.NAME);
                break;
            case R.id.btn_login_facebook:
                thridLoginByPlatform(Facebook.NAME);
                break;
            case R.id.btn_login_twitter:
                thridLoginByPlatform(Twitter.NAME);
                break;
            case R.id.btn_login_whatsapp:
                thridLoginByPlatform(WhatsApp.NAME);
                break;
            case R.id.login_third_sina:
                // The install_upload flag is set before each Weibo, QQ and password login.
                MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);
                bindWeibo();
                break;
            case R.id.login_third_qq:
                MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);

                // A new Tencent instance is made on each QQ click and stored in the static field
                // used by initOpenidAndToken and onActivityResult.
                mTencent = Tencent.createInstance(Custom.qqAppkey, mContext);
                onQQClickLogin();
                break;
            case R.id.register:
                // Request code 999 is what onActivityResult checks to read the new account and
                // password back.
                startActivityForResult(new Intent(BLoginByVstarcamActivity.this,
                        BFastRegisterActivity.class), 999);
                break;
            case R.id.login_button:
                MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);

                // clickLogin stays true from here on, which suppresses the CHECK_SUCCESS dialog.
                clickLogin = true;
                checkAccountPwd();
                break;
            case R.id.forgot_pwd:
                startActivity(new Intent(this, BForgetPwdTipActivity.class));
                break;
        }
    }
    /**
     * Logs in through a ShareSDK platform. If the platform already holds a valid authorization,
     * its stored user name, user id and token go straight to AllLoginThread; otherwise it asks the
     * platform to authorize, listens for the result and also rechecks after two seconds.
     */
    private void thridLoginByPlatform(String mplatform){
        final Platform platform =ShareSDK.getPlatform(mplatform);
        // getPlatform can give null for a name that is not registered; nothing happens then.
        if(platform == null){
            return;
        }
        LogTools.print("第三方登录:"+"mPlatform.isClientValid()"+platform.isAuthValid());
        if(platform.isAuthValid()){
            LogTools.print("第三方登录:"+"mPlatform.isClientValid()"+"true"+"userid"+platform.getDb().getUserId());
            if(platform.getDb().getToken()!="" && platform.getDb().getUserId()!=""){
                LogTools.print("第三方登录:"+mplatform+"--"+"key:"+"");
                // Cached route: AllLoginThread runs on the single thread of ThreadUtils, not on
                // the main thread.
                AllLoginThread access_token = new AllLoginThread(mplatform, platform.getDb().getUserName(), platform.getDb().getUserId(), platform.getDb().getToken());
                ThreadUtils.getIns().runSingleThread(access_token);
            }
        }else{
            LogTools.print("第三方登录:"+"mPlatform.isClientValid()"+"false");
            if(mplatform.equals(Wechat.NAME))
                platform.authorize();
            else if(mplatform.equals(Facebook.NAME)){
                LogTools.print("第三方登录:"+"facebook"+Facebook.NAME);
                platform.authorize();
            }
            else if(mplatform.equals(QQ.NAME))
                platform.authorize();
            else if(mplatform.equals(SinaWeibo.NAME))
                platform.authorize();
            // One-element array so the anonymous listener and the delayed Runnable can share and
            // change one flag; whichever sees it false first sets it and starts the login, and the
            // other then does nothing.
            final boolean[] loginStarted = {false};
            //监听
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (loginStarted[0]) {
                        return;
                    }
                    loginStarted[0] = true;
                    String nickName = "";
                    String openId = "";
                    // Only WeChat keys (openid, name) and Facebook keys (id, nickname) are read;
                    // for other platforms nickName and openId stay empty strings.
                    for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                        Object key_name = entry.getKey();
                        Object value_name = entry.getValue();
                        LogTools.print("第三方登录:"+platform+"--"+"key:"+key_name);
                        if(mplatform.equals(Wechat.NAME)){
                            if(key_name.equals("openid"))
                                openId = String.valueOf(value_name);
                            if(key_name.equals("name"))
                                nickName = String.valueOf(value_name);
                        }else if(mplatform.equals(Facebook.NAME)){
                            if(key_name.equals("id"))
                                openId = String.valueOf(value_name);
                            if(key_name.equals("nickname"))
                                nickName = String.valueOf(value_name);
                        }
                    }
                    // The openId and nickName taken from the map are sent, while the token comes
                    // from the platform database.
                    if(platform.getDb().getToken()!=null && platform.getDb().getUserId()!=null){
                        LogTools.print("第三方登录:"+mplatform+"--"+"key:"+"");
                        AllLoginThread access_token = new AllLoginThread(mplatform, nickName, openId, platform.getDb().getToken());
                        ThreadUtils.getIns().runSingleThread(access_token);
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    LogTools.print("第三方登录:"+platform+"--"+"msg:"+throwable.getMessage()+"---");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    LogTools.print("第三方登录:"+platform+"--"+"onCancel");
                }
            });
            // Two seconds later, if the listener has not fired but the platform now reports a
            // valid authorization, the method calls itself and takes the cached branch above. new
            // Handler() binds to the calling thread's looper, so this method has to run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loginStarted[0] && platform.isAuthValid()) {
                        loginStarted[0] = true;
                        thridLoginByPlatform(mplatform);
                    }
                }
            }, 2000);
        }
    }

    //检查账号密码是否已输入
    private void checkAccountPwd() {
        accountName = et_account.getText().toString();
        accountPwd = et_accpwd.getText().toString();
        LogTools.print("登录帐号：" + accountName);
        // Checks run in order: empty account, empty password, leading or trailing space; the first
        // one that fails shows a toast and nothing is sent.
        if (StringUtils.isEmpty(accountName)) {
            ToastUtils.showToast(mContext, R.string.login_account_emput);
        } else if (StringUtils.isEmpty(accountPwd)) {
            ToastUtils.showToast(mContext, R.string.login_password_emput);
        } else {
            if (accountName.startsWith(" ")||accountName.endsWith(" ")) {//账号前后包含空格
                ToastUtils.showToast(mContext, R.string.account_contain_blank);
            }else {
                // The dialog stays up until rHandler dispatches a message, which dismisses it
                // first.
                if (progressdialog != null) {
                    progressdialog.show();
                }
                // userIdFlag is set true inside the worker just before the lookup, so
                // GET_USERID_SUCCESS goes on to doLogin.
                new Thread() {
                    public void run() {
                        userIdFlag =true;
                        getUserId(accountName);
                    }
                }.start();
            }
        }
    }

    /**
     * Posts the account to the user-summary endpoint. A 200 reply must contain both userid and
     * avatar; both fields are set before GET_USERID_SUCCESS is sent so rHandler reads them. A 404
     * maps to ACCOUNT_NOT_EXIST; an unparsable 200 body or any other status only shows a service
     * toast and sends rHandler no message.
     */
    private void getUserId(String account){
        String p = ParamsForm.getUserBaseInfoParams(account);
        okHttpHelper.post("https://api.vendor.example/user/summary",p,new BaseCallback(){
            @Override
            public void onFailure(Request request, Exception e) {
                rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
            }
            @Override
            public void onResponse(int code, String json) {
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            userid = jsonobject.getString("userid");
                            avatar = jsonobject.getString("avatar");
                            rHandler.sendEmptyMessage(GET_USERID_SUCCESS);
                        }catch (Exception e){
                            e.printStackTrace();
                            LogToastTools.showServiceToast(json);
                        }
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        rHandler.sendEmptyMessage(ACCOUNT_NOT_EXIST);
                        break;
                    default:
                        LogToastTools.showServiceToast(""+code);
                        break;
                }
            }
        });
    }

    /**
     * Reads the previous authkey for this account before posting, so LOGIN_SUCCESS knows whether
     * to insert or update the token record, then posts userid, password, device UUID, model, IMEI
     * and the current language.
     */
    private void doLogin(String userid){
        //获取之前该账号保存的token
        loginDB.open();
        lastToken = loginDB.getLastLoginToken("vstarcam", accountName);
        LogTools.print("普通登录 -- 获取上次保存的token");
        loginDB.close();
        String UUID = LoginData.getDeviceUUID(mContext);

        String IMEI = LoginData.getDeviceInfo(mContext);
        String model = LoginData.getDeviceModel(mContext);

        //post登录信息
        String Params = ParamsForm.getNormalLoginParams(userid, accountPwd, UUID,model,IMEI,LanguageUtil.getCurrent());
        // On a network failure the user sees LOGIN_FAILURE and doLogin2 repeats the same request
        // against the second host.
        okHttpHelper.post("https://api.vendor.example/login/common",Params,new BaseCallback(){
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("普通登录 -- onFailure");
                rHandler.sendEmptyMessage(LOGIN_FAILURE);
                doLogin2(userid);
            }
            @Override
            public void onResponse(int code, String json) {
                LogTools.print("普通登录："+"code:"+code);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            loginResultNew = jsonobject.getString("authkey");
                            rHandler.sendEmptyMessage(LOGIN_SUCCESS);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        rHandler.sendEmptyMessage(LOGIN_PWD_ERROR);
                        break;
                    default:
                        LogToastTools.showServiceToast(""+code);
                        break;
                }
                // Any status other than 200 or 401 also falls back to doLogin2 after the service
                // toast; a 200 whose body lacks authkey sends nothing and does not fall back.
                if (code!=HttpURLConnection.HTTP_OK && code!=HttpURLConnection.HTTP_UNAUTHORIZED){
                    doLogin2(userid);
                }
            }
        });
    }

    /**
     * Same request as doLogin against a second host, with no further fallback: a network failure
     * only shows a service toast, 401 maps to LOGIN_PWD_ERROR and any other non-200 status to
     * LOGIN_FAILURE. It reads lastToken again so LOGIN_SUCCESS sees a value for this account.
     */
    private void doLogin2(String userid){
        //获取之前该账号保存的token
        loginDB.open();
        lastToken = loginDB.getLastLoginToken("vstarcam", accountName);
        LogTools.print("普通登录 -- 获取上次保存的token");
        loginDB.close();
        String UUID = LoginData.getDeviceUUID(mContext);

        String IMEI = LoginData.getDeviceInfo(mContext);
        String model = LoginData.getDeviceModel(mContext);

        //post登录信息
        String Params = ParamsForm.getNormalLoginParams(userid, accountPwd, UUID,model,IMEI,LanguageUtil.getCurrent());
        okHttpHelper.post("https://203.0.113.10:3000/login/common",Params,new BaseCallback(){
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("普通登录 -- onFailure");
                LogToastTools.showServiceToast("0");
            }
            @Override
            public void onResponse(int code, String json) {
                LogTools.print("普通登录："+"code:"+code);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            loginResultNew = jsonobject.getString("authkey");
                            rHandler.sendEmptyMessage(LOGIN_SUCCESS);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        rHandler.sendEmptyMessage(LOGIN_PWD_ERROR);
                        break;
                    default:
                        rHandler.sendEmptyMessage(LOGIN_FAILURE);
                        break;
                }
            }
        });
    }

    /**
     * Asks the server whether this userid already has an active login. CHECK_SUCCESS is sent only
     * for a 200 whose status is true; status false or a body without status sends nothing, and any
     * other code is reported as a network failure.
     */
    private void checkLogin(String userid){

        String Params =ParamsForm.getCheckLoginParams(userid);
        okHttpHelper.post("https://api.vendor.example/login/check",Params,new BaseCallback(){
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("检查账号是否已登陆："+"onFailure");
                rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
            }
            @Override
            public void onResponse(int code, String json) {

                LogTools.print("检查账号是否已登陆："+"code:"+code+",json:"+json);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            Boolean status = jsonobject.getBoolean("status");
                            if(status){
                                //账号已登录
                                rHandler.sendEmptyMessage(CHECK_SUCCESS);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
                        break;
                }
            }
        });
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message, including posted
     * Runnables, goes through this switch. It is created during field initialisation on the main
     * thread, so all cases run there.
     */
    protected Handler rHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            // Any result ends the wait, so the progress dialog is dismissed before the case is
            // handled.
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    // The authkey is copied to LoginData even when empty; the saving steps and the
                    // move to the main screen run only for a non-empty authkey.
                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                    if (loginResultNew.length() > 0) {
                        LoginData.LOGIN_SUCESS_USERNAME = accountName;
                        MySharedPreferenceUtil.putString(BLoginByVstarcamActivity.this, "accountname", accountName);
                        LogTools.print("登录成功后保存 -- accountName：" + accountName);
                        MySharedPreferenceUtil.putString(BLoginByVstarcamActivity.this, "userid", userid);
                        saveLoginType("vstarcam");
                        MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", false);
                        // lastToken was read in doLogin or doLogin2 before the request; the
                        // literal "0" there selects the first-login insert and any other value an
                        // update.
                        loginDB.open();

                        //保存到数据库
                        if (lastToken.equals("0")) {
                            //这个账号未登录过
                            loginDB.saveFristLoginToken("vstarcam", accountName, loginResultNew);
                        } else {
                            loginDB.updateLastLoginToken("vstarcam", accountName, loginResultNew);
                        }
                        loginDB.close();
                        LogTools.print("普通登录成功后保存authkey");
                        // Stores the account and password in the userinfo preferences that
                        // initValues puts back into the fields on the next start.
                        addUserInfoPwdShare();
                        InitP2PServer.startin(1);

                        try {
                            // startLogin opens IHomeMainActivity and finishes this screen; it
                            // declares InterruptedException, which is caught here and only
                            // printed.
                            startLogin();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LOGIN_PWD_ERROR:
                    ToastUtils.showToast(mContext, getString(R.string.login_account_pwd_nomatch));
                    break;
                case ACCOUNT_NOT_EXIST:
                    ToastUtils.showToast(mContext, getString(R.string.login_account_account_nomatch));
                    break;
                case THIRD_ALREADY_BIND:
                    ToastUtils.showToast(mContext, getString(R.string.userset_boundother_account));
                    break;
                case LOGIN_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.login_timeout));
                    break;
                // Both lookup paths end here: the avatar is loaded if present, doLogin runs only
                // when the lookup came from a login request, and checkLogin runs in both cases.
                case GET_USERID_SUCCESS:
                    if (!StringUtils.isEmpty(avatar)) {
                        try {
                            ImageLoader.getInstance().displayImage(avatar, albv_head_iv);
                        } catch (Exception e) {
                        }
                    }
                    if (userIdFlag) {
                        doLogin(userid);
                    }
                    checkLogin(userid);
                    break;
                case NET_CONNECTION_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
                case CHECK_SUCCESS:
                    if (switchOperateDialog == null) {
                        break;
                    }
                    // Type 10 of switchOperateDialog is shown only before the login button has
                    // been pressed; its click listener is empty.
                    if (!clickLogin) {
                        switchOperateDialog.showDialog(10, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    break;
                // Codes not listed above land here: a timeout toast, then the code and json read
                // from the message bundle, which fall back to 0 and null when the sender attached
                // no data.
                default:
                    ToastUtils.showToast(mContext, getString(R.string.login_timeout));
                    Bundle bData = msg.getData();
                    int code =  bData.getInt("code");
                    String json = bData.getString("json");
                    ToastUtils.showRequestLog(mContext, code, json);
                    break;
            }
        }
    };

    /**
     * Builds the intent for IHomeMainActivity. openMsg and push data are carried over from the
     * intent that opened this screen, then it marks a non-third-party, non-automatic login, passes
     * the trimmed account and password, and finishes this screen.
     */
    private void startLogin() throws InterruptedException {
        final Intent mainIntent = new Intent(BLoginByVstarcamActivity.this, IHomeMainActivity.class);

        boolean openMsg = getIntent().getBooleanExtra("openMsg", false);
        if (openMsg) {
            mainIntent.putExtra("openMsg", true);
        }
        int typePush = getIntent().getIntExtra("pushType", 0);
        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
        String customContent = getIntent().getStringExtra("customContent");
        // Push data is forwarded only as a set: for example pushType 2 with pushStatus 2 and a
        // content string is passed on, while pushType 2 with pushStatus 1 is dropped and the main
        // screen reads its own defaults.
        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
            mainIntent.putExtra("pushType", typePush);
            mainIntent.putExtra("pushStatus", pushStatus);
            mainIntent.putExtra("customContent", customContent);
        }
        LogTools.print("(BLoginBy)push transfer param : " + "typePush=" + typePush + ", pushStatus="
                + pushStatus + ", customContent=" + customContent);
        mainIntent.putExtra("isThirdLogin", 0);
        mainIntent.putExtra("accname", et_account.getText().toString().trim());
        mainIntent.putExtra("accpwd", et_accpwd.getText().toString().trim());
        mainIntent.putExtra("login_isauto", 0);
        startActivity(mainIntent);
        finish();
    }


    /**
     * Runnable that sends a ShareSDK platform's openid and token to the third-party login endpoint
     * and, on success, stores the session and opens the main screen through startLoginThird.
     */
    class AllLoginThread implements Runnable {
        private String login_type =null;
        private String mNickName = null;
        private String mopenid = null;
        private String macc_Token = null;
        private String client_type = "";

        public AllLoginThread(String key, String userName, String openid, String acc_Token) {
            this.login_type =key;
            mNickName = userName;
            mopenid = openid;
            macc_Token = acc_Token;
        }

        @Override
        public void run() {

            LogTools.api("login_type"+login_type);
            // Maps the ShareSDK platform name to the client type sent to the server; any name
            // other than WeChat, Facebook or Sina Weibo falls to the QQ client type.
            if (login_type.equals(Wechat.NAME)) {
                client_type = "WECHAT";
                saveLoginType(client_type);
            }else if (login_type.equals(Facebook.NAME)) {
                client_type = "FACEBOOK";
                saveLoginType(client_type);
            }else if (login_type.equals(SinaWeibo.NAME)) {
                client_type = "SINA";
            } else {
                client_type = "QQ";
            }

            String UUID = LoginData.getDeviceUUID(mContext);
            String IMEI = LoginData.getDeviceInfo(mContext);
            String rParams = ParamsForm.getThirdLoginParams(mopenid, macc_Token, client_type, UUID,IMEI,IMEI,LanguageUtil.getCurrent());
            LogTools.print("第三方登录参数--client_type:" + client_type);
            okHttpHelper.post("https://api.vendor.example/login/other", rParams, new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogTools.print("第三方登录--onFailure");
                    rHandler.sendEmptyMessage(LOGIN_FAILURE);
                }
                @Override
                public void onResponse(int code, String json) {
                    LogTools.print("第三方QQ登录--code:"+ code);
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            try {
                                // The local device table is cleared through OneDev before the
                                // reply is parsed, so it is emptied even if parsing then fails.
                                new OneDev().delFromDatabaseAll(mContext);
                                JSONObject jsonobject = new JSONObject(json);
                                // optString gives an empty string rather than null for a missing
                                // key, so the block below runs for any parsable 200 reply.
                                loginResultNew = jsonobject.optString("authkey");
                                String userid = jsonobject.optString("userid");
                                if (loginResultNew != null) {
                                    // Nickname, openid and token go to the username preferences
                                    // file, which is a different file from the qq_username one
                                    // that getQQLoginShare reads.
                                    SharedPreferences sp = getSharedPreferences("username", 0);
                                    sp.edit().putString("qqLoginName", mNickName).commit();
                                    sp.edit().putString("qqopenid", mopenid).commit();
                                    sp.edit().putString("qqToken", macc_Token).commit();
                                    loginDB.open();
                                    // Unlike the QQ and Weibo routes, no earlier token is read
                                    // first; both the insert and the update are called for the
                                    // nickname.
                                    loginDB.saveFristLoginToken("vstarcam", mNickName, loginResultNew);
                                    loginDB.updateLastLoginToken("vstarcam", mNickName, loginResultNew);

                                    loginDB.close();

                                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                                    thirdLoginOpenId = mopenid;
                                    LoginData.LOGIN_SUCESS_USERNAME = mNickName;
                                    MySharedPreferenceUtil.putString(mContext, "accountname", mNickName);
                                    MySharedPreferenceUtil.putString(mContext, "userid", userid);
                                    isThirdLogin = 1;
                                    // The exact client type is stored as the login type here,
                                    // after saveLoginType already stored it for WeChat and
                                    // Facebook; getLoginType matches WECHAT and FACEBOOK on the
                                    // next start.
                                    SharedPreferences sp1 = getSharedPreferences("login_type", 0);
                                    sp1.edit().putString("login_type", client_type).commit();
                                    MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", true);
                                    startLoginThird();
                                }
                            } catch (Exception e) {

                                LogTools.print("崩溃了");
                                e.printStackTrace();
                            }
                            break;
                        // 403 maps to THIRD_ALREADY_BIND, shown as a toast by rHandler.
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
                            break;
                        // Status 601 shows switchOperateDialog type 1 straight from the response
                        // callback rather than through rHandler; its click clears the device table
                        // and signs out through BridgeService.
                        case 601:
                            switchOperateDialog.showDialog(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new OneDev().delFromDatabaseAll(mContext);
                                    BridgeService.SignOut(mContext, false);
                                }
                            });
                            break;
                        default:
                           break;
                    }
                }
            });

        }
    }

    /**
     * Handles a completed QQ login on the main thread: if the Tencent session is valid it requests
     * the QQ user profile, then stores the nickname as qq_name and the large avatar URL as
     * qq_imageurl in preferences, where qqLoginThread reads qq_name.
     */
    private Handler updateQQInfo = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if (mTencent != null && mTencent.isSessionValid()) {

                IUiListener listener = new IUiListener() {

                    @Override
                    public void onError(UiError e) {

                    }

                    @Override
                    public void onComplete(final Object response) {

                        JSONObject json = (JSONObject) response;
                        LogTools.print("QQ数据 ： values"+json);
                        // Besides storing the nickname, this reads the last authkey saved for it
                        // into qqLastToken.
                        if (json.has("nickname")) {
                            try {
                                qqNickName = json.getString("nickname");
                                LogTools.print("QQ登录 ： qqNickName" + qqNickName);
                                loginDB.open();
                                qqLastToken = loginDB.getLastLoginToken("vstarcam", qqNickName);
                                LogTools.print("QQ登录 == run -- 请求前获取lastToken");
                                loginDB.close();

                                if (qqNickName != null) {
                                    MySharedPreferenceUtil.putString(BLoginByVstarcamActivity.this, "qq_name", qqNickName);
                                } else {
                                    MySharedPreferenceUtil.putString(BLoginByVstarcamActivity.this, "qq_name", "qq");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        if (json.has("figureurl_qq_2")) {
                            try {
                                qqImageUrl = json.getString("figureurl_qq_2");
                                LogTools.print("QQ登录 ： qqImageUrl" + qqImageUrl);
                                if (qqImageUrl != null) {
                                    MySharedPreferenceUtil.putString(mContext, "qq_imageurl", qqImageUrl);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                };
                // UserInfo is built from the session token that initOpenidAndToken set on
                // mTencent.
                mInfo = new UserInfo(BLoginByVstarcamActivity.this, mTencent.getQQToken());
                mInfo.getUserInfo(listener);

            }
        }
    };

    /**
     * Main-thread step after a QQ authorization; it moves the server login into a new
     * qqLoginThread built with type 0.
     */
    public Handler qqHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle values = (Bundle) msg.obj;
            qqLoginThread m = new qqLoginThread(values, 0);
            new Thread(m).start();
        }
    };

    /**
     * Sends the QQ openid and access token held in the fields to the third-party login endpoint as
     * client type QQ, then stores the session like AllLoginThread and also saves the QQ
     * credentials for the cached-session shortcut in onQQClickLogin.
     */
    class qqLoginThread implements Runnable {
        Bundle b = null;
        int type = -1;

        public qqLoginThread(Bundle b, int type) {
            this.b = b;
            this.type = type;
        }

        @Override
        public void run() {

            // The nickname comes from preferences written by updateQQInfo; an empty one skips the
            // lookup of the earlier token.
            qqNickName = MySharedPreferenceUtil.getString(BLoginByVstarcamActivity.this, "qq_name", "");
            LogTools.print("请求前昵称："+qqNickName);

            if(!StringUtils.isEmpty(qqNickName)){

                loginDB.open();
                qqLastToken = loginDB.getLastLoginToken("vstarcam", qqNickName);
                LogTools.print("QQ登录 == run -- 请求前获取lastToken");
                loginDB.close();
            }

            String UUID = LoginData.getDeviceUUID(mContext);

            String IMEI = LoginData.getDeviceInfo(mContext);
            String rParams = ParamsForm.getThirdLoginParams(qqOpenId, qqAccessToken, "QQ", UUID,IMEI,IMEI,LanguageUtil.getCurrent());
            LogTools.print("第三方QQ登录参数--rParams");

            okHttpHelper.post("https://api.vendor.example/login/other", rParams, new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogTools.print("第三方QQ登录--onFailure");
                    rHandler.sendEmptyMessage(LOGIN_FAILURE);
                }
                @Override
                public void onResponse(int code, String json) {
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            try {
                                new OneDev().delFromDatabaseAll(mContext);
                                JSONObject jsonobject = new JSONObject(json);
                                loginResultNew = jsonobject.optString("authkey");
                                String userid = jsonobject.optString("userid");
                                if (loginResultNew != null) {
                                    // saveQQloginInfo writes nickname, openid, token and the
                                    // absolute expiry into qq_username, which onQQClickLogin
                                    // checks on the next QQ login.
                                    saveQQloginInfo();
                                    // qqLastToken "0" selects the first-login insert, any other
                                    // value an update.
                                    loginDB.open();
                                    //保存到数据库
                                    if (qqLastToken.equals("0")) {
                                        //这个账号未登录过
                                        loginDB.saveFristLoginToken("vstarcam", qqNickName, loginResultNew);
                                    } else {
                                        loginDB.updateLastLoginToken("vstarcam", qqNickName, loginResultNew);
                                    }
                                    loginDB.close();

                                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                                    thirdLoginOpenId = qqOpenId;

                                    LoginData.LOGIN_SUCESS_USERNAME = qqNickName;
                                    MySharedPreferenceUtil.putString(mContext, "accountname", qqNickName);
                                    MySharedPreferenceUtil.putString(mContext, "userid", userid);
                                    isThirdLogin = 1;


                                    // Stored as lower-case qq, the value getLoginType matches for
                                    // an automatic QQ login.
                                    saveLoginType("qq");
                                    MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", true);
                                    startLoginThird();
                                }

                            } catch (Exception e) {

                                LogTools.print("崩溃了");
                                e.printStackTrace();
                            }
                            break;
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
                            break;
                        // Same as in AllLoginThread: type 1 of the dialog, whose click clears the
                        // device table and signs out.
                        case 601:
                            switchOperateDialog.showDialog(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new OneDev().delFromDatabaseAll(mContext);
                                    BridgeService.SignOut(mContext, false);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Main-thread step after getSinaData; it reads the token field and starts LoginSinaTh only
     * when bindWeibo has set one.
     */
    public Handler sinaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (token != null) {
                new Thread(new LoginSinaTh(token)).start();
            }
        }
    };


    /**
     * Runnable that carries the token to LoginSina on a worker thread.
     */
    class LoginSinaTh implements Runnable {

        private String Logintoken;

        public LoginSinaTh(String token) {
            this.Logintoken = token;
        }

        @Override
        public void run() {
            LoginSina(Logintoken);
        }
    }

    /**
     * Posts the Weibo uid and token as client type SINA. First it reads the last authkey stored
     * for the screen name set by getSinaData, so the success branch can pick insert or update;
     * network failures and unknown statuses become LOGIN_FAILURE and 403 becomes
     * THIRD_ALREADY_BIND.
     */
    public void LoginSina(String token) {
        if (!StringUtils.isEmpty(sinaNickName)) {
            loginDB.open();
            sinaLastToken = loginDB.getLastLoginToken("vstarcam", sinaNickName);
            loginDB.close();
        }
        String UUID = LoginData.getDeviceUUID(mContext);

        String IMEI = LoginData.getDeviceInfo(mContext);
        String rParams = ParamsForm.getThirdLoginParams(sinauid, token, "SINA", UUID,IMEI,IMEI,LanguageUtil.getCurrent());
        okHttpHelper.post("https://api.vendor.example/login/other", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                rHandler.sendEmptyMessage(LOGIN_FAILURE);
            }
            @Override
            public void onResponse(int code, String json) {
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            // As on the other third-party routes, the device table is cleared
                            // before the reply is parsed.
                            new OneDev().delFromDatabaseAll(mContext);
                            JSONObject jsonobject = new JSONObject(json);
                            loginResultNew = jsonobject.optString("authkey");
                            String userid = jsonobject.optString("userid");
                            if (loginResultNew != null) {
                                loginDB.open();
                                LogTools.print("sina登录 -- 保存前 sinaLastToken");
                                //保存到数据库
                                if (sinaLastToken.equals("0")) {
                                    //这个账号未登录过
                                    loginDB.saveFristLoginToken("vstarcam", sinaNickName, loginResultNew);

                                    LogTools.print("sina登录 == 上 -- loginDB保存authkey");
                                } else {
                                    loginDB.updateLastLoginToken("vstarcam", sinaNickName, loginResultNew);

                                    LogTools.print("sina登录 == 下 -- loginDB保存authkey");
                                }

                                loginDB.close();

                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;

                                LoginData.LOGIN_SUCESS_USERNAME = sinaNickName;
                                MySharedPreferenceUtil.putString(mContext, "accountname", sinaNickName);
                                MySharedPreferenceUtil.putString(mContext, "userid", userid);
                                isThirdLogin = 1;
                                // Stored as lower-case sina, the value getLoginType matches for an
                                // automatic Weibo login.
                                saveLoginType("sina");
                                MySharedPreferenceUtil.putBoolean(mContext, "login_mark", true);
                                // Stores token, uid and the expires_in field in the sinaInfo
                                // preferences.
                                saveSinaLoginInfo();
                                startLoginThird();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
                        break;
                    default:
                        rHandler.sendEmptyMessage(LOGIN_FAILURE);
                        break;
                }
            }
        });
    }


    /**
     * 保存登录方式
     */
    private void saveLoginType(String Logintype) {
        // Every login route writes this key, and getLoginType reads it at the next start; commit
        // writes synchronously.
        SharedPreferences sp = getSharedPreferences("login_type", 0);
        sp.edit().putString("login_type", Logintype).commit();
    }

    /**
     * 保存用户登录帐号密码分享
     */
    public void addUserInfoPwdShare() {
        // Each value is committed in its own edit; initValues reads both back on the next start.
        SharedPreferences sp = getSharedPreferences("userinfo", 0);
        sp.edit().putString("username", accountName).commit();
        sp.edit().putString("userpwd", accountPwd).commit();
    }

    /**
     * 获取用户登录帐号密码分享
     */
    public String getUserInfoPwdShare(String data) {
        // Returns null for a key never saved, which initValues uses to leave the fields empty.
        SharedPreferences sp = getSharedPreferences("userinfo", 0);
        String password = sp.getString(data, null);
        return password;
    }


    /**
     * Loads the stored QQ session first. If a stored expiry lies in the future, the server login
     * runs with the stored openid and token without calling the SDK. Otherwise the SDK login
     * starts when there is no valid session, while a valid session is logged out instead, so
     * another tap is then needed to sign in.
     */
    public void onQQClickLogin() {
        getQQLoginShare();
        if(expires_in != "" ){
            // expires_in is epoch milliseconds, so cha is the remaining seconds: a stored
            // 5,000,000 at a clock of 4,400,000 gives 600 and the cached session is used, while an
            // expiry already passed gives zero or less.
            long cha = (Long.valueOf(expires_in) - System.currentTimeMillis()) / 1000;
            if (cha > 0 ){
                LogTools.print("有效期内，自动登录:" + expires_in);
                qqLoginThread m = new qqLoginThread(new Bundle(), 1);
                new Thread(m).start();
                return;
            }
        }

        if (!mTencent.isSessionValid()) {
            // loginListener receives the result; onActivityResult forwards the SDK's answer to it.
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
        }
    }

    /**
     * Listener given to the QQ SDK login and to Tencent.onActivityResultData. Its doComplete
     * replaces the base one: it first hands openid and token to mTencent, then stores openid,
     * token and absolute expiry, messages qqHandler to start the server login and updateQQInfo to
     * fetch the profile.
     */
    IUiListener loginListener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {

            initOpenidAndToken(values);

            LogTools.print("QQ登录 ：doComplete");
            try {
                qqOpenId = values.getString("openid");
                qqAccessToken = values.getString("access_token");
                String qqExpiresIn2 = values.getString("expires_in");
                // QQ returns expires_in in seconds: 7776000 at a clock of 1,000 ms gives 1,000 +
                // 7,776,000,000 = 7,776,001,000 ms, kept as a string.
                qqExpiresIn = (System.currentTimeMillis() + Long.parseLong(qqExpiresIn2) * 1000) + "";
                Bundle values2 = new Bundle();
                values2.putString("openid", qqOpenId);
                values2.putString("access_token", qqAccessToken);
                values2.putString("expires_in", qqExpiresIn);
                Message msg = new Message();
                msg.obj = values2;
                msg.what = 0;
                qqHandler.sendMessage(msg);
                updateQQInfo.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        };
    };

    /**
     * Casts each completion response to JSONObject and passes it to doComplete; errors and cancels
     * are ignored.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        /**
         * This base version reads only token and expiry, so the bundle carries whatever qqOpenId
         * already holds.
         */
        protected void doComplete(JSONObject values) {
            try {
                qqAccessToken = values.getString("access_token");
                String qqExpiresIn2 = values.getString("expires_in");
                qqExpiresIn = (System.currentTimeMillis() + Long.parseLong(qqExpiresIn2) * 1000) + "";
                Bundle values2 = new Bundle();
                values2.putString("openid", qqOpenId);
                values2.putString("access_token", qqAccessToken);
                values2.putString("expires_in", qqExpiresIn);
                Message msg = new Message();
                msg.obj = values2;
                msg.what = 0;
                qqHandler.sendMessage(msg);
                updateQQInfo.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) { }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Applies token, expiry and openid to the static mTencent only when all three are non-empty; a
     * missing key throws inside the try and is swallowed, leaving mTencent unchanged.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the stored QQ openid, nickname, token and absolute expiry from qq_username, each
     * defaulting to an empty string.
     */
    public void getQQLoginShare() {
        SharedPreferences sp = getSharedPreferences("qq_username", 0);
        if (!sp.equals("")) {
            qqOpenId = sp.getString("qqopenid", "");
            qqNickName = sp.getString("qqLoginName", "");
            qqAccessToken = sp.getString("qqToken", "");
            expires_in = sp.getString("expires_in", "");
        }
    }

    /**
     * A null or empty expiry is not written, so whatever expiry was stored before stays.
     */
    private void saveQQloginInfo() {
        SharedPreferences sp = getSharedPreferences("qq_username", 0);
        sp.edit().putString("qqLoginName", qqNickName).commit();
        sp.edit().putString("qqopenid", qqOpenId).commit();
        sp.edit().putString("qqToken", qqAccessToken).commit();
        if (qqExpiresIn != null && !qqExpiresIn.equals("")) {
            sp.edit().putString("expires_in", qqExpiresIn).commit();
        }
    }

    /**
     * Same forwarding of openMsg and push extras as startLogin, but marks a third-party login and
     * passes no account or password. It also dismisses the progress dialog and calls
     * InitP2PServer.startin(1) before finishing, which the password route does in rHandler.
     */
    private void startLoginThird() {
        final Intent mainIntent = new Intent(BLoginByVstarcamActivity.this, IHomeMainActivity.class);

        boolean openMsg = getIntent().getBooleanExtra("openMsg", false);
        if (openMsg) {
            mainIntent.putExtra("openMsg", true);
        }
        int typePush = getIntent().getIntExtra("pushType", 0);
        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
        String customContent = getIntent().getStringExtra("customContent");
        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
            mainIntent.putExtra("pushType", typePush);
            mainIntent.putExtra("pushStatus", pushStatus);
            mainIntent.putExtra("customContent", customContent);
        }
        LogTools.print("(BLoginBy)push transfer param : " + "typePush=" + typePush + ", pushStatus="
                + pushStatus + ", customContent=" + customContent);
        mainIntent.putExtra("isThirdLogin", 1);
        mainIntent.putExtra("login_isauto", 0);
        startActivity(mainIntent);
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        InitP2PServer.startin(1);
        finish();
    }

    /**
     * 绑定微博
     */
    private void bindWeibo() {
        // Starts Weibo SSO authorization; the result comes back through onActivityResult, which
        // passes it to mSsoHandler.authorizeCallBack.
        mSsoHandler = new SsoHandler(BLoginByVstarcamActivity.this);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
                // Network work is moved off the callback thread: a valid token and uid are stored
                // in the fields and in AccessTokenKeeper, then getSinaData fetches the profile and
                // continues the chain.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (oauth2AccessToken.isSessionValid()) {
                            token = oauth2AccessToken.getToken();
                            sinauid = oauth2AccessToken.getUid();
                            AccessTokenKeeper.writeAccessToken(BLoginByVstarcamActivity.this, oauth2AccessToken);
                            getSinaData(token, sinauid);
                        }
                    }
                }).start();
            }

            @Override
            public void cancel() {
                // Cancel hides the spinner that getLoginType shows before an automatic Weibo
                // login; onFailure is empty.
                progressHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {

            }

        });
    }

    /**
     * what 0 shows and what 1 hides the progress dialog; other values are ignored.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressdialog != null) {
                        progressdialog.show();
                    }
                    break;
                case 1:
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Blocking HTTP GET to the Weibo users/show API with the token and uid, so it has to run off
     * the main thread, as bindWeibo arranges. On 200 it stores the large avatar and screen name
     * and then messages sinaHandler; any exception, including a missing JSON key, is printed and
     * the chain stops there.
     */
    private void getSinaData(String token, String uid) {
        try {
            String path = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s"; //新浪微博接口的url
            String url = String.format(path, token, uid);
            HttpGet get = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = null;
            response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = null;
                result = EntityUtils.toString(response.getEntity());
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    sinaImageUrl = jsonObject.getString("avatar_large");
                    sinaNickName = jsonObject.getString("screen_name");
                    if (sinaImageUrl != null) {
                        MySharedPreferenceUtil.putString(mContext, "sina_imageurl", sinaImageUrl);
                    }
                    if (token != null) {
                        Bundle values = new Bundle();
                        values.putString("access_token", token);
                        Message msg = new Message();
                        msg.obj = values;
                        msg.what = 0;
                        sinaHandler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存sina登录信息
     */
    public void saveSinaLoginInfo() {
        SharedPreferences sp = getSharedPreferences("sinaInfo", 0);
        sp.edit().putString("token", token).commit();
        sp.edit().putString("expires_in", expires_in).commit();
        sp.edit().putString("sinauid", sinauid).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录回调
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // These two request codes go to the QQ SDK with loginListener, whose doComplete then
            // runs.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        // Every result is also handed to mTencent once it exists, whatever the request code.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // 注册页返回
        boolean isSucc = requestCode == 999 && RESULT_OK == resultCode;
        // A successful return from the registration screen started with code 999 carries account
        // and pwd; they become the current credentials, and userIdFlag true makes the userid
        // lookup continue into doLogin. Only the account field is filled in on screen, and no
        // progress dialog is shown.
        if (isSucc) {
            accountName = data.getStringExtra("account");
            accountPwd = data.getStringExtra("pwd");
            et_account.setText(accountName);
            userIdFlag = true;
            if (!StringUtils.isEmpty(accountName)) {
                getUserId(accountName);
            }

        }
        // SSO 授权回调
        if (mSsoHandler != null) {
            // The Weibo handler gets every result, whatever the request code.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Chooses the P2P server string and the display locale. When LanguageUtil.isRueeLanguage is
     * false it always uses ContentCommon.initString and the default locale. When true, a null
     * cursor or an empty camera table keeps Custom.russservice; otherwise a later row whose did
     * contains RUSS or russ selects it, and a row containing VSTC found first selects
     * ContentCommon.initString and English.
     */
    private void startin() {

        boolean isrussSetting = LanguageUtil.isRueeLanguage();
        boolean isruss = false;
        boolean isenglist = false;
        if (isrussSetting) {
            isruss = true;
            dbUtil.open();
            Cursor cursor = dbUtil.fetchAllCameras();
            if (cursor != null) {
                // 第一条记录只用于判断是否有设备，不参与下面的检查
                boolean noCamera = !cursor.moveToNext();
                isruss = noCamera;
                String did;
                // Example: a first row with any did, then a did containing VSTC: the first row
                // only proves a camera exists, the second sets isenglist, and the loop stops with
                // isruss false.
                while (cursor.moveToNext()) {
                    did = cursor.getString(cursor.getColumnIndex("did"));
                    if (did.contains("RUSS") || did.contains("russ")) {
                        isruss = true;
                        break;
                    } else if (did.contains("VSTC")) {
                        isenglist = true;
                        break;
                    }
                }
            }
        }
        if (isruss) {
            LogTools.print("address  russ");
            NativeCaller.PPPPInitialOther(Custom.russservice);
        } else {
            LogTools.print("address  zh");
            NativeCaller.PPPPInitialOther(ContentCommon.initString);
        }
        //改变语言
        if (isenglist) {
            LogTools.print("chang yuyin  englist");
            Configuration config = this.getResources().getConfiguration(); // 获取设置对象
            DisplayMetrics dm = this.getResources().getDisplayMetrics(); // 获取屏幕参数：分辨率
            config.locale = Locale.ENGLISH;
            this.getResources().updateConfiguration(config, dm);
        } else {
            LogTools.print("chang yuyin  def" + this.getResources().getConfiguration().locale.getCountry());
            Configuration config = this.getResources().getConfiguration(); // 获取设置对象
            DisplayMetrics dm = this.getResources().getDisplayMetrics(); // 获取屏幕参数：分辨率
            config.locale = Locale.getDefault();
            this.getResources().updateConfiguration(config, dm);
        }
    }
    /**
     * 获取登录方式
     */
    public void getLoginType() {
        // Reads the login type saved by the last successful login and, when a network is
        // available, repeats that login without user input.
        SharedPreferences sp = getSharedPreferences("login_type", 0);

        if (!sp.equals("")) {
            Logintype = sp.getString("login_type", "");
            LogTools.print("By login ：Logintype=" + Logintype);
            //添加网络是否正常的判断
            if (NetUtils.isNetworkAvailable(mContext)) {
                // Each branch writes its type back and sets login_mark: false for the password
                // route, true for third-party routes. Any other stored value, including an empty
                // one, leaves the screen waiting for input.
                if (Logintype.equals("vstarcam")) {
                    saveLoginType("vstarcam");
                    // The password route sends nothing to the server here; the method below only
                    // opens the main screen with the saved credentials and login_isauto 1.
                    startLoginByVstarcam();
                    MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", false);
                }else if(Logintype.equals("sina")){
                    // The spinner is shown before Weibo authorization and hidden on cancel through
                    // progressHandler.
                    progressHandler.sendEmptyMessage(0);
                    bindWeibo();
                    saveLoginType("sina");
                    MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", true);
                }else if(Logintype.equals("qq")){
                    mTencent = Tencent.createInstance(Custom.qqAppkey, mContext);
                    onQQClickLogin();
                    MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", true);
                    saveLoginType("qq");
                }else if(Logintype.equals("WECHAT")){
                    saveLoginType("WECHAT");
                    thridLoginByPlatform(Wechat.NAME);
                    MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", true);
                }else if(Logintype.equals("FACEBOOK")){
                    saveLoginType("FACEBOOK");
                  thridLoginByPlatform(Facebook.NAME);
                  MySharedPreferenceUtil.putBoolean(BLoginByVstarcamActivity.this, "login_mark", true);
                }
            } else {
                // Without a network a toast is shown and the user must log in by hand.
                ToastUtils.showToast(mContext, getString(R.string.login_time_timeout));
            }
        }
    }
    /**
     * Opens IHomeMainActivity as an automatic login with the saved account and password,
     * forwarding openMsg and push extras as startLogin does. If either saved value is missing,
     * nothing starts and this screen stays open.
     */
    private void startLoginByVstarcam() {
        final String account = LoginData.getUserInfoPwdShare(this, "username");
        final String pwd = LoginData.getUserInfoPwdShare(this, "userpwd");
        final Intent mainIntent = new Intent(this, IHomeMainActivity.class);
        boolean openMsg = getIntent().getBooleanExtra("openMsg", false);
        if (openMsg) {
            mainIntent.putExtra("openMsg", true);
        }
        int typePush = getIntent().getIntExtra("pushType", 0);
        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
        String customContent = getIntent().getStringExtra("customContent");
        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
            mainIntent.putExtra("pushType", typePush);
            mainIntent.putExtra("pushStatus", pushStatus);
            mainIntent.putExtra("customContent", customContent);
        }
        LogTools.print("(BLoginBy)push transfer param : " + "typePush=" + typePush + ", pushStatus="
                + pushStatus + ", customContent=" + customContent);
        mainIntent.putExtra("isThirdLogin", 0);
        mainIntent.putExtra("login_isauto", 1);
        if (account != null && pwd != null) {
            mainIntent.putExtra("accname", account);
            mainIntent.putExtra("accpwd", pwd);
            startActivity(mainIntent);
            finish();
        }
    }

}
