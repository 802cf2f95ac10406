/*
 * Confirms and registers a device that another account shared by QR code. initValues reads the
 * sharer's user id, uid, name and share tag from the Intent, loads the logged-in user's id and
 * token, and builds a OneDev from the MAC, type and version derived from the uid. Tapping add
 * first checks for the same device locally; otherwise uploadToService posts the add request. Its
 * callback turns the HTTP code into one of three message codes for rHandler. On success rHandler
 * stores the smart-type tag, the device record, the sharer and the add time. Close, back,
 * duplicate and success all end in goBackHome.
 */
package com.mirobex.mqttsmart.smart.bellshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.ResultDialog;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import elle.home.database.OneDev;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 描述：扫码添加分享的智能设备（门铃、烟感）
 */
public class TakePicDoorBellAddActivity extends Activity implements View.OnClickListener {
    private final String TAG = "shareAdd";
    /**
     * Message codes sent from the network callback to rHandler: failure, success, and already
     * exists (HTTP 403).
     */
    private final int ADD_SHARE_BELL_FAILURE = 1000;
    private final int ADD_SHARE_BELL_SUCCESS = 1001;
    private final int ADD_SHARE_BELL_EXISTS = 1002;

    private Context mContext;
    private String userid;//登录用户userid
    private String accountName;//登录用户账号
    private String authkey;//登录用户token
    private LoginTokenDB loginDB;

    private TextView atda_close_tv,atda_hint;
    private Button atda_add_btn;
    private ImageView atda_hint_image;
    private ResultDialog resultDialog;
    private SimpleDateFormat formatInsertTime;//时间戳

    /**
     * The from_* fields describe the sharer's device; from_mac, from_type and from_ver are all
     * derived from from_uid in initValues.
     */
    private String from_userid;
    private String from_bellName;
    private String from_uid;
    private byte from_type;
    private byte from_ver;
    private String from_mac;
    /**
     * Share tag S1, D2, D3 or other. It selects the icon, the device type sent to the server and
     * the smart type saved on success.
     */
    private String shareType;
    /**
     * Built in initValues; onClick uses it for the duplicate check and rHandler uses it to save
     * the device.
     */
    private OneDev oneDev = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);		//去掉标题栏
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_takepic_doorbell_add);

        mContext = this;
        // initValues sets the icon and hint text on views, so initViews must run first.
        initViews();
        initValues();
        initListener();
    }

    private void initViews(){
        atda_close_tv = (TextView) findViewById(R.id.atda_close_tv);
        atda_hint = (TextView)findViewById(R.id.atda_hint);
        atda_add_btn = (Button)findViewById(R.id.atda_add_btn);
        atda_hint_image = (ImageView)findViewById(R.id.atda_hint_image);
    }

    private void initValues(){
        Intent intent = getIntent();
        from_userid = intent.getStringExtra("from_userid");
        from_uid = intent.getStringExtra("from_uid");
        from_bellName = intent.getStringExtra("from_bellName");
        shareType = intent.getStringExtra("from_sharetype");
        LogTools.info("camera_add", "scan takepic ：from_userid=" +from_userid+", from_uid="+from_uid
                +", from_bellName="+from_bellName+", from_sharetype="+shareType);
        //读取登录用户信息
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        // The database is opened only for a single token lookup keyed by account name, then
        // closed.
        loginDB = new LoginTokenDB(getApplicationContext());
        loginDB.open();
        authkey = loginDB.getLastLoginToken("vstarcam",accountName);
        loginDB.close();

        from_mac= StringUtils.convertUidMacString(from_uid);
        from_type = (byte) StringUtils.convertUidType(from_uid);
        from_ver = (byte) StringUtils.convertUidVer(from_uid);

        LogTools.info("camera_add", "scan takepic ：from_mac=" +from_mac+", from_type="+
                from_type +", from_ver="+from_ver);

        oneDev = new OneDev();
        // A MAC shorter than 32 characters is parsed as a decimal long into mac. Longer ones are
        // kept as text in mac32 with ismac32 set. The same 32-character threshold picks the v2
        // endpoint in uploadToService.
        if (from_mac.length() < 32) {
            oneDev.mac = Long.parseLong(from_mac);
        } else {
            oneDev.ismac32 = true;
            oneDev.mac32 = from_mac;
        }
        oneDev.type = from_type;
        oneDev.ver = from_ver;
        oneDev.devname = from_bellName;

        // S1 gets the smoke icon and D2 its own icon; D3 and every other tag get the doorbell
        // icon.
        if (shareType.equals("S1")){
            //区分烟感
            atda_hint_image.setImageResource(R.drawable.ic_smoke);
        }else if (shareType.equals("D2")){
            atda_hint_image.setImageResource(R.drawable.ic_takepic_d2);
        }else {
            //其余归门铃
            atda_hint_image.setImageResource(R.drawable.ic_takepic);
        }

        // The whether_add string is formatted with the shared device name.
        atda_hint.setText(getString(R.string.whether_add,from_bellName));
        resultDialog = new ResultDialog(mContext);
        formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    private void initListener(){
        atda_close_tv.setOnClickListener(this);
        atda_add_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.atda_close_tv:
                goBackHome();
                break;
            case R.id.atda_add_btn:
                // If a device with the same MAC, type and version already exists locally, the user
                // is told and sent back without any network call.
                if (oneDev.checkSameSmartBell(mContext, from_mac, from_type, from_ver)) {
                    ToastUtils.showToast(mContext, getString(R.string.device_exists));
                    goBackHome();
                }else {
                    uploadToService();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBackHome already finishes the activity; super still runs, so the default back handling
        // also applies.
        if (keyCode == event.KEYCODE_BACK) {
            goBackHome();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void uploadToService(){
        // Server device type: S1 is sent as "3", D2 and D3 as themselves, and anything else as
        // "D1". The S1 code differs from its tag.
        String deviceType = "D1";
        if (shareType.equals("S1")){
            deviceType = "3";
        }else if (shareType.equals("D2")){
            deviceType = "D2";
        }else if (shareType.equals("D3")){
            deviceType = "D3";
        }

        String from_url= "https://api.vendor.example/device/add";
        String from_params;
        // Both parameter builders take the same arguments; only the builder and URL change for 32+
        // character MACs.
        if (from_mac.length() >= 32) {
            from_url = "https://api.vendor.example/device/v2/add";//v2版
            from_params = ParamsForm.getAddV2DeviceSmartBellParams(authkey,userid,from_bellName,
                    from_uid,"abcdef", deviceType, from_userid);
        } else {
            from_params = ParamsForm.getAddDeviceSmartBellParams(authkey,userid,from_bellName,
                    from_uid,"abcdef", deviceType, from_userid);
        }
        LogTools.info("camera_add", "scan takepic ：rUrl=" +from_url);
        // Whatever thread the callback runs on, it only posts message codes; all UI work happens
        // in rHandler.
        OkHttpHelper.getInstance().post(from_url, from_params, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.info("camera_add","scan takepic ：onFailure");
                rHandler.sendEmptyMessage(ADD_SHARE_BELL_FAILURE);
            }

            @Override
            public void onResponse(int errorno, String json) {
                LogTools.info("camera_add","scan takepic ：onResponse code="+errorno+", json="+json);
                // With 200, device_mark is saved per user. A parse failure is only printed, and
                // success is still reported. 403 means the device already exists; any other code
                // counts as failure.
                if(errorno == 200){
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String device_mark = jsonObject.getString("device_mark");
                        MySharedPreferenceUtil.saveDeviceMark(mContext,userid,device_mark);
                        LogTools.d(TAG, "保存device_mark："+device_mark);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rHandler.sendEmptyMessage(ADD_SHARE_BELL_SUCCESS);
                }else if (errorno == 403){
                    rHandler.sendEmptyMessage(ADD_SHARE_BELL_EXISTS);
                }else{
                    rHandler.sendEmptyMessage(ADD_SHARE_BELL_FAILURE);
                }
            }
        });
    }


    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread. It overrides dispatchMessage and handles each message directly.
     */
    protected Handler rHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case ADD_SHARE_BELL_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));

                    break;
                case ADD_SHARE_BELL_SUCCESS:
                    //按类型保存类别
                    if (oneDev.type == (byte) 0x43 ) {
                        if (shareType.equals("S1")) {
                            if (oneDev.mac == 0 && !"".equals(oneDev.mac32)) {
                                //按mac32保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, oneDev.mac32, "PIC_SMOKE");
                            } else {
                                //按mac16保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(oneDev.mac), "PIC_SMOKE");
                            }
                        }else if (shareType.equals("D2")){
                            if (oneDev.mac == 0 && !"".equals(oneDev.mac32)) {
                                //按mac32保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, oneDev.mac32, "D2");
                            } else {
                                //按mac16保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(oneDev.mac), "D2");
                            }
                        }else if (shareType.equals("D3")){
                            if (oneDev.mac == 0 && !"".equals(oneDev.mac32)) {
                                //按mac32保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, oneDev.mac32, "D3");
                            } else {
                                //按mac16保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(oneDev.mac), "D3");
                            }
                        }else {
                            if (oneDev.mac == 0 && !"".equals(oneDev.mac32)) {
                                //按mac32保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, oneDev.mac32, "D1");
                            } else {
                                //按mac16保存identitys
                                MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(oneDev.mac), "D1");
                            }
                         }
                    }
                    oneDev.addToDatabase(mContext);
                    //保存共享账号
                    MySharedPreferenceUtil.putString(mContext,from_uid,from_userid);
                    LogTools.d(TAG, "保存from_user -- 设备uid："+from_uid+",from_user:" +from_userid);
                    //提示上传服务成功，上传时间
                    String insertTime = formatInsertTime.format(System.currentTimeMillis());
                    LogTools.d(TAG, "当前时间：" + insertTime);
                    MyDBUtils.getDbUtils(mContext).forInsertTime(from_mac + "", insertTime);
                    LogTools.d(TAG, "上传成功后保存门铃添加时间key:" + from_mac + ",value时间：" + insertTime);

                    resultDialog.showDialog(3, true);

                    // The result dialog stays up for 2700 ms before returning.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goBackHome();
                        }
                    }, 2700);
                    break;
                case ADD_SHARE_BELL_EXISTS:
                    ToastUtils.showToast(mContext, getString(R.string.device_exists));
                    goBackHome();

                    break;
                // Unreached by the senders in this class, which only send the three codes above.
                default:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));

                    break;
            }
        }
    };

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing ScanAddInstructionActivity to the front, removing
     * activities above it. startTask=1 is passed along, and this activity finishes.
     */
    private void goBackHome() {
        Intent in = new Intent(this, ScanAddInstructionActivity.class);
        in.putExtra("startTask", 1);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }
}
