package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.lidroid.xutils.exception.DbException;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.CameraParamsBean;
import com.mirobex.mqttsmart.bean.Sensor;
import com.mirobex.mqttsmart.bean.db.IsSupportCS;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.db.ACTOneByOneDB;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.fragment.MenuIndexFragment;
import com.mirobex.mqttsmart.mk.datautils.PresetImDataRepository;
import com.mirobex.mqttsmart.mk.widgts.PopAdvertWindow;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.MyStringUtils;
import com.mirobex.mqttsmart.utils.SmartHomeUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.CharacterUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.DuoVstcSharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.NetWorkChangeBroadcastReceiver;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.recordsliderview.common.Constants;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
        AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
        ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    private DatabaseUtil dbUtil;
    private ACTOneByOneDB actDB;
    private ServiceConnection mConn;// 服务连接
    private LoginTokenDB loginDB;

    private ProgressDialog progressDialog;

    private String downloadurl = null;

    private Context mContext;
    private String userid;

    private Handler upDateDataHandler;

    class exitAppBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity finishes itself before the application-wide exit is called.
            IHomeMainActivity.this.finish();
            BaseApplication.getInstance().exit();
        }

    }

    private exitAppBroadcast broadcast;


    /**
     * 根据UID查询设备密码执行SNAP
     *
     * @param did
     */
    private void getCameraPwd(String did) {
        // A snapshot request is sent for every stored row whose id equals did. Without a stored
        // password for did, nothing is sent.
        dbUtil.open();
        Cursor cursor = dbUtil.getPwdCamera();
        // 是否之前存储过设备密码，如果存储过就执行抓拍
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String pwd = cursor.getString(1);
                if (did.equals(id)) {
                    String temp = "snapshot.cgi?&res=1&loginuse=admin&loginpas="
                            + pwd + "&user=admin&pwd=" + pwd;
                    NativeCaller.TransferMessage(did, temp, 1);
                }
            }
            cursor.close();
        }
        dbUtil.close();
    }

    /**
     * 抓拍后把内容转图片
     *
     * @param bitmap
     * @param did
     */
    private void takePicture(final Bitmap bitmap, final String did) {
        // File and database writes run on a new thread, so the caller of getDoorBellData does not
        // wait for them.
        Thread savePic = new Thread() {
            @Override
            public void run() {
                savePicToSDcard(bitmap, did);
            }
        };
        savePic.start();
    }

    /**
     * 把bitmap 转成图片并保存到SDCARD
     *
     * @param croppedImage
     * @param did
     */
    private synchronized void savePicToSDcard(Bitmap croppedImage, String did) {


        // The method is synchronized, so two snapshot threads never interleave their dbUtil
        // open/close pairs.
        FileOutputStream fOut = null;
        try {
            // 获得当前时间
            String strDate = getStrDate();
            // 拿到文件夹对象
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "eye4/sensorDoor_pic");

            // 如果不存在就创建文件夹
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 建立文件路径
            File file = new File(dir, strDate + "_" + did + ".jpg");


            // 建立文件流
            fOut = new FileOutputStream(file);
            // 把图片生成文件
            if (croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    ) {
                // A database row is written only when the JPEG compress succeeds, so no row points
                // at a file that failed to write.
                fOut.flush();
                dbUtil.open();
                dbUtil.createSensorPic(did, file.getAbsolutePath(),
                        "picture", strDate);
                dbUtil.close();
            }
        } catch (Exception e) {
            Log.d("IHomeMainActivity", "exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an exception.
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getStrDate() {
        Date date = new Date();
        // File names have minute resolution. Two snapshots of the same did within one minute get
        // the same path, and the later one overwrites the earlier file.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        return formater
                .format(date);
    }


    /**
     * 抓拍回调函数
     *
     * @param strContact
     * @param pPicBuf
     * @param nPicSize
     */
    @SuppressWarnings("deprecation")
    @Override
    public void getDoorBellData(String strContact, byte[] pPicBuf, int nPicSize) {
        // This runs before decoding, so it happens even when the picture cannot be decoded.
        BridgeService.setDoorBellToNull();
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeByteArray(pPicBuf, 0, nPicSize);
        // decodeByteArray returns null for data it cannot decode. In that case only a log line is
        // written and nothing is saved.
        if (bitmap == null) {
            Log.e("IHomeMainActivity", "报警抓图失败!");
        } else {
            takePicture(bitmap, strContact);
        }
    }

    // 选择设备版本做相应处理
    private Handler DeviceTypeHandler;

    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {

        switch (cmd) {
            // Only this cmd value is handled; every other cmd is ignored.
            case 24577:
                LocalCameraData.getCameraParams(did).getPwd();

                MyStringUtils.spitValue(resultPbuf, "upnp_status=");

                // 系统版本
                String sysver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");
                MySharedPreferenceUtil.saveSystemVer(mContext, did, sysver);
                // 相机参数的获取
                String type_mac = MyStringUtils.spitValue(resultPbuf, "mac=");
                String type_denfense = MyStringUtils.spitValue(resultPbuf, "defense_plan=");

                String pwdreboot = MyStringUtils.spitValue(resultPbuf, "pwd_change_realtime=");

                //音频回声消除参数
                String echocancel = MyStringUtils.spitValue(resultPbuf, "EchoCancellationVer");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_echocancel_lationVer", echocancel);

                //是否支持云台
                String haveMotor = MyStringUtils.spitValue(resultPbuf, "haveMotor");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havemotor", haveMotor);
                //是否支持wifi
                String haveWifi = MyStringUtils.spitValue(resultPbuf, "haveWifi");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havewifi", haveWifi);
                //是否支持MIC
                String haveMic = MyStringUtils.spitValue(resultPbuf, "haveMic");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havemic", haveMic);
                //是否支持喇叭
                String haveHorn = MyStringUtils.spitValue(resultPbuf, "haveHorn");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havehorn", haveHorn);

                MySharedPreferenceUtil.saveReboot(mContext, did, pwdreboot);
                LocalCameraData.upDateCameraSystemFrim(did, sysver);

                // A quoted MAC longer than 2 characters loses its first and last character. For
                // example, "\"AA:BB\"" becomes AA:BB. The last character is dropped whether or not
                // it is a quote.
                if (type_mac.length() > 2) {
                    if (type_mac.startsWith("\"")) {
                        type_mac = type_mac.substring(1, type_mac.length() - 1);
                    }
                }

                // A null sysver skips the H264 check, but it is still passed to SystemVer below.
                if (sysver != null) {
                    StringUtils.getIsH264(mContext, did, sysver);
                }
                String type_link = "0";
                if (SystemVer.supportAlarm(did, sysver)) {
                    type_link = "1";
                }
                int type_zoom = 0;
                if (SystemVer.isSupportFocus(did, sysver)) {
                    type_zoom = 1;
                }

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                bundle.putString("type_link", type_link);
                bundle.putInt("type_zoom", type_zoom);
                bundle.putString("type_denfense", type_denfense);
                bundle.putString("mac", type_mac);
                msg.setData(bundle);
                // The message carries what = 0, and all values travel in the bundle under the keys
                // set above.
                DeviceTypeHandler.sendMessage(msg);
                break;
        }
    }

    public void CallBackGetCameraPam(String did, String resultPbuf, int cmd) {
        LogTools.d("CallBackGetCameraPam", "CallBackGetCameraPam -- did:" + did + ",resultPbuf:" + resultPbuf + ",cmd:" + cmd);
        MyDBUtils myDBUtils = MyDBUtils.getDbUtils(mContext);
        if (resultPbuf.contains("support_cloud_storage=")) {

            // Only the single character right after "support_cloud_storage=" is read, so
            // "support_cloud_storage=12" yields 1. A non-digit there makes Integer.valueOf throw,
            // and a key at the very end of the string makes substring throw.
            int type = Integer.valueOf(resultPbuf.split("support_cloud_storage=")[1].substring(0, 1));
            LogTools.print("含有检测设备是否支持云存储信息" + type);


            IsSupportCS cs = myDBUtils.findSingleBean(IsSupportCS.class, "uid", did);
            LogTools.print("获取语言:" + LanguageUtil.getCurrent());

            LanguageUtil.getCurrent().toLowerCase().contains("zh");
            // A type of 0, 1 or 8 removes any stored IsSupportCS row for this uid. Any other type
            // saves a row only when none exists, so repeated callbacks never create duplicates.
            if (type <= 1 || type == 8) {
                if (cs != null) {
                    try {
                        myDBUtils.getDb().delete(cs);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //支持云存储的设备记录下来
                if (cs == null) {
                    myDBUtils.save(new IsSupportCS(did));
                }
            }

        } else {
            LogTools.print("设备不存在云存储信息字段support_cloud_storage");
        }
        loginDB.open();
        loginDB.deleteCheck(did);
        loginDB.close();

        String alarmcheck = MyStringUtils.spitValue(resultPbuf, "alarmcenter_conf");
        MySharedPreferenceUtil.saveAlarmSupport(mContext, did, alarmcheck);

        // 写入鸽子
        String strPush = "support_pigeon_push=";
        // 判断返回的值有该字符
        if (resultPbuf.contains(strPush)) {
            // The value is one character, so "support_pigeon_push=3" stores "3". A key at the very
            // end of resultPbuf makes substring throw.
            int iStartIndex = resultPbuf.indexOf(strPush) + strPush.length();
            String iUpdate = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            dbUtil.open();
            dbUtil.updateCameraPush1(did, iUpdate);
            dbUtil.fetchAllCamerasPush(did);
            dbUtil.close();
            // 写入鸽子IP
            CameraParamsBean params = LocalCameraData.getCameraParams(did);
            params.getName();
            String cpwd = params.getPwd();
            // 写入鸽子发送指令
            NativeCaller.TransferMessage(did,
                    "set_factory_param.cgi?" + "alarm_server="
                            + Custom.pushservice + "&loginuse=admin&loginpas="
                            + cpwd + "&" + "user=admin&pwd=" + cpwd, 1);
        } else {
            // Without the key, push support is reset to "0" so that a value stored from an earlier
            // reply does not linger.
            dbUtil.open();
            dbUtil.updateCameraPush1(did, "0");
            dbUtil.close();
        }
        dbUtil.open();
        // 门铃状态值 获取一次 存储一次
        // 判断返回的值有该字符
        if (resultPbuf.contains("support_doorbell_push=1")) {
            dbUtil.updateCameraDoorPush(did, "1");
        } else if (resultPbuf.contains("support_doorbell_push=0")) {
            dbUtil.updateCameraDoorPush(did, "0");
        } else if (!resultPbuf.contains("support_doorbell_push")) {
            dbUtil.updateCameraDoorPush(did, "-1");
        }
        dbUtil.close();
        // 取出设备是否支持微信推送
        String strPush_wechat = "support_pigeon_push=";
        // 判断返回的值有该字符
        if (resultPbuf.contains(strPush_wechat)) {
            // This reads the same "support_pigeon_push=" value again. A digit above 1 marks WeChat
            // push as supported: "2" stores "1" and "1" stores "0". A non-digit character makes
            // parseInt throw.
            int iStartIndex = resultPbuf.indexOf(strPush_wechat) + strPush.length();
            String supportWecha = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            if (supportWecha != null) {
                dbUtil.open();
                // 判断获取到的字段数字 大于1 就支持微信推送
                if (Integer.parseInt(supportWecha) > 1) {
                    // 更新微信推送的字段 状态
                    dbUtil.updateCameraPushWX(did, "1");
                } else {
                    dbUtil.updateCameraPushWX(did, "0");
                }
                dbUtil.close();
            }
        }
        //获取设备安装类型
        String installTyp = "installType=";
        if (resultPbuf.contains(installTyp)) {
            // Like the push flags, only one character after "installType=" is kept.
            int iStartIndex = resultPbuf.indexOf(installTyp) + installTyp.length();
            String iUpdate = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_install_type", iUpdate);
        }

        //获取设备型号（校正模型）
        String correctModel = "correctModel=";
        if (resultPbuf.contains(correctModel)) {
            // Only one character after "correctModel=" is kept.
            int iStartIndex = resultPbuf.indexOf(correctModel) + correctModel.length();
            String iUpdate = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_model_type", iUpdate);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.i("IHomeMainActivity", "onItemClick:" + position);
        this.goPlayActivity(position, 0);
    }

    private Handler updateSensorHandler;
    Handler nvssensorHandler;

    @Override
    public void CallBackMessage(String nvsid, String cameraid, int flag,
                                int channel, int sensorType, int sensorFlag, int batteryFlag,
                                int battery, int rfstatus, int iSetType) {
        if (iSetType == 0) {
            // When iSetType is 0 and flag is 32, all sensors stored under nvsid are deleted.
            if (flag == 32) {//删除数据库中该设备下的传感器
                dbUtil.open();
                dbUtil.deleteSensorByUID(nvsid);
                dbUtil.close();
            }
        }
        if (iSetType == 31) {
            // 延迟通知更新传感器
            Message msg = new Message();
            msg.obj = nvsid;
            // The sensor refresh is posted 1000 ms later.
            updateSensorHandler.sendMessageDelayed(msg, 1000);
        }

        // Entries with flag 0, or with channel/sensorType/sensorFlag all 0 or all 255, are dropped
        // before any Sensor is built.
        if (flag == 0) {
            return;
        }
        if (channel == 0 && sensorType == 0 && sensorFlag == 0) {
            return;
        }
        if (channel == 255 && sensorType == 255 && sensorFlag == 255) {
            return;
        }
        Message message = new Message();
        Sensor sensor = new Sensor();
        // Callback values are carried in Sensor fields with other names: id holds iSetType, status
        // holds battery, presetid holds rfstatus, and type holds batteryFlag.
        sensor.setId(iSetType);
        sensor.setBinddevice(nvsid);
        sensor.setName(cameraid);
        sensor.setStatus(battery);
        sensor.setPresetid(rfstatus);
        sensor.setType(batteryFlag);
        sensor.setSensorid1(channel);
        sensor.setSensorid2(sensorType);
        sensor.setSensorid3(sensorFlag);
        message.obj = sensor;
        nvssensorHandler.sendMessage(message);
    }

    @Override
    public void nvsCameraListback(String nvsid, String cameraname, int flag,
                                  String cameraid, String ip, String pwd, int isEnd) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("nvsid", nvsid);
        bundle.putString("cameraid", cameraid);
        bundle.putString("camera_name", cameraname);
        bundle.putString("camera_pwd", pwd);
        bundle.putInt("isEnd", isEnd);
        msg.setData(bundle);
        // upDateDataHandler recognizes these entries by what == 7. isEnd is forwarded unchanged.
        msg.what = 7;
        upDateDataHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press, or any press more than 3000 ms after the last recorded one,
            // only shows a toast and consumes the key. A second press within 3000 ms exits the
            // app.
            if (System.currentTimeMillis() - firstime > 3000) {
                ToastUtils.showToast(IHomeMainActivity.this, R.string.alert_toast);
                firstime = System.currentTimeMillis();
                return true;
            } else {
                ToastUtils.clearToast();
                // "isexit" is set to false here on a deliberate exit. onCreate sets it to true.
                MySharedPreferenceUtil.putBoolean(this, "isexit", false);
                finish();
                BaseApplication.getInstance().exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private long firstime;

    /**
     * 获取数据库名，如果可以在本地找到上次保存的dbname就直接使用，如果没有，则取之前保存的账户名，如果还没有，就自己生成一个，然后存在本地，供下次使用
     */
    private void getDBName() {
        Context mContext = getApplicationContext();
        // "examplebrand" is used as the account name when none has been stored.
        String loginUserName = MySharedPreferenceUtil.getString(mContext, "accountname", "examplebrand");
        String dbName = DuoVstcSharedPreferenceUtil.getAccName(mContext, loginUserName, null);
        //先去本地找
        loginDB.open();
        String dbNames = loginDB.getDBNameByLoginUser(loginUserName);
        // The database name is looked up in this order: loginDB, then the name kept in
        // DuoVstcSharedPreferenceUtil, then a new random string. Whichever is chosen is applied to
        // both dbUtil and actDB.
        if (dbNames != null) {
            dbUtil.setDbName(dbNames);
            actDB.setDbName(dbNames);
        } else {
            //本地没有找到db数据库名称，使用之前保存的账户名
            if (dbName != null) {
                loginDB.saveDBNameByLoginUser(loginUserName, dbName);//存到本地，供下次使用
                dbUtil.setDbName(dbName);
                actDB.setDbName(dbName);

                // The shared-preference entry is reset once its value has been copied into
                // loginDB, so later runs find the name in loginDB.
                DuoVstcSharedPreferenceUtil.saveAccName(mContext, loginUserName, null);
            } else {
                //都没有保存，生成随机字符串，作为数据库名
                String str = CharacterUtils.getRandomString();
                dbUtil.setDbName(str);
                actDB.setDbName(str);
                loginDB.saveDBNameByLoginUser(loginUserName, str);//存到本地，供下次使用
            }
        }
        loginDB.close();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogTools.print("生命周期：onCreate");

        LogTools.jniLog(Custom.jniLog);


        // 窗口管理器
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The screen size is stored in global constants before the layout is inflated.
        Constants.SCREENWIDTH = wm.getDefaultDisplay().getWidth();
        Constants.SCREENHIGHT = wm.getDefaultDisplay().getHeight();
        setContentView(R.layout.activity_homemain);
        mContext = this;

        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        LogTools.info("device_add", "home ：init userid=" + userid);
        dpBindService();
        BaseApplication.getInstance().addActivity(this);
        MySharedPreferenceUtil.putBoolean(this, "isexit", true);

        // 数据库
        dbUtil = new DatabaseUtil(getApplicationContext());
        actDB = new ACTOneByOneDB(getApplicationContext());
        loginDB = new LoginTokenDB(getApplicationContext());
        // 注册视频推送监听
        MenuIndexFragment.setupdateInterface(IHomeMainActivity.this);

        // This call must follow the construction of dbUtil and actDB above, because it sets their
        // database names.
        getDBName();

        // The exit receiver is registered at most once per activity instance.
        if (broadcast == null) {
            broadcast = new exitAppBroadcast();
            IntentFilter filter = new IntentFilter("com.eye4.exit");
            registerReceiver(broadcast, filter);
        }


        // 绑定服务
        Intent ini = new Intent();
        ini.setClass(mContext, BridgeService.class);
        mContext.bindService(ini, mConn, Context.BIND_AUTO_CREATE);
        // 获取摄像机列表
        getCameraList();
        userBindService();
        setDataVib();
        LogTools.e("IHomeMainActivity", "onCreate");

        initViews();
        initValues();
        initListener();

        SmartHomeUtils.getInstance().reInit(this);

        NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            if ((net.getType()) == ConnectivityManager.TYPE_WIFI) {
                String ssid_Name = WifiUtils.getCurrentSSIDName(this).replace("\"", "");
                // Quotes are stripped from the SSID first. A Wi-Fi SSID starting with "IPC" is
                // treated as a device hotspot, so the network is marked unavailable.
                if (ssid_Name.startsWith("IPC")) {
                    //连在设备热点上时标记网络不可用
                    NetWorkChangeBroadcastReceiver.setNetAble(false);
                } else {
                    NetWorkChangeBroadcastReceiver.setNetAble(true);
                }

            } else {
                NetWorkChangeBroadcastReceiver.setNetAble(true);
            }
        } else {
            // No active or connected network also marks the network unavailable.
            NetWorkChangeBroadcastReceiver.setNetAble(false);
        }

        PresetImDataRepository.getInstace(IHomeMainActivity.this);


    }


    private void initPopAdvertView() {

        try {
            String dateString = MySharedPreferenceUtil.getMqttPushInformation(this,
                    "mqtt_push_pop_img_display_time");
            boolean isDisplay = true;
            // A null or empty time range always shows the popup.
            if (null != dateString && !dateString.equals("")) {
                // The stored text has the form "start ~ end" in yyyy-MM-dd HH:mm:ss. Both bounds
                // are exclusive.
                String startTimeString = dateString.substring(0, dateString.indexOf("~")).trim();
                String endTimeString = dateString.substring(dateString.indexOf("~") + 1).trim();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startTime = formatter.parse(startTimeString);
                Date endTime = formatter.parse(endTimeString);
                Date nowTime = new Date(System.currentTimeMillis());
                if (!(nowTime.after(startTime) && nowTime.before(endTime))) {
                    isDisplay = false;
                }
            }

            if (isDisplay) {
                new PopAdvertWindow(IHomeMainActivity.this, findViewById(R.id.root_view));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ation() {
        // Nothing happens when isSDCardValid returns false.
        if (!isSDCardValid()) {
            return;
        } else if (progressDialog != null) {
            progressDialog.show();
        } else {
            try {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle(getResources().getText(R.string.downloading));
                progressDialog.setMessage(getResources().getText(R.string.downwait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downLoad(downloadurl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
