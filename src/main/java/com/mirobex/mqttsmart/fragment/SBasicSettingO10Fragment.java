/*
 * Shows and edits the settings of one camera, identified by did and pwd: its name, UID, MAC,
 * activation time, low-power switch, brightness and volume sliders, and two 21-slot plans sent as
 * plan type 5 (the dusk list) and plan type 6 (the motion list). Building the view binds
 * BridgeService. Once connected, the fragment registers itself as the service's status, low-power
 * and plan listener and asks the device for its current states through Native_CGI. Replies come
 * back through setPPPPMsgNotifyData, LowPwerCallBack and DevicePlanInterfaceCallback and reach the
 * views through handlers. User edits go the other way: clicks and child-screen results change
 * planList or motionPlanList, and the whole list is sent again with setDevicePlanO10AndO13.
 */
package com.mirobex.mqttsmart.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mirobex.mqttsmart.BaseMenuFragment;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.activity.CDeviceWeakPwdSettingActivity;
import com.mirobex.mqttsmart.activity.SCameraNameActivity;
import com.mirobex.mqttsmart.activity.SCameraSetPushVideoTiming;
import com.mirobex.mqttsmart.activity.SCameraSettingMainActivity;
import com.mirobex.mqttsmart.activity.SCryingSettingActivity;
import com.mirobex.mqttsmart.activity.SEquipmentDescriptionActivity;
import com.mirobex.mqttsmart.activity.SFirmWareUpgradeActivity;
import com.mirobex.mqttsmart.activity.SWifiSettingActivity;
import com.mirobex.mqttsmart.activity.ipc.IPClistActivity;
import com.mirobex.mqttsmart.activity.ipc.IpcCloseActivity;
import com.mirobex.mqttsmart.adapter.PushVideoTimingAdapter;
import com.mirobex.mqttsmart.fragment.fragmentBean.MotionDetectStatus;
import com.mirobex.mqttsmart.mk.widgts.VolSelectView;
import com.mirobex.mqttsmart.mk.widgts.VolSelectViewCustom;
import com.mirobex.mqttsmart.mk.widgts.VolSelectView_NEW;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.GetSnapshotImage;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.MyListView;
import com.mirobex.mqttsmart.widgets.OnCameraSettingListener;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * The four interfaces let BridgeService call back into this fragment with connection status,
 * low-power and brightness values, and plan contents. All of them are registered in
 * cameraAIDL.onServiceConnected.
 */
public class SBasicSettingO10Fragment extends BaseMenuFragment implements View.OnClickListener, CameraSettingStatusDao, BridgeService.LowPwerInterface, BridgeService.DevicePlanInterface {

    /**
     * onActivityResult checks this code and DUCK_REQUEST_CODE and routes their results to
     * upHandler. The add and edit screens started from this class use 1002 and 1003 instead.
     */
    public static int DUCK_REQUEST_CODE = 4658;
    public static int MOTION_REQUEST_CODE = 4657;
    private static final String TAG = "SBasicSettingFragment";
    private View parenView;
    private ImageView csvs_bg_iv;
    private ImageView csvs_bg_gone_iv;
    private TextView csvs_gone_hint_tv;
    private ToggleButton mLowPowerTBtn;
    private RelativeLayout csvs_vol_relative;

    private ImageView csvs_right_arrow_iv;
    private TextView csvs_cameraname_tv;
    private TextView csvs_uid_tv;
    private TextView csvs_mac_tv;
    private TextView csvs_activation_tv;
    private LinearLayout csvs_itemwhole_linear;
    private LinearLayout csvs_lower_linear;
    private LinearLayout csvs_delete_linear;
    private LinearLayout csvs_c18s_layout;
    private RelativeLayout mLightPlanLayout;

    private RelativeLayout csvs_wifi_relative;
    private RelativeLayout csvs_pwd_relative;
    private RelativeLayout csvs_upgrade_relative;
    private RelativeLayout csvs_alarm_relative;
    private RelativeLayout csvs_cry_relative;
    private View csvs_view1;
    private View csvs_view2;
    private RelativeLayout csvs_reboot_relative;
    private RelativeLayout csvs_explain_relative;
    private VolSelectView volSelectView;
    private VolSelectView_NEW lightSelectView;
    private VolSelectViewCustom lightSelectViewCustom;
    private TextView tv_motion_switch;//移动侦测
    private TextView tv_dusk_switch;
    private RelativeLayout rl_motion;
    private RelativeLayout rl_list_dusk;
    private View light_plan_tip;
    private MyListView lv_list_motion;
    private TextView tv_motion_text;
    private MyListView lv_list_dusk;
    private MotionDetectStatus motionStatus;
    private MotionDetectStatus duskStatus;
    private RelativeLayout GENIUS_brightness_layout;
    private TextView GENIUS_brightness_select_tv;
    private RelativeLayout o10_light_line_hint;
    private LinearLayout o10_light_set_layout;
    private ImageView o10_move_ii;
    private TextView o10_move_select_tvi;

    private ListView lightPlanListView;

    private TextView csvs_c18s_model_select_tv;
    /**
     * Tracks whether the last click on the o10_move controls sent the type-6 plan as ENABLE. It
     * starts false, and the device's plan reply does not change it, so the first click after
     * opening always sends ENABLE.
     */
    private boolean statusLight = false;
    /**
     * Read from the database in initValues and passed unchanged in the rename broadcast built in
     * onActivityResult.
     */
    private String push2;

    /**
     * 是否设置过密码
     */
    private boolean isPwdSuessce = true;
    /**
     * 数据库工具
     */
    private DatabaseUtil dbUtil = null;
    /**
     * showDeviceEn, showDeviceCn and showDt are filled by the Dequipment background thread when a
     * server entry matches this device's model. They are read by showHandler case 1 and by the
     * explain-row click.
     */
    private String showDeviceEn = "";
    private String showDeviceCn = "";
    private String showDt = "";
    private boolean showDevice = false;
    /**
     * Optional listener. When set, updateStatusHandler asks it to refresh once the device reports
     * status 2.
     */
    OnCameraSettingListener mSBasicSettingFragmentCallBackUpdate;
    /**
     * Backs lv_list_dusk, the type-5 list. Its rows are keyed 1 to 21, and key k matches planList
     * index k-1.
     */
    private PushVideoTimingAdapter lightPlanListViewAdapter = null;
    /**
     * Backs lv_list_motion, the type-6 list, using the same 1-based keys as motionPlanList.
     */
    private PushVideoTimingAdapter motionPlanListViewAdapter = null;
    private ExitLoginDialog rebootDailog;
    //设置的亮度值
    private int brightLevel = 0;
    private String did, name, pwd, rCameraName;
    /**
     * Stays -1 until updateStatusHandler receives status 2. It then keeps the value 2, so
     * initValues shows the online layout again if the view is rebuilt on the same fragment
     * instance.
     */
    private int strStatus = -1;
    /**
     * Connection status given by the host. Only the value 2 unlocks the password and upgrade
     * screens in onClick.
     */
    public int status;
    /**
     * Slot map that upHandler reads and writes using keys 1 to 21. The dusk and motion messages
     * share this one map.
     */
    private Map<Integer, Integer> pushplan = new HashMap<Integer, Integer>();
    private boolean switchBean = false;
    private PushVideoTimingAdapter _motionAdapter = null;
    private PushVideoTimingAdapter _duskAdapter = null;
    //门铃音量值
    private int involume = 0;
    private Context mContext;
    private SCameraSettingMainActivity sCameraSettingMainActivity;

    /**
     * Set when the service connects and cleared by the unbind branch of toggleSBind.
     */
    protected BridgeService bridgeService;
    /**
     * The bind branch of toggleSBind leaves this false. onDestroy sets it to true just before
     * calling toggleSBind, so that call takes the unbind branch.
     */
    protected boolean isBindCService = false;
    /**
     * The listeners are registered before any request goes out, so replies to these requests can
     * reach this fragment. The type-5 plan and brightness are asked for only when the firmware
     * string passes supportLightAndSirenO13AndO10. The motion plan (type 6), low-power state and
     * DB1 volume are requested for every device.
     */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bridgeService = ((BridgeService.ControllerBinder) service)
                    .getBridgeService();
            bridgeService.setCameraSettingStatusDao(SBasicSettingO10Fragment.this);
            bridgeService.mLowPwerInterface = SBasicSettingO10Fragment.this;
            bridgeService.setDevicePlanInterface(SBasicSettingO10Fragment.this);
            Native_CGI.getLowPowerState(did, pwd);
            Native_CGI.getDB1VolState(did, pwd);
            Native_CGI.getDevicePlan(did, pwd, 6);

            if (SystemVer.supportLightAndSirenO13AndO10(getSystemVer(did))) {
                Native_CGI.getDevicePlan(did, pwd, 5);
                Native_CGI.getBrightState(did, pwd);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public SBasicSettingO10Fragment() {
    }

    /**
     * Only this constructor sets did and pwd. When the framework recreates the fragment it uses
     * the no-arg constructor, and these fields stay null. The host activity is also taken in
     * onAttach.
     */
    public SBasicSettingO10Fragment(String did, String name, String pwd, int cameraStatus, SCameraSettingMainActivity sCameraSettingMainActivity) {
        super();
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.status = cameraStatus;
        this.sCameraSettingMainActivity = sCameraSettingMainActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SCameraSettingMainActivity) {
            sCameraSettingMainActivity = (SCameraSettingMainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        parenView = inflater.inflate(R.layout.camerasetting_viewpager_o10_set, null);
        mContext = parenView.getContext();
        initViews(parenView);
        initValues();
        initListener();
        return parenView;
    }

    /**
     * 初始化控件效果
     */
    private void initViews(View view) {

        csvs_bg_iv = (ImageView) view.findViewById(R.id.csvs_bg_iv);
        csvs_bg_gone_iv = (ImageView) view.findViewById(R.id.csvs_bg_gone_iv);
        csvs_right_arrow_iv = (ImageView) view.findViewById(R.id.csvs_right_arrow_iv);

        csvs_cameraname_tv = (TextView) view.findViewById(R.id.csvs_cameraname_tv);
        csvs_uid_tv = (TextView) view.findViewById(R.id.csvs_uid_tv);
        csvs_mac_tv = (TextView) view.findViewById(R.id.csvs_mac_tv);
        csvs_activation_tv = (TextView) view.findViewById(R.id.csvs_activation_tv);
        csvs_gone_hint_tv = (TextView) view.findViewById(R.id.csvs_gone_hint_tv);

        csvs_itemwhole_linear = (LinearLayout) view.findViewById(R.id.csvs_itemwhole_linear);
        csvs_delete_linear = (LinearLayout) view.findViewById(R.id.csvs_delete_linear);
        csvs_wifi_relative = (RelativeLayout) view.findViewById(R.id.csvs_wifi_relative);
        csvs_pwd_relative = (RelativeLayout) view.findViewById(R.id.csvs_pwd_relative);
        csvs_upgrade_relative = (RelativeLayout) view.findViewById(R.id.csvs_upgrade_relative);

        csvs_view1 = view.findViewById(R.id.csvs_view1);
        csvs_alarm_relative = (RelativeLayout) view.findViewById(R.id.csvs_alarm_relative);
        csvs_view2 = view.findViewById(R.id.csvs_view2);
        csvs_cry_relative = (RelativeLayout) view.findViewById(R.id.csvs_cry_relative);

        csvs_reboot_relative = (RelativeLayout) view.findViewById(R.id.csvs_reboot_relative);
        csvs_explain_relative = (RelativeLayout) view.findViewById(R.id.csvs_explain_relative);
        tv_motion_switch = (TextView) view.findViewById(R.id.tv_motion_switch);
        tv_dusk_switch = view.findViewById(R.id.tv_dusk_switch);

        mLowPowerTBtn = (ToggleButton) parenView.findViewById(R.id.tb_lowpower_switch);
        csvs_vol_relative = (RelativeLayout) parenView.findViewById(R.id.csvs_vol_relative);
        mLowPowerTBtn.setOnClickListener(this);

        csvs_c18s_layout = (LinearLayout) view.findViewById(R.id.csvs_c18s_layout);
        csvs_c18s_layout.setOnClickListener(this);
        o10_light_set_layout = view.findViewById(R.id.o10_light_set_layout);

        //OEM亮度显示
        GENIUS_brightness_layout = view.findViewById(R.id.o10_brightness_layout);
        GENIUS_brightness_layout.setOnClickListener(this);
        csvs_c18s_model_select_tv = (TextView) view.findViewById(R.id.csvs_c18s_light_select_tv);
        GENIUS_brightness_select_tv = (TextView) view.findViewById(R.id.o10_brightness_select_tv);

        rl_motion = view.findViewById(R.id.rl_motion);
        rl_list_dusk = view.findViewById(R.id.rl_list_dusk);

        light_plan_tip = view.findViewById(R.id.light_plan_tip);
        lv_list_motion = view.findViewById(R.id.lv_list_motion);
        lv_list_dusk = view.findViewById(R.id.lv_list_dusk);
        // Each plan list gets an empty ViewStub footer before its adapter is set.
        lv_list_motion.addFooterView(new ViewStub(mContext));
        lv_list_dusk.addFooterView(new ViewStub(mContext));
        tv_motion_text = view.findViewById(R.id.tv_motion_text);


        view.findViewById(R.id.csvs_volume_relative).setOnClickListener(this);
        //亮度控件
        lightSelectView = (VolSelectView_NEW) view.findViewById(R.id.mkvolselect);
        // On firmware that passes supportOEM, the level is sent as brightness, stored in
        // brightLevel and echoed to the brightness label through showHandler case 5. On other
        // firmware the same level is sent as the DB1 volume string, for example level 7 becomes
        // "7".
        lightSelectView.setVolSelectViewCallBack(new VolSelectView_NEW.VolSelectViewCallBack() {
            @Override
            public void setVol(int level) {
                if (SystemVer.supportOEM(getSystemVer(did))) {
                    Native_CGI.setBrightState(did, pwd, level);
                    Message msg = showHandler.obtainMessage();
                    msg.what = 5;
                    msg.obj = "" + level;
                    brightLevel = level;
                    LogTools.info("set_debug", "basic ：setBrightState=" + level + ", brightLevel=" + brightLevel);
                    showHandler.sendMessage(msg);
                } else {
                    Native_CGI.setDB1VolState(did, pwd, level + "");
                }
            }
        });
        lightSelectView.setIsLeverBar(false);

        //自定义亮度 控件
        lightSelectViewCustom = (VolSelectViewCustom) view.findViewById(R.id.mkvolselectcustom);
        // Uses the same branching as the lightSelectView callback above. The two callbacks must be
        // kept in step if either changes.
        lightSelectViewCustom.setVolSelectViewCallBack(new VolSelectViewCustom.VolSelectViewCallBack() {
            @Override
            public void setVol(int level) {
                if (SystemVer.supportOEM(getSystemVer(did))) {
                    Native_CGI.setBrightState(did, pwd, level);
                    Message msg = showHandler.obtainMessage();
                    msg.what = 5;
                    msg.obj = "" + level;
                    brightLevel = level;
                    LogTools.info("set_debug", "basic ：setBrightState i=" + level + ", brightLevel=" + brightLevel);
                    showHandler.sendMessage(msg);
                } else {
                    Native_CGI.setDB1VolState(did, pwd, level + "");
                }
            }
        });
        lightSelectViewCustom.setIsLeverBar(false);

        o10_move_ii = (ImageView) view.findViewById(R.id.o10_move_ii);
        o10_move_select_tvi = (TextView) view.findViewById(R.id.o10_move_select_tvi);
        o10_move_ii.setOnClickListener(this);
        o10_move_select_tvi.setOnClickListener(this);

        o10_light_line_hint = (RelativeLayout) view.findViewById(R.id.o10_light_line_hint);
        csvs_lower_linear = (LinearLayout) view.findViewById(R.id.csvs_lowpower_layout);
        mLightPlanLayout = (RelativeLayout) view.findViewById(R.id.light_plan_list_layout);
        view.findViewById(R.id.light_model_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_list_push_add).setOnClickListener(this);
        view.findViewById(R.id.tv_list_push1).setOnClickListener(this);

        lightPlanListView = (ListView) view.findViewById(R.id.light_plan_list);
        //添加步骤列表
        lightPlanListViewAdapter = new PushVideoTimingAdapter(mContext);
        lv_list_dusk.setAdapter(lightPlanListViewAdapter);
        // Each adapter row is a one-entry map from slot key to time value, and only its first
        // entry is read. Opening the editor with type 1 and request 1002 sends an edit result to
        // the 1002 block in onActivityResult. For example, a row holding {3=v} passes key 3, and
        // an edit then writes planList index 2.
        lv_list_dusk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Map<Integer, Integer> map = lightPlanListViewAdapter.movetiming.get(position);
                int value = (map.entrySet().iterator().next()).getValue().intValue();
                int key = (map.entrySet().iterator().next()).getKey().intValue();
                Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", value);
                intent.putExtra("key", key);
                startActivityForResult(intent, 1002);

            }
        });

        //添加步骤列表
        motionPlanListViewAdapter = new PushVideoTimingAdapter(mContext);
        lv_list_motion.setAdapter(motionPlanListViewAdapter);
        // Works like the dusk list click but uses request 1003, so the result updates
        // motionPlanList and plan type 6.
        lv_list_motion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Map<Integer, Integer> map = motionPlanListViewAdapter.movetiming.get(position);
                int value = (map.entrySet().iterator().next()).getValue().intValue();
                int key = (map.entrySet().iterator().next()).getKey().intValue();
                Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", value);
                intent.putExtra("key", key);
                startActivityForResult(intent, 1003);
            }
        });


        //音量控件(作为门铃音量显示)
        volSelectView = (VolSelectView) view.findViewById(R.id.mkvolselect2);
        volSelectView.setIsLeverBar(true);
        // The chosen level is stored in involume and sent as the value of a camera_control.cgi
        // request with param=24. The device password is placed in both the loginpas and pwd query
        // fields.
        volSelectView.setVolSelectViewCallBack(new VolSelectView.VolSelectViewCallBack() {
            @Override
            public void setVol(int level) {
                involume = level;
                NativeCaller.TransferMessage(did, "camera_control.cgi?param=24&value=" + involume +
								"&loginuse=admin&loginpas=" + pwd +
								"&user=admin&pwd=" + pwd, 1);
            }
        });
        csvs_vol_relative.setOnClickListener(this);

    }

    /**
     * 初始化变量Jni
     */
    @Override
    public void initValues() {
        // The model is read once here for the explain-row check below. Dequipment reads it again
        // on its own thread.
        final String servermodel = MySharedPreferenceUtil.getModel(mContext, did);
        // isBindCService is still false at this point, so this call starts binding BridgeService.
        // The connection callback arrives later, not during this call.
        toggleSBind();
        motionStatus = new MotionDetectStatus();
        duskStatus = new MotionDetectStatus();
        dbUtil = new DatabaseUtil(mContext);
        // The database is opened only long enough to read the stored push value, then closed
        // again.
        dbUtil.open();
        push2 = dbUtil.fetchAllCamerasPush(did);
        //关闭数据库
        dbUtil.close();

        // A stored snapshot is shown when it exists and yields a bitmap. When no drawable exists,
        // the default snapshot is set as the background instead. A drawable whose bitmap is null
        // leaves the image unchanged.
        Drawable bmap = GetSnapshotImage.getDrawableFromPath(did);
        if (bmap != null) {
            Bitmap bmap2 = ((BitmapDrawable) bmap).getBitmap();
            if (bmap2 != null) {
                csvs_bg_iv.setImageBitmap(bmap2);
            }
        } else {
            csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
        }

        csvs_cameraname_tv.setText(name);

        //水印
        if (status == 2 || strStatus == 2) {
            csvs_bg_gone_iv.setVisibility(View.GONE);
            csvs_gone_hint_tv.setVisibility(View.GONE);
            csvs_itemwhole_linear.setVisibility(View.VISIBLE);
            csvs_reboot_relative.setVisibility(View.VISIBLE);
            csvs_vol_relative.setVisibility(View.VISIBLE);
            // The low-power row is touched only on firmware that passes supportLowPower, so on
            // other firmware its XML visibility stays.
            if (SystemVer.supportLowPower(getSystemVer(did)))
                csvs_lower_linear.setVisibility(View.VISIBLE);
            LogTools.info("set_debug", "basic ：initValues supportLightAndSirenO13AndO10=" + SystemVer.supportLightAndSirenO13AndO10(getSystemVer(did)));
            // The light and brightness sections are shown only on firmware that passes
            // supportLightAndSirenO13AndO10. This is the same test cameraAIDL uses before asking
            // for plan type 5.
            if (SystemVer.supportLightAndSirenO13AndO10(getSystemVer(did))) {
                csvs_c18s_layout.setVisibility(View.VISIBLE);
                o10_light_set_layout.setVisibility(View.VISIBLE);
                GENIUS_brightness_layout.setVisibility(View.VISIBLE);
            }
        } else if (status == 8 || status == 9 || status == 10) {
            csvs_bg_gone_iv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
            csvs_itemwhole_linear.setVisibility(View.GONE);
            csvs_reboot_relative.setVisibility(View.GONE);
            csvs_vol_relative.setVisibility(View.GONE);
            if (SystemVer.supportLowPower(getSystemVer(did)))
                csvs_lower_linear.setVisibility(View.GONE);
        } else {
            csvs_bg_gone_iv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);
            csvs_itemwhole_linear.setVisibility(View.GONE);
            csvs_reboot_relative.setVisibility(View.GONE);

            csvs_vol_relative.setVisibility(View.GONE);
            if (SystemVer.supportLowPower(getSystemVer(did)))
                csvs_lower_linear.setVisibility(View.GONE);
        }

        csvs_uid_tv.setText(did);
        csvs_mac_tv.setText(getCameraMac(did));
        String activation = MySharedPreferenceUtil.getActivationTime(mContext, did);
        // When the stored text ends in ".0", every ".0" in it is removed, so "15.0" becomes "15".
        // A stored "-1" is shown as a single space.
        if (activation.endsWith(".0")) {
            activation = activation.replace(".0", "");
        }
        if (activation.equals("-1")) {
            csvs_activation_tv.setText(" ");
        } else {
            csvs_activation_tv.setText(activation);
        }
        // The alarm row appears only when the stored alarm support flag is "1" and
        // LanguageUtil.isZhLunarSetting returns true. Otherwise it keeps its XML visibility.
        if ((MySharedPreferenceUtil.getAlarmSupport(mContext, did).equals("1")) && LanguageUtil.isZhLunarSetting())
            csvs_alarm_relative.setVisibility(View.VISIBLE);

        if (csvs_alarm_relative.getVisibility() == View.VISIBLE) {
        }
        // The cry row appears for baby or MP3 firmware, and the divider csvs_view2 follows the
        // row's final visibility.
        if (SystemVer.isBaByVer(did, getSystemVer(did)) || SystemVer.isMP3Ver(did, getSystemVer(did))) {
            csvs_cry_relative.setVisibility(View.VISIBLE);
        }
        if (csvs_cry_relative.getVisibility() == View.VISIBLE) {
            csvs_view2.setVisibility(View.VISIBLE);
        } else {
            csvs_view2.setVisibility(View.GONE);
        }
        //展示说明弹窗
        if (servermodel == null || servermodel.equals("") || servermodel.equals("null")) {
            csvs_explain_relative.setVisibility(View.GONE);
        } else {
            if (LanguageUtil.isLunarSetting() || LanguageUtil.isEnLanguage()) {
                new Thread(new Dequipment()).start();
            }
        }
        // Created here, not in initViews, and needed by initListener right after this method
        // returns.
        rebootDailog = new ExitLoginDialog(mContext);
    }

    @Override
    public void initListener() {
        csvs_right_arrow_iv.setOnClickListener(this);
        csvs_wifi_relative.setOnClickListener(this);
        csvs_pwd_relative.setOnClickListener(this);
        csvs_upgrade_relative.setOnClickListener(this);
        csvs_alarm_relative.setOnClickListener(this);
        csvs_cry_relative.setOnClickListener(this);
        csvs_delete_linear.setOnClickListener(this);
        csvs_reboot_relative.setOnClickListener(this);
        csvs_explain_relative.setOnClickListener(this);
        tv_motion_switch.setOnClickListener(this);
        tv_dusk_switch.setOnClickListener(this);

        // Only dialog type 2 acts. It reboots the device, then finishes the host with result 1010.
        // mContext is cast to Activity, so it must be an activity context.
        rebootDailog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int type, int other) {
                if (type == 2) {
                    NativeCaller.PPPPRebootDevice(did);
                    ((Activity)mContext).setResult(1010);
                    ((Activity)mContext).finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service holds a single mLowPwerInterface reference, so this fragment claims it again
        // on every resume. On the first resume bridgeService is usually still null, because
        // binding finishes asynchronously.
        if (bridgeService != null)
            bridgeService.mLowPwerInterface = SBasicSettingO10Fragment.this;
        if (rCameraName != null) {
            csvs_cameraname_tv.setText(rCameraName);
        }

        // The plans and brightness are requested again on each resume, so changes made in child
        // screens show up when the user returns.
        if (SystemVer.supportLightAndSirenO13AndO10(getSystemVer(did))) {
            Native_CGI.getDevicePlan(did, pwd, 5);
            Native_CGI.getBrightState(did, pwd);
        }
        Native_CGI.getDevicePlan(did, pwd, 6);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forces toggleSBind into its unbind branch, which clears the status and low-power
        // listeners and drops the service reference.
        isBindCService = true;
        toggleSBind();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A name returned by an earlier rename wins over the constructor's name. The rename
            // result is recognised by result code 1004, whatever the request code.
            case R.id.csvs_right_arrow_iv:
                Intent intent1 = new Intent(mContext, SCameraNameActivity.class);
                if (rCameraName != null && !rCameraName.equals(""))
                    intent1.putExtra("camera_name", rCameraName);
                else
                    intent1.putExtra("camera_name", name);
                intent1.putExtra("cameraid", did);
                intent1.putExtra("camera_pwd", pwd);
                startActivityForResult(intent1, 2022);
                break;
            case R.id.csvs_wifi_relative:
                Intent intent2 = new Intent(mContext, SWifiSettingActivity.class);
                intent2.putExtra("cameraid", did);
                intent2.putExtra("camera_pwd", pwd);
                startActivity(intent2);
                break;
            case R.id.csvs_pwd_relative:
                // Only status 2 opens the screen. Request 1010 makes onActivityResult finish the
                // host when this screen returns.
                if (status == 2) {
                    Intent intent3 = new Intent(mContext, CDeviceWeakPwdSettingActivity.class);
                    intent3.putExtra("camera_pwd", pwd);
                    intent3.putExtra("cameraid", did);
                    intent3.putExtra("camera_name", name);
                    intent3.putExtra("pppp_status", status);
                    startActivityForResult(intent3, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.csvs_upgrade_relative:
                if (status == 2) {
                    Intent intent4 = new Intent(mContext, SFirmWareUpgradeActivity.class);
                    intent4.putExtra("cameraid", did);
                    startActivityForResult(intent4, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
            // A stored alarm status of -1 opens IPClistActivity, and any other value opens
            // IpcCloseActivity. Both get the same three extras.
            case R.id.csvs_alarm_relative:
                LogTools.d("api", "alarm_center_id:" + MySharedPreferenceUtil.getAlarmStatue(mContext, did));
                if (MySharedPreferenceUtil.getAlarmStatue(mContext, did) == -1) {
                    Intent network = new Intent(mContext, IPClistActivity.class);
                    network.putExtra("camera_name", name);
                    network.putExtra("cameraid", did);
                    network.putExtra("camera_pwd", pwd);
                    startActivity(network);
                } else {
                    Intent network = new Intent(mContext, IpcCloseActivity.class);
                    network.putExtra("camera_name", name);
                    network.putExtra("cameraid", did);
                    network.putExtra("camera_pwd", pwd);
                    startActivity(network);
                }
                break;
            case R.id.csvs_cry_relative:
                Intent intent5 = new Intent(mContext, SCryingSettingActivity.class);
                intent5.putExtra("cameraid", did);
                intent5.putExtra("camera_pwd", pwd);
                startActivity(intent5);
                break;
            case R.id.csvs_delete_linear:
                new AlertDialog.Builder(mContext).setMessage(getResources().getString(R.string.del_alert)).
                        setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The host deletes the device, then finishes with result 20.
                                sCameraSettingMainActivity.deleteCamera();

                            }
                        }).
                        setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                        show();
                break;
            case R.id.csvs_reboot_relative:
                // The dialog's callback in initListener acts only when it reports type 2.
                rebootDailog.showDialog(4);
                break;
            case R.id.csvs_explain_relative:
                Intent intent6 = new Intent(mContext, SEquipmentDescriptionActivity.class);
                intent6.putExtra("cameraid", did);
                intent6.putExtra("summary_en", showDeviceEn);
                intent6.putExtra("summary_cn", showDeviceCn);
                intent6.putExtra("showDt", showDt);
                startActivity(intent6);
                break;
            case R.id.tb_lowpower_switch:
                // A ToggleButton has already flipped its state before onClick runs, so isChecked()
                // gives the new value to send.
                Native_CGI.setLowPowerState(did, pwd, mLowPowerTBtn.isChecked());
                break;
            case R.id.csvs_vol_relative://门铃音量
                // The bar is reset with 31 before the current involume is applied, so the preset
                // lands on the bar's new scale.
                volSelectView.rest2LeverBar(true, 31);
                volSelectView.setProgress(involume);
                volSelectView.setVisibility(View.VISIBLE);
                break;

            case R.id.csvs_volume_relative://亮度选择
                lightSelectView.setVisibility(View.VISIBLE);
                break;
            case R.id.o10_brightness_layout:
                lightSelectViewCustom.setVisibility(View.VISIBLE);
                lightSelectViewCustom.setViewType(VolSelectViewCustom.SeekType.BRIGHT);
                lightSelectViewCustom.rest2LeverBar(true, 100);
                lightSelectViewCustom.setProgress(brightLevel);
                LogTools.info("set_debug","basic ：oclick o10_brightness_layout brightLevel=" + brightLevel);

                break;
            case R.id.o10_move_ii:
            case R.id.o10_move_select_tvi://移动侦测
                // Each click flips statusLight and resends the current motion slots as ENABLE or
                // DISABLE for plan type 6. It also stores ON or OFF under
                // device_infomation_motion_schedule and shows or hides o10_light_line_hint.
                LogTools.info("set_debug","basic ：oclick o10_move_ii list size=" + motionPlanList.size() + ", statusLight=" + statusLight);
                if (statusLight) {
                    statusLight = false;
                    Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, DISABLE, motionPlanList);
                    MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", MotionDetectStatus.OFF);
                    o10_move_select_tvi.setText(R.string.off);
                    o10_light_line_hint.setVisibility(View.GONE);
                } else {
                    statusLight = true;
                    Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, ENABLE, motionPlanList);
                    o10_move_select_tvi.setText(R.string.on);
                    o10_light_line_hint.setVisibility(View.VISIBLE);
                    MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", MotionDetectStatus.ON);
                }
                break;

            case R.id.rl_list_push_add:
                // There are 21 slots, so the add screen does not open once the dusk adapter shows
                // 21 or more rows.
                if (lightPlanListViewAdapter.getCount() >= 21) return;
                Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 1002);
                break;
            case R.id.tv_dusk_switch:
                // change() returns SCHEDULE, OFF or ON. SCHEDULE sends the current slots enabled
                // and shows the list. OFF sends them disabled. ON sets all 21 local slots to 0,
                // then sends them enabled. The choice is saved under
                // device_infomation_dusk_schedule, and DevicePlanInterfaceCallback reads it back
                // later.
                duskStatus.change(getActivity(), tv_dusk_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer integer) {
                        LogTools.info("set_debug","basic ：oclick tv_dusk_switch integer=" + integer + ", list size=" + motionPlanList.size());
                        if (integer.intValue() == MotionDetectStatus.SCHEDULE) {
                            rl_list_dusk.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlanO10AndO13(did, pwd, 5, ENABLE,
                                    planList);
                        } else if (integer.intValue() == MotionDetectStatus.OFF) {
                            Native_CGI.setDevicePlanO10AndO13(did, pwd, 5, DISABLE,
                                    planList);
                            rl_list_dusk.setVisibility(View.GONE);
                        } else if (integer.intValue() == MotionDetectStatus.ON) {
                            for (int i = 0; i < planList.size(); i++) {
                                planList.set(i, 0);
                            }
                            Native_CGI.setDevicePlanO10AndO13(did, pwd, 5, ENABLE, planList);
                            rl_list_dusk.setVisibility(View.GONE);
                        }
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", integer);
                    }
                });

                break;

            case R.id.tv_list_push1:
                // Uses the same 21-row limit as the dusk list, with request 1003 so the result
                // lands in motionPlanList.
                if (motionPlanListViewAdapter.getCount() >= 21) return;
                Intent intent9 = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent9.putExtra("type", 0);
                startActivityForResult(intent9, 1003);
                break;
            case R.id.tv_motion_switch:
                // Uses the same three outcomes as the dusk switch, but for plan type 6 and
                // motionPlanList. ON clears the slots by index 0 to 20, since both lists hold 21
                // entries.
                motionStatus.change(getActivity(), tv_motion_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer integer) {
                        LogTools.info("set_debug","basic ：oclick tv_motion_switch integer=" + integer + ", list size=" + motionPlanList.size());
                        if (integer.intValue() == MotionDetectStatus.SCHEDULE) {
                            rl_motion.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, ENABLE,
                                    motionPlanList);
                        } else if (integer.intValue() == MotionDetectStatus.OFF) {
                            Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, DISABLE,
                                    motionPlanList);
                            rl_motion.setVisibility(View.GONE);
                            rl_motion.setVisibility(View.GONE);
                        } else if (integer.intValue() == MotionDetectStatus.ON) {
                            for (int i = 0; i < planList.size(); i++) {
                                motionPlanList.set(i, 0);
                            }
                            Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, ENABLE, motionPlanList);
                            rl_motion.setVisibility(View.GONE);
                        }
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", integer);
                    }
                });
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTools.e("onActivityResult:" + resultCode);
        // Result 1004 means a rename whatever the request code, and data must not be null. The new
        // name is shown and remembered, then broadcast with camera_option 2 so other screens can
        // update this device. oldpwd is added only when isPwdSuessce is true.
        if (resultCode == 1004) {
            String camera_name1 = data.getStringExtra("camera_name");
            rCameraName = camera_name1;
            csvs_cameraname_tv.setText(camera_name1);
            Intent updateIntent = new Intent("object.ipcam.client.camerainforeceiver");
            updateIntent.putExtra("camera_name", camera_name1);
            updateIntent.putExtra("cameraid", did);
            updateIntent.putExtra("camera_user", "admin");
            updateIntent.putExtra("camera_pwd", pwd);
            updateIntent.putExtra("camera_old_id", did);
            updateIntent.putExtra("camera_option", 2);
            updateIntent.putExtra("camera_push2", push2);
            updateIntent.putExtra("isPwdSuessce", isPwdSuessce);
            updateIntent.putExtra("modify_device_type", 1);
            if (isPwdSuessce) {
                updateIntent.putExtra("oldpwd", pwd);
            }
            getActivity().sendBroadcast(updateIntent);
        }
        // Any result for request 1010 finishes the host. The host's result is set to 1010 only
        // when the child returned 1010.
        if (requestCode == 1010) {
            if (resultCode == 1010) {
                ((Activity) mContext).setResult(1010);
            }
            ((Activity) mContext).finish();
        }

        // These two codes hand add (2011) and edit (2012) results to upHandler as messages 3 and 4
        // for motion, or 1 and 2 for dusk. A missing key of -1 returns at once, which also skips
        // super.onActivityResult.
        if (requestCode == MOTION_REQUEST_CODE) {
            //添加
            if (resultCode == 2011) {
                int time = data.getIntExtra("jnitime", 1);
                Message message = new Message();
                message.what = 3;
                message.arg1 = time;
                upHandler.sendMessage(message);
            }
            //编辑
            if (resultCode == 2012) {
                int time = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1) return;
                Message message = new Message();
                message.what = 4;
                message.arg1 = time;
                message.arg2 = key;
                upHandler.sendMessage(message);
            }
        } else if (requestCode == DUCK_REQUEST_CODE) {
            //添加
            if (resultCode == 2011) {
                int time = data.getIntExtra("jnitime", 1);
                Message message = new Message();
                message.what = 1;
                message.arg1 = time;
                upHandler.sendMessage(message);
            }
            //编辑
            if (resultCode == 2012) {
                int time = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1) return;
                Message message = new Message();
                message.what = 2;
                message.arg1 = time;
                message.arg2 = key;
                upHandler.sendMessage(message);
            }

        }
        // Add: the new time goes into the first slot holding 0. When all 21 are taken, slot 0 is
        // overwritten. For example, with [5,0,…] the loop stops at i=1, so planList[1]=time and
        // the adapter gets key 2. Removing before adding keeps one row per key. The whole list is
        // then sent as plan type 5, enabled.
        if (requestCode == 1002) {
            //添加
            if (resultCode == 2011) {
                int time = data.getIntExtra("jnitime", 1);
                int i = 0;
                for (i = 0; i < planList.size(); i++) {
                    if (planList.get(i).intValue() == 0) {
                        break;
                    }
                }
                // 没有空位时写入第一个位置
                if (i >= planList.size()) {
                    i = 0;
                }
                planList.set(i, time);
                lightPlanListViewAdapter.removePlan(i + 1);
                lightPlanListViewAdapter.addPlan(i + 1, time);
                Native_CGI.setDevicePlanO10AndO13(did, pwd, 5, ENABLE,
                        planList);
            }
            //编辑
            if (resultCode == 2012) {
                int time = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1) return;
                // Keys are 1-based, so key 4 changes planList index 3 and replaces adapter row 4.
                planList.set(key - 1, time);
                lightPlanListViewAdapter.removePlan(key);
                lightPlanListViewAdapter.addPlan(key, time);
                Native_CGI.setDevicePlanO10AndO13(did, pwd, 5, ENABLE,
                        planList);
            }
            //删除
            if (resultCode == 2013) {
                int key = data.getIntExtra("key", -1);
                if (key == -1) return;
                // Delete writes 0, which marks the slot empty. The remaining list is still sent
                // with ENABLE.
                planList.set(key - 1, 0);
                lightPlanListViewAdapter.removePlan(key);
                Native_CGI.setDevicePlanO10AndO13(did, pwd, 5, ENABLE,
                        planList);
            }

            lightPlanListViewAdapter.notifyDataSetChanged();
        }

        // Mirrors the 1002 block for the motion list: first empty slot or slot 0 on add, index
        // key-1 on edit or delete. The result is sent as plan type 6.
        if (requestCode == 1003) {
            //添加
            if (resultCode == 2011) {
                int time = data.getIntExtra("jnitime", 1);
                int i = 0;
                for (i = 0; i < motionPlanList.size(); i++) {
                    if (motionPlanList.get(i).intValue() == 0) {
                        break;
                    }
                }
                // 没有空位时写入第一个位置
                if (i >= motionPlanList.size()) {
                    i = 0;
                }
                motionPlanList.set(i, time);
                motionPlanListViewAdapter.removePlan(i + 1);
                motionPlanListViewAdapter.addPlan(i + 1, time);
                Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, ENABLE, motionPlanList);
            }
            //编辑
            if (resultCode == 2012) {
                int time = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1) return;
                motionPlanList.set(key - 1, time);
                motionPlanListViewAdapter.removePlan(key);
                motionPlanListViewAdapter.addPlan(key, time);
                Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, ENABLE, motionPlanList);
            }
            //删除
            if (resultCode == 2013) {
                int key = data.getIntExtra("key", -1);
                if (key == -1) return;
                motionPlanList.set(key - 1, 0);
                motionPlanListViewAdapter.removePlan(key);
                Native_CGI.setDevicePlanO10AndO13(did, pwd, 6, ENABLE, motionPlanList);
            }

            motionPlanListViewAdapter.notifyDataSetChanged();
        }
        // Runs only when no early return above was taken.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reopens the database and walks every row returned for this device. When several rows match,
     * the last row's cameramac wins. No row gives "".
     */
    private String getCameraMac(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.getCameraMac(did);
        String mac = "";
        while (cursor.moveToNext()) {
            mac = cursor.getString(cursor.getColumnIndex("cameramac"));
        }
        cursor.close();
        LogTools.LogWe("getmac:" + mac);
        return mac;
    }

    private String getSystemVer(String did) {
        // Reads the firmware string stored for this device in the "system_firm" preferences. "0"
        // is returned when none is stored, and the SystemVer checks then decide on that value.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        return sharedPreferences.getString(did, "0");
    }

    /**
     * One call either binds or unbinds, depending on isBindCService. Any exception is caught and
     * ignored, so a failed bind or unbind leaves no trace here.
     */
    private void toggleSBind() {
        try {
            if (isBindCService == true) {
                bridgeService.setCameraSettingStatusDao(null);
                bridgeService.mLowPwerInterface = null;
                mContext.unbindService(cameraAIDL);
                isBindCService = false;
                bridgeService = null;
            } else {
                Intent i = new Intent();
                i.setClass(mContext, BridgeService.class);
                mContext.bindService(i, cameraAIDL, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dispatches on arg1, which holds the status param forwarded by setPPPPMsgNotifyData. Status
     * values other than 2, 8, 9 and 10 leave the views as they are.
     */
    private Handler updateStatusHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2:
                    // Stored so a later initValues on this instance treats the device as online.
                    strStatus = 2;
                    MySharedPreferenceUtil.getModel(mContext, did);
                    csvs_bg_gone_iv.setVisibility(View.GONE);
                    csvs_gone_hint_tv.setVisibility(View.GONE);
                    csvs_itemwhole_linear.setVisibility(View.VISIBLE);
                    csvs_reboot_relative.setVisibility(View.VISIBLE);
                    csvs_vol_relative.setVisibility(View.VISIBLE);
                    if (SystemVer.supportLowPower(getSystemVer(did)))
                        csvs_lower_linear.setVisibility(View.VISIBLE);
                    LogTools.info("set_debug","basic ：updateStatusHandler online supportLightAndSirenO13AndO10=" + SystemVer.supportLightAndSirenO13AndO10(getSystemVer(did)));
                    if (SystemVer.supportLightAndSirenO13AndO10(getSystemVer(did))) {
                        csvs_c18s_layout.setVisibility(View.VISIBLE);
                        o10_light_set_layout.setVisibility(View.VISIBLE);
                        GENIUS_brightness_layout.setVisibility(View.VISIBLE);
                    }

                    // Enables the host activity's r2 to r5 controls once the device is online.
                    // This needs the host activity instance.
                    sCameraSettingMainActivity.r2.setEnabled(true);
                    sCameraSettingMainActivity.r3.setEnabled(true);
                    sCameraSettingMainActivity.r4.setEnabled(true);
                    sCameraSettingMainActivity.r5.setEnabled(true);


                    // The low-power and volume states are requested again only when a listener is
                    // set, just before the listener refreshes.
                    if (mSBasicSettingFragmentCallBackUpdate != null) {
                        Native_CGI.getLowPowerState(did, pwd);
                        Native_CGI.getDB1VolState(did, pwd);
                        mSBasicSettingFragmentCallBackUpdate.updateSBasicSettingFragmentView();
                    }

                    csvs_vol_relative.setVisibility(View.VISIBLE);
                    break;
                case 8:
                case 9:
                case 10:
                    csvs_bg_gone_iv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
                    csvs_itemwhole_linear.setVisibility(View.GONE);
                    csvs_reboot_relative.setVisibility(View.GONE);
                    csvs_lower_linear.setVisibility(View.GONE);
                    csvs_vol_relative.setVisibility(View.GONE);
                    if (SystemVer.supportLowPower(getSystemVer(did)))
                        csvs_lower_linear.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * 更新手机UI显示界面的Handler
     */
    private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped here, so no view of
            // a removed fragment is touched.
            if (SBasicSettingO10Fragment.this.isAdded() == false) return;
            switch (msg.what) {
                case 1:
                    // The explain row appears only when a summary for the current language was
                    // found. For other language settings it stays hidden.
                    if (LanguageUtil.isLunarSetting() && !showDeviceCn.equals("") && showDeviceCn != null) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }
                    if (LanguageUtil.isEnLanguage() && !showDeviceEn.equals("") && showDeviceEn != null) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2://设置省电模式
                    // msg.obj is the Boolean built in LowPwerCallBack, true for any content other
                    // than "0".
                    mLowPowerTBtn.setChecked((boolean) msg.obj);
                    break;
                case 3://门铃
                    // Positive values are scaled by 3 before they reach lightSelectView: "10"
                    // gives progress 30, while "0" stays 0.
                    int volValue = Integer.valueOf(msg.obj + "");
                    if (volValue > 0) {
                        lightSelectView.setProgress(volValue * 3);
                    } else
                        lightSelectView.setProgress(volValue);
                    break;
                case 4:
                    // "0" shows OFF and "1" shows ON. Any other value, in practice "2" from
                    // DevicePlanInterfaceCallback, shows SCHEDULE and makes the dusk list visible.
                    if (msg.obj.equals("0")) {
                        duskStatus.setOFF(getContext(), tv_dusk_switch);
                    } else if (msg.obj.equals("1")) {
                        duskStatus.setON(getContext(), tv_dusk_switch);
                    } else {
                        duskStatus.setSCHEDULE(getContext(), tv_dusk_switch);
                        rl_list_dusk.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    LogTools.info("set_debug","basic ：showHandler 5 msg.obj=" + msg.obj);
                    // msg.obj is the level as text, from a slider callback or a type "2110" reply.
                    int level = Integer.valueOf(msg.obj + "");
                    GENIUS_brightness_select_tv.setText(level + "");
                    break;
                case 6:
                    // The type-6 answer has filled the motion plans.
                    motionPlanListViewAdapter.notifyDataSetChanged();
                    // Only "0" and "1" change the label. DevicePlanInterfaceCallback sends no
                    // other value for this case.
                    if (msg.obj.equals("0")) {
                        o10_move_select_tvi.setText(R.string.off);
                        o10_light_line_hint.setVisibility(View.GONE);
                    } else if (msg.obj.equals("1")) {
                        o10_move_select_tvi.setText(R.string.on);
                        o10_light_line_hint.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Fixed-size list of 21 slots backed by an array. set() works, but add() and remove() throw.
     * Every entry starts as 0, which marks an empty slot, until DevicePlanInterfaceCallback fills
     * it from a plan type 5 reply.
     */
    private List<Integer> planList = Arrays.asList(Collections.nCopies(21, 0).toArray(new Integer[21]));
    /**
     * Laid out like planList, but it holds the plan type 6 slots that back
     * motionPlanListViewAdapter.
     */
    private List<Integer> motionPlanList = Arrays.asList(Collections.nCopies(21, 0).toArray(new Integer[21]));
    /**
     * ENABLE and DISABLE are the enable flags passed to setDevicePlanO10AndO13 together with the
     * full slot list.
     */
    static final int ENABLE =1;
    static final int DISABLE =0;

    /**
     * 处理计划的添加(1、3)与编辑(2、4)
     */
    private Handler upHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the time value, and for edits arg2 carries the 1-based key.
            int time = msg.arg1;
            switch (msg.what) {
                case 1:
                    // Add: keys 1 to 21 are scanned, and the first one holding -1 or 0 takes the
                    // time. After the first empty key the scan stops, so a single slot is filled
                    // per add.
                    for (int i = 1; i < 22; i++) {
                        int value = pushplan.get(i);
                        if (value == -1 || value == 0) {
                            pushplan.put(i, time);
                            _duskAdapter.addPlan(i, time);
                            break;
                        }
                    }
                    _duskAdapter.notifyDataSetChanged();
                    break;
                case 2: {
                    // Edit: the key from the result screen is overwritten in pushplan and its
                    // adapter row is refreshed.
                    int key = msg.arg2;
                    pushplan.put(key, time);
                    _duskAdapter.notify(key, time);
                    _duskAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划：" + pushplan.toString());
                    break;
                }
                case 3:
                    for (int i = 1; i < 22; i++) {
                        int value = pushplan.get(i);
                        if (value == -1 || value == 0) {
                            pushplan.put(i, time);
                            _motionAdapter.addPlan(i, time);
                            break;
                        }
                    }
                    _motionAdapter.notifyDataSetChanged();
                    break;
                case 4: {
                    int key = msg.arg2;
                    pushplan.put(key, time);
                    _motionAdapter.notify(key, time);
                    _motionAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划：" + pushplan.toString());
                    break;
                }
                default:
                    break;
            }
        }
    };

    //获取设备型号的展示说明
    class Dequipment implements Runnable {

        @Override
        public void run() {
            //请求联网获取数据
            String server = WebData.specialDevices();
            //是否显示说明
            String servermodel = MySharedPreferenceUtil.getModel(mContext, did);
            //获取描述，str为空就不显示说明
            if (server != null && !server.equals("")) {
                showDevice = true;
                try {
                    JSONArray jsonarray = new JSONArray(server);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String DT = jsonobject.getString("DT");
                        String DT_scan = jsonobject.getString("DT_scan");
                        String en = jsonobject.getString("Summary_en");
                        String cn = jsonobject.getString("Summary_cn");
                        if (DT_scan.equals(servermodel)) {
                            showDeviceEn = en;
                            showDeviceCn = cn;
                            showDt = DT;
                            Message msg = showHandler.obtainMessage();
                            msg.what = 1;
                            msg.sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setSBasicSettingFragmentCallBackUpdate(OnCameraSettingListener callBackUpdate) {
        this.mSBasicSettingFragmentCallBackUpdate = callBackUpdate;
    }


    @Override
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        if ((did.equals(this.did)) && (msgType == 0)) {
            Message msg = new Message();
            msg.arg1 = param;
            updateStatusHandler.sendMessage(msg);
        }
    }

    /**
     * Gives the same answer as the supportLightAndSirenO13AndO10 check used elsewhere in this
     * class.
     */
    private boolean isGENIUS(String did) {
        return SystemVer.supportLightAndSirenO13AndO10(getSystemVer(did));
    }


    @Override
    public void LowPwerCallBack(String did, String type, String channel, String content) {
        LogTools.d("LowPwerCallBack ", "content" + content);
        if (type.equals("2106")) {
            if (channel.equals("1")) {
                Message msg = showHandler.obtainMessage();
                msg.what = 2;
                msg.obj = !content.equals("0");
                showHandler.sendMessage(msg);
            } else if (channel.equals("5")) {
                Message msg = showHandler.obtainMessage();
                msg.what = 3;
                msg.obj = content;
                showHandler.sendMessage(msg);
            }
        } else if (type.equals("2110")) {
            if (channel.equals("1")) {//设置当前亮度等级
                brightLevel = Integer.valueOf(content);
                LogTools.info("set_debug","basic ：LowPwerCallBack brightLevel=" + brightLevel);
                Message msg = showHandler.obtainMessage();
                msg.what = 5;
                msg.obj = "" + Integer.valueOf(content);
                showHandler.sendMessage(msg);
            }
            //设置门铃音量
        } else if ("involume".equals(type)) {
            involume = Integer.valueOf(content);
        }
    }

    @Override
    public void DevicePlanInterfaceCallback(String did,  String versions, String planType, String plan0, String plan1, String plan2, String plan3, String plan4, String plan5, String plan6, String plan7, String plan8, String plan9, String plan10, String plan11, String plan12, String plan13, String plan14, String plan15, String plan16, String plan17, String plan18, String plan19, String plan20,
                                            String motion_push_enable) {
        // The 21 slot strings are parsed in order. A non-numeric string throws
        // NumberFormatException and leaves the earlier slots already replaced.
        if (planType.equals(5 + "")) {
            planList.set(0, Integer.valueOf(plan0));
            planList.set(1, Integer.valueOf(plan1));
            planList.set(2, Integer.valueOf(plan2));
            planList.set(3, Integer.valueOf(plan3));
            planList.set(4, Integer.valueOf(plan4));
            planList.set(5, Integer.valueOf(plan5));
            planList.set(6, Integer.valueOf(plan6));
            planList.set(7, Integer.valueOf(plan7));
            planList.set(8, Integer.valueOf(plan8));
            planList.set(9, Integer.valueOf(plan9));
            planList.set(10, Integer.valueOf(plan10));
            planList.set(11, Integer.valueOf(plan11));
            planList.set(12, Integer.valueOf(plan12));
            planList.set(13, Integer.valueOf(plan13));
            planList.set(14, Integer.valueOf(plan14));
            planList.set(15, Integer.valueOf(plan15));
            planList.set(16, Integer.valueOf(plan16));
            planList.set(17, Integer.valueOf(plan17));
            planList.set(18, Integer.valueOf(plan18));
            planList.set(19, Integer.valueOf(plan19));
            planList.set(20, Integer.valueOf(plan20));

            // The reply uses -1 for an empty slot, and this loop turns it into 0, the empty marker
            // used by the add logic in onActivityResult.
            for (int i = 0; i < planList.size(); i++) {
                if (planList.get(i).intValue() == -1) {
                    planList.set(i, 0);
                }
            }
            // A copy is posted instead of planList itself, so the adapter is filled with the
            // values of this reply even if planList changes before the runnable runs. Only
            // non-zero slots are re-added, each under its 1-based key.
            final Integer[] duskSlots = planList.toArray(new Integer[0]);
            showHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < duskSlots.length; i++) {
                        if (duskSlots[i].intValue() != 0) {
                            lightPlanListViewAdapter.removePlan(i + 1);
                            lightPlanListViewAdapter.addPlan(i + 1, duskSlots[i].intValue());
                        }
                    }
                    lightPlanListViewAdapter.notifyDataSetChanged();
                }
            });
            // A device value of "0" shows OFF. Otherwise the saved choice decides: ON, which is
            // also the default when nothing is saved, gives "1". Any other saved choice gives "2",
            // so SCHEDULE is shown with the list visible.
            if (motion_push_enable.equals("0")) {
                Message msg = showHandler.obtainMessage();
                msg.what = 4;
                msg.obj = "0";
                showHandler.sendMessage(msg);
            } else {
                Message msg = showHandler.obtainMessage();
                msg.what = 4;
                if(MotionDetectStatus.ON==MySharedPreferenceUtil.getDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", MotionDetectStatus.ON)){
                    msg.obj = "1";
                }else{
                    msg.obj = "2";
                }

                showHandler.sendMessage(msg);
            }
        }
        // The type-6 reply fills motionPlanList the same way, but the adapter is updated directly
        // here. The showHandler case 6 message that follows calls notifyDataSetChanged.
        if (planType.equals(6 + "")) {
            motionPlanList.set(0, Integer.valueOf(plan0));
            motionPlanList.set(1, Integer.valueOf(plan1));
            motionPlanList.set(2, Integer.valueOf(plan2));
            motionPlanList.set(3, Integer.valueOf(plan3));
            motionPlanList.set(4, Integer.valueOf(plan4));
            motionPlanList.set(5, Integer.valueOf(plan5));
            motionPlanList.set(6, Integer.valueOf(plan6));
            motionPlanList.set(7, Integer.valueOf(plan7));
            motionPlanList.set(8, Integer.valueOf(plan8));
            motionPlanList.set(9, Integer.valueOf(plan9));
            motionPlanList.set(10, Integer.valueOf(plan10));
            motionPlanList.set(11, Integer.valueOf(plan11));
            motionPlanList.set(12, Integer.valueOf(plan12));
            motionPlanList.set(13, Integer.valueOf(plan13));
            motionPlanList.set(14, Integer.valueOf(plan14));
            motionPlanList.set(15, Integer.valueOf(plan15));
            motionPlanList.set(16, Integer.valueOf(plan16));
            motionPlanList.set(17, Integer.valueOf(plan17));
            motionPlanList.set(18, Integer.valueOf(plan18));
            motionPlanList.set(19, Integer.valueOf(plan19));
            motionPlanList.set(20, Integer.valueOf(plan20));

            for (int i = 0; i < motionPlanList.size(); i++) {
                if (motionPlanList.get(i).intValue() == -1) {
                    motionPlanList.set(i, 0);
                }
                if (motionPlanList.get(i).intValue() != 0) {
                    motionPlanListViewAdapter.removePlan(i + 1);
                    motionPlanListViewAdapter.addPlan(i + 1, motionPlanList.get(i).intValue());
                }
            }

            LogTools.info("set_debug","basic ：DevicePlanInterfaceCallback motion_push_enable=" + motion_push_enable);
            // The motion label follows only the device's flag: "0" shows OFF and anything else
            // shows ON. The saved motion choice is only logged.
            if (motion_push_enable.equals("0")) {
                Message msg = showHandler.obtainMessage();
                msg.what = 6;
                msg.obj = "0";
                showHandler.sendMessage(msg);
            } else {
                Message msg = showHandler.obtainMessage();
                msg.what = 6;
                LogTools.info("set_debug","basic ：DevicePlanInterfaceCallback status=" + MySharedPreferenceUtil.getDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", MotionDetectStatus.ON));
                msg.obj = "1";

                showHandler.sendMessage(msg);
            }
        }


    }
}
