/*
 * Lists the devices found during a scan, keeps only those of the requested type, and adds the one
 * the user picks. They are shown as cards in a gallery, with a row of index dots. The bind button
 * on a card takes one of two paths. Types 0x90 and 0xa0 send DEV_ADD, which registers the device
 * with SmartDeviceManager, waits for it to come online, then reaches BIND_OK and the cloud upload.
 * Other types send Wi-Fi settings to the device as broadcast packets through the bound AutoService
 * and then run CHECK_BIND. `handler` drives these steps, `rHandler` shows the results (progress,
 * toasts, the check dialog), and the shared `onedev` carries the chosen device's fields from the
 * adapter to the upload.
 */
package com.mirobex.mqttsmart.smart;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlife.util.ConnectAp;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.adapter.SonicAdapter;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.CheckSmartDialog;
import com.mirobex.mqttsmart.widgets.MyGallery;
import com.mirobex.mqttsmart.widgets.common.LoadingDialog;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.AllDevInfo;
import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.SaveDataPreferences;
import elle.home.utils.ShowToast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener only to move the selected index dot along with the gallery
 * position.
 */
public class ShowCheckShareDevActivity extends Activity implements AdapterView.OnItemSelectedListener {
    protected static final String TAG = "ShowCheckNewDevActivity";
    private LinearLayout mImageIndex;
    private SonicAdapter mThumbAdapter;
    private FrameLayout mFrameLayout;
    /**
     * A single holder field shared by all cards; getView overwrites it each time a card is drawn.
     */
    private ViewHolder holder;
    /**
     * The devices from the intent whose type equals `type`; the adapter and the index dots are
     * both built from this list.
     */
    private ArrayList<OneDev> oneDevs;
    private AllDevInfo info;
    private ConnectAp connectAp;
    private LoadingDialog loadingDialog;
    private CheckSmartDialog checkExDialog;
    /**
     * checkName, checkType and dcheckDid are saved when the check dialog is shown, so that dialog
     * code 2 can send DEV_ADD again with the same values. onDestroy uses dcheckDid to decide which
     * device to remove.
     */
    String checkName;
    String checkType;
    String dcheckDid;
    /**
     * Device type byte used as the filter, read from the intent extra "type", with 0x20 when the
     * extra is absent.
     */
    private int type;
    private MyGallery mGallery;
    private devAdapter mAdapter;
    /**
     * Holds the last name picked by getView; the bind click and the upload both use it.
     */
    private String name = "";
    private Context mContext;
    /**
     * Device password from the intent extra "pwd"; addSmartDevice receives it, and the v2 upload
     * sends and stores it.
     */
    private String pwdWord;
    /**
     * userName and password come from setUserPwd and are copied onto each listed device in
     * getView.
     */
    private String userName;
    private String password;
    /**
     * Filled from saved preferences by getSSidAndPassWord; CHECK_BIND uses them to reconnect the
     * phone to that network.
     */
    private String ssid, ssidPassword, ssidType;
    /**
     * Set to true only after a 200 response has saved the device to the database; while it is
     * false, onDestroy removes dcheckDid from the manager.
     */
    private boolean isUploadToServiceing = false;
    /**
     * Once a duplicate MAC has been seen, every later bind click goes straight home.
     */
    private boolean isDeviceAdded = false;
    private boolean bindSuccess = false;
    /**
     * True when the dialog was opened for the offline case; only then does dialog code 1 remove
     * the device and leave.
     */
    boolean showCheck = false;

    /**
     * SET_DEV_PWD to DEV_ADD are handled by `handler`, and HIDE_PROGRESS to ADD_CHECK_OFFLINE by
     * `rHandler`. The two groups go to separate queues.
     */
    private static final int SET_DEV_PWD = 2;
    private static final int CHECK_BIND = 3;
    private static final int CHECK_ADD_DEVICE_FAIL = 4;
    private static final int CHECK_GOTO = 5;
    private static final int BIND_OK = 7;
    private static final int DEV_ADD = 8;

    private static final int HIDE_PROGRESS = 11;
    private static final int ADD_SUCCESS = 12;
    private static final int ADD_FAILURE = 13;
    private static final int ADD_CHECK_EX = 14;
    private static final int ADD_CHECK_OFFLINE = 15;

    // saved network as "ssid:cipherType"
    private String data;
    /**
     * Working copy of the chosen device. getView, the bind click and the packet builders all write
     * or read its fields, and uploadToService sends it.
     */
    private OneDev onedev;

    /**
     * Static, so all instances share it; it counts the upload retries that follow a 400 response
     * and is reset to 0 after success or after failure is reported.
     */
    public static int countUpLoad = 0;
    /**
     * Static monitor taken around the check-then-show of the offline dialog.
     */
    private static Object lock = new Object();

    /**
     * SSID the phone was on when the screen opened; getSSidAndPassWord sends Wi-Fi settings only
     * when the saved SSID is a different one.
     */
    private String conssid;
    /**
     * Null until onServiceConnected runs; packets are queued through it.
     */
    private AutoService.AutoBinder autoBinder;
    private String did;
    /**
     * Handle returned by addSmartDevice; finish() clears its online listener.
     */
    SmartDevice smartDevice;
    private String smartType;

    /**
     * Turns the outcome of an add into UI: closes the loading dialog, shows toasts, goes home, or
     * opens the check dialog.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_PROGRESS:
                    LogTools.info("DEVICE_ADD", TAG + "---rHandler---HIDE_PROGRESS");
                    loadingDialog.cancelDialog();
                    break;

                case ADD_SUCCESS:
                    LogTools.info("DEVICE_ADD", TAG + "---rHandler---ADD_SUCCESS");
                    ToastUtils.showToast(mContext, R.string.sensor_add_sucess);
                    // goBackHome also finishes this activity, so a success or failure toast is the
                    // last thing this screen does.
                    goBackHome();
                    break;

                case ADD_FAILURE:
                    LogTools.info("DEVICE_ADD", TAG + "---rHandler---ADD_FAILURE");
                    ToastUtils.showToast(mContext, R.string.net_connetcion_falie);
                    goBackHome();
                    break;

                case ADD_CHECK_EX:
                    LogTools.info("DEVICE_ADD", TAG + "---rHandler---ADD_CHECK_EX");
                    // Keeps the device's did, type and name for a later retry with dialog code 2;
                    // showCheck false means dialog code 1 then only closes the dialog.
                    Bundle dataEx = msg.getData();
                    dcheckDid = dataEx.getString("did");
                    checkType = dataEx.getString("type");
                    checkName = dataEx.getString("name");
                    showCheck = false;
                    checkExDialog.show(0);
                    break;

                case ADD_CHECK_OFFLINE:
                    LogTools.info("DEVICE_ADD", TAG + "---rHandler---ADD_CHECK_OFFLINE");
                    Bundle dataOffline = msg.getData();
                    // Same fields as ADD_CHECK_EX, but showCheck true makes dialog code 1 remove
                    // the device and go home.
                    dcheckDid = dataOffline.getString("did");
                    checkType = dataOffline.getString("type");
                    checkName = dataOffline.getString("name");
                    showCheck = true;
                    checkExDialog.show(1);
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Parses a reply whose payload begins with marker 2, laid out as [2, ssidLen, ssid bytes,
     * passLen, pass bytes]. Example: xdata of length 8 with xdata[1]=3 and xdata[5]=2 gives 3 SSID
     * bytes from index 2 and 2 password bytes from index 6.
     */
    OnRecvListener recvListener = new OnRecvListener() {
        @Override
        public void OnRecvData(PacketCheck packet) {
            if (packet != null) {
                if (packet.xdata != null && packet.xdata.length > 1 && packet.xdata[0] == 2) {
                    int ssidLen = (packet.xdata[1] & 0xff);
                    // The passLen byte sits at ssidLen+2, so it must be inside the array. For
                    // ssidLen 3 that means a length of at least 6.
                    if (ssidLen + 2 >= packet.xdata.length) {
                        return;
                    }
                    int passLen = (packet.xdata[ssidLen + 2] & 0xff);
                    // Rejects a payload shorter than header, SSID, length byte and password
                    // together. In the example, 3+3+2=8 fits a length of 8 exactly.
                    if (ssidLen + 3 + passLen > packet.xdata.length) {
                        return;
                    }
                    byte[] ssArray = new byte[ssidLen];
                    byte[] passArray = new byte[passLen];
                    System.arraycopy(packet.xdata, 2,ssArray, 0, ssidLen);
                    System.arraycopy(packet.xdata, ssidLen + 3, passArray, 0, passLen);
                    // Posts message 1 to `handler` only when the SSID is not empty.
                    if(ssidLen > 0){
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    };

    // 和手机绑定
    OnRecvListener configRecvListener = new OnRecvListener() {
        // When the device answers the Wi-Fi settings packet with marker 4, this broadcasts a
        // restart packet to it and moves on to CHECK_BIND.
        @Override
        public void OnRecvData(PacketCheck packet) {
            if (packet != null) {
                if (packet.xdata[0] == 4) {
                    try {
                        // Broadcast to every host on port 5880, the same address onDoneClick uses.
                        // The restart packet's replies go to recvListener.
                        BasicPacket bind = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                        bind.setImportance(2);
                        bind.setPacketRemote(onedev.getDevRemote());
                        bind.setListener(recvListener);
                        bind.packWifiConfigRestart(onedev);
                        autoBinder.addPacketToSend(bind);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = CHECK_BIND;
                    Bundle data = new Bundle();
                    data.putString("text", getResources().getString(R.string.sensor_add_sucess));
                    msg.setData(data);
                    handler.sendMessage(msg);

                    Log.d(TAG, "添加成功--->mac:" + onedev.mac + " type:" + onedev.type + " ver:" + onedev.ver + " locatname:" + onedev.locateNmae + " shownum:" + onedev.shownum);
                }
            }
        }
    };
    /**
     * Runs the add steps. Once the activity is finishing, each message clears this queue and is
     * dropped.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ShowCheckShareDevActivity.this.isFinishing()) {
                ShowCheckShareDevActivity.this.handler.removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                // Generates a 16-character password and asks the device to use it. Success stores
                // the password in preferences and on the device object, then sends CHECK_BIND.
                // Failure posts the same request again after 3000 ms, with the same did.
                case SET_DEV_PWD:
                    Bundle data = msg.getData();
                    String didD = data.getString("did");
                    LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---SET_DEV_PWD---didD=" + didD);
                    final SmartDevice smartDevice_setPwd = SmartDeviceManager.getInstance().getSmartDevice(didD);
                    final String password = getStringRandom(16);
                    LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---SET_DEV_PWD---password generated");
                    smartDevice_setPwd.requestEditPassword(password, new SmartDevice.Callback<byte[]>() {
                        @Override
                        public void callback(boolean success, byte[] value) {
                            if (success) {
                                LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---SET_DEV_PWD---set pwd---success");
                                if (value != null) {
                                    try {
                                        // Skips the first byte of the reply and decodes the rest
                                        // as UTF-8, so a 5-byte reply gives a 4-byte string. An
                                        // empty array makes the length -1, and the exception is
                                        // caught and logged.
                                        String s = new String(value, 1, value.length - 1, "UTF-8");
                                        LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---SET_DEV_PWD---set pwd---success---json=" + s);
                                    } catch (Exception e) {
                                        LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---SET_DEV_PWD---set pwd---success---e=" + e);
                                    }
                                } else {
                                    LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---SET_DEV_PWD---set pwd---success---value is null!!!!!!!!!");
                                }

                                MySharedPreferenceUtil.saveDevNewPwd(ShowCheckShareDevActivity.this.getApplicationContext() , didD, password);
                                smartDevice_setPwd.setDevicePassword(password);
                                handler.sendEmptyMessage(CHECK_BIND);
                            } else {
                                LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---SET_DEV_PWD---set pwd---error!!!!!!!!!!!");
                                Message msg1 = new Message();
                                msg1.what = SET_DEV_PWD;
                                Bundle data1 = new Bundle();
                                data1.putString("did" , didD);
                                msg1.setData(data1);
                                handler.sendMessageDelayed(msg1 , 3000);
                            }
                        }
                    });
                    break;

                case CHECK_BIND:
                    LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---" + msg.what);
                    // Clears everything still queued on this handler, including a pending
                    // SET_DEV_PWD retry, before reconnecting the phone.
                    handler.removeCallbacksAndMessages(null);
                    // -112 and -96 are 0x90 and 0xa0 as signed bytes. Those types never moved the
                    // phone off its network, so nothing is reconnected.
                    if(onedev.type != -112 && onedev.type != -96) {
                        // ssidType is the part after the colon in the saved "ssid:type" value.
                        // "no", "wep" and "wpa" select the cipher; null or any other value leaves
                        // the phone where it is.
                        if (null != ssidType &&ssidType.equals("no")) {
                            connectAp.ConnectionHot(ssid, ssidPassword, ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
                        } else if (null != ssidType &&ssidType.equals("wep")) {
                            connectAp.ConnectionHot(ssid, ssidPassword, ConnectAp.WifiCipherType.WIFICIPHER_WEP);
                        } else if(null != ssidType &&ssidType.equals("wpa")) {
                            connectAp.ConnectionHot(ssid, ssidPassword, ConnectAp.WifiCipherType.WIFICIPHER_WPA);
                        }
                    }
                    LogTools.d(TAG, "开始上传");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 6000);
                    break;

                // Adds a device through SmartDeviceManager using the did, type label and name in
                // the bundle. The bind click and dialog code 2 both send this message.
                case DEV_ADD:
                    Bundle dataAdd = msg.getData();
                    final String didDD = dataAdd.getString("did");
                    final String didTT = dataAdd.getString("type");
                    final String didNN = dataAdd.getString("name");

                    LogTools.info("device_add", TAG + "---handler---handleMessage---DEV_ADD---didDD=" + didDD + ", didTT=" + didTT + ", didNN=");

                    // A did that is already in the manager ends the flow: the user gets a toast
                    // and goes home, and nothing is added.
                    if (SmartDeviceManager.getInstance().getSmartDevice(didDD) != null) {
                        ToastUtils.showToast(ShowCheckShareDevActivity.this, getResources().getString(R.string.device_exists));
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        goBackHome();
                        return;
                    }

                    // Kept so that onDestroy takes the device out again if it is not uploaded.
                    dcheckDid = didDD;
                    // The handle comes back at once, while the listener reports the outcome later.
                    // A failure there schedules the exception dialog.
                    smartDevice = SmartDeviceManager.getInstance().addSmartDevice(didDD, didTT, didNN, pwdWord, new NativeCaller.AddSmartDeviceListener() {
                        @Override
                        public void addSmartDevice(boolean success, String resultDid, String resultMsg) {
                            if (!success) {
                                LogTools.info("device_add", TAG + "---handler---handleMessage---DEV_ADD---addSmartDevice---error!!!!!!");
                                rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                // Removes any pending offline dialog, so only one of the two
                                // dialogs is queued. The offline path removes ADD_CHECK_EX the
                                // same way.
                                rHandler.removeMessages(ADD_CHECK_OFFLINE);
                                Message addEx = new Message();
                                addEx.what = ADD_CHECK_EX;
                                Bundle dataEx = new Bundle();
                                dataEx.putString("did", didDD);
                                dataEx.putString("name", didNN);
                                dataEx.putString("type", didTT);
                                addEx.setData(dataEx);
                                rHandler.sendMessageDelayed(addEx, 2000);
                            } else {
                                LogTools.info("device_add", TAG + "---handler---handleMessage---DEV_ADD---addSmartDevice---success");
                            }
                        }
                    }, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                    if(smartDevice != null){
                        // Online clears the listener and sends BIND_OK. Any other status waits
                        // 3000 ms and then, on the UI thread, queues the offline dialog 2000 ms
                        // later unless a check dialog is already showing.
                        smartDevice.setOnlineChangedListener(new SmartDevice.DeviceOnlineChangedListener() {
                            @Override
                            public void onlineChanged(SmartDevice device, SmartDevice.OnlineStatus onlineStatus) {
                                if (onlineStatus == SmartDevice.OnlineStatus.device_online) {
                                    LogTools.info("device_add", TAG + "---handler---handleMessage---CHECK_ON_LINE---online");
                                    smartDevice.setOnlineChangedListener(null);
                                    handler.sendEmptyMessage(BIND_OK);
                                } else {
                                    LogTools.info("device_add", TAG + "---handler---handleMessage---CHECK_ON_LINE---offline");
                                    rHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The isShowing check and the scheduling happen as
                                                    // one step under the lock, so a second offline
                                                    // callback cannot queue another dialog while this
                                                    // one is being set up.
                                                    synchronized (lock) {
                                                        if (!checkExDialog.isShowing()) {
                                                            smartDevice.setOnlineChangedListener(null);
                                                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                                                            rHandler.removeMessages(ADD_CHECK_EX);
                                                            Message addOffline = new Message();
                                                            addOffline.what = ADD_CHECK_OFFLINE;
                                                            Bundle dataOffline = new Bundle();
                                                            dataOffline.putString("did", didDD);
                                                            dataOffline.putString("name", didNN);
                                                            dataOffline.putString("type", didTT);
                                                            addOffline.setData(dataOffline);
                                                            rHandler.sendMessageDelayed(addOffline, 2000);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }, 3000);
                                }
                            }
                        });
                    }else{
                        // With a null handle the add cannot continue: progress is hidden, a
                        // failure toast is shown, and ADD_FAILURE sends the user home.
                        LogTools.info("device_add", TAG + "---handler---handleMessage---CHECK_ON_LINE---device is null!!!!!!!!!");
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        handler.sendEmptyMessage(CHECK_ADD_DEVICE_FAIL);
                        rHandler.sendEmptyMessage(ADD_FAILURE);
                    }

                    break;

                case CHECK_ADD_DEVICE_FAIL:
                    Toast.makeText(ShowCheckShareDevActivity.this, getResources().getString(R.string.camerasetwifi_set_fail), Toast.LENGTH_SHORT).show();
                    break;

                // Skips the earlier steps and goes straight to CHECK_BIND.
                case CHECK_GOTO:
                    LogTools.info("DEVICE_ADD_MQTT", TAG + "---handler---handleMessage---CHECK_GOTO");
                    handler.sendEmptyMessage(CHECK_BIND);
                    break;

                case BIND_OK:
                    LogTools.info("device_add", TAG + "---handler---handleMessage---BIND_OK");
                    // Clears this queue, then starts the upload 10 ms later. The new Handler is
                    // created on the main thread, so it posts to the main looper.
                    handler.removeCallbacksAndMessages(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the `name` field as the device name, together with the fields
                            // copied into onedev by the bind click.
                            uploadToService(name, onedev.mac, onedev.type, onedev.ver, onedev.getDeviceID(), onedev.from, onedev.getCameraPassWord());
                        }
                    }, 10);
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcaremathumb);
        bindSuccess = false;
        mContext = this;
        // When Wi-Fi is not connected, this turns Wi-Fi on and returns "", so conssid then matches
        // no saved SSID.
        conssid = getCurrentSSID();
        // Binding is asynchronous; autoBinder stays null until onServiceConnected, so packets can
        // only be sent after that.
        userBindService();
        info = new AllDevInfo(this);
        oneDevs = new ArrayList<OneDev>();
        onedev = new OneDev();
        Intent intent = getIntent();
        isDeviceAdded = false;
        setUserPwd();
        ArrayList<OneDev> listDevs = (ArrayList<OneDev>) intent
                .getSerializableExtra("Listview");
        type = intent.getIntExtra("type", 0x20);
        pwdWord = intent.getStringExtra("pwd");
        connectAp = new ConnectAp(this);

        mFrameLayout = (FrameLayout) findViewById(R.id.card_fl);
        mFrameLayout.setBackgroundColor(getResources().getColor(R.color.color_sonic_bg));
        mAdapter = new devAdapter(this);
        oneDevs.clear();
        for (int i = 0; i < listDevs.size(); i++) {
            if (listDevs.get(i).type == type) {
                oneDevs.add(listDevs.get(i));
            }
        }
        // finish() does not return from onCreate, so the rest still runs and builds an empty
        // gallery.
        if (oneDevs.size() == 0) {
            finish();
        }
        mAdapter.setData(oneDevs);
        mGallery = (MyGallery) findViewById(R.id.thumb_gallery);
        mGallery.setVerticalFadingEdgeEnabled(false);
        mGallery.setHorizontalFadingEdgeEnabled(false);
        mGallery.setAdapter(mAdapter);
        mGallery.setOnItemSelectedListener(this);
        mGallery.setOnCreateContextMenuListener(this);

        mImageIndex = (LinearLayout) findViewById(R.id.index_container);
        mImageIndex.removeAllViews();
        // One index dot per device, with only the first selected, matching the gallery's starting
        // position.
        for (int i = 0; i < oneDevs.size(); i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            img.setPadding(8, 8, 8, 8);
            img.setImageResource(R.drawable.shelf_circle_selector);
            img.setSelected(i == 0);// 默认
            mImageIndex.addView(img);
        }
        loadingDialog = new LoadingDialog(mContext);

        checkExDialog = new CheckSmartDialog(mContext);
        checkExDialog.setCanceledOnTouchOutside(false);
        // Back pressed inside the check dialog leaves the screen through goBackHome, as long as
        // the activity is not already finishing.
        checkExDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isFinishing()) {
                        goBackHome();
                        return false;
                    }
                }
                return false;
            }
        });
        checkExDialog.setOnSelectListenner(new CheckSmartDialog.onSelectListennner() {
            @Override
            public void onFinsh(boolean art, int code) {
                // Code 1 removes the device and goes home only when the dialog was shown for the
                // offline case; otherwise it just closes the dialog.
                if (code == 1) {
                    if (showCheck) {
                        if (SmartDeviceManager.getInstance().getSmartDevice(dcheckDid) != null) {
                            SmartDeviceManager.getInstance().removeSmartDevice(dcheckDid);
                        }
                        goBackHome();
                    }
                } else if (code == 2) {
                    // code 2 repeats DEV_ADD with the did, name and type saved when the dialog was
                    // shown. The first try left the device in the manager; it is taken out so that
                    // DEV_ADD adds it again instead of reporting it as existing.
                    if (SmartDeviceManager.getInstance().getSmartDevice(dcheckDid) != null) {
                        SmartDeviceManager.getInstance().removeSmartDevice(dcheckDid);
                    }
                    Message addOff = new Message();
                    addOff.what = DEV_ADD;
                    Bundle dataOff = new Bundle();
                    dataOff.putString("did", dcheckDid);
                    dataOff.putString("name", checkName);
                    dataOff.putString("type", checkType);
                    addOff.setData(dataOff);
                    handler.sendMessage(addOff);
                }
                // Runs for every code, so the dialog is closed after code 1, code 2 or any other
                // value.
                checkExDialog.cancelDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        rHandler.removeCallbacksAndMessages(null);
        if (checkExDialog.isShowing()) {
            checkExDialog.cancelDialog();
        }
        if (!isUploadToServiceing) {
            if (SmartDeviceManager.getInstance().getSmartDevice(dcheckDid) != null) {
                SmartDeviceManager.getInstance().removeSmartDevice(dcheckDid);
            }
        }
        super.onDestroy();
        userUnbindService();
    }

    @Override
    public void finish() {
        if (smartDevice != null) {
            smartDevice.setOnlineChangedListener(null);
        }
        super.finish();
    }

    /**
     * Falls back step by step for the user name. With no stored login name it reads "qq_name"
     * (default "qq"), then "sina_name" (default "sina"), and ends with "test" when both defaults
     * came back. A stored name at any step is kept.
     */
    public void setUserPwd() {
        userName = LoginData.getUserInfoPwdShare(this, "username");
        password = LoginData.getUserInfoPwdShare(this, "userpwd");
        if (userName==null){
            userName = MySharedPreferenceUtil.getString(this, "qq_name", "qq");
        }
        if (userName.equals("qq")) {
            userName = MySharedPreferenceUtil.getString(this, "sina_name", "sina");
        }
        if (userName.equals("sina")) {
            userName = "test";
        }
    }

    /**
     * Picks the endpoint by type byte and posts the add request. Types 0x90 and 0xa0 use the v2
     * request with the did and pwdWord; every other type uses the request built from macTypeVer. A
     * 200 response saves the device mark and the database row, and other results trigger the retry
     * and failure logic.
     */
    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver, final String did, final String from, final String pwd) {
        // 获取用户的id
        String userId = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // The byte type prints as a signed number. For mac 123456 and type 0x20 with ver 1 this
        // gives "123456#32#1", while type 0x90 would print as -112.
        String macTypeVer = mac + "#" + type + "#" + ver;
        // Maps the type to a label: 0x20→B1, 0x10→S1, 0x50→C1, 0x43→D1, 0x90→WS01, 0xa0→WL01, and
        // any other value also gives D1.
        if (type == 0x20) {
            smartType = "B1";
        } else if (type == 0x10) {
            smartType = "S1";
        } else if (type == (byte) 0x50) {
            smartType = "C1";
        } else if (type == (byte) 0x43) {
            smartType = "D1";
        } else if (type == (byte) 0x90) {
            smartType = "WS01";
        } else if (type == (byte) 0xa0) {
            smartType = "WL01";
        } else {
            smartType = "D1";
        }
        String rUrl;
        String rParams;
        if (type != (byte) 0x90 && type != (byte) 0xa0) {
            rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userId, deviceName, macTypeVer, "abcdef", smartType, "");
            Log.d(TAG, "添加单品参数");
            rUrl = "https://api.devicecloud.example/device/add";
        } else {
            // For the v2 types, pwdWord is stored as the device password and set on onedev before
            // it is sent.
            MySharedPreferenceUtil.saveDevNewPwd(getApplicationContext(), did, pwdWord);
            onedev.setCameraPassWord(pwdWord);
            rUrl = "https://api.devicecloud.example/device/v2/add";
            LogTools.info("device_add", TAG + "---handler---handleMessage---DEV_ADD---from=" + from + ", deviceName=" + deviceName);
            rParams = ParamsForm.getAddV2DeviceSmartMQTTParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userId, deviceName, did, pwdWord, smartType, from);
        }
        LogTools.info("DEVICE_ADD_MQTT", TAG + "---uploadToService---添加单品参数");
        OkHttpHelper.getInstance().post(rUrl, rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.info("DEVICE_ADD", TAG + "---uploadToService---onFailure");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadToService(deviceName, mac, type, ver, did, from, pwd);
                    }
                }, 4000);
            }

            @Override
            public void onResponse(int code, String result) {
                LogTools.info("DEVICE_ADD_MQTT", TAG + "---uploadToService---onResponse---添加单品  -- code:" + code + ",json:" + result);
                switch (code) {
                    case 200:
                        LogTools.info("DEVICE_ADD", TAG + "---uploadToService---onResponse---200");

                        try {
                            JSONObject json = new JSONObject(result);
                            // optString gives "" when "device_mark" is absent, and that value is
                            // saved under the user id as is.
                            String deviceMark = json.optString("device_mark");
                            MySharedPreferenceUtil.saveDeviceMark(mContext, userId, deviceMark);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The database row is written only when no stored device already has this
                        // name; isUploadToServiceing is set in the same branch.
                        if (!onedev.checkSameName(mContext, onedev.devname)) {
                            LogTools.info("DEVICE_ADD", TAG + "---uploadToService---onResponse---数据库保存onedev" + onedev.toString());
                            isUploadToServiceing = true;
                            onedev.addToDatabase(mContext);
                        }
                        countUpLoad = 0;
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        rHandler.sendEmptyMessage(ADD_SUCCESS);
                        break;

                    case 400:
                        LogTools.info("DEVICE_ADD", TAG + "---uploadToService---onResponse---400---" + "ShowCheckNewDevActivity.countUpLoad=" + countUpLoad);
                        // The retry is posted before the check, and countUpLoad rises only when
                        // the retry runs. So the responses see 0, 1, 2 and so on, and failure is
                        // reported on the sixth 400 in a row, when the count is 5.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                countUpLoad++;
                                uploadToService(deviceName, mac, type, ver, did, from, pwd);
                            }
                        }, 4000);
                        if (countUpLoad >= 5) {
                            countUpLoad = 0;
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            rHandler.sendEmptyMessage(ADD_FAILURE);
                        }
                        break;

                    default:
                        LogTools.info("DEVICE_ADD", TAG + "---uploadToService---onResponse---default---" + "ShowCheckNewDevActivity.countUpLoad=" + countUpLoad);
                        // Other codes schedule no retry and do not raise the count; they report
                        // failure only if the count is already at 5 or more.
                        if (countUpLoad >= 5) {
                            countUpLoad = 0;
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            rHandler.sendEmptyMessage(ADD_FAILURE);
                        }
                        break;

                }
            }
        });
    }

    /**
     * Adapter for the device cards. Besides building views, getView writes the drawn device into
     * the shared onedev and `name`, and it wires the bind and back buttons.
     */
    class devAdapter extends BaseAdapter {
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        private ArrayList<OneDev> data = new ArrayList<OneDev>();
        private LayoutInflater inflater = null;
        private String mac;

        public devAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        /**
         * Appends to the list and does not clear it first; onCreate calls it once.
         */
        public void setData(List<OneDev> list) {
            data.addAll(list);
        }

        public void setString(String mac) {
            this.mac = mac;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public OneDev getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Views are recycled: a new card is inflated only when convertView is null, and a
            // reused one gets its holder back from the tag.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.card_listitem, null);
                holder = new ViewHolder();

                holder.numview = (TextView) convertView.findViewById(R.id.tip_1);
                holder.name = (TextView) convertView.findViewById(R.id.tip_3);
                holder.sure = (Button) convertView.findViewById(R.id.bind_button);
                holder.pic_thumb = (ImageView) convertView.findViewById(R.id.pic_themb);

                holder.bind_llt = (RelativeLayout) convertView.findViewById(R.id.bind_llt);
                holder.pic_llt = (RelativeLayout) convertView.findViewById(R.id.pic_llt);
                holder.editName = (TextView) convertView.findViewById(R.id.edit_tip_3);
                holder.card_back = (ImageView) convertView.findViewById(R.id.card_back);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.editName.setVisibility(View.VISIBLE);
            // onedev is overwritten with whichever card was drawn last, so the bind click copies
            // the clicked item's fields again before using them.
            onedev.mac = data.get(position).mac;
            onedev.type = data.get(position).type;
            onedev.devname = data.get(position).devname;
            onedev.from = data.get(position).from;

            holder.numview.setText(String.format(
                    parent.getContext().getString(R.string.find_carema), data.size()));
            holder.name.setVisibility(View.GONE);
            holder.pic_thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Type is a byte, so 0xa0 and 0x90 must be cast to compare. Lights are 0x20/0xa0,
            // plugs 0x10/0x90, curtains 0x50, and 0x43 uses the doorbell image and name.
            if (data.get(position).type == 0x20 || data.get(position).type == (byte) 0xa0) {
                holder.pic_thumb.setImageResource(R.drawable.add_new_light);
                holder.numview.setText(String.format(
                        parent.getContext().getString(R.string.find_light), data.size()));
                // Takes the first free numbered name from 1 to 14. If "<base>1" and "<base>2" are
                // taken, it picks "<base>3". When all 14 are taken, `name` keeps its previous
                // value.
                for (int i = 1; i < 15; i++) {
                    if (!data.get(position).checkSameName(mContext, getString(R.string.zigbee_light) + i)) {
                        name = getString(R.string.zigbee_light) + i;
                        break;
                    }
                }
                holder.editName.setText(name);
            } else if (data.get(position).type == 0x10 || data.get(position).type == (byte) 0x90) {
                holder.pic_thumb.setImageResource(R.drawable.add_new_plug_new);
                holder.numview.setText(String.format(
                        parent.getContext().getString(R.string.find_plug), data.size()));
                for (int i = 1; i < 15; i++) {
                    if (!data.get(position).checkSameName(mContext, getString(R.string.smartlife_sit) + i)) {
                        name = getString(R.string.smartlife_sit) + i;
                        break;
                    }
                }
                holder.editName.setText(name);
            } else if (data.get(position).type == (byte) 0x50) {
                holder.pic_thumb.setImageResource(R.drawable.add_new_curtain);
                holder.numview.setText(String.format(
                        parent.getContext().getString(R.string.find_curtain), data.size()));
                for (int i = 1; i < 15; i++) {
                    if (!data.get(position).checkSameName(mContext, getString(R.string.smartlife_curtain) + i)) {
                        name = getString(R.string.smartlife_curtain) + i;
                        break;
                    }
                }
                holder.editName.setText(name);
            } else if (data.get(position).type == (byte) 0x43) {
                holder.pic_thumb.setImageResource(R.drawable.add_new_takepic);
                holder.numview.setText(String.format(
                        parent.getContext().getString(R.string.find_takepic), data.size()));
                for (int i = 1; i < 15; i++) {
                    if (!data.get(position).checkSameName(mContext, getString(R.string.sensor_Doorbell) + i)) {
                        name = getString(R.string.sensor_Doorbell) + i;
                        break;
                    }
                }
                holder.editName.setText(name);
            }

            holder.bind_llt.setVisibility(View.GONE);
            // Every drawn device gets the login user name and password from setUserPwd.
            data.get(position).setCameraUserName(userName);
            data.get(position).setCameraPassWord(password);
            onedev.devname = name;
            // The click copies the MAC, type, version and source of the clicked card into onedev.
            // A MAC that is already stored sets isDeviceAdded, and the click then goes home.
            holder.sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onedev.mac = data.get(position).mac;
                    onedev.type = data.get(position).type;
                    onedev.ver = data.get(position).ver;
                    onedev.from = data.get(position).from;
                    if (OneDev.checkSameDeviceS(ShowCheckShareDevActivity.this, onedev.mac + "")) {
                        ToastUtils.showToast(ShowCheckShareDevActivity.this, getResources().getString(R.string.device_exists));
                        isDeviceAdded = true;
                    }
                    data.get(position).devname = name;
                    if (!isDeviceAdded) {// 如果设备不再绑定设备中才使能下一步
                        loadingDialog.showDialog();

                        // -96 and -112 are 0xa0 and 0x90 as signed bytes. These types go straight
                        // to DEV_ADD with the item's device id and a WL01 or WS01 label.
                        if (onedev.type == -96 || onedev.type == -112) {
                            String smartType = "WS01";
                            if (onedev.type == -96) {
                                smartType = "WL01";
                            } else if (onedev.type == -112) {
                                smartType = "WS01";
                            }
                            String deviceID = data.get(position).getDeviceID();
                            Message addDev = new Message();
                            addDev.what = DEV_ADD;
                            Bundle dataAdd = new Bundle();
                            dataAdd.putString("did", deviceID);
                            dataAdd.putString("name", name);
                            dataAdd.putString("type", smartType);
                            addDev.setData(dataAdd);
                            handler.sendMessage(addDev);
                        } else {
                            // Other types may first send the saved Wi-Fi settings. If the phone is
                            // not on a network whose SSID starts with "EllE.", CHECK_BIND runs at
                            // once; otherwise the flow waits for configRecvListener.
                            getSSidAndPassWord();
                            if (!getCurrentSSID().startsWith("EllE.")) {
                                Message msg = new Message();
                                msg.what = CHECK_BIND;
                                Bundle data = new Bundle();
                                data.putString("text", getResources().getString(R.string.sensor_add_sucess));
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        goBackHome();
                    }
                }
            });
            holder.card_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBackHome();

                }
            });
            return convertView;
        }

    }

    /**
     * Caches the card's views so a reused card is not searched again with findViewById.
     */
    private class ViewHolder {
        TextView numview, name, editName;
        Button sure;
        ImageView pic_thumb, card_back;
        RelativeLayout bind_llt, pic_llt;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the scan screen, and the key is then also passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogTools.info("DEVICE_ADD", TAG + "---onKeyDown---KEYCODE_BACK");
            goBackHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        final int count = mImageIndex.getChildCount();
        int i = 0;
        for (i = 0; i < count; i++) {
            mImageIndex.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The saved "key" value must hold a colon: "Home:wpa" gives ssid Home and type wpa, and the
     * password is read from the preference named after the SSID. The settings are sent only when
     * that SSID differs from conssid.
     */
    public void getSSidAndPassWord() {
        data = SaveDataPreferences.getString(this, "key");
        if (data != null && data.length() > 0) {
            ssid = data.split(":")[0];
            ssidType = data.split(":")[1];
            ssidPassword = SaveDataPreferences.getString(this, ssid);
        }
        if (ssid != null && ssid.length() > 0 && !conssid.equals(ssid)) {
            LogTools.d("taketakepicpic","onDoneClick == ,ssid:"+ssid+",ssidPassword:"+ssidPassword);
            onDoneClick(ssid, ssidPassword);
        }
    }

    /**
     * Returns the connected SSID without its surrounding quotes, so "\"Home\"" becomes Home. When
     * Wi-Fi is off it turns Wi-Fi on and returns "".
     */
    public String getCurrentSSID() {
        WifiAdmin mWifiAdmin = new WifiAdmin(this);
        String currentSSid = "";
        if (!PublicDefine.isWiFiConnect(this)) {
            LogTools.e("wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);
        } else {
            currentSSid = mWifiAdmin.getWifiInfo().getSSID();

            if (currentSSid != null && currentSSid.contains("\"")) {

                String result = currentSSid.substring(1, currentSSid.length() - 1);

                currentSSid = result;
            }
            LogTools.e("______getCurrentSSID_______" + currentSSid);
        }
        return currentSSid;
    }

    /**
     * Both values must be non-empty; an empty one only shows a toast. The packet is queued through
     * autoBinder, so the service must already be connected, and replies go to configRecvListener.
     */
    public void onDoneClick(String ssid, String ssidPassword) {
        if (ssid.length() > 0) {
            if (ssidPassword.length() > 0) {
                try {
                    BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                    packet.setImportance(2);
                    packet.setPacketRemote(false);
                    packet.setListener(configRecvListener);
                    packet.packWifiConfigSet(onedev, ssid, ssidPassword);
                    autoBinder.addPacketToSend(packet);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            } else {
                ShowToast.show(this, R.string.password);
            }
        } else {
            ShowToast.show(this, R.string.user_name);
        }
    }

    private void userBindService() {
        bindService(new Intent(ShowCheckShareDevActivity.this, AutoService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the service's binder while connected and drops it to null when the service
     * disconnects.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            autoBinder = null;
        }

    };

    private void userUnbindService() {
        unbindService(connection);
    }

    /**
     * Each position is a letter or a digit with equal chance. Letters start from 65 or 97, the
     * code points of 'A' and 'a', plus 0–25, so a length of 16 always gives 16 characters from
     * [A-Za-z0-9].
     */
    private String getStringRandom(int length) {
        String val = "";
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    // 检测当前activity
    private boolean checkExit() {
        // Compares the class name of the top activity in the most recent task; it returns true
        // only when that is this activity.
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String top = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        if (TextUtils.isEmpty(top))
            return false;
        else {
            if (top.equals("com.mirobex.mqttsmart.smart.ShowCheckShareDevActivity"))
                return true;
            else
                return false;
        }
    }

    /**
     * Returns to ScanAddInstructionActivity with "startTask" 1 and CLEAR_TOP, which removes
     * activities above it, then finishes this one.
     */
    private void goBackHome() {
        LogTools.d(TAG, "回到主页");
        Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
        intent.putExtra("startTask", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
}
