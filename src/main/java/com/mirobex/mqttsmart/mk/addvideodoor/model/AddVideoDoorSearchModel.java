/*
 * Drives adding a doorbell or camera that offers its own Wi-Fi hotspot. A repeating timer scans
 * for hotspots whose SSID matches a prefix and gives the matches to the view; after the user picks
 * one, the phone joins that hotspot. When wifiHandler reports that connection, HTTP calls to the
 * device read its uid and hand it the router SSID and password, and the phone then rejoins the
 * router. The next connection report uploads the device to the server, with the status field
 * moving through CONNECT_DOOR_WIFI, SEND_WIFI_CGI, CHANGE_WIFI and SAVE_DEVICES to decide what
 * each report means. All results reach the view set through
 * setIAddVideoDoorSearchModelCallBackView, and release stops the timer, the receiver and the
 * retries that check status.
 */
package com.mirobex.mqttsmart.mk.addvideodoor.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.example.smartlife.util.ConnectAp;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.apconnection.NewWifiReceiver;
import com.mirobex.mqttsmart.bean.BindSmartBean;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.mk.addvideodoor.view.IAddVideoDoorSearchView;
import com.mirobex.mqttsmart.net.myhttp.MyCallback;
import com.mirobex.mqttsmart.net.myhttp.MyHttpUtils;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.MyStringUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;

import elle.home.hal.WifiAdmin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONObject;

public class AddVideoDoorSearchModel implements IAddVideoDoorSearchModel, IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel{
    /**
     * Reused for every scan: serachWifiList clears and refills it, and this same instance is the
     * one showDoorList receives.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<>();
    /**
     * Runs the hotspot scan every 5 seconds from construction, and also the one-shot 120-second
     * connect timeout; release cancels it and sets it to null.
     */
    protected Timer timer = new Timer();//搜索门铃的定时器
    protected IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView mCallBackView;
    private NewWifiReceiver wifiReceiver;//添加wifi广播监听
    protected Context mContext;
    protected final String TAG = this.getClass().getName();
    /**
     * Keeps connectDoorWifi from registering the receiver again; wifiReceiverOp sets it true
     * before registering and false before unregistering.
     */
    private boolean isOpenWifiListen = false;//是否打开wifi监听
    private MKTimerTask mMKTimerTask;//搜索门铃热点的定时任务
    private ConnectAp connectAp;//连接设备ap热点的工具类
    private WifiUtils wifiUtils;
    private LoginTokenDB loginDB;
    protected String doorSSID = ""; //门铃SSID
    protected String doorPWD = ""; //门铃密码
    protected String uid = "";
    protected String wifiSSID = "";//需要连接用户路由器的wifi
    protected String wifiPWD = "";
    protected String doorName = "";//门铃名称
    protected String wifiMac = "";//用户wifi的mac地址
    /**
     * Decides how wifiHandler treats a connection report; it becomes null after release, which
     * also ends the uid retry and upload retry loops.
     */
    protected STATUS status = STATUS.CONNECT_DOOR_WIFI;
    /**
     * Model code sent with the add-device request and saved per uid after success; setCameraModel
     * replaces it with "0".
     */
    protected String model = "DB1";
    /**
     * Counts calls to bindCameraSuce, including retries after a failed upload; retries stop once
     * it reaches 10.
     */
    private int saveTime = 0;//保存设备的次数
    /**
     * A scanned SSID qualifies if it starts with this prefix or with "@" plus this prefix; it also
     * picks the first argument of connectTimeOut, 1 for "IPC-" and 2 otherwise.
     */
    protected String wifiPrefix = "DoorBell-";//ssid 过滤的前缀
    /**
     * Optional digit filter: when non-empty, only SSIDs whose first run of digits equals it are
     * kept; null or empty keeps every prefixed SSID.
     */
    protected String numWifi;

    /**
     * The first scan is scheduled with delay 0, so it may run before the view callback is set;
     * serachWifiList checks mCallBackView for null before reporting.
     */
    public AddVideoDoorSearchModel(Context context){
        this.mContext = context;
        mMKTimerTask = new MKTimerTask();
        timer.schedule(mMKTimerTask,0L,5*1000L);
        connectAp = new ConnectAp(mContext);
        wifiUtils = new WifiUtils(context);
        loginDB = new LoginTokenDB(context);
    }

    @Override
    public void setIAddVideoDoorSearchModelCallBackView(IAddVideoDoorSearchModelCallBackView iCallBackView) {
        this.mCallBackView = iCallBackView;
    }

    /**
     * Cancelling the timer stops both the scan task and any pending connect timeout;
     * wifiReceiverOp swallows the exception thrown when the receiver was never registered.
     */
    @Override
    public void release() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        setIAddVideoDoorSearchModelCallBackView(null);
        wifiReceiverOp(false);
        // A null status stops the failure handlers in getDeviceUid and bindCameraSuce from
        // retrying, and makes wifiHandler ignore later connection reports.
        this.status = null;
        this.mCallBackView  = null;
    }

    @Override
    public void setWifi(String wifiSSID, String wifiPWD, String numWifi) {
        this.wifiSSID = wifiSSID;
        this.wifiPWD = wifiPWD;
        this.numWifi = numWifi;
        LogTools.info("ap_debug","search ：set 路由wifi info wifiSSID="+wifiSSID+", numWifi="+numWifi);
    }

    /**
     * Switches only into camera mode; passing false leaves the current prefix and model, so it
     * does not undo an earlier true.
     */
    @Override
    public void setCameraModel(boolean isCamera) {
        if(isCamera) {
            wifiPrefix = "IPC-";
            model = "0";
        }
    }

    /**
     * Resetting the count gives the scan another 8 attempts before it reports a timeout, as long
     * as the scan task has not been cancelled after a match.
     */
    @Override
    public void onResume() {
        if(mCallBackView!=null) {
            mCallBackView.resetConnectTimeOutView();
        }
        SEARCHTIMES = 0;
    }

    /**
     * A null mac keeps the previous value, which starts empty; the value goes into the set_wifi
     * request of setWifiInfo2 without URL encoding.
     */
    @Override
    public void setWifiMac(String mac) {
        if(mac!=null) {
            wifiMac = mac;
        }
    }

    @Override
    public void connectDoorWifi(String ssid, String pwd,String doorName) {
        // Runs after the user chooses a hotspot. Besides connecting, it arms a ConnectTimerTask
        // that fires once, 120 seconds later.
        LogTools.info("ap_debug","connect ：connect device wifi ssid="+ssid+", name="+doorName);
        this.doorName = doorName;
        connectDoorWifi(ssid,pwd);
        timer.schedule(new ConnectTimerTask(),120*1000L);
    }
    /**
     * 连接wifi
     * @param ssid
     * @param pwd
     */
    public void connectDoorWifi(final String ssid, final String pwd) {
        // Used both to join the device hotspot and later to rejoin the router with wifiSSID and
        // wifiPWD; every call overwrites doorSSID and doorPWD. Nothing happens until setWifi has
        // stored a non-null router SSID.
        if(this.wifiSSID==null){
            return;
        }
        LogTools.info("ap_debug","connect ：connect wifi ssid="+ssid);
        this.doorSSID = ssid;
        this.doorPWD = pwd;
        // The cipher lookup and connection attempt run on a new thread. The cipher string picks
        // the last argument of quickConnWifi: 0 for "no", 1 for "wep", 2 for "wpa". Any other
        // string makes no connection attempt, but the receiver is still registered.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String type = connectAp.getCipherType(mContext, ssid);
                if (type.equals("no")) {
                    wifiUtils.quickConnWifi(mContext, ssid, pwd,0);
                } else if (type.equals("wep")) {
                    wifiUtils.quickConnWifi(mContext, ssid, pwd,1);
                } else if (type.equals("wpa")) {
                    wifiUtils.quickConnWifi(mContext, ssid, pwd,2);
                }
                // Repeated calls in the same cycle skip registration while the flag is true, such
                // as the reconnects started from wifiHandler.
                if(isOpenWifiListen==false) {
                    wifiReceiverOp(true);//开始监听wifi广播
                }
            }
        }.start();
    }

    //定时器任务
    class MKTimerTask extends TimerTask {
        @Override
        public void run() {
            serachWifiList();//搜索附近的门铃/摄像机热点
        }
    }
    //连接wifi的超时
    class ConnectTimerTask extends TimerTask{
        @Override
        public void run() {
            // Reports a connect timeout, with second argument 2, when status is still
            // CONNECT_DOOR_WIFI after 120 seconds; any later status means the device hotspot was
            // reached.
            String curSSID = WifiUtils.getCurrentSSIDName(mContext).replace("\"","");
            if(!curSSID.equals(R.id.ssid)&&status==STATUS.CONNECT_DOOR_WIFI&&mCallBackView!=null) {
                mCallBackView.connectTimeOut(wifiPrefix.equals("IPC-")?1:2,2);
            }
        }
    }

    /**
     * Resets the count so a later search gets a fresh 8 scans.
     */
    @Override
    public void cancelConnectDialog() {
        SEARCHTIMES=0;
    }

    /**
     * 每次显示请清除
     */
    protected int SEARCHTIMES = 0;
    /**
     * Scans run 5 seconds apart starting at 0, so the eighth scan, at 35 seconds, is the first to
     * report a timeout. Each later scan reports it again until onResume or cancelConnectDialog
     * resets the count.
     */
    private final int SEARCHTIMES_SUM = 8;
    /**
     * Called from the timer thread, so showDoorList and connectTimeOut reach the view on that
     * thread rather than the main thread.
     */
    private void serachWifiList() {
        LogTools.info("ap_debug","search ：count="+SEARCHTIMES+", wifiPrefix="+wifiPrefix);
        SEARCHTIMES++;
        WifiAdmin mWifiAdmin = new WifiAdmin(mContext);
        mWifiAdmin.scanWifiList();//扫描wifi列表
        List<ScanResult> lists = mWifiAdmin.getWifiList();
        int size = lists.size();
        doorBellLists.clear();
        for (int i=0;i<size;i++){
            LogTools.info("ap_debug","search ：wifi list ssid="+lists.get(i).SSID);
            //过滤wifi摄像机
            boolean containssid = false;
            // Example with prefix "DoorBell-" and numWifi "123": "DoorBell-123" and
            // "@DoorBell-123" pass. "DoorBell-124" fails, and "DoorBell-" fails because it has no
            // digits and HasDigitResult returns an empty string.
            if(lists.get(i).SSID.startsWith(wifiPrefix)){
                if(numWifi==null||numWifi.equals("")||numWifi.isEmpty()||HasDigitResult(lists.get(i).SSID).equals(numWifi)){
                    containssid = true;
                }
            }else if(lists.get(i).SSID.startsWith("@"+wifiPrefix)){
                if(numWifi==null||numWifi.equals("")||numWifi.isEmpty()||HasDigitResult(lists.get(i).SSID).equals(numWifi)){
                    containssid = true;
                }
            }
            if(containssid){
                BindSmartBean doorBellList = new BindSmartBean();
                doorBellList.setSSID(lists.get(i).SSID);
                doorBellLists.add(doorBellList);
            }
        }
        // A match cancels only the scan task, not the timer, so the connect timeout can still be
        // scheduled later. If the match comes on the eighth scan, the timeout report below fires
        // in the same run.
        if(doorBellLists.size()>0){
            if(mMKTimerTask!=null) {
                mMKTimerTask.cancel();//停止定时器
            }
            if(mCallBackView!=null) {
                LogTools.info("ap_debug","search ：show doorBellLists size="+doorBellLists.size()+", and go to bind");
                mCallBackView.showDoorList(doorBellLists);//显示所有wifi摄像机
            }
        }
        if(SEARCHTIMES >=SEARCHTIMES_SUM){//time out
            if(mCallBackView!=null) {
                LogTools.info("ap_debug","search ：search ssid timeout!!!");
                mCallBackView.connectTimeOut(wifiPrefix.equals("IPC-")?1:2,1);
            }
        }
    }

    /**
     * 注册或注销wifi广播监听
     */
    public void wifiReceiverOp(boolean flag) {
        // The receiver is created once and bound to wifiHandler, so every registration reuses it.
        // Any exception from registering or unregistering is swallowed, for example unregistering
        // a receiver that is not registered.
        try {
            if(wifiReceiver == null){
                wifiReceiver = new NewWifiReceiver(wifiHandler);
            }
            if(flag) {
                // Several Wi-Fi and connectivity actions are registered, but wifiHandler acts only
                // on messages whose what is 110.
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                mFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
                mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                isOpenWifiListen = true;
                mContext.registerReceiver(wifiReceiver, mFilter);
            } else{
                isOpenWifiListen = false;
                mContext.unregisterReceiver(wifiReceiver);
            }
        }catch (Exception e){

        }
    }

    /**
     * 配网流程的状态
     * */
    protected enum STATUS {
        /**
         * Order of the flow: CONNECT_DOOR_WIFI until the hotspot is joined, SEND_WIFI_CGI while
         * the device is queried and configured, CHANGE_WIFI while rejoining the router, and
         * SAVE_DEVICES once the upload has started.
         */
        CONNECT_DOOR_WIFI, SEND_WIFI_CGI, CHANGE_WIFI, SAVE_DEVICES
    }
    /**
     * 设备ap热点下的地址
     */
    protected String strIp = "192.168.168.1:81";

    /**
     * Uploads the device to the account. It resolves an auth key, waits 7 seconds on a new thread
     * and skips devices already in LocalCameraData.listItems. It then posts the add request and
     * maps the response code to a view callback.
     */
    private void bindCameraSuce(final String uid, final String pwd) {
        LogTools.info("ap_debug","connect ：device upload to server uid="+uid);
        saveTime ++;
        String authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        // An in-memory key of "-1" makes it fall back to the last token stored in LoginTokenDB for
        // the saved account name.
        if(LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")){
            String accountname = MySharedPreferenceUtil.getString(mContext, "accountname", "");
            loginDB.open();
            authkey = loginDB.getLastLoginToken("vstarcam",accountname);
            loginDB.close();
        }
        final String authkeyAccept = authkey;
        final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        new Thread(){
            public void run() {
                try {
                    // Delays the upload by 7 seconds after the router connection is reported; each
                    // retry waits again.
                    sleep(7000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //本地已有该设备则不再添加
                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                    // The comparison ignores case, so "ABC123" in the list matches uid "abc123".
                    // The view is then told the device already exists, and no request is sent.
                    if (((String) LocalCameraData.listItems.get(i).get("cameraid")).toLowerCase().equals(uid.toLowerCase())) {
                        if(mCallBackView !=null) {
                            mCallBackView.alreadyHaveDevice();
                        }
                        return;
                    }
                }

                String rParams = ParamsForm.getAddDeviceParams(authkeyAccept,userid,doorName,uid,pwd,"0",model);
                LogTools.info("ap_debug","connect ：device upload to server");
                OkHttpHelper httpHelper = OkHttpHelper.getInstance();
                httpHelper.post("https://api.doorbell-cloud.example/device/add", rParams, new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                       // Each retry calls bindCameraSuce again, which raises saveTime, so at most
                       // 10 attempts are made in total. No retry is made after release has set
                       // status to null.
                       if (saveTime < 10 && status != null) {
                            bindCameraSuce(uid, "888888");
                        }
                        LogTools.info("ap_debug","connect ：device upload to server onFailure!!!!!!");
                    }

                    @Override
                    public void onResponse(int i, String response) {
                        LogTools.info("ap_debug","connect ：device upload to server onResponse code="+i+", json="+response);
                        // 200 saves and reports success, and 403 calls alreadyHaveDevice. 601 and
                        // any unlisted code end in connectWifiFailOther. 401 shows the
                        // forced-logout dialog and sends the view no callback.
                        switch (i){
                            case 200:
                                String activation_time = "";
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String device_mark = object.optString("device_mark");
                                    activation_time = object.optString("activation_time");
                                    // Activation time, device mark and model are stored before the
                                    // broadcast. A JSON parse error skips the rest of this block,
                                    // including setWIFISuccess, so the view gets no callback.
                                    MySharedPreferenceUtil.saveActivationTime(mContext,uid,activation_time);
                                    //保存返回的deviceMark
                                    MySharedPreferenceUtil.saveDeviceMark(mContext, userid, device_mark);
                                    MySharedPreferenceUtil.saveModel(mContext,uid,model);
                                    // The broadcast carries the door name, uid, user "admin" and
                                    // the password passed in, with camera_option -1.
                                    Intent intent=new Intent();
                                    intent.setAction("object.ipcam.client.camerainforeceiver");
                                    intent.putExtra("camera_option", -1);
                                    intent.putExtra("camera_name", doorName);
                                    intent.putExtra("cameraid", uid);
                                    intent.putExtra("camera_user", "admin");
                                    intent.putExtra("camera_pwd", pwd);
                                    mContext.sendBroadcast(intent);
                                    LocalCameraData.LowerPowerDevices.remove(uid);
                                    if(mCallBackView !=null) {
                                        mCallBackView.setWIFISuccess();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 403:
                                if(mCallBackView !=null) {
                                    mCallBackView.alreadyHaveDevice();
                                }
                                break;
                            case 601:
                                String msg = mContext.getResources().getString(R.string.sensor_add_timeout_restart);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // optString never returns null, so any non-empty msg field
                                    // switches the text to exitlogin_again; a missing or empty
                                    // field keeps the timeout text.
                                    if(object.optString("msg")!=null&&!object.optString("msg").isEmpty()){
                                        msg = mContext.getResources().getString(R.string.exitlogin_again);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(mCallBackView !=null) {
                                    mCallBackView.connectWifiFailOther(msg);
                                }
                                break;
                            case 401:
                                String client_name = "";
                                String last_time = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getString throws when either field is missing, which skips
                                    // the dialog.
                                    client_name = jsonObject.getString("client_name");
                                    last_time = jsonObject.getString("last_time");
                                    LogTools.d("force", "last_time:" + last_time);
                                    ForcedLogoutDialog forcedLogoutDialog = new ForcedLogoutDialog(mContext);
                                    forcedLogoutDialog.showDialog(last_time, client_name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                if(mCallBackView !=null) {
                                    mCallBackView.connectWifiFailOther(mContext.getResources().getString(R.string.sensor_add_timeout_restart));
                                }
                                break;
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Reads deviceid from the device status page. The value is stripped of quotes and must pass
     * StringUtils.uidFormat before configuration goes on to devicesScanWifiInfo.
     */
    protected void getDeviceUid() {//获取设备的uid
        LogTools.info("ap_debug","connect ：get device uid ......");
        String baseUrl = "http://" + strIp;
        String url = baseUrl + "/get_status.cgi?loginuse=admin&loginpas=888888";
        MyHttpUtils.getInstances().get(url, new MyCallback() {
            @Override
            public void onSuccess(String ret) {
                String baseUrl = "http://" + strIp;
                uid = MyStringUtils.spitValue(ret, "deviceid").replace("\"", "");
                LogTools.info("ap_debug","connect ：get device uid is success uid="+uid);
                if(!StringUtils.uidFormat(uid)){
                    // A uid that fails the format check ends the flow here, and the raw response
                    // goes to connectWifiFail.
                    mCallBackView.connectWifiFail(ret);
                    return;
                }
                devicesScanWifiInfo();
            }

            @Override
            public void onError() {
                // Retries every second, for as long as status stays SEND_WIFI_CGI. Thread.sleep
                // blocks whatever thread delivers this callback, and no count limits the retries.
                if (status != null) {
                    if (status == STATUS.SEND_WIFI_CGI) {
                        try {
                            Thread.sleep(1000);
                            getDeviceUid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogTools.info("ap_debug","connect ：get device uid is error!!!!!");
                    }

                }
            }
        });
    }

    /**
     * Short form of set_wifi, used when the device reports support_correct as 1. It sends the
     * router SSID, the stored router mac and a fixed authtype 2, with SSID and password
     * URL-encoded.
     */
    private void setWifiInfo2() {
        String baseUrl = "http://" + strIp;
        String setWifiUrl = String.format(baseUrl + "/set_wifi.cgi?ssid=%s&mac=%s&authtype=2&wpa_psk=%s&loginuse=admin&loginpas=888888", URLEncoder.encode(wifiSSID),wifiMac,URLEncoder.encode(wifiPWD));
        MyHttpUtils.getInstances().get(setWifiUrl, new MyCallback() {
            @Override
            public void onSuccess(String ret) {
                LogTools.info("ap_debug","connect ：set wifi info to device onSuccess");
                // Success and error both move to CHANGE_WIFI and rejoin the router, so a failed
                // request still leads to the upload step.
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }

            @Override
            public void onError() {
                LogTools.info("ap_debug","connect ：set wifi info to device onError!!!!!!");
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }
        });
    }

    /**
     * Asks the device to scan for the router SSID. A support_correct of exactly "1" takes the
     * setWifiInfo2 path; any other value, or a request error, reads the device's scan list
     * instead.
     */
    private void devicesScanWifiInfo() {
        String baseUrl = "http://" + strIp;
        String getInfoUrl = String.format(baseUrl + "/wifi_scan.cgi?ssid=%s&loginuse=admin&loginpas=888888", URLEncoder.encode(wifiSSID));
        MyHttpUtils.getInstances().get(getInfoUrl, new MyCallback() {
            @Override
            public void onSuccess(String ret) {
                String supportCorrect = MyStringUtils.spitValue(ret, "support_correct");
                if ("1".equals(supportCorrect)) {
                    //直接采用当前的wifi配置信息
                    setWifiInfo2();
                    return;
                } else {
                    //门铃wifi扫描结果
                    getDevicesWifiListInfo();
                }
            }

            @Override
            public void onError() {
                getDevicesWifiListInfo();
            }
        });
    }

    /**
     * Parses the device scan result by index: ap_number gives the count, and each ap_ssid[i] is
     * compared with the router SSID after dropping its first and last characters, the surrounding
     * quotes.
     */
    private void getDevicesWifiListInfo() {
        String baseUrl = "http://" + strIp;
        String getScanResultUrl = baseUrl + "/get_wifi_scan_result.cgi?loginuse=admin&loginpas=888888";
        MyHttpUtils.getInstances().get(getScanResultUrl, new MyCallback() {

            @Override
            public void onSuccess(String ret) {
                String string_number = MyStringUtils.spitValue(ret, "ap_number");
                int number = Integer.valueOf(string_number);
                int wifiIndex = -1;
                for (int i = 0; i < number; i++) {
                    String newSsid = MyStringUtils.spitValue(ret, "ap_ssid[" + i + "]");
                    LogTools.info("ap_debug","connect ：get device info newSsid["+i+"]="+newSsid);
                    // If several entries match, the last one wins: with ap_number 3 and the router
                    // at entries 0 and 2, wifiIndex ends as 2.
                    if (newSsid.substring(1, newSsid.length() - 1).equals(wifiSSID)) {
                        wifiIndex = i;
                    }
                }
                String ssid = wifiSSID;
                String security = "2";
                String model = "0";
                String channel = null;
                // Without a match, the router SSID is used with security "2" and mode "0", the
                // same values as the error path. This local model shadows the field, so ap_mode
                // never changes the model sent with the upload.
                if (wifiIndex != -1) {
                    ssid = MyStringUtils.spitValue(ret, "ap_ssid[" + wifiIndex + "]");
                    ssid = ssid.replace("\"", "");
                    LogTools.info("ap_debug","connect ：get device info find 路由wifi success wifiIndex="+wifiIndex+", newSsid="+ssid);
                    String mac = MyStringUtils.spitValue(ret, "ap_mac[" + wifiIndex + "]");
                    mac = mac.replace("\"", "");
                    security = MyStringUtils.spitValue(ret, "ap_security[" + wifiIndex + "]");
                    security = security.replace("\"", "");
                    String signal0 = MyStringUtils.spitValue(ret, "ap_dbm0[" + wifiIndex + "]");
                    signal0 = signal0.replace("\"", "");
                    String signal1 = MyStringUtils.spitValue(ret, "ap_dbm1[" + wifiIndex + "]");
                    signal1 = signal1.replace("\"", "");
                    model = MyStringUtils.spitValue(ret, "ap_mode[" + wifiIndex + "]");
                    model = model.replace("\"", "");
                    channel = MyStringUtils.spitValue(ret, "ap_channel[" + wifiIndex + "]");
                    channel = channel.replace("\"", "");
                }
                setWifiInfo(ssid, wifiPWD, security, model, null);
            }

            @Override
            public void onError() {
                LogTools.info("ap_debug","connect ：get device wifi scan result onError!!!!!!");
                setWifiInfo(wifiSSID, wifiPWD, "2", "0", null);
            }
        });
    }

    /**
     * Long form of set_wifi. The SSID and password are URL-encoded, and security and mode come
     * from the device scan or its fallbacks. The URL fixes channel=13 and leaves the key1 to key4
     * values empty.
     */
    private void setWifiInfo(String ssid, String pwd, String security, String model, String channel) {
        LogTools.info("ap_debug","connect ：set wifi info to device ssid="+ssid+", security="+security+", model="+model+", channel="+channel);
        String baseUrl = "http://" + strIp;
        String setWifiUrl = String.format(baseUrl + "/set_wifi.cgi?enable=1&ssid=%s&encrypt=0&defkey=0&key1=&key2=&key3=&key4=&authtype=%s&keyformat=0&key1_bits=0&" +
                "key2_bits=0&key3_bits=0&key4_bits=0&channel=13&mode=%s&wpa_psk=%s&loginuse=admin&loginpas=888888", URLEncoder.encode(ssid), security, model, URLEncoder.encode(pwd));
        MyHttpUtils.getInstances().get(setWifiUrl, new MyCallback() {
            @Override
            public void onSuccess(String ret) {
                LogTools.info("ap_debug","connect ：set wifi info to device onSuccess");
                // As in setWifiInfo2, both outcomes move to CHANGE_WIFI and rejoin the router, so
                // the upload still follows a failed request.
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }

            @Override
            public void onError() {
                LogTools.info("ap_debug","connect ：set wifi info to device onError!!!!!!");
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }
        });
    }

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds this
     * model. Connection reports arrive with what 110 and the current SSID in msg.obj.
     */
    protected Handler wifiHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 110://wifi已连接
                    if(status==STATUS.CONNECT_DOOR_WIFI) {
                        String currSSID = (String) msg.obj;
                        LogTools.info("ap_debug", "connect ：wifiHandler CONNECTED CONNECT_DOOR_WIFI 当前ssid=" + currSSID + ",门铃ssid=" + doorSSID);
                        // During CONNECT_DOOR_WIFI, a report for any other network starts another
                        // attempt to join the hotspot. The phone keeps trying until it reaches
                        // doorSSID or the view handles the 120-second timeout.
                        if (doorSSID.equals((String) msg.obj)) {
                            status = STATUS.SEND_WIFI_CGI;
                            getDeviceUid();
                        } else if(doorSSID!=null&&doorPWD!=null){
                            connectDoorWifi(doorSSID,doorPWD);
                        }
                    }else if(status==STATUS.CHANGE_WIFI){//已切换回路由wifi,上传设备到服务器
                        LogTools.info("ap_debug","connect ：wifiHandler CONNECTED CHANGE_WIFI upload to server");
                        // Uses the uid read from the device and the fixed password. Status changes
                        // right after, so later connection reports are ignored and the upload
                        // starts only once.
                        bindCameraSuce(uid,"888888");
                        status = STATUS.SAVE_DEVICES;
                    }
                    break;
            }
        }
    };

    //字符串含有数字时取出其中的数字
    private String HasDigitResult(String content) {
        // Returns the first run of digits in the SSID, or an empty string when it has none:
        // "DoorBell-12A34" gives "12", and "DoorBell-" gives "".
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()){
            content = getNumbers(content);
        }
        else {
            content = "";
        }
        return content;
    }

    //判断一个字符串取出数字
    private String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        // The loop returns on its first find, so only the leading digit run is used.
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }
}
