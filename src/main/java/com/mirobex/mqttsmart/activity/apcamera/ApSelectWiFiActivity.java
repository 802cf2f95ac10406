/*
 * Collects the router SSID and password for AP-mode camera setup and hands them, with the camera
 * hotspot's own SSID and password, to ApSearchBindActivity. onCreate binds views, then initValues
 * works out the camera credentials from the intent. It also prefills the router SSID only when the
 * phone sits on a 2.4 GHz network, and restores a stored password. initListener then adds watchers
 * that keep the next button enabled only while both fields are acceptable. The watchers are
 * attached after initValues, so they do not see the prefill's setText calls, and initValues sets
 * the two flags and the button state itself.
 */
package com.mirobex.mqttsmart.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.MyTextWatcher;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.ApWiFiSelectDialog;

import java.util.List;

/**
 * Description: AP配网 - Wi-Fi 选择界面
 */
public class ApSelectWiFiActivity extends GlobalActivity implements View.OnClickListener{

    private final String TAG = "ApSelectWiFiActivity";
    private ImageButton aasw_back_ib; // 返回箭头
    private RelativeLayout aasw_whole_relative; // 全体根布局
    private EditText aasw_wifi_account_et; // Wi-Fi账号输入框
    private EditText aasw_wifi_pwd_et; // Wi-Fi密码输入框

    private Button aasw_next_btn; //下一步按钮

    private ApWiFiSelectDialog apWiFiSelectDialog; //Wi-Fi选择对话框

    /**
     * True once the account field holds text. It is combined with mEtWiFiPwdFlag to decide whether
     * the next button is enabled.
     */
    private boolean mEtWiFiAccountFlag;//判断Wi-Fi输入框是否被填写过
    /**
     * True while the password field is empty or longer than seven characters, and false for
     * lengths 1 to 7.
     */
    private boolean mEtWiFiPwdFlag;//判断Wi-Fi输入框是否被填写过

    private Context mContext; // 本类的上下文

    private String currentSSID; // 获取当前的SSID

    /**
     * Camera hotspot SSID and password. They stay null when IPCSSIDFlag is 0 and are forwarded
     * unchanged to ApSearchBindActivity.
     */
    private String IpcSSID;
    private String IpcSsidPwd;
    private int IPCSSIDFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_select_wifi);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews(){
        aasw_back_ib = findViewById(R.id.aasw_back_ib);
        aasw_whole_relative = findViewById(R.id.aasw_whole_relative);
        aasw_wifi_account_et = findViewById(R.id.aasw_wifi_account_et);
        aasw_wifi_pwd_et = findViewById(R.id.aasw_wifi_pwd_et);
        aasw_next_btn = findViewById(R.id.aasw_next_btn);
    }

    private void initValues(){
        Intent intent = getIntent();
        // Flag 1 expects an IPCSSIDInfo extra, and a null extra throws at contains.
        IPCSSIDFlag = intent.getIntExtra("IPCSSIDFlag", 0);//0:默认,1:扫描添加,2:手动添加
        if(IPCSSIDFlag == 1){
            String IPCSSIDInfo = intent.getStringExtra("IPCSSIDInfo");
            // Strings with a dash go through the StringUtils converters. Otherwise characters at
            // index 4 to 9 form a six-character suffix: the SSID is "IPC-" plus that suffix and
            // the password is "888888" plus the same suffix. The string must be at least 10
            // characters long or substring throws StringIndexOutOfBoundsException.
            if(IPCSSIDInfo.contains("-")){
                IpcSSID = StringUtils.convertSSID(IPCSSIDInfo);
                IpcSsidPwd = StringUtils.convertSSIDPwd(IPCSSIDInfo);
            }else{
                IpcSSID = "IPC-"+IPCSSIDInfo.substring(4,10);
                IpcSsidPwd = "888888"+IPCSSIDInfo.substring(4,10);
            }
            String temp = "扫描添加 - IpcSSID:"+IpcSSID;
            LogTools.d(TAG, temp);
        }else if (IPCSSIDFlag == 2){
            IpcSSID= intent.getStringExtra("IPCSSID");
            IpcSsidPwd = intent.getStringExtra("IPCSSIDPwd");
            String temp = "手动添加 - IpcSSID:"+IpcSSID;
            LogTools.d(TAG, temp);
        }

        // If no SSID comes back, the account field keeps its layout default and its flag stays
        // false.
        currentSSID = WifiUtils.getCurrentSSID(mContext);
        if(!StringUtils.isEmpty(currentSSID)){
            // A current SSID starting with "IPC" is treated as a camera hotspot rather than a
            // router, so it is not offered as the target network.
            if(!currentSSID.startsWith("IPC")){
                //路由可能为双频,需要先判断当前Wi-Fi是2.4G还是5G
                WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
                List<ScanResult> results = wifiManager.getScanResults();
                // Only the first scan result with a matching SSID decides, and nothing is filled
                // if none matches. Frequency is in MHz: 2412 starts with "2" and is prefilled as a
                // 2.4 GHz network, while 5180 starts with "5" and is cleared with a hint to pick
                // another network.
                for(ScanResult result:results){
                    if(result.SSID.equals(currentSSID)){
                        if((result.frequency+"").startsWith("2")){
                            aasw_wifi_account_et.setText(currentSSID);
                            aasw_wifi_account_et.setSelection(currentSSID.length());
                            mEtWiFiAccountFlag = true;
                        }else if((result.frequency+"").startsWith("5")){
                            aasw_wifi_account_et.setText("");
                            aasw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
                        }
                        break;
                    }
                }
            }else {
                aasw_wifi_account_et.setText("");
                aasw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
            }
        }

        apWiFiSelectDialog = new ApWiFiSelectDialog(mContext);
        // Password stored by onClick on an earlier visit, looked up by the current SSID. The
        // button is enabled here only if the account was also prefilled above, because the
        // watchers are not attached yet.
        String pwdSSID = MySharedPreferenceUtil.getD1Info(mContext,currentSSID);
        LogTools.d("api", "get ssd" + currentSSID);
        if (!StringUtils.isEmpty(pwdSSID)) {
            aasw_wifi_pwd_et.setText(pwdSSID);
            mEtWiFiPwdFlag = true;
            if (mEtWiFiPwdFlag && mEtWiFiAccountFlag) {
                aasw_next_btn.setEnabled(true);
                aasw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
            }
        }
    }

    private void initListener(){
        aasw_back_ib.setOnClickListener(this);
        aasw_next_btn.setOnClickListener(this);

        //监听Wi-Fi的账号输入框的改变事件
        aasw_wifi_account_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty account counts, but the button is only enabled when the password
                // flag also holds. Emptying the field disables the button at once.
                if (s.length() > 0) {
                    mEtWiFiAccountFlag = true;
                    if (mEtWiFiPwdFlag) {
                        aasw_next_btn.setEnabled(true);
                        aasw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                    }
                } else {
                    mEtWiFiAccountFlag = false;
                    aasw_next_btn.setEnabled(false);
                    aasw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                }
            }
        });

        //监听Wi-Fi的密码输入框的改变事件
        aasw_wifi_pwd_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty password (open network) or one of at least 8 characters, the WPA
                // passphrase minimum, is accepted. For example, 7 characters keeps the button
                // grey, and typing the 8th enables it if an account is set.
                if (s.length() > 7 || s.length() == 0) {
                    mEtWiFiPwdFlag = true;
                    if (mEtWiFiAccountFlag) {
                        aasw_next_btn.setEnabled(true);
                        aasw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                    }
                } else {
                    mEtWiFiPwdFlag = false;
                    aasw_next_btn.setEnabled(false);
                    aasw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                }
            }
        });

        // 弹出选择Wi-Fi账号的对话框
        aasw_wifi_account_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                apWiFiSelectDialog.showDialog(aasw_wifi_account_et,aasw_wifi_pwd_et);
                return true;
            }
        });

        // 全体布局的触摸事件
        aasw_whole_relative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(aasw_wifi_pwd_et.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.aasw_back_ib:
                finish();
                break;
            case R.id.aasw_next_btn://下一步
                // The password is stored against the account text as typed, not trimmed, and
                // initValues reads it back by the phone's current SSID.
                MySharedPreferenceUtil.saveD1Info(mContext,aasw_wifi_account_et.getText().toString(),aasw_wifi_pwd_et.getText().toString().trim());
                String SSID = aasw_wifi_account_et.getText().toString().trim();
                String SSIDPwd = aasw_wifi_pwd_et.getText().toString().trim();
                Intent intent = new Intent(mContext,ApSearchBindActivity.class);
                intent.putExtra("IPCSSID",IpcSSID);//IPC名称
                intent.putExtra("IPCSSIDPwd",IpcSsidPwd);//IPC密码
                intent.putExtra("SSID",SSID); //局域网Wi-Fi的账号
                intent.putExtra("SSIDPwd",SSIDPwd); //局域网Wi-Fi的密码

                String temp = "IPCSSID:"+IpcSSID+",SSID:"+SSID;
                LogTools.d(TAG,temp);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
