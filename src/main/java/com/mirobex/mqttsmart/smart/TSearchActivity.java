/*
 * Drives device onboarding over Wi-Fi and Bluetooth Low Energy. Every 5 s it checks the phone's
 * Wi-Fi scan list for SSIDs that fit the requested door type and lets the user pick one, then
 * joins that device network. Once there, it broadcasts the home network name and password to the
 * device over UDP. When the device accepts, the phone rejoins the home network, and the device is
 * registered with the server and stored locally. configStatus moves from search to connect, info
 * and bind, and wifiHandler, rHandler and the timer tasks each read it to decide what a Wi-Fi or
 * packet event means. A BleConfig path configures a device over Bluetooth and joins the same
 * naming and upload step through the bindDevice message.
 */
package com.mirobex.mqttsmart.smart;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.BindSmartCallBack;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.apconnection.NewWifiReceiver;
import com.mirobex.mqttsmart.bean.BindSmartBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.BindSmartDialog;
import com.mirobex.mqttsmart.widgets.BindWifiNewDialog;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.smartdevice.Utils.BleConfig;
import com.mirobex.smartdevice.Utils.BlueboothConfig;

import elle.home.airkiss.AirKiss;
import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and as the timeout listener handed to
 * CustomProgressDialog, so a progress timeout lands in onTimeOut.
 */
public class TSearchActivity extends GlobalActivity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener {

    public static int SHOW_TYPE = 1;

    private ImageButton as_back_ib;
    private ImageView as_search_btn;
    private Intent intent;

    /**
     * Request code for the Wi-Fi settings screen opened from connectWifiDialog; onActivityResult
     * matches it to clear wifiSet and show the progress dialog again.
     */
    private static final int REQUEST_CODE_WIFI = 1312;
    /**
     * Request code for the system prompt from turnOnBluetooth; a RESULT_OK answer starts the BLE
     * scan through openBoothConfig.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * Passed as EXTRA_DISCOVERABLE_DURATION, which Android reads in seconds.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
    //蓝牙可见时长

    private static final int timeInit = 0x1;
    private static final int timeConnectWifi = 0x2;
    private static final int timeBooth = 0x3;

    /***********搜索摄像机****************/
    private AirKiss airKiss;
    /**
     * Created once by checkNewDevice and reused; WIFI_CONNECT_BACK stops it and sets it back to
     * null, while onDestroy and BoothTask stop it without clearing the field.
     */
    CheckNewDevice udpchecknew;
    /**
     * Snapshot of udpchecknew.newdevs taken on each SEARCH_DEVICE message, before TypeChoose
     * filters it.
     */
    private ArrayList<OneDev> devs;
    /**
     * Devices from devs whose type code fits the door type; cleared before each refill.
     */
    private ArrayList<OneDev> oneDevs;
    /**
     * The one device being configured; dealDevs or the BLE getBleDevID callback fill its fields,
     * and the packets, duplicate checks, naming and upload all read it.
     */
    private OneDev onedev;
    /**
     * Home network name and password from the launching intent; they are sent to the device, used
     * to rejoin the home network after configuration and handed to BLE configuration.
     */
    private String wifiName;
    private String wifiPwd;
    /**
     * Door type text from the door_type extra; D1, D2, D3, LIGHT, PLUG and PIC_SMOKE are
     * recognised, and it picks the SSID prefixes, the device type filter, the default name and the
     * server door type.
     */
    private String type;
    /**
     * Cipher label of the home network, looked up once in initValues; the labels no, wep and wpa
     * are the ones acted on when rejoining it.
     */
    private String wifiType;
    /**
     * Opened and closed around each token read in uploadToService.
     */
    private LoginTokenDB loginDB;
    private final String TAG = "taketakepicpic";
    /**
     * SSIDs that matched in the latest scan; rebuilt from scratch on every search tick and handed
     * to bindSmartDialog.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();
    private WifiConfiguration cWifiConfig = null;//连接设备wifi的连接信息
    private String conssid;
    protected NewWifiReceiver wifiReceiver = null;//wifi状态广播
    /**
     * Message codes for rHandler: SEARCH_DEVICE is a UDP discovery report, WIFI_CONNECT_BACK is
     * the device accepting the Wi-Fi settings.
     */
    private final int SEARCH_DEVICE = 100;//匹配到设备
    private final int WIFI_CONNECT_BACK = 101;
    /**
     * Name typed in bindSmartDialog; when it is empty, a numbered default is generated before
     * upload.
     */
    private String devName = "";
    BleConfig ble = null;
    /**
     * Shared by MKTimerTask and ConnectTimerOutTask; onDestroy cancels it and sets it to null,
     * which drops every task still scheduled on it.
     */
    protected Timer timer = new Timer();
    /**
     * Number of empty search ticks before bindWifiDialog is offered; the first tick runs at once
     * and the rest every 5 s, so the eighth empty tick lands about 35 s in.
     */
    private final int SEARCHTIMES_SUM = 8;
    protected int SEARCHTIMES = 0;//防止陷入无线死循环
    /**
     * bindSmartDialog lists matching device SSIDs; bindWifiDialog, in search mode, appears when
     * none were found; connectWifiDialog, in connect mode, appears when the device network was not
     * joined in time.
     */
    private BindSmartDialog bindSmartDialog;
    private BindWifiNewDialog bindWifiDialog;
    private BindWifiNewDialog connectWifiDialog;

    /**
     * Stage of the flow: search while scanning SSIDs, connect once a list was found, info after
     * the device accepted the settings, bind while registering. It is read from both the timer
     * thread and the main thread.
     */
    private CONFIGSTATUS configStatus = CONFIGSTATUS.search;

    private CONFIGTYPE configType = CONFIGTYPE.no;

    private AnimationDrawable animationDrawable;

    private WifiUtils wifiUtils;
    /**
     * True while the user is in the Wi-Fi settings screen opened from connectWifiDialog; it stops
     * wifiHandler from forcing a rejoin of the device network meanwhile. onActivityResult clears
     * it.
     */
    private boolean wifiSet = false;

    private Context mContext;


    /**
     * rHandler codes: HIDE_PROGRESS closes the progress dialog, and bindDevice runs naming and
     * upload after BLE configuration succeeds.
     */
    private static final int HIDE_PROGRESS = 0x66;
    private static final int bindDevice = 0x6c;
    /**
     * Single progress dialog for the join, configure and bind stages; startProgressDialog reuses
     * it for as long as the field holds it.
     */
    private CustomProgressDialog cProgressDialog;

    /**
     * Keeps autoBinder in step with the AutoService binding; the bind completes asynchronously, so
     * autoBinder stays null until onServiceConnected, and onDoneClick gives up and returns home
     * when it is still null.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            autoBinder = (AutoService.AutoBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            autoBinder = null;
        }
    };

    private AutoService.AutoBinder autoBinder;

    /**
     * Handler handed to NewWifiReceiver in wifiReceiverOp. Message 110 carries an SSID in obj, and
     * its meaning depends on configStatus: in info it is the phone back on a network after
     * configuration, otherwise it is a step toward joining the chosen device network.
     */
    protected Handler wifiHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 110://连上了wifi
                    LogTools.info("device_add", "device config ：connect wifiHandler CONNECTED configStatus=" + configStatus + ", ssid=" + (String) msg.obj);
                    // The device already accepted the settings, so the receiver is unregistered
                    // and configStatus moves to bind before the upload is prepared.
                    if (configStatus == CONFIGSTATUS.info) {
                        wifiReceiverOp(false);
                        configStatus = CONFIGSTATUS.bind;
                        // A device already stored with the same mac, type and ver is not uploaded
                        // again; the user gets a toast and is sent home.
                        if (onedev.checkSameSmartBell(mContext, onedev.mac + "", onedev.type, onedev.ver)) {
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.device_exists));
                            goBackHome();
                        } else {
                            // Naming and upload run 3 s after the connected event, on the main
                            // thread through a new Handler.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onedev.devname = devName;
                                    // Auto naming tries the type's base name with suffix 1 to 14
                                    // and takes the first one not in use; for example, with
                                    // suffixes 1 and 2 taken it picks 3. If all 14 are taken, or
                                    // the type code is none of 67, 32 and 16, the name stays
                                    // empty.
                                    if (StringUtils.isEmpty(onedev.devname)) {
                                        String devName = "";
                                        if (onedev.type == 67) {
                                            for (int i = 1; i < 15; i++) {
                                                if (type.equals("PIC_SMOKE")) {
                                                    if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.picsmoke) + i)) {
                                                        devName = mContext.getString(R.string.picsmoke) + i;
                                                        break;
                                                    }
                                                } else {
                                                    if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i)) {
                                                        devName = mContext.getString(R.string.sensor_Doorbell) + i;
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if (onedev.type == 32) {
                                            for (int i = 1; i < 15; i++) {
                                                if (!new OneDev().checkSameName(mContext, getString(R.string.zigbee_light) + i)) {
                                                    devName = getString(R.string.zigbee_light) + i;
                                                    break;
                                                }
                                            }
                                        } else if (onedev.type == 16) {
                                            for (int i = 1; i < 15; i++) {
                                                if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.smartlife_sit) + i)) {
                                                    devName = mContext.getString(R.string.smartlife_sit) + i;
                                                    break;
                                                }
                                            }
                                        }
                                        onedev.devname = devName;
                                        uploadToService(devName, onedev.mac, onedev.type, onedev.ver, onedev.mac32);
                                    } else {
                                        uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver, onedev.mac32);
                                    }

                                }
                            }, 3000);
                        }
                    } else {
                        // Only the device network chosen in bindSmartDialog starts UDP discovery;
                        // the pending watchdog is cancelled first so it cannot offer
                        // connectWifiDialog afterwards.
                        if (wifiNameDev.equals((String) msg.obj)) {
                            if (mTimerOutTask != null) {
                                mTimerOutTask.cancel();
                                mTimerOutTask = null;
                            }
                            // The connect-mode dialog may still be open from the watchdog; it
                            // closes once the device network is joined.
                            if (connectWifiDialog.isShowing()) {
                                connectWifiDialog.cancelDialog();
                            }
                            startUdpCheckNewDevice();
                        } else {
                            // Another network was joined: a single 2-minute watchdog is started if
                            // none is pending, and the device network is joined again unless the
                            // user is in the settings screen.
                            if (mTimerOutTask == null) {
                                mTimerOutTask = new ConnectTimerOutTask();
                                timer.schedule(mTimerOutTask, 2 * 60 * 1000);
                            }
                            if (!wifiSet) {
                                connectDoorWifi(wifiNameDev, wifiPwdDev);
                            }
                        }
                    }
                    break;
                case 103://wifi密码错误
                    // The wrong-password toast appears only during the rejoin of the home network;
                    // a password error while joining a device network is not reported here.
                    if (configStatus == CONFIGSTATUS.info) {
                        ToastUtils.showToast(mContext, getString(R.string.wifi_pwd_wrong));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;

        // Order matters: initValues reads as_search_btn from initViews, and initListener registers
        // callbacks on dialogs created in initValues.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {

        as_back_ib = (ImageButton) this.findViewById(R.id.as_back_ib);
        as_search_btn = (ImageView) this.findViewById(R.id.as_search_btn);
    }

    /**
     * Views must exist first, because the search animation comes from as_search_btn's background.
     * The first search tick is scheduled at delay 0 on the Timer thread, once the door type is read.
     */
    private void initValues() {
        formatInsertTime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        wifiUtils = new WifiUtils(mContext);
        // Binding completes later in connection, so autoBinder can be null for a short while after
        // this call.
        userBindService();
        loginDB = new LoginTokenDB(getApplicationContext());

        configType = CONFIGTYPE.no;
        Intent intent = getIntent();
        type = intent.getStringExtra("door_type");
        LogTools.info("device_add", "device config ：search type=" + type);
        wifiName = intent.getStringExtra("wifiName");
        wifiPwd = intent.getStringExtra("wifiPwd");
        mMKTimerTask = new MKTimerTask();
        timer.schedule(mMKTimerTask, 0, 5000);

        connectAp = new ConnectAp(TSearchActivity.this);
        wifiType = connectAp.getCipherType(TSearchActivity.this, wifiName);
        conssid = WifiUtils.getCurrentSSID(TSearchActivity.this);
        bindSmartDialog = new BindSmartDialog(TSearchActivity.this);
        onedev = new OneDev();
        oneDevs = new ArrayList<OneDev>();
        bindWifiDialog = new BindWifiNewDialog(TSearchActivity.this, type,
                BindWifiNewDialog.MODE_SEARCH_WIFI);
        connectWifiDialog = new BindWifiNewDialog(TSearchActivity.this, type,
                BindWifiNewDialog.MODE_CONNECT_WIFI);
        // The cast expects the button background to be an AnimationDrawable; the animation plays
        // while SSIDs are searched and stops when a dialog replaces it.
        animationDrawable = (AnimationDrawable) as_search_btn.getBackground();
        if (animationDrawable != null)
            animationDrawable.start();
    }

    private void initListener() {
        as_back_ib.setOnClickListener(this);
        /********************设备搜索界面************************/
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {

            // Called with show true when the user picks a device SSID, and with false when the
            // user cancels.
            @Override
            public void bindSmart(String ssid, String ssidPwd, String name, Intent intent, boolean show) {
                if (show) {//连接设备WiFi
                    // A pick joins the device network with quickConnWifi, mapping the cipher
                    // labels no, wep and wpa to 0, 1 and 2, and then registers the Wi-Fi receiver
                    // so wifiHandler sees the connection. Any other label starts no join here.
                    if (intent != null) {
                        LogTools.info("device_add", "device config ：search bindSmartDialog on configStatus=" + configStatus + ", ssid=" + ssid);
                        // Progress type 1 gives the whole join and configuration 150 s before
                        // onTimeOut sends the user home.
                        startProgressDialog(1);
                        TSearchActivity.this.intent = intent;
                        devName = name;
                        String ssidType = connectAp.getCipherType(TSearchActivity.this, ssid);
                        LogTools.info("device_add", "device config ：search bindSmartDialog on ssidType=" + ssidType);
                        // Stored so wifiHandler and ConnectTimerOutTask can tell whether the
                        // device network is the current one, and so connectDoorWifi can join it
                        // again.
                        wifiNameDev = ssid;
                        wifiPwdDev = ssidPwd;
                        if (ssidType.equals("no")) {
                            TSearchActivity.this.cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, ssid, ssidPwd, 0);
                        } else if (ssidType.equals("wep")) {
                            TSearchActivity.this.cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, ssid, ssidPwd, 1);
                        } else if (ssidType.equals("wpa")) {
                            TSearchActivity.this.cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, ssid, ssidPwd, 2);
                        }
                        wifiReceiverOp(true);
                    }
                } else {//取消
                    // Cancelling the device list leaves the flow for the instruction screen.
                    if (bindSmartDialog.isShowing())
                        bindSmartDialog.cancelDialog();
                    goBackHome();
                }
            }
        });

        bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (bindSmartDialog.isShowing())
                    bindSmartDialog.cancelDialog();
                goBackHome();
            }
        });

        // Result of the dialog shown when no device SSID was found: OK opens Wi-Fi settings and
        // resumes searching, RESTART goes back to the add screen, and anything else just resumes
        // searching.
        bindWifiDialog.setOnSelectListenner(new BindWifiNewDialog.onSelectListennner() {

            @Override
            public void onFinsh(int mResult) {
                bindWifiDialog.dismiss();
                if (mResult == BindWifiNewDialog.OK) {
                    // One handset type recorded in preferences gets the general Wi-Fi settings
                    // screen; all others get the Wi-Fi picker action.
                    if ("MEIZU".equals(MySharedPreferenceUtil.getMobileTypen(mContext))) {
                        Intent intent3 = new Intent("android.settings.WIFI_SETTINGS");
                        startActivity(intent3);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }
                    if (animationDrawable != null)
                        animationDrawable.start();
                    // Searching resumes with a fresh MKTimerTask, because a cancelled TimerTask
                    // cannot be scheduled again.
                    mMKTimerTask = new MKTimerTask();
                    timer.schedule(mMKTimerTask, 0, 5000);
                } else if (mResult == BindWifiNewDialog.RESTART) {
                    goBackAdd();
                } else {
                    if (animationDrawable != null)
                        animationDrawable.start();
                    mMKTimerTask = new MKTimerTask();
                    timer.schedule(mMKTimerTask, 0, 5000);
                }
            }
        });

        // Dismissing the dialog without a choice also resumes searching.
        bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (animationDrawable != null)
                    animationDrawable.start();
                mMKTimerTask = new MKTimerTask();
                timer.schedule(mMKTimerTask, 0, 5000);
            }
        });

        // Result of the dialog offered by ConnectTimerOutTask when the device network was not
        // joined within 2 minutes.
        connectWifiDialog.setOnSelectListenner(new BindWifiNewDialog.onSelectListennner() {

            @Override
            public void onFinsh(int arg0) {
                connectWifiDialog.dismiss();
                if (arg0 == BindWifiNewDialog.OK) {
                    // Set before leaving so wifiHandler stops rejoining the device network while
                    // the user picks it by hand; onActivityResult clears it.
                    wifiSet = true;
                    if ("MEIZU".equals(MySharedPreferenceUtil.getMobileTypen(mContext))) {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        startActivityForResult(intent, REQUEST_CODE_WIFI);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivityForResult(intent, REQUEST_CODE_WIFI);
                    }
                } else if (arg0 == BindWifiNewDialog.RESTART) {
                    if (bindSmartDialog != null && bindSmartDialog.isShowing())
                        bindSmartDialog.cancelDialog();
                    if (cProgressDialog != null && cProgressDialog.isShowing())
                        cProgressDialog.dismiss();
                    goBackAdd();
                } else {
                    if (bindSmartDialog != null && bindSmartDialog.isShowing())
                        bindSmartDialog.cancelDialog();
                    if (cProgressDialog != null && cProgressDialog.isShowing())
                        cProgressDialog.dismiss();
                    goBackHome();
                }
            }
        });

        // Dismissing connectWifiDialog abandons the flow and closes any device list and progress
        // dialog first.
        connectWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (bindSmartDialog != null && bindSmartDialog.isShowing())
                    bindSmartDialog.cancelDialog();
                if (cProgressDialog != null && cProgressDialog.isShowing())
                    cProgressDialog.dismiss();
                goBackHome();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the BLE scan and configuration that openBoothConfig may have started.
        if (ble != null) {
            ble.stopBleConfig();
            ble.stopScan();
        }
        // Cancelling the timer drops any pending search or watchdog task; the field is nulled
        // afterwards.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Matches the bind made in initValues.
        userUnbindService();
        rHandler.sendEmptyMessage(HIDE_PROGRESS);
        // UDP discovery is stopped on a worker thread, as in the WIFI_CONNECT_BACK branch.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (udpchecknew != null) {
                    udpchecknew.isneedcheck = false;
                    udpchecknew.stopCheck();
                }

                if (animationDrawable != null)
                    animationDrawable.stop();
            }
        }).start();
        configStatus = CONFIGSTATUS.search;
        // Unregistering a receiver that was never registered throws, and wifiReceiverOp swallows
        // that, so this line also runs when no join was started.
        wifiReceiverOp(false);
        if (bindSmartDialog != null && bindSmartDialog.isShowing())
            bindSmartDialog.cancelDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.as_back_ib:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                });
                goBackHome();
                break;

        }
    }

    /**
     * 绑定服务
     */
    private void userBindService() {
        Intent it = new Intent(TSearchActivity.this, AutoService.class);
        bindService(it, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    private void userUnbindService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound; the
        // only bind is made in initValues.
        unbindService(connection);
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        // Progress-dialog timeout after 150 s or 60 s, depending on the type passed when the
        // dialog was first created.
        if (TSearchActivity.this != null && !TSearchActivity.this.isFinishing() && bindSmartDialog.isShowing())
            bindSmartDialog.cancelDialog();
        ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
        goBackHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves for the instruction screen, and super.onKeyDown still runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to ScanAddInstructionActivity with startTask 1; FLAG_ACTIVITY_CLEAR_TOP removes
     * activities above an existing instance of it, then this activity finishes.
     */
    private void goBackHome() {
        Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
        intent.putExtra("startTask", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Creates the dialog only when none is held, so a dialog kept from an earlier call keeps its
     * first timeout. Types 2 and 3 give 60 s; type 1 and any other value give 150 s.
     */
    private void startProgressDialog(final int type) {
        if (cProgressDialog == null) {
            if (type == 1) {
                cProgressDialog = CustomProgressDialog.createDialog(mContext, 150 * 1000, this);
            } else if (type == 2) {
                cProgressDialog = CustomProgressDialog.createDialog(mContext, 1 * 60 * 1000, this);
            } else if (type == 3) {
                cProgressDialog = CustomProgressDialog.createDialog(mContext, 1 * 60 * 1000, this);
            } else {
                cProgressDialog = CustomProgressDialog.createDialog(mContext, 150 * 1000, this);
            }
            // Back inside the progress dialog leaves the flow, and returning false leaves the key
            // to the dialog's own handling.
            cProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (TSearchActivity.this != null && keyCode == KeyEvent.KEYCODE_BACK
                            && !TSearchActivity.this.isFinishing()) {
                        if (bindSmartDialog.isShowing())
                            bindSmartDialog.cancelDialog();
                        goBackHome();

                        return false;
                    } else {
                        return false;
                    }
                }
            });
        }
        if (!TSearchActivity.this.isFinishing())
            cProgressDialog.show();
    }

    /**
     * Clears the field only when the dialog was showing, so a created but hidden dialog is kept
     * and reused by startProgressDialog.
     */
    private void stopProgressDialog() {
        if (cProgressDialog != null) {
            if (cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
                cProgressDialog = null;
            }
        }
    }


    /**
     * One search tick, run on the timer thread every 5 s while it is scheduled.
     */
    class MKTimerTask extends TimerTask {
        @Override
        public void run() {
            initWiFiLists();
        }
    }

    private MKTimerTask mMKTimerTask;

    /**
     * Back to the add screen with the same door_type, for the RESTART choice in either Wi-Fi
     * dialog.
     */
    private void goBackAdd() {
        Intent intent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("door_type", type);
        startActivity(intent);
        finish();
    }

    /**
     * Logs scan results whose SSID starts with DoorBell, or with ELLE.DB in any case.
     * getScanResults returns the latest finished scan, which can come from before this startScan
     * request.
     */
    private void scanWifi() {
        WifiManager ws = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        ws.startScan();
        List<ScanResult> wifiList = ws.getScanResults();
        for (int i = 0; i < wifiList.size(); i++) {
            if (wifiList.get(i).SSID.startsWith("DoorBell") || wifiList.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                LogTools.d(TAG, "SSID --- :" + wifiList.get(i).SSID);
            }
        }
    }

    /**
     * Returns the current SSID without the surrounding quotes that WifiInfo adds to UTF-8 names;
     * for example, a quoted name of nine characters becomes seven. When Wi-Fi is not connected, it
     * asks PublicDefine to turn Wi-Fi on and returns an empty string.
     */
    public String getCurrentSSID() {
        WifiAdmin mWifiAdmin = new WifiAdmin(this);
        String SSID = "";
        if (PublicDefine.isWiFiConnect(this)) {
            SSID = mWifiAdmin.getWifiInfo().getSSID();
            if (SSID != null && SSID.contains("\"")) {
                SSID = SSID.substring(1, SSID.length() - 1);
            }
        } else {
            PublicDefine.toggleWiFi(this, true);
        }
        return SSID;
    }

    /**
     * Runs on the timer thread. In search state it rebuilds doorBellLists from the current scan
     * list, keeping SSIDs whose prefix fits the door type, and then either hands the list to
     * bindSmartDialog or counts an empty tick. In any other state it only cancels its own task.
     */
    private void initWiFiLists() {
        LogTools.info("device_add", "device config ：search initWiFiLists configStatus=" + configStatus);
        if (configStatus == CONFIGSTATUS.search) {
            WifiAdmin mWiFiAdmin = new WifiAdmin(this);
            List<ScanResult> tmp = mWiFiAdmin.getWifiList();
            int size = tmp.size();
            doorBellLists.clear();
            for (int i = 0; i < size; i++) {
                LogTools.info("device_add", "device config ：search tmp.get(i).SSID=" + tmp.get(i).SSID);
                // Door bells match @DoorBell or DoorBell as written, or ELLE.DB in any case, so
                // elle.db-01 qualifies.
                if (type.equals("D1") || type.equals("D2") || type.equals("D3")) {
                    if ((tmp.get(i).SSID.startsWith("@DoorBell")
                            || tmp.get(i).SSID.startsWith("DoorBell")
                            || tmp.get(i).SSID.toUpperCase().startsWith("ELLE.DB"))) {
                        BindSmartBean bean = new BindSmartBean();
                        bean.setSSID(tmp.get(i).SSID);
                        doorBellLists.add(bean);
                        LogTools.info("device_add", "device config ：search doorBellLists.add SSID ==========" + tmp.get(i).SSID);
                    }
                } else if (type.equals("LIGHT")) {
                    // Lights and plugs share one rule: the case-sensitive prefix EllE. without
                    // ELLE.DB in any case, so EllE.DB2 is left to door bells.
                    if (tmp.get(i).SSID.startsWith("EllE.") && !tmp.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                        BindSmartBean bean = new BindSmartBean();
                        bean.setSSID(tmp.get(i).SSID);
                        doorBellLists.add(bean);
                        LogTools.info("device_add", "device config ：search doorBellLists.add SSID =========" + tmp.get(i).SSID);
                    }
                } else if (type.equals("PLUG")) {
                    if (tmp.get(i).SSID.startsWith("EllE.") && !tmp.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                        BindSmartBean bean = new BindSmartBean();
                        bean.setSSID(tmp.get(i).SSID);
                        doorBellLists.add(bean);
                        LogTools.info("device_add", "device config ：search doorBellLists.add SSID ==========" + tmp.get(i).SSID);
                    }
                } else if (type.equals("PIC_SMOKE")) {
                    // Smoke sensors match SOMKE, @SOMKE, SMOKE or @SMOKE after upper-casing, so
                    // smoke_12 qualifies. A door type not handled in this chain matches no SSID,
                    // and the search then ends in bindWifiDialog.
                    if (tmp.get(i).SSID.toUpperCase().
                            startsWith("SOMKE") || tmp.get(i).SSID.toUpperCase().startsWith("@SOMKE")
                            || tmp.get(i).SSID.toUpperCase().
                            startsWith("SMOKE") || tmp.get(i).SSID.toUpperCase().startsWith("@SMOKE")) {
                        BindSmartBean bean = new BindSmartBean();
                        bean.setSSID(tmp.get(i).SSID);
                        doorBellLists.add(bean);
                        LogTools.info("device_add", "device config ：search doorBellLists.add SSID ==========" + tmp.get(i).SSID);
                    }
                }
            }
            // A hit resets the counter and moves to connect before the dialog opens, so any tick
            // that still runs just cancels itself.
            if (doorBellLists.size() > 0) {
                SEARCHTIMES = 0;
                configStatus = CONFIGSTATUS.connect;
                if (mMKTimerTask != null) {
                    mMKTimerTask.cancel();
                    mMKTimerTask = null;
                }
                // Dialogs are shown through runOnUiThread because this code runs on the timer
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null)
                            animationDrawable.stop();
                        if (bindWifiDialog.isShowing())
                            bindWifiDialog.cancelDialog();
                        bindSmartDialog.showDialog(doorBellLists, type);
                    }
                });
            } else {
                // Example: ticks run at 0, 5 and so on up to 35 s; the eighth empty tick reaches
                // SEARCHTIMES_SUM, resets the count and offers bindWifiDialog.
                SEARCHTIMES++;
                if (SEARCHTIMES >= SEARCHTIMES_SUM) {
                    SEARCHTIMES = 0;
                    if (mMKTimerTask != null) {
                        mMKTimerTask.cancel();
                        mMKTimerTask = null;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (animationDrawable != null)
                                animationDrawable.stop();
                            if (bindSmartDialog.isShowing())
                                bindSmartDialog.cancelDialog();
                            if (!TSearchActivity.this.isFinishing() && bindWifiDialog != null)
                                bindWifiDialog.show();
                        }
                    });
                }
            }
        } else {
            SEARCHTIMES = 0;
            if (mMKTimerTask != null) {
                mMKTimerTask.cancel();
                mMKTimerTask = null;
            }
        }
    }

    /**
     * true registers wifiReceiver for the listed Wi-Fi and connectivity broadcasts, and false
     * unregisters it. The receiver is created once and reused. Exceptions are swallowed, which
     * covers unregistering when nothing is registered.
     */
    public void wifiReceiverOp(boolean type) {
        if (wifiHandler == null) {
            return;
        }
        try {
            if (wifiReceiver == null) {
                wifiReceiver = new NewWifiReceiver(wifiHandler);
            }
            if (type) {
                IntentFilter wifiFilter = new IntentFilter();
                wifiFilter.addAction("android.net.wifi.SCAN_RESULTS");
                wifiFilter.addAction("android.net.wifi.RSSI_CHANGED");
                wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
                wifiFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                wifiFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
                wifiFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
                wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                this.mContext.registerReceiver(wifiReceiver, wifiFilter);
            } else {
                this.mContext.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Joins the given network on a new thread with the same cipher mapping as bindSmartDialog; a
     * null SSID does nothing.
     */
    public void connectDoorWifi(final String ssid, final String pwd) {
        if (ssid == null) {
            return;
        }
        LogTools.info("device_add", "device config ：connect connectDoorWifi ssid=" + ssid);
        new Thread() {
            public void run() {
                super.run();
                String ssidType = connectAp.getCipherType(TSearchActivity.this, ssid);
                if (ssidType.equals("no")) {
                    wifiUtils.quickConnWifi(TSearchActivity.this, ssid, pwd, 0);
                } else if (ssidType.equals("wep")) {
                    wifiUtils.quickConnWifi(TSearchActivity.this, ssid, pwd, 1);
                } else if (ssidType.equals("wpa")) {
                    wifiUtils.quickConnWifi(TSearchActivity.this, ssid, pwd, 2);
                }
            }
        }.start();
    }

    /**
     * Only one AirKiss runs at a time; calls made while one exists are ignored until stopAirkiss
     * clears it.
     */
    private void startAirkiss(String ssid, String pwd) {
        if (airKiss == null) {
            airKiss = new AirKiss(ssid, pwd);
            airKiss.start();
        }
    }

    private void stopAirkiss() {
        if (airKiss != null) {
            airKiss.stop();
            airKiss = null;
        }
    }

    /**
     * Starts device discovery once the phone is on the device network; lights and plugs also start
     * AirKiss with the home network name and password before UDP discovery.
     */
    private void startUdpCheckNewDevice() {
        if (type.equals("D1") || type.equals("D2") || type.equals("D3")) {
            checkNewDevice();
        } else if (type.equals("LIGHT") || type.equals("PLUG")) {
            // getCurrentSSID asks for Wi-Fi to be turned on when it is not connected.
            getCurrentSSID();
            if (PublicDefine.isWiFiConnect(mContext)) {
                String str = new WifiAdmin(mContext).getWifiInfo().getSSID();
                if (str.contains("\"")) {
                    str = str.substring(1, str.length() - 1);
                }
                startAirkiss(wifiName, wifiPwd);
            }
            startAirkiss(wifiName, wifiPwd);
            checkNewDevice();
        } else if (type.equals("PIC_SMOKE")) {
            checkNewDevice();
        }
    }

    /**
     * CheckNewDevice is created and started only once. Each found device posts SEARCH_DEVICE to
     * rHandler from the UI thread, and rHandler then reads udpchecknew.newdevs itself.
     */
    private void checkNewDevice() {
        if (udpchecknew == null) {
            udpchecknew = new CheckNewDevice(TSearchActivity.this, new CheckNewDevice.OnDeviceListener() {

                @Override
                public void onOneDeviceFound(final OneDev dev) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onnewdev();
                        }
                    });
                }

                @Override
                public void onDeviceFound(final List<OneDev> arg0) {
                }

                public void onnewdev() {
                    Message msg = new Message();
                    msg.what = SEARCH_DEVICE;
                    rHandler.sendMessage(msg);
                }
            });
            udpchecknew.startCheck();
        }
    }

    /**
     * Main-thread handler for discovery results, the device's acceptance, BLE success and closing
     * the progress dialog.
     */
    private Handler rHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DEVICE:
                    try {
                        // An empty list stops here, and any exception while reading or filtering
                        // is swallowed; an empty filtered list stops just below.
                        devs = (ArrayList<OneDev>) udpchecknew.newdevs;
                        LogTools.info("device_add", "device config ：connect SEARCH_DEVICE devs.string=" + devs.toString());
                        if (devs.size() == 0) {
                            return;
                        } else {
                            oneDevs.clear();
                            TypeChoose(devs);
                        }
                    } catch (Exception e) {
                    }
                    if (oneDevs.size() == 0) {
                        return;
                    }
                    LogTools.info("device_add", "device config ：connect SEARCH_DEVICE oneDevs.string" + oneDevs.toString());
                    dealDevs(oneDevs);
                    break;
                case WIFI_CONNECT_BACK:
                    // Discovery stops on a worker thread and udpchecknew is cleared. The state
                    // moves to info, so wifiHandler treats the next connected event as the rejoin
                    // of the home network and goes on to upload.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (udpchecknew != null) {
                                udpchecknew.isneedcheck = false;
                                udpchecknew.stopCheck();
                                udpchecknew = null;
                            }
                        }
                    }).start();

                    configStatus = CONFIGSTATUS.info;
                    // The join watchdog is no longer needed once the device has answered.
                    if (mTimerOutTask != null) {
                        mTimerOutTask.cancel();
                        mTimerOutTask = null;
                    }
                    // Rejoins the home network, mapping wifiType no, wep and wpa to 0, 1 and 2 for
                    // quickConnWifi; lights and plugs use ConnectAp.ConnectionHot with the
                    // matching cipher enum instead.
                    if (onedev.type == 67) {
                        if (wifiType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, wifiName, wifiPwd, 0);
                        } else if (wifiType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, wifiName, wifiPwd, 1);
                        } else if (wifiType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, wifiName, wifiPwd, 2);
                        }
                    } else {
                        if (onedev.type == 32 || onedev.type == 16) {//灯泡和插座用热点连接方式
                            if (wifiType.equals("no")) {
                                connectAp.ConnectionHot(wifiName, wifiPwd, ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
                            } else if (wifiType.equals("wep")) {
                                connectAp.ConnectionHot(wifiName, wifiPwd, ConnectAp.WifiCipherType.WIFICIPHER_WEP);
                            } else if (wifiType.equals("wpa")) {
                                connectAp.ConnectionHot(wifiName, wifiPwd, ConnectAp.WifiCipherType.WIFICIPHER_WPA);
                            }
                        } else {
                            if (wifiType.equals("no")) {
                                cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, wifiName, wifiPwd, 0);
                            } else if (wifiType.equals("wep")) {
                                cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, wifiName, wifiPwd, 1);
                            } else if (wifiType.equals("wpa")) {
                                cWifiConfig = wifiUtils.quickConnWifi(TSearchActivity.this, wifiName, wifiPwd, 2);
                            }
                        }
                    }
                    break;
                case bindDevice://绑定单品
                    // After BLE configuration succeeds: the same duplicate check and auto naming
                    // as the info path in wifiHandler, but posted after 1 ms instead of 3 s.
                    if (onedev.checkSameSmartBell(mContext, onedev.mac + "", onedev.type, onedev.ver)) {
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.device_exists));
                        goBackHome();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onedev.devname = devName;
                                if (StringUtils.isEmpty(onedev.devname)) {
                                    String devName = "";
                                    if (onedev.type == 67) {
                                        for (int i = 1; i < 15; i++) {
                                            if (type.equals("PIC_SMOKE")) {
                                                if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.picsmoke) + i)) {
                                                    devName = mContext.getString(R.string.picsmoke) + i;
                                                    break;
                                                }
                                            } else {
                                                if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i)) {
                                                    devName = mContext.getString(R.string.sensor_Doorbell) + i;
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (onedev.type == 32) {
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, getString(R.string.zigbee_light) + i)) {
                                                devName = getString(R.string.zigbee_light) + i;
                                                break;
                                            }
                                        }
                                    } else if (onedev.type == 16) {
                                        for (int i = 1; i < 15; i++) {
                                            if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.smartlife_sit) + i)) {
                                                devName = mContext.getString(R.string.smartlife_sit) + i;
                                                break;
                                            }
                                        }
                                    }
                                    onedev.devname = devName;
                                    uploadToService(devName, onedev.mac, onedev.type, onedev.ver, onedev.mac32);
                                } else {
                                    uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver, onedev.mac32);
                                }
                            }
                        }, 1);
                    }
                    break;
                case HIDE_PROGRESS:
                    stopProgressDialog();
                    break;
            }
        }
    };

    /**
     * Keeps devices whose type code fits the door type: 32 for LIGHT, 16 for PLUG, 67 for
     * PIC_SMOKE and for D1 to D3. Any other door type keeps every device. Results are appended to
     * oneDevs, which the caller clears first.
     */
    private void TypeChoose(ArrayList<OneDev> devs) {
        for (int i = 0; i < devs.size(); i++) {
            if (type.equals("LIGHT")) {
                if (devs.get(i).type == 32) {
                    oneDevs.add(devs.get(i));
                }
            } else if (type.equals("PLUG")) {
                if (devs.get(i).type == 16) {
                    oneDevs.add(devs.get(i));
                }
            } else if (type.equals("PIC_SMOKE")) {
                if (devs.get(i).type == 67) {
                    oneDevs.add(devs.get(i));
                }
            } else if (type.equals("D1") || type.equals("D2") || type.equals("D3")) {
                if (devs.get(i).type == 67) {
                    oneDevs.add(devs.get(i));
                }
            } else {
                oneDevs.add(devs.get(i));
            }
        }
    }

    /**
     * Makes onedev come from the first discovered device only; later discovery messages resend the
     * settings for that same device.
     */
    private boolean doFirstFlag = true;

    /**
     * Stops AirKiss for lights and plugs once a device answered, copies the first device into
     * onedev, and then sends the Wi-Fi settings.
     */
    private void dealDevs(ArrayList<OneDev> oneDevs) {
        if (type.equals("LIGHT") || type.equals("PLUG")) {
            stopAirkiss();
        }
        for (int i = 0; i < oneDevs.size(); i++) {
            if (doFirstFlag) {
                onedev.mac = oneDevs.get(i).mac;
                onedev.type = oneDevs.get(i).type;
                onedev.mac32 = oneDevs.get(i).mac32;
                onedev.ismac32 = oneDevs.get(i).ismac32;
                onedev.devname = oneDevs.get(i).devname;
                onedev.ver = oneDevs.get(i).ver;
                doFirstFlag = false;
            }
        }
        getSSidAndPassWord();
    }

    /**
     * Failed attempts to get the settings accepted. A resend happens while the count stays below
     * 3, so a run of failures gives at most two resends (counts 1 and 2, stop at 3). It returns to
     * 0 when the restart packet is queued.
     */
    private int countSendToDevice = 0;

    /**
     * Sends only when the home network name from the intent is non-empty; otherwise nothing is
     * sent.
     */
    public void getSSidAndPassWord() {
        // 用传入的wifi名称和密码向设备发送配置
        if (wifiName != null
                && wifiName.length() > 0)
            onDoneClick(wifiName, wifiPwd);
    }

    public void onDoneClick(String ssid, String pwd) {
        if (ssid.length() > 0) {
            BasicPacket packet;
            try {
                packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                packet.setImportance(2);
                packet.setPacketRemote(false);
                packet.setListener(configRecvListener);
                packet.packWifiConfigSet(onedev, ssid, pwd);
                if (autoBinder == null) {
                    rHandler.sendEmptyMessage(HIDE_PROGRESS);
                    goBackHome();
                } else {
                    autoBinder.addPacketToSend(packet);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                goBackHome();
            }
        } else {
            rHandler.sendEmptyMessage(HIDE_PROGRESS);
            goBackHome();
        }

    }

    /**
     * Reply handler for the settings packet. First data byte 4 counts as accepted: a restart
     * packet is queued and WIFI_CONNECT_BACK is posted even if queueing failed. A null reply
     * counts as a failure and resends the settings while countSendToDevice stays below 3. Replies
     * with any other first byte are ignored.
     */
    OnRecvListener configRecvListener = new OnRecvListener() {

        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            if (null != packetcheck) {
                LogTools.info("device_add", "device config ：connect configRecvListener OnRecvData packetcheck=" + packetcheck);
                if (packetcheck.xdata[0] == 4) {
                    try {
                        BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                        packet.setImportance(2);
                        // The restart packet takes its remote flag from onedev, while the settings
                        // packet always sends false.
                        packet.setPacketRemote(onedev.getDevRemote());
                        packet.setListener(recvListener);
                        packet.packWifiConfigRestart(onedev);
                        if (autoBinder == null) {
                            countSendToDevice++;
                            if (countSendToDevice < 3) {
                                getSSidAndPassWord();
                            }
                        } else {
                            countSendToDevice = 0;
                            autoBinder.addPacketToSend(packet);
                        }

                    } catch (UnknownHostException e) {
                        countSendToDevice++;
                        if (countSendToDevice < 3) {
                            getSSidAndPassWord();
                        }
                    }
                    Message msg = new Message();
                    msg.what = WIFI_CONNECT_BACK;
                    Bundle bundle = new Bundle();
                    bundle.putString("text", getResources().getString(R.string.sensor_add_sucess));
                    msg.setData(bundle);
                    rHandler.sendMessage(msg);
                }
            } else {
                countSendToDevice++;
                if (countSendToDevice < 3) {
                    getSSidAndPassWord();
                }
            }
        }
    };

    /**
     * Reply handler for the restart packet. For first byte 2 it reads a length-prefixed name and
     * password: the name length is at byte 1 and the name starts at byte 2, then the password
     * length sits right after the name, followed by the password. Example: a name length of 4 puts
     * the password length at byte 6 and the password from byte 7.
     */
    OnRecvListener recvListener = new OnRecvListener() {

        @Override
        public void OnRecvData(PacketCheck packetcheck) {
            if (null != packetcheck) {
                LogTools.d(TAG, "收到wifi配置的回应");
                if (packetcheck.xdata[0] == 2) {
                    // Masking with 0xFF reads the length as 0 to 255 instead of a signed byte.
                    int nameLen = (packetcheck.xdata[1] & 0xFF);
                    int passWordLen = (packetcheck.xdata[2
                            + nameLen] & 0xFF);
                    byte[] name = new byte[nameLen];
                    byte[] password = new byte[passWordLen];
                    System.arraycopy(packetcheck.xdata, 2, name, 0,
                            name.length);
                    System.arraycopy(packetcheck.xdata, 3 + nameLen,
                            password, 0, password.length);
                }
            } else {
                LogTools.d(TAG, "wifi配置超时");
            }
        }
    };

    private enum CONFIGTYPE {
        no, set, wifi, booth//no是默认状态，set是进设置界面，wifi表示不用进设置界面的情况，booth表示是否支持
    }

    private enum CONFIGSTATUS {
        search, connect, info, bind//search搜索wifi状态，connect已经搜索到，等待选择，info设备已经发送Link信息，bind绑定状态
    }

    /************************低功耗配置部分************************/

    private String bakcupMac = "";
    private ConnectAp connectAp;
    /**
     * Timestamp format for the bind time that MyDBUtils stores after a successful upload.
     */
    private SimpleDateFormat formatInsertTime;
    private BoothTask mBoothTask;
    /**
     * The 2-minute watchdog scheduled from wifiHandler; kept so success paths can cancel it, and
     * null when none is pending.
     */
    private ConnectTimerOutTask mTimerOutTask;
    private String wifiNameDev;//设备WiFi名称
    /**
     * Password for wifiNameDev from bindSmartDialog, reused by connectDoorWifi retries.
     */
    private String wifiPwdDev;


    /**
     * Runs on the timer thread 2 minutes after a join of another network. If the current SSID
     * without quotes still differs from wifiNameDev in connect state, it offers connectWifiDialog
     * and closes the progress dialog on the UI thread. In any other case mTimerOutTask stays set,
     * so wifiHandler schedules no further watchdog.
     */
    class ConnectTimerOutTask extends TimerTask {

        @Override
        public void run() {
            LogTools.info("device_add", "connect device ：ConnectTimerOutTask configStatus=" + configStatus);
            if (!(WifiUtils.getCurrentSSIDName(mContext).replace("\"", "")).equals(wifiNameDev)) {
                if (configStatus == CONFIGSTATUS.connect) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (TSearchActivity.this.isFinishing()) {
                                return;
                            }
                            if (mTimerOutTask != null) {
                                mTimerOutTask.cancel();
                                mTimerOutTask = null;
                            }
                            if (connectWifiDialog != null) {
                                connectWifiDialog.show();
                            }
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        }
                    });
                }
            }
        }
    }

    /**
     * Callbacks from BleConfig for the Bluetooth path. Failures stop BLE work and end at the
     * instruction screen with a timeout toast, and success posts bindDevice so naming and upload
     * run on rHandler.
     */
    public BleConfig.BleConfigCBS cbs = new BleConfig.BleConfigCBS() {

        @Override
        public void isSupportBooth(boolean success) {
            LogTools.info("device_add", "Search device booth ：CBScallback config type ：is no booth");
            ble.stopScan();

            if (TSearchActivity.this != null && !TSearchActivity.this.isFinishing() && bindSmartDialog.isShowing())
                bindSmartDialog.cancelDialog();
            rHandler.sendEmptyMessage(HIDE_PROGRESS);
            ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
            goBackHome();
        }

        @Override
        public void isBroadCast(boolean success) {
            LogTools.info("device_add", "Search device booth ：CBScallback 广播失败");
            ble.stopBleConfig();
            ble.stopScan();

            if (TSearchActivity.this != null && !TSearchActivity.this.isFinishing() && bindSmartDialog.isShowing())
                bindSmartDialog.cancelDialog();
            rHandler.sendEmptyMessage(HIDE_PROGRESS);
            ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
            goBackHome();
        }

        @Override
        public void getBleDevID(String devid, String devkind) {
            // PD reports are only logged; SA reports with a new non-empty ID become onedev and
            // start configuration with the home network name and password.
            if (devkind.equalsIgnoreCase("PD")) {//PD :配置门铃
                LogTools.info("device_add", "Search device booth ：CBScallback 搜索到了设备门铃:" + devid);
            } else if (devkind.equalsIgnoreCase("SA")) {
                if (devid != null && !devid.isEmpty()) {
                    // bakcupMac holds the last ID taken, so a repeated report of the same device
                    // does not restart configuration.
                    if (!bakcupMac.equals(devid)) {
                        LogTools.info("device_add", "Search device booth ：CBScallback 搜索到了设备烟感:" + devid);
                        bakcupMac = devid;
                        // The ID is read as hexadecimal, so 1A2B gives mac 6699; an ID that is not
                        // hex makes parseLong throw NumberFormatException.
                        onedev.mac = Long.parseLong(devid, 16);
                        onedev.type = 67;
                        onedev.mac32 = "";
                        onedev.ismac32 = false;
                        onedev.devname = "";
                        onedev.ver = 1;
                        // A result of 1 is logged as started and a negative result abandons the
                        // flow; 0 leaves things as they are.
                        int istart = ble.startBleConfig(bakcupMac, wifiName, wifiPwd);
                        if (istart == 1) {
                            LogTools.info("device_add", "Search device booth ：CBScallback start config ：is booth");
                        } else if (istart < 0) {
                            ble.stopBleConfig();
                            ble.stopScan();

                            if (TSearchActivity.this != null && !TSearchActivity.this.isFinishing() && bindSmartDialog.isShowing())
                                bindSmartDialog.cancelDialog();
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
                            goBackHome();
                        }
                    }
                }
            }
        }

        @Override
        public void bleWiFiConfigIngID(String devid) {
            LogTools.info("device_add", "Search device booth ：CBScallback 设备配置中:" + devid);
        }

        @Override
        public void bleWiFiConfigOkID(String devid) {
            LogTools.info("device_add", "Search device booth ：CBScallback 设备配置成功:" + devid);
            ble.stopBleConfig();
            ble.stopScan();

            Message msg = new Message();
            msg.what = bindDevice;
            rHandler.sendMessage(msg);
        }

        @Override
        public void bleWiFiConfigFailID(String devid) {
            LogTools.info("device_add", "Search device booth ：CBScallback 设备配置失败:" + devid);
            ble.stopBleConfig();
            ble.stopScan();

            if (TSearchActivity.this != null && !TSearchActivity.this.isFinishing() && bindSmartDialog.isShowing())
                bindSmartDialog.cancelDialog();
            rHandler.sendEmptyMessage(HIDE_PROGRESS);
            ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
            goBackHome();
        }
    };

    /**
     * Timer task for the Bluetooth path. In connect state it stops UDP discovery and then, by
     * checkBoothStatus, starts the BLE scan, asks for Bluetooth to be turned on, or abandons the
     * flow.
     */
    class BoothTask extends TimerTask {

        @Override
        public void run() {
            if (configStatus == CONFIGSTATUS.connect) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (udpchecknew != null) {
                            udpchecknew.isneedcheck = false;
                            udpchecknew.stopCheck();
                        }
                        if (BlueboothConfig.checkBoothStatus() == 0) {//蓝牙已开启
                            openBoothConfig();
                        } else if (BlueboothConfig.checkBoothStatus() == 1) {//蓝牙未开启
                            // Progress is closed before the system Bluetooth prompt, and
                            // onActivityResult shows it again.
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            turnOnBluetooth();
                            return;
                        } else {

                            if (TSearchActivity.this != null && !TSearchActivity.this.isFinishing() && bindSmartDialog.isShowing())
                                bindSmartDialog.cancelDialog();
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
                            goBackHome();
                        }

                    }
                });
            }
        }
    }

    /**
     * Creates BleConfig with cbs and starts scanning only while ble is null, so later calls do
     * nothing. A scan result other than 1 abandons the flow.
     */
    private void openBoothConfig() {
        if (ble == null) {
            ble = new BleConfig(mContext, cbs);
            int int_support = ble.startScan();
            if (int_support == 1) {
                LogTools.info("device_add", "Search device booth ：scan call back config type ：is booth");
            } else {
                LogTools.info("device_add", "Search device booth ：scan call back config type ：is no booth");

                if (TSearchActivity.this != null && !TSearchActivity.this.isFinishing() && bindSmartDialog.isShowing())
                    bindSmartDialog.cancelDialog();
                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
                goBackHome();
            }
        }
    }

    /**
     * The action set second replaces ACTION_REQUEST_ENABLE, so the system prompt asks to make the
     * phone discoverable for BLUETOOTH_DISCOVERABLE_DURATION seconds; Android turns Bluetooth on
     * as part of granting that request.
     */
    private void turnOnBluetooth() {
        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        turnOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        turnOn.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        startActivityForResult(turnOn, REQUEST_CODE_BLUETOOTH_ON);
    }

    /**
     * Back from the Wi-Fi settings screen, wifiSet is cleared so rejoining resumes, and the
     * progress dialog returns. Back from the Bluetooth prompt, the progress dialog returns and BLE
     * scanning starts only if the user allowed it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_WIFI) {
            //WIFI设置页面返回
            LogTools.info("device_add", "onActivityResult");
            wifiSet = false;
            startProgressDialog(2);
        } else if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            //开启蓝牙页面返回
            switch (resultCode) {
                case Activity.RESULT_OK:            //点击允许后到这里
                    startProgressDialog(3);
                    openBoothConfig();
                    break;
                case Activity.RESULT_CANCELED:        //点击取消
                    startProgressDialog(3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param devName     设备名称
     * @param mac         设备mac
     * @param deviceType  设备type
     * @param ver         设备ver
     * @param mac32Remote mac的大于32位的数字
     */
    private void uploadToService(final String devName, final long mac, final byte deviceType, final byte ver, final String mac32Remote) {
        // Builds the device UID as mac#type#ver, or as mac32#type#ver for a type 67 device with
        // mac 0, and posts it with the user's token and ID. A failed request retries the same call
        // every 3 s until the activity finishes. Responses 200 and 403 record the device locally,
        // other codes only show an error, and each response ends at the instruction screen.
        if (TSearchActivity.this.isFinishing())
            return;
        // Nothing is uploaded when there is neither a nonzero mac nor a mac32 string.
        if ((mac + "").equals("0") && "".equals(mac32Remote)) {
            return;
        }
        if ((type + "").equals("0")) {
            return;
        }
        // The login token is looked up for the stored account name, with the database open only
        // around the read.
        String username = MySharedPreferenceUtil.getString(mContext, "accountname", "");

        loginDB.open();
        String loginToken = loginDB.getLastLoginToken("vstarcam", username);
        loginDB.close();

        final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");

        // Server door type: 32 gives B1, 16 gives S1 and 0x50 gives C1, while 67 gives 3 for
        // PIC_SMOKE or D1, D2 or D3 when the door type is one of those. Every other combination
        // stays D1.
        String doorType = "D1";
        if (deviceType == 32) {
            doorType = "B1";
        } else if (deviceType == 0x10) {
            doorType = "S1";
        } else if (deviceType == 0x50) {
            doorType = "C1";
        } else if (deviceType == 0x43) {//67
            if (type.equals("PIC_SMOKE")) {
                doorType = "3";
            } else if ((type.equals("D1"))) {
                doorType = "D1";
            } else if ((type.equals("D2"))) {
                doorType = "D2";
            } else if ((type.equals("D3"))) {
                doorType = "D3";
            }
        }

        String rParams = "";
        String remote = "";
        String url = "";
        if (deviceType == 0x43) {//67
            // Example: mac 0 with mac32 A1B2C3, type 67 and ver 1 gives A1B2C3#67#1 and uses the
            // v2 parameters and endpoint; mac 1234 gives 1234#67#1 and uses the other ones.
            if (mac == 0 && !"".equals(mac32Remote)) {
                remote = mac32Remote + "#" + deviceType + "#" + ver;
                LogTools.info("device_add", "device config ：bind update server pic type mac32 UID=" + remote);
                rParams = ParamsForm.getAddV2DeviceSmartBellParams(loginToken, userid, devName, remote, "abcdef", doorType, userid);
                url = "https://api.smarthome.example/device/v2/add";
            } else {
                remote = mac + "#" + deviceType + "#" + ver;
                LogTools.info("device_add", "device config ：bind update server pic type mac uid=" + remote);
                rParams = ParamsForm.getAddDeviceSmartBellParams(loginToken, userid, devName, remote, "abcdef", doorType, userid);
                url = "https://api.smarthome.example/device/add";
            }
        } else {
            // Lights and plugs use getAddDeviceParams with an empty last argument, and other types
            // use the smart-bell parameters; all of them go to the same add endpoint.
            if (deviceType == 32) {
                remote = mac + "#" + deviceType + "#" + ver;
                rParams = ParamsForm.getAddDeviceParams(loginToken, userid, devName, remote, "abcdef", doorType, "");
            } else if (deviceType == 0x10) {
                remote = mac + "#" + deviceType + "#" + ver;
                rParams = ParamsForm.getAddDeviceParams(loginToken, userid, devName, remote, "abcdef", doorType, "");
            } else {
                remote = mac + "#" + deviceType + "#" + ver;
                rParams = ParamsForm.getAddDeviceSmartBellParams(loginToken, userid, devName, remote, "abcdef", doorType, userid);
            }
            url = "https://api.smarthome.example/device/add";
        }
        LogTools.info("device_add", "device config ：bind 添加单品 uid=" + remote);
        final String uid = remote;
        OkHttpHelper.getInstance().post(url, rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception arg1) {
                // Each retry is posted on rHandler 3 s after the failure, and it is skipped once
                // the activity is finishing.
                rHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (TSearchActivity.this.isFinishing()) {
                            return;
                        }
                        LogTools.info("device_add", "device config ：bind onFailure");
                        uploadToService(devName, mac, deviceType, ver, mac32Remote);
                    }
                }, 3000);
            }

            @Override
            public void onResponse(int code, String result) {
                LogTools.info("device_add", "device config ：bind 添加单品 code=" + code + ",json=" + result);
                switch (code) {
                    // On 200 the returned device_mark is saved for this user; a missing or bad
                    // field is ignored and binding continues.
                    case 200:
                        JSONObject o;
                        String device_mark;
                        try {
                            o = new JSONObject(result);
                            device_mark = o.getString("device_mark");
                            MySharedPreferenceUtil.saveDeviceMark(mContext, userid, device_mark);
                        } catch (Exception e) {
                            e.toString();
                        }
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        // A default name is generated again when onedev still has none, and here
                        // type 0x44 also gets the smoke base name; the same 1 to 14 suffix rule
                        // applies.
                        if (StringUtils.isEmpty(onedev.devname)) {
                            String devName = "";
                            if (deviceType == 67) {
                                for (int i = 1; i < 15; i++) {
                                    if (type.equals("PIC_SMOKE")) {
                                        if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.picsmoke) + i)) {
                                            devName = mContext.getString(R.string.picsmoke) + i;
                                            break;
                                        }
                                    } else {
                                        if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i)) {
                                            devName = mContext.getString(R.string.sensor_Doorbell) + i;
                                            break;
                                        }
                                    }
                                }
                            } else if (deviceType == 32) {
                                for (int i = 1; i < 15; i++) {
                                    if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.zigbee_light) + i)) {
                                        devName = mContext.getString(R.string.zigbee_light) + i;
                                        break;
                                    }
                                }
                            } else if (deviceType == 0x10) {
                                for (int i = 1; i < 15; i++) {
                                    if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.smartlife_sit) + i)) {
                                        devName = mContext.getString(R.string.smartlife_sit) + i;
                                        break;
                                    }
                                }
                            } else if (deviceType == 0x44) {
                                for (int i = 1; i < 15; i++) {
                                    if (!new OneDev().checkSameName(mContext, mContext.getString(R.string.picsmoke) + i)) {
                                        devName = mContext.getString(R.string.picsmoke) + i;
                                        break;
                                    }
                                }
                            }
                            onedev.devname = devName;//本地添加的设备属性只是简单的替换下而已。
                        }
                        // Stored account credentials are copied onto onedev before it is written
                        // to the local database.
                        String username = LoginData.getUserInfoPwdShare(TSearchActivity.this, "username");
                        String userpwd = LoginData.getUserInfoPwdShare(TSearchActivity.this, "userpwd");
                        onedev.setCameraUserName(username);
                        onedev.setCameraPassWord(userpwd);
                        // The device is stored locally only when no stored device has its name.
                        // For type 67 the door type is saved first, keyed by mac32 when mac is 0
                        // and mac32 is set, and otherwise by the decimal mac.
                        if (!onedev.checkSameName(mContext, onedev.devname)) {
                            if (onedev.type == 67) {
                                if (type.equals("PIC_SMOKE")) {
                                    if (onedev.mac == 0 && !"".equals(onedev.mac32)) {
                                        MySharedPreferenceUtil.saveSmartType(mContext, onedev.mac32, "PIC_SMOKE");
                                    } else {
                                        MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(onedev.mac), "PIC_SMOKE");
                                    }
                                } else if (type.equals("D1")) {
                                    if (onedev.mac == 0 && !"".equals(onedev.mac32)) {
                                        MySharedPreferenceUtil.saveSmartType(mContext, onedev.mac32, "D1");
                                    } else {
                                        MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(onedev.mac), "D1");
                                    }
                                } else if (type.equals("D2")) {
                                    if (onedev.mac == 0 && !"".equals(onedev.mac32)) {
                                        MySharedPreferenceUtil.saveSmartType(mContext, onedev.mac32, "D2");
                                    } else {
                                        MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(onedev.mac), "D2");
                                    }
                                } else if (type.equals("D3")) {
                                    if (onedev.mac == 0 && !"".equals(onedev.mac32)) {
                                        MySharedPreferenceUtil.saveSmartType(mContext, onedev.mac32, "D3");
                                    } else {
                                        MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(onedev.mac), "D3");
                                    }
                                }
                            }
                            onedev.addToDatabase(mContext);
                        }
                        // Records which user bound this UID, and stores the bind time keyed by the
                        // decimal mac.
                        MySharedPreferenceUtil.putString(mContext, uid, userid);
                        String currentTime = formatInsertTime
                                .format(System.currentTimeMillis());
                        MyDBUtils.getDbUtils(mContext).forInsertTime(mac + "", currentTime);
                        ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
                        goBackHome();
                        break;
                    // 400, and any code not handled in this switch, shows a network error and
                    // leaves the flow without storing anything.
                    case 400:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                        goBackHome();
                        break;
                    // 403 is handled as already bound on the server: the device is still added
                    // locally if no record with the same mac, type and ver exists.
                    case 403:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        /***已经添加该门铃***/
                        if (!onedev.checkSameSmartBell(mContext, onedev.mac + "", onedev.type, onedev.ver)) {
                            onedev.addToDatabase(mContext);
                            MySharedPreferenceUtil.putString(mContext, uid, userid);
                        }
                        goBackHome();
                        break;
                    default:
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                        goBackHome();
                        break;
                }
            }
        });
    }
}
