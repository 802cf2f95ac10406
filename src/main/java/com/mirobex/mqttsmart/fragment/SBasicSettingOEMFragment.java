/*
 * Shows one camera's basic settings page and sends the user's changes to the device identified by
 * did. initViews finds the views, initValues fills them and shows or hides rows by online state
 * and by firmware flags cached in the system_firm preferences, and initListener wires them, in
 * that order. Binding BridgeService makes this fragment the target for status, low-power and plan
 * callbacks, whose answers reach the views through Handler messages. Two fixed 21-slot lists
 * mirror the device's mode-5 light plan and mode-6 motion plan, and every add, edit, delete or
 * mode switch sends the whole list back to the device.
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

/*
 * 描述：OEM camera -> GENIUSCM 自定义设备基本设置的Fragment（包含，改名字，改密码，删除等）
 * */
public class SBasicSettingOEMFragment extends BaseMenuFragment implements View.OnClickListener, CameraSettingStatusDao,
        BridgeService.LowPwerInterface, BridgeService.DevicePlanInterface {

    private static final String TAG = "SBasicSettingFragment";

    /**
     * Request codes checked in onActivityResult; a result under either code goes to upHandler
     * instead of editing planList or motionPlanList directly. Both are public and not final.
     */
    public static int MOTION_REQUEST_CODE = 0x1231;
    public static int DUCK_REQUEST_CODE = 0x1232;
    private RelativeLayout csvs_cry_relative;

    public SBasicSettingOEMFragment() {
    }

    /**
     * Android recreates fragments through the empty constructor, which leaves did, pwd, status and
     * the host activity unset. Only this constructor fills them; the host activity is also taken
     * in onAttach.
     */
    public SBasicSettingOEMFragment(String did, String name, String pwd, int status, SCameraSettingMainActivity sCameraSettingMainActivity) {
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.status = status;
        this.sCameraSettingMainActivity = sCameraSettingMainActivity;
    }

    @Override
    public void onAttach(Context context) {
        // Any host of another type leaves the field as the constructor set it, which is null after
        // the empty constructor; updateStatusHandler and the delete dialog use this reference.
        super.onAttach(context);
        if (context instanceof SCameraSettingMainActivity) {
            sCameraSettingMainActivity = (SCameraSettingMainActivity) context;
        }
    }

    /**
     * Sent with the rename broadcast; when true the broadcast also carries the current password as
     * oldpwd. Nothing in this class sets it to false.
     */
    private boolean isPwdSuessce = true;
    private String did;
    private String name;
    private String pwd;
    /**
     * Name returned by the rename screen under result 1004; once set it is shown in onResume and
     * offered to the rename screen instead of name.
     */
    private String rCameraName;
    /**
     * Connection state given to the constructor: 2 counts as online, 8, 9 and 10 as a wrong
     * password, anything else as offline. Only the constructor writes it; later online notices go
     * to strStatus instead.
     */
    public int status;
    /**
     * Push setting read from the database in initValues and passed back unchanged in the rename
     * broadcast.
     */
    private String push2;
    private View parenView;
    private Context mContext;
    // 设备详情
    private ImageView csvs_bg_iv, csvs_bg_gone_iv, csvs_right_arrow_iv;
    private TextView csvs_cameraname_tv, csvs_mac_tv, csvs_activation_tv, csvs_gone_hint_tv, csvs_uid_tv;
    private LinearLayout csvs_itemwhole_linear, csvs_delete_linear;// 删除该设备

    private RelativeLayout csvs_wifi_relative, csvs_pwd_relative, csvs_upgrade_relative, csvs_alarm_relative,
            csvs_reboot_relative, csvs_explain_relative, rl_motion;
    private View csvs_view1, csvs_view2;// 分割线
    private RelativeLayout csvs_vol_relative;
    private MyListView lv_list_motion, lv_list_dusk;//时间计划列表

    private ToggleButton mLowPowerTBtn;

    private TextView csvs_c18s_model_select_tv, tv_motion_switch, tv_dusk_switch;//OEM camera 拍摄模式选择.
    private RelativeLayout mLightPlanLayout;

    private VolSelectView volSelectView;

    private TextView GENIUS_brightness_select_tv, tv_motion_text;
    private RelativeLayout GENIUS_brightness_layout, rl_list_dusk;
    private VolSelectView_NEW lightSelectView;

    private LinearLayout csvs_lower_linear, csvs_c18s_layout;
    private DatabaseUtil dbUtil = null;
    /**
     * Filled by the Dequipment thread from the web device list and handed to the description
     * screen; they stay empty until a model matches.
     */
    private String showDeviceCn = "";
    private String showDeviceEn = "";
    private String showDt = "";
    private boolean showDevice = false;
    /**
     * Created in initValues and given its callback in initListener, so initListener must run after
     * initValues.
     */
    private ExitLoginDialog rebootDailog;
    private ListView lightPlanListView;
    /**
     * Three-state switches (OFF, ON, SCHEDULE) for the motion plan and the light plan; each is
     * handed the matching switch TextView when its state changes.
     */
    private MotionDetectStatus motionStatus;
    private MotionDetectStatus duskStatus;
    /**
     * The light adapter feeds lv_list_dusk and the motion adapter feeds lv_list_motion; both use
     * keys 1 to 21, key k matching slot k - 1 of planList or motionPlanList.
     */
    private PushVideoTimingAdapter lightPlanListViewAdapter = null;
    private PushVideoTimingAdapter motionPlanListViewAdapter = null;
    /**
     * Slider position for brightness, kept three below the device value: setting sends brightLevel
     * + 3, and a device answer of 5 stores 2.
     */
    private int brightLevel = 0;//亮度
    /**
     * Stays -1 until updateStatusHandler sees state 2; initValues takes the online branch when
     * either this or status is 2.
     */
    private int strStatus = -1;
    private View light_plan_tip;

    /**
     * Slot map keyed 1 to 21, read and written only by upHandler.
     */
    private Map<Integer, Integer> pushplan = new HashMap<>();

    private boolean switchBean = false;

    /**
     * Adapters used only by upHandler for the MOTION_REQUEST_CODE and DUCK_REQUEST_CODE results.
     */
    private PushVideoTimingAdapter _motionAdapter = null;
    private PushVideoTimingAdapter _duskAdapter = null;

    /**
     * Optional host listener; when set, an online notice re-queries low power and volume and asks
     * it to refresh.
     */
    OnCameraSettingListener mSBasicSettingFragmentCallBackUpdate;

    private SCameraSettingMainActivity sCameraSettingMainActivity;
    /**
     * Last volume level, from the volume slider or an involume answer; the slider is opened at
     * this value when the volume row is clicked.
     */
    private int involume = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout parameters are not resolved against a
        // container; its context becomes mContext, used for every intent, preference and database
        // call below.
        parenView = inflater.inflate(R.layout.camerasetting_viewpager_new_set, null);
        mContext = parenView.getContext();
        // initValues reads views found by initViews, and initListener wires rebootDailog, which
        // initValues creates, so this order must be kept.
        initViews(parenView);
        initValues();
        initListener();
        return parenView;
    }

    /**
     * Finds all views and attaches the slider and list callbacks; did, pwd and mContext must
     * already be set because the callbacks capture them.
     */
    private void initViews(View parentView) {
        csvs_bg_iv = (ImageView) parentView.findViewById(R.id.csvs_bg_iv);//背景
        csvs_bg_gone_iv = (ImageView) parentView.findViewById(R.id.csvs_bg_gone_iv);//背景
        csvs_right_arrow_iv = (ImageView) parentView.findViewById(R.id.csvs_right_arrow_iv);//脚标
        csvs_cameraname_tv = (TextView) parentView.findViewById(R.id.csvs_cameraname_tv);//名称
        csvs_uid_tv = (TextView) parentView.findViewById(R.id.csvs_uid_tv);//uid
        csvs_mac_tv = (TextView) parentView.findViewById(R.id.csvs_mac_tv);//MAC地址
        csvs_activation_tv = (TextView) parentView.findViewById(R.id.csvs_activation_tv);//服务有效期
        csvs_gone_hint_tv = (TextView) parentView.findViewById(R.id.csvs_gone_hint_tv);//设备异常提示
        csvs_itemwhole_linear = (LinearLayout) parentView.findViewById(R.id.csvs_itemwhole_linear);//下方整个大的item
        csvs_delete_linear = (LinearLayout) parentView.findViewById(R.id.csvs_delete_linear);//底部删除item
        csvs_wifi_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_wifi_relative);// wifi设置
        csvs_pwd_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_pwd_relative);// 设备密码设置
        csvs_upgrade_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_upgrade_relative);// 固件升级
        csvs_view1 = parentView.findViewById(R.id.csvs_view1);
        csvs_alarm_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_alarm_relative);//报警
        csvs_view2 = parentView.findViewById(R.id.csvs_view2);
        csvs_cry_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_cry_relative);//哭声检测
        csvs_reboot_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_reboot_relative);// 设备重启
        csvs_explain_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_explain_relative);// 设备说明


        tv_motion_switch = (TextView) parentView.findViewById(R.id.tv_motion_switch);
        tv_dusk_switch = (TextView) parentView.findViewById(R.id.tv_dusk_switch);

        mLowPowerTBtn = (ToggleButton) parentView.findViewById(R.id.tb_lowpower_switch);//低功耗开关
        csvs_vol_relative = (RelativeLayout) parentView.findViewById(R.id.csvs_vol_relative);//音量选择
        mLowPowerTBtn.setOnClickListener(this);
        csvs_c18s_layout = (LinearLayout) parentView.findViewById(R.id.csvs_c18s_layout);//OEM camera 拍摄模式.
        csvs_c18s_layout.setOnClickListener(this);
        GENIUS_brightness_layout = (RelativeLayout) parentView.findViewById(R.id.o10_brightness_layout);//O10 亮度设置
        GENIUS_brightness_layout.setOnClickListener(this);

        csvs_c18s_model_select_tv = (TextView) parentView.findViewById(R.id.csvs_c18s_light_select_tv);//OEM camera 拍摄模式选择
        GENIUS_brightness_select_tv = (TextView) parentView.findViewById(R.id.o10_brightness_select_tv);//O10 亮度选择

        rl_motion = (RelativeLayout) parentView.findViewById(R.id.rl_motion);
        rl_list_dusk = (RelativeLayout) parentView.findViewById(R.id.rl_list_dusk);
        light_plan_tip = parentView.findViewById(R.id.light_plan_tip);
        lv_list_motion = (MyListView) parentView.findViewById(R.id.lv_list_motion);
        lv_list_dusk = (MyListView) parentView.findViewById(R.id.lv_list_dusk);
        // An empty ViewStub takes no space, so these footers add no visible row to either plan
        // list.
        lv_list_motion.addFooterView(new ViewStub(mContext));
        lv_list_dusk.addFooterView(new ViewStub(mContext));

        tv_motion_text = (TextView) parentView.findViewById(R.id.tv_motion_text);
        parentView.findViewById(R.id.csvs_volume_relative).setOnClickListener(this);
        lightSelectView = (VolSelectView_NEW) parentView.findViewById(R.id.mkvolselect);

        // One slider serves two uses: on firmware that supportOEM accepts it sets brightness,
        // otherwise it sets DB1 volume.
        lightSelectView.setVolSelectViewCallBack(new VolSelectView_NEW.VolSelectViewCallBack() {
            @Override
            public void setVol(int progress) {

                // The firmware string comes from getSystemVer, which gives "0" when nothing is
                // stored for this did.
                if (SystemVer.supportOEM(getSystemVer(did))) {
                    // 设置 O10 亮度
                    Native_CGI.setBrightState(did, pwd, progress + 3);

                    // The brightness label is updated at once through showHandler what 5 instead
                    // of waiting for the device reply; slider position 2 sends 5 to the device
                    // above and shows "5", while 0 and 7 show the min and max texts.
                    android.os.Message message = showHandler.obtainMessage();
                    message.what = 5;
                    message.obj = progress + "";
                    // Keeping the slider position lets the brightness row reopen at the same
                    // place.
                    brightLevel = progress;
                    showHandler.sendMessage(message);

                } else {
                    // 设置 DB1 音量
                    Native_CGI.setDB1VolState(did, pwd, progress + "");
                }
            }
        });
        lightSelectView.setIsLeverBar(false);

        csvs_lower_linear = (LinearLayout) parentView.findViewById(R.id.csvs_lowpower_layout);//低功耗
        mLightPlanLayout = (RelativeLayout) parentView.findViewById(R.id.light_plan_list_layout);

        parentView.findViewById(R.id.light_model_setting).setOnClickListener(this);
        parentView.findViewById(R.id.rl_list_push_add).setOnClickListener(this);
        parentView.findViewById(R.id.tv_list_push1).setOnClickListener(this);
        lightPlanListView = (ListView) parentView.findViewById(R.id.light_plan_list);

        // This adapter is attached to lv_list_dusk; its keys match planList slots plus one, and
        // onActivityResult and DevicePlanInterfaceCallback keep the two in step.
        lightPlanListViewAdapter = new PushVideoTimingAdapter(mContext);

        lv_list_dusk.setAdapter(lightPlanListViewAdapter);

        lv_list_dusk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a one-entry map from slot key (1 to 21) to plan value, and only the
                // first entry is read. Type 1 opens the timing editor on an existing entry, and
                // request 1002 brings its edit or delete back to the planList branch of
                // onActivityResult.
                Map<Integer, Integer> map = lightPlanListViewAdapter.movetiming.get(position);
                int value = map.entrySet().iterator().next().getValue();
                int key = map.entrySet().iterator().next().getKey();
                Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", value);
                intent.putExtra("key", key);
                startActivityForResult(intent, 1002);
            }
        });


        motionPlanListViewAdapter = new PushVideoTimingAdapter(mContext);
        lv_list_motion.setAdapter(motionPlanListViewAdapter);

        lv_list_motion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the light list, but request 1003 sends the edit or delete to the
                // motionPlanList branch.
                Map<Integer, Integer> map = motionPlanListViewAdapter.movetiming.get(position);
                int value = map.entrySet().iterator().next().getValue();
                int key = map.entrySet().iterator().next().getKey();
                Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", value);
                intent.putExtra("key", key);
                startActivityForResult(intent, 1003);
            }
        });

        // Volume slider; the volume row opens it with a 31-level bar.
        volSelectView = (VolSelectView) parentView.findViewById(R.id.mkvolselect2);

        volSelectView.setIsLeverBar(true);
        volSelectView.setVolSelectViewCallBack(new VolSelectView.VolSelectViewCallBack() {
            @Override
            public void setVol(int progress) {
                // The level is stored first so reopening restores it, then sent as camera_control
                // parameter 24 with the stored password.
                involume = progress;
                NativeCaller.TransferMessage(did, "camera_control.cgi?param=24&value="
                                + progress + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd="
                                + pwd,
                        1);
            }
        });
        csvs_vol_relative.setOnClickListener(this);
    }

    /**
     * Runs once per view creation: binds the service, loads cached data, then picks which rows
     * show from online state, firmware flags, alarm support and language.
     */
    @Override
    public void initValues() {
        // Model cached for this did; null, empty or the text "null" hides the description row
        // below.
        String model = MySharedPreferenceUtil.getModel(mContext, did);//根据UID获取设备型号
        // isBindCService is false here, so this takes the bind branch; the connection callback
        // sends the first device queries.
        toggleSBind();//绑定服务
        motionStatus = new MotionDetectStatus();
        duskStatus = new MotionDetectStatus();
        /* 获取数据库数据用于填充显示数据 */
        dbUtil = new DatabaseUtil(mContext);
        dbUtil.open();
        // The database is opened and closed around this single read; getCameraMac opens it again
        // later.
        push2 = dbUtil.fetchAllCamerasPush(did);
        dbUtil.close();

        /* 填充界面数据 */
        // 背景设备截图
        Drawable drawbleCbg = GetSnapshotImage.getDrawableFromPath(did);
        // A cached snapshot is shown when one exists and the default image is set as background
        // only when none does; a drawable without a bitmap leaves the view as inflated.
        if (drawbleCbg != null) {
            Bitmap bitmap = ((BitmapDrawable) drawbleCbg).getBitmap();
            if (bitmap != null) {
                csvs_bg_iv.setImageBitmap(bitmap);
            }
        } else {
            csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
        }
        // camera_name
        csvs_cameraname_tv.setText(name);
        // 在线或者离线
        if (status != 2 && strStatus != 2) {
            /* 状态异常 */
            if (status == 8 || status == 9 || status == 10) {
                // 设备异常状态提示
                csvs_bg_gone_iv.setVisibility(View.VISIBLE);// 设备状态
                // Offline branch with status 8, 9 or 10, read as a wrong password: the details,
                // reboot and volume rows are hidden and the hint shows the password text.
                csvs_gone_hint_tv.setVisibility(View.VISIBLE);// 文字状态
                csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);// 显示密码错误

                csvs_itemwhole_linear.setVisibility(View.GONE);

                // 设备重启
                csvs_reboot_relative.setVisibility(View.GONE);
                csvs_vol_relative.setVisibility(View.GONE);
                // The low-power row is changed only on firmware that supports low power; otherwise
                // it keeps its layout visibility.
                if (SystemVer.supportLowPower(getSystemVer(did))) {
                    csvs_lower_linear.setVisibility(View.GONE);
                }

            } else {

                // 设备状态
                csvs_bg_gone_iv.setVisibility(View.VISIBLE);
                // 设备异常状态提示
                csvs_gone_hint_tv.setVisibility(View.VISIBLE);
                // Any other offline status hides the same rows and shows the offline text.
                csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);

                csvs_itemwhole_linear.setVisibility(View.GONE);

                // 设备重启
                csvs_reboot_relative.setVisibility(View.GONE);

                csvs_vol_relative.setVisibility(View.GONE);
                if (SystemVer.supportLowPower(getSystemVer(did))) {
                    csvs_lower_linear.setVisibility(View.GONE);
                }

            }
        } else {
            // 设备正常
            csvs_bg_gone_iv.setVisibility(View.GONE);// 设备状态
            // Online branch, taken when status or strStatus is 2; on first creation strStatus is
            // still -1, so only status decides.
            csvs_gone_hint_tv.setVisibility(View.GONE);// 文字状态
            csvs_itemwhole_linear.setVisibility(View.VISIBLE);//

            csvs_reboot_relative.setVisibility(View.VISIBLE);
            csvs_vol_relative.setVisibility(View.VISIBLE);
            if (SystemVer.supportLowPower(getSystemVer(did))) {
                csvs_lower_linear.setVisibility(View.VISIBLE);
            }

            // Light-and-siren firmware shows the shooting-mode and brightness rows, which
            // otherwise keep their layout visibility.
            if (SystemVer.supportLightAndSirenOEMOther(getSystemVer(did))) {
                csvs_c18s_layout.setVisibility(View.VISIBLE);
                GENIUS_brightness_layout.setVisibility(View.VISIBLE);

            }
            //马达摄像机移动侦测
            if (isGENIUS(did)) {
                // The motion-detection block shows only when isGENIUS accepts the firmware.
                parenView.findViewById(R.id.ll_motion_layout).setVisibility(View.VISIBLE);
            }
        }
        // camera_uid
        csvs_uid_tv.setText(did);
        // MAC地址
        csvs_mac_tv.setText(getCameraMac(did));
        // 服务期
        String str = MySharedPreferenceUtil.getActivationTime(mContext, did);
        // A trailing ".0" is removed before display, so "30.0" becomes "30".
        if (str.endsWith(".0")) {// 剪切
            str = str.replace(".0", "");
        }
        // A stored "-1" shows a blank service period.
        if (str.equals("-1")) {
            csvs_activation_tv.setText(" ");
        } else {
            csvs_activation_tv.setText(str);
        }

        // The alarm row needs both the alarm-support flag "1" for this did and the locale check
        // from LanguageUtil.isZhLunarSetting.
        if (MySharedPreferenceUtil.getAlarmSupport(mContext, did).equals("1")
                && LanguageUtil.isZhLunarSetting()) {
            csvs_alarm_relative.setVisibility(View.VISIBLE);
        }

        // Each divider follows the row above it, so a hidden alarm or cry row leaves no stray
        // line.
        if (csvs_alarm_relative.getVisibility() == View.VISIBLE) {
            csvs_view1.setVisibility(View.VISIBLE);
        } else {
            csvs_view1.setVisibility(View.GONE);
        }

        // The cry-detection row shows for firmware that SystemVer counts as baby or MP3 versions.
        if (SystemVer.isBaByVer(did, getSystemVer(did)) || SystemVer.isMP3Ver(did, getSystemVer(did))) {
            csvs_cry_relative.setVisibility(View.VISIBLE);
        }
        if (csvs_cry_relative.getVisibility() == View.VISIBLE) {
            csvs_view2.setVisibility(View.VISIBLE);
        } else {
            csvs_view2.setVisibility(View.GONE);
        }

        // With no model there is nothing to look up, so the description row stays hidden; with a
        // model, the lookup runs only for the two languages the summaries cover.
        if (model == null || model.equals("") || model.equals("null")) {
            csvs_explain_relative.setVisibility(View.GONE);
        } else {
            /* 如果是中英文则获取设备说明列表 */
            if (LanguageUtil.isLunarSetting() || LanguageUtil.isEnLanguage()) {
                // The lookup runs off the main thread; its result reaches the row through
                // showHandler what 1.
                new Thread(new Dequipment()).start();
            }
        }

        // 重启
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

        // Flag 2 is the confirm path: the device is told to reboot and the host finishes with
        // result 1010, the same code the password and upgrade screens pass up.
        rebootDailog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int flag, int exit) {
                // 重启
                if (flag == 2) {
                    NativeCaller.PPPPRebootDevice(did);
                    ((Activity) mContext).setResult(1010);
                    ((Activity) mContext).finish();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The service's low-power callback is a single public field, so it is pointed back at this
        // fragment on each resume; before the service connects bridgeService is null and this is
        // skipped.
        if (bridgeService != null) {
            bridgeService.mLowPwerInterface = this;
        }
        // A name returned by the rename screen replaces the original on every resume.
        if (rCameraName != null) {
            csvs_cameraname_tv.setText(rCameraName);
        }

        // Each resume re-queries the plans and, on light-and-siren firmware, the light plan and
        // brightness; answers arrive in DevicePlanInterfaceCallback and LowPwerCallBack.
        if (SystemVer.supportLightAndSirenOEMOther(getSystemVer(did))) {
            //获取时间计划
            Native_CGI.getDevicePlan(did, pwd, 5);
            //添加亮度刷新获取。
            Native_CGI.getBrightState(did, pwd);
        }

        Native_CGI.getDevicePlan(did, pwd, 6);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag makes toggleSBind take its unbind branch, clearing this fragment from
        // the service before unbinding.
        isBindCService = true;
        toggleSBind();//解绑
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener serves every clickable row, and the view id picks the action.
        switch (v.getId()) {
            case R.id.csvs_right_arrow_iv:// 设置名称
                intent = new Intent(mContext, SCameraNameActivity.class);
                // The rename screen starts from the last returned name if any, else the original;
                // its result 1004 is handled in onActivityResult whatever the request code.
                if (rCameraName != null && !rCameraName.equals("")) {
                    intent.putExtra("camera_name", rCameraName);
                } else {
                    intent.putExtra("camera_name", name);
                }
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                startActivityForResult(intent, 2022);
                break;
            case R.id.csvs_wifi_relative:// WIFI设置
                intent = new Intent(mContext, SWifiSettingActivity.class);
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                startActivity(intent);
                break;
            case R.id.csvs_pwd_relative:// 设备密码
                // Only the status given to the constructor is checked here, not strStatus.
                if (status == 2) {//判断设备状态是否在线
                    intent = new Intent(mContext, CDeviceWeakPwdSettingActivity.class);
                    intent.putExtra("camera_pwd", pwd);
                    intent.putExtra("cameraid", did);
                    intent.putExtra("camera_name", name);
                    intent.putExtra("pppp_status", status);
                    // Request 1010: on return onActivityResult finishes the host, passing up 1010
                    // if the child returned it.
                    startActivityForResult(intent, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.csvs_upgrade_relative:// 固件升级
                if (status == 2) {
                    intent = new Intent(mContext, SFirmWareUpgradeActivity.class);
                    intent.putExtra("cameraid", did);
                    startActivityForResult(intent, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.csvs_delete_linear:// 删除该设
                // Deleting needs a confirmation; cancel only closes the dialog.
                new AlertDialog.Builder(mContext)
                        .setMessage(getResources().getString(R.string.del_alert))
                        .setPositiveButton(getResources().getString(R.string.str_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The host removes the camera from the account and
                                        // finishes with result 20.
                                        sCameraSettingMainActivity.deleteCamera();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.str_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
            case R.id.csvs_reboot_relative: // 点击 设备重启
                // The reboot confirmation answers through the callback set in initListener.
                rebootDailog.showDialog(4);
                break;
            case R.id.csvs_alarm_relative:// 警报管理
                LogTools.d("api", "alarm_center_id:" + MySharedPreferenceUtil.getAlarmStatue(mContext, did));
                // A stored alarm status of -1 opens the alarm list screen; any other value opens
                // the close screen.
                if (MySharedPreferenceUtil.getAlarmStatue(mContext, did) == -1) {

                    //设备报警开启
                    intent = new Intent(mContext, IPClistActivity.class);
                    intent.putExtra("camera_name", name);
                    intent.putExtra("cameraid", did);
                    intent.putExtra("camera_pwd", pwd);
                    startActivity(intent);

                } else {
                    //设备报警关闭
                    intent = new Intent(mContext, IpcCloseActivity.class);
                    intent.putExtra("camera_name", name);
                    intent.putExtra("cameraid", did);
                    intent.putExtra("camera_pwd", pwd);
                    startActivity(intent);
                }

                break;
            case R.id.csvs_cry_relative:// 哭声检测提醒
                intent = new Intent(mContext, SCryingSettingActivity.class);
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                startActivity(intent);
                break;
            case R.id.csvs_explain_relative:// 设备说明
                intent = new Intent(mContext, SEquipmentDescriptionActivity.class);
                intent.putExtra("cameraid", did);
                intent.putExtra("summary_en", showDeviceEn);
                intent.putExtra("summary_cn", showDeviceCn);
                intent.putExtra("showDt", showDt);
                startActivity(intent);
                break;
            case R.id.csvs_vol_relative:

                // The volume bar has 31 levels and opens at the last known involume.
                volSelectView.rest2LeverBar(true, 31);
                volSelectView.setProgress(involume);
                volSelectView.setVisibility(View.VISIBLE);

                break;
            case R.id.csvs_volume_relative:
                lightSelectView.setVisibility(View.VISIBLE);
                break;
            //低功耗操作
            case R.id.tb_lowpower_switch:
                // ToggleButton flips its checked state before onClick runs, so isChecked is the
                // new state sent to the device; the device answer later sets the switch through
                // showHandler what 2.
                Native_CGI.setLowPowerState(did, pwd, mLowPowerTBtn.isChecked());
                break;
            case R.id.o10_brightness_layout:
                lightSelectView.setViewType(VolSelectView_NEW.SeekType.BRIGHT);
                lightSelectView.rest2LeverBar(true, 7);
                // The brightness bar has 7 levels and opens at brightLevel, the device value minus
                // 3.
                lightSelectView.setProgress(brightLevel);
                LogTools.print("========brightLevel:" + (brightLevel - 3));
                lightSelectView.setVisibility(View.VISIBLE);

                break;

            case R.id.tv_list_push1:
                // At most 21 motion plans, one per slot of motionPlanList; type 0 opens the editor
                // for a new plan.
                if (motionPlanListViewAdapter.getCount() >= 21) {
                    return;
                }
                intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 1003);
                break;



            case R.id.tv_motion_switch:

                // change is given the switch and reports the chosen state to onFinish. The mode-6
                // plan is sent with flag 1 for SCHEDULE and ON and flag 0 for OFF.
                motionStatus.change(getActivity(), tv_motion_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer status) {
                        if (status == MotionDetectStatus.SCHEDULE) {
                            light_plan_tip.setVisibility(View.VISIBLE);
                            rl_motion.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
                        } else if (status == MotionDetectStatus.OFF) {
                            Native_CGI.setDevicePlan(did, pwd, 6, 0, motionPlanList);
                            rl_motion.setVisibility(View.GONE);
                            rl_motion.setVisibility(View.GONE);
                        } else if (status == MotionDetectStatus.ON) {

                            // ON clears all 21 slots to 0 and sends flag 1 with the empty list;
                            // planList and motionPlanList both hold 21 entries, so this loop
                            // covers every motion slot.
                            light_plan_tip.setVisibility(View.VISIBLE);
                            //操作非时间计划
                            for (int i = 0; i < planList.size(); i++) {
                                motionPlanList.set(i, 0);
                            }
                            //非定时计划。列表设置为0。
                            Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
                            rl_motion.setVisibility(View.GONE);
                        }
                        // The choice is stored because the device reply only tells 0 from
                        // non-zero; DevicePlanInterfaceCallback reads this key to tell ON from
                        // SCHEDULE, falling back to ON.
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", status);
                    }
                });

                break;
            case R.id.rl_list_push_add:
                // At most 21 light plans, one per slot of planList.
                if (lightPlanListViewAdapter.getCount() >= 21) {
                    return;
                }
                intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 1002);
                break;
            case R.id.tv_dusk_switch:

                // Same three states as the motion switch, applied to the mode-5 list planList and
                // the dusk list row.
                duskStatus.change(getActivity(), tv_dusk_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer status) {
                        if (status == MotionDetectStatus.SCHEDULE) {
                            rl_list_dusk.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
                        } else if (status == MotionDetectStatus.OFF) {
                            Native_CGI.setDevicePlan(did, pwd, 5, 0, planList);
                            rl_list_dusk.setVisibility(View.GONE);
                        } else if (status == MotionDetectStatus.ON) {

                            //操作非时间计划
                            for (int i = 0; i < planList.size(); i++) {
                                planList.set(i, 0);
                            }
                            //非定时计划。列表设置为0。
                            Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
                            rl_list_dusk.setVisibility(View.GONE);
                        }

                        // Stored for the same reason as the motion state: the plan callback reads
                        // it to choose between ON and SCHEDULE.
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", status);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Several branches can run for one result, because result 1004 is checked whatever the
        // request code.
        LogTools.e("onActivityResult:" + resultCode);
        if (resultCode == 1004) {
            // The new name is shown and broadcast only to this app's package, with camera_option
            // 2, modify_device_type 1, the stored push setting and the current password.
            String camera_name = data.getStringExtra("camera_name");
            rCameraName = camera_name;
            csvs_cameraname_tv.setText(rCameraName);
            Intent action = new Intent("object.ipcam.client.camerainforeceiver");
            action.setPackage(mContext.getPackageName());
            action.putExtra("camera_name", rCameraName);
            action.putExtra("cameraid", did);
            action.putExtra("camera_user", "admin");
            action.putExtra("camera_pwd", pwd);
            action.putExtra("camera_old_id", did);
            action.putExtra("camera_option", 2);
            action.putExtra("camera_push2", push2);
            action.putExtra("isPwdSuessce", isPwdSuessce);
            action.putExtra("modify_device_type", 1);
            if (isPwdSuessce) {
                action.putExtra("oldpwd", pwd);
            }

            getActivity().sendBroadcast(action);

        }
        // Password and upgrade screens both use request 1010; any return finishes the host, and
        // result 1010 is passed up first.
        if (requestCode == 1010) {
            if (resultCode == 1010) {
                ((Activity) mContext).setResult(1010);
            }
            ((Activity) mContext).finish();
        }

        // These two request codes hand adds (2011) and edits (2012) to upHandler as what 3/4 for
        // motion and 1/2 for dusk; an edit whose key is -1 is dropped.
        if (requestCode == MOTION_REQUEST_CODE) {
            if (resultCode == 2011) {
                int newtime = data.getIntExtra("jnitime", 1);
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = newtime;
                upHandler.sendMessage(msg);
            }

            if (resultCode == 2012) {
                // 编辑
                int newtime = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1)
                    return;
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = newtime;
                msg.arg2 = key;
                upHandler.sendMessage(msg);
            }
        } else if (requestCode == DUCK_REQUEST_CODE) {
            // 时间计划
            if (resultCode == 2011) {
                int newtime = data.getIntExtra("jnitime", 1);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = newtime;
                upHandler.sendMessage(msg);
            }

            if (resultCode == 2012) {
                // 编辑
                int newtime = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1)
                    return;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = newtime;
                msg.arg2 = key;
                upHandler.sendMessage(msg);
            }
        }


        // Light plan results. 2011 adds into the first empty slot: with planList [480, 0, 0, ...]
        // the new time goes to slot 1, shown under adapter key 2. If no slot holds 0, updateIndex
        // stays 0 and slot 0 is overwritten.
        if (requestCode == 1002) {
            // 时间计划的回调
            if (resultCode == 2011) {
                //添加时间计划
                int newtime = data.getIntExtra("jnitime", 1);
                int updateIndex = 0;
                for (int i = 0; i < planList.size(); i++) {
                    if (planList.get(i) == 0) {
                        updateIndex = i;
                        break;
                    }
                }
                // The whole 21-slot list is then sent with flag 1, the same flag the ON and
                // SCHEDULE switches use.
                planList.set(updateIndex, newtime);
                lightPlanListViewAdapter.removePlan(updateIndex + 1);
                lightPlanListViewAdapter.addPlan(updateIndex + 1, newtime);

                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }
            if (resultCode == 2012) {
                // 编辑
                int newtime = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1)
                    return;
                // key is the adapter key, so the slot is key - 1: key 3 edits planList[2].
                planList.set(key - 1, newtime);
                lightPlanListViewAdapter.removePlan(key);
                lightPlanListViewAdapter.addPlan(key, newtime);
                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }
            if (resultCode == 2013) {
                // 删除
                int key = data.getIntExtra("key", -1);
                if (key == -1)
                    return;
                // Deleting writes 0, the empty marker, into the slot and removes the row under
                // that key.
                planList.set(key - 1, 0);
                lightPlanListViewAdapter.removePlan(key);
                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }
            // The list is redrawn after every result on this request, including a cancelled
            // editor.
            lightPlanListViewAdapter.notifyDataSetChanged();
        }

        // Motion plan results, handled exactly like request 1002 but on motionPlanList, the motion
        // adapter and mode 6.
        if (requestCode == 1003) {
            // 时间计划的回调
            if (resultCode == 2011) {
                //添加时间计划
                int newtime = data.getIntExtra("jnitime", 1);
                int updateIndex = 0;
                for (int i = 0; i < motionPlanList.size(); i++) {
                    if (motionPlanList.get(i) == 0) {
                        updateIndex = i;
                        break;
                    }
                }
                motionPlanList.set(updateIndex, newtime);
                motionPlanListViewAdapter.removePlan(updateIndex + 1);
                motionPlanListViewAdapter.addPlan(updateIndex + 1, newtime);

                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }
            if (resultCode == 2012) {
                // 编辑
                int newtime = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1)
                    return;
                motionPlanList.set(key - 1, newtime);
                motionPlanListViewAdapter.removePlan(key);
                motionPlanListViewAdapter.addPlan(key, newtime);
                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }
            if (resultCode == 2013) {
                // 删除
                int key = data.getIntExtra("key", -1);
                if (key == -1)
                    return;
                //plan 设置为0
                motionPlanList.set(key - 1, 0);
                motionPlanListViewAdapter.removePlan(key);
                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }
            motionPlanListViewAdapter.notifyDataSetChanged();
        }

        // The base class sees the result only after all branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads the camera MAC from the database; if several rows match the last one wins, and no row
     * gives an empty string. The database is opened here because initValues closed it after the
     * push read.
     */
    private String getCameraMac(String did) {
        dbUtil.open();
        Cursor c = dbUtil.getCameraMac(did);
        String mac = "";
        // getColumnIndex returns -1 when the column is absent, and getString then fails, so the
        // query must include cameramac.
        while (c.moveToNext()) {
            mac = c.getString(c.getColumnIndex("cameramac"));
        }
        c.close();
        LogTools.LogWe("getmac:" + mac);
        return mac;
    }

    private String getSystemVer(String did) {
        // Firmware version strings are cached per did in the private system_firm preferences; a
        // missing entry reads as "0".
        SharedPreferences settings = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        String ver = settings.getString(did, "0");
        return ver;
    }

    /**
     * Registers this fragment with BridgeService once bound and sends the first queries;
     * disconnection does nothing.
     */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder to come from BridgeService running in this process.
            bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
            bridgeService.setCameraSettingStatusDao(SBasicSettingOEMFragment.this);
            bridgeService.mLowPwerInterface = SBasicSettingOEMFragment.this;
            bridgeService.setDevicePlanInterface(SBasicSettingOEMFragment.this);
            // Low power, DB1 volume and the mode-6 motion plan are asked for on every firmware;
            // the light plan and brightness only on light-and-siren firmware.
            Native_CGI.getLowPowerState(did, pwd);//低功耗获取
            Native_CGI.getDB1VolState(did, pwd);
            Native_CGI.getDevicePlan(did, pwd, 6);

            if (SystemVer.supportLightAndSirenOEMOther(getSystemVer(did))) {
                //获取时间计划
                Native_CGI.getDevicePlan(did, pwd, 5);

                // 获取亮度（2110）
                Native_CGI.getBrightState(did, pwd);
            }


        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Picks the toggleSBind branch: true unbinds, false binds.
     */
    protected boolean isBindCService = false;
    protected BridgeService bridgeService;

    private void toggleSBind() {
        // The unbind branch clears the status and low-power callbacks before unbinding and then
        // drops the reference; any exception from either branch is caught and ignored.
        try {
            if (isBindCService) {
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

    /* 根据P2P状态消息更新设备在线状态 */
    private Handler updateStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the connection state forwarded by setPPPPMsgNotifyData; only 2 (online) and
            // 8, 9, 10 (wrong password) change the page.
            switch (msg.arg1) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    // Recording 2 makes a later initValues take the online branch; the rows shown
                    // here mirror that branch.
                    strStatus = 2;
                    String model = MySharedPreferenceUtil.getModel(mContext, did);
                    csvs_bg_gone_iv.setVisibility(View.GONE);// 设备状态
                    csvs_gone_hint_tv.setVisibility(View.GONE);// 文字状态
                    csvs_itemwhole_linear.setVisibility(View.VISIBLE);//
                    // 设备重启
                    csvs_reboot_relative.setVisibility(View.VISIBLE);
                    csvs_vol_relative.setVisibility(View.VISIBLE);
                    //马达摄像机移动侦测
                    if (isGENIUS(did)) {
                        parenView.findViewById(R.id.ll_motion_layout).setVisibility(View.VISIBLE);
                    }

                    if (SystemVer.supportLowPower(getSystemVer(did))) {
                        csvs_lower_linear.setVisibility(View.VISIBLE);
                    }
                    if (SystemVer.supportLightAndSirenOEMOther(getSystemVer(did))) {
                        csvs_c18s_layout.setVisibility(View.VISIBLE);
                        GENIUS_brightness_layout.setVisibility(View.VISIBLE);
                    }

                    // Host tabs r2 to r5 are enabled again once the camera is online.
                    sCameraSettingMainActivity.r2.setEnabled(true);//恢复可点击
                    sCameraSettingMainActivity.r3.setEnabled(true);//恢复可点击
                    sCameraSettingMainActivity.r4.setEnabled(true);//恢复可点击
                    sCameraSettingMainActivity.r5.setEnabled(true);//恢复可点击


                    // 通知外部刷新
                    if (mSBasicSettingFragmentCallBackUpdate != null) {
                        Native_CGI.getLowPowerState(did, pwd);
                        Native_CGI.getDB1VolState(did, pwd);
                        mSBasicSettingFragmentCallBackUpdate.updateSBasicSettingFragmentView();
                    }

                    csvs_vol_relative.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                case 9:
                case 10:
                    // 设备异常状态提示
                    csvs_bg_gone_iv.setVisibility(View.VISIBLE);// 设备状态
                    // Same rows hidden as the wrong-password branch of initValues, except that the
                    // low-power row is hidden here whatever the firmware.
                    csvs_gone_hint_tv.setVisibility(View.VISIBLE);// 文字状态
                    csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);// 显示密码错误
                    csvs_itemwhole_linear.setVisibility(View.GONE);
                    // 设备重启
                    csvs_reboot_relative.setVisibility(View.GONE);
                    csvs_lower_linear.setVisibility(View.GONE);
                    csvs_vol_relative.setVisibility(View.GONE);
                    if (SystemVer.supportLowPower(getSystemVer(did))) {
                        csvs_lower_linear.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public void setPPPPMsgNotifyData(String did, int type, int ppppMsgType) {
        // BridgeService calls this for any camera; only type 0 for this did is forwarded, and the
        // view changes run on the thread that owns updateStatusHandler.
        if (did.equals(this.did)) {
            if (type == 0) {
                Message msg = new Message();
                msg.arg1 = ppppMsgType;
                updateStatusHandler.sendMessage(msg);
            }
        }
    }

    private boolean isGENIUS(String did) {
        // Uses this.did rather than the parameter; each caller passes the did field, so both are
        // the same.
        String system_ver = getSystemVer(this.did);
        if (SystemVer.supportOEM(system_ver))
            return true;
        return false;
    }

    private Handler showHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Answers can arrive after the fragment has left its activity; isAdded drops them
            // before getResources or views are touched.
            if (!isAdded())
                return;
            switch (msg.what) {
                case 1:// 显示设备说明
                    // The description row shows only when the summary for the current language is
                    // non-empty.
                    if (LanguageUtil.isLunarSetting() && !showDeviceCn.equals("") && showDeviceCn != null) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }
                    if (LanguageUtil.isEnLanguage() && !showDeviceEn.equals("") && showDeviceEn != null) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    // what 2 carries the low-power state from LowPwerCallBack as a Boolean.
                    Boolean islunar = (Boolean) msg.obj;
                    mLowPowerTBtn.setChecked(islunar);
                    break;
                case 3:
                    // Non-zero values are multiplied by 3 before setting the slider, so "2" sets
                    // progress 6; 0 stays 0.
                    String moveplanstatus = msg.obj.toString();
                    int stat = Integer.valueOf(moveplanstatus);
                    if (stat > 0) {
                        lightSelectView.setProgress(stat * 3);
                    } else {
                        lightSelectView.setProgress(stat);
                    }
                    break;
                case 4:
                    // The type-5 answer has filled the light plans.
                    lightPlanListViewAdapter.notifyDataSetChanged();
                    // "0" shows OFF, "1" ON, and any other value SCHEDULE along with the dusk plan
                    // list.
                    String planstatus = msg.obj.toString();
                    if (planstatus.equals("0")) {
                        duskStatus.setOFF(getContext(), tv_dusk_switch);
                    } else if (planstatus.equals("1")) {
                        duskStatus.setON(getContext(), tv_dusk_switch);
                    } else {
                        duskStatus.setSCHEDULE(getContext(), tv_dusk_switch);
                        rl_list_dusk.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    String brightstatus = msg.obj.toString();
                    // The value is already the device brightness minus 3: device 5 arrives as "2"
                    // and shows "5", while "0" and "7" show the min and max texts.
                    if (brightstatus.equals("0")) {
                        GENIUS_brightness_select_tv.setText(getResources().getString(R.string.light_level_min));
                    } else if (brightstatus.equals("7")) {
                        GENIUS_brightness_select_tv.setText(getResources().getString(R.string.light_level_max));
                    } else {
                        int a = Integer.valueOf(msg.obj + "") + 3;
                        GENIUS_brightness_select_tv.setText(a + "");
                    }
                    break;
                case 6:
                    // The type-6 answer has filled the motion plans.
                    motionPlanListViewAdapter.notifyDataSetChanged();
                    // "0" hides the plan tip, "1" shows it, any other value also shows the motion
                    // plan list; after this case the code runs into default, which only breaks.
                    String status = msg.obj.toString();

                    if (status.equals("0")) {
                        light_plan_tip.setVisibility(View.GONE);
                        motionStatus.setOFF(getContext(), tv_motion_switch);
                    } else if (status.equals("1")) {
                        motionStatus.setON(getContext(), tv_motion_switch);
                        light_plan_tip.setVisibility(View.VISIBLE);
                    } else {
                        motionStatus.setSCHEDULE(getContext(), tv_motion_switch);
                        rl_motion.setVisibility(View.VISIBLE);
                        light_plan_tip.setVisibility(View.VISIBLE);
                    }
                default:
                    break;
            }
        }
    };

    class Dequipment implements Runnable {
        public void run() {
            // Runs on its own thread from initValues, so views are touched only through
            // showHandler.
            String webInfo = WebData.specialDevices();
            String model = MySharedPreferenceUtil.getModel(mContext, did);
            if (webInfo != null && !webInfo.equals("")) {
                // Set for any non-empty reply, whether or not a model matches.
                showDevice = true;
                try {
                    JSONArray arry = new JSONArray(webInfo);
                    for (int j = 0; j < arry.length(); j++) {
                        JSONObject obj = arry.getJSONObject(j);
                        String dt = obj.getString("DT");
                        String dtscan = obj.getString("DT_scan");
                        String summaryen = obj.getString("Summary_en");
                        String summarycn = obj.getString("Summary_cn");
                        // Entries are JSON objects with DT, DT_scan, Summary_en and Summary_cn; a
                        // later match overwrites an earlier one and posts what 1 again, and a
                        // missing key throws JSONException, which ends the loop and is only
                        // printed.
                        if (dtscan.equals(model)) {
                            showDeviceEn = summaryen;
                            showDeviceCn = summarycn;
                            showDt = dt;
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

    @Override
    public void LowPwerCallBack(String did, String cmd, String status, String content) {


        LogTools.d("LowPwerCallBack ", "content" + content);
        // Routes answers by command code: for 2106, status 1 carries the low-power state ("0" off,
        // anything else on) and status 5 a value for the shared slider; for 2110 with status 1,
        // content is the device brightness; "involume" carries the volume level.
        if (cmd.equals("2106")) {
            if (status.equals("1")) {


                Message msg = showHandler.obtainMessage();
                msg.what = 2;
                msg.obj = content.equals("0") ? false : true;
                showHandler.sendMessage(msg);

            } else if (status.equals("5")) {

                Message msg = showHandler.obtainMessage();
                msg.what = 3;
                msg.obj = content;
                showHandler.sendMessage(msg);
            }
        } else if (cmd.equals("2110")) {

            //亮度
            if (status.equals("1")) {
                // Device brightness is stored three lower to match the slider: content "5" gives
                // brightLevel 2 and a label of "5". Non-numeric content throws
                // NumberFormatException.
                brightLevel = Integer.valueOf(content) - 3;
                LogTools.print("brightLevel callback:" + brightLevel);
                Message msg = showHandler.obtainMessage();
                msg.what = 5;
                msg.obj = (Integer.valueOf(content) - 3) + "";
                showHandler.sendMessage(msg);
            }
        } else if (cmd.equals("involume")) {
            // The level is only stored, not shown; the volume row uses it when it opens the
            // slider.
            involume = Integer.valueOf(content);
        }

    }

    @Override
    public void DevicePlanInterfaceCallback(String did, String cont, String mode, String plan0, String plan1, String
            plan2, String plan3, String plan4, String plan5, String plan6, String plan7, String plan8, String plan9, String
                                                    plan10, String plan11, String plan12, String plan13, String plan14, String plan15, String plan16, String
                                                    plan17, String plan18, String plan19, String plan20, String status) {
        // Mode 5 fills planList and the light adapter, mode 6 motionPlanList and the motion
        // adapter. Each of the 21 strings is parsed, -1 becomes the empty marker 0, and only
        // non-empty slots are written to the adapter, under key i + 1.
        if (mode.equals("5")) {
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
            for (int i = 0; i < planList.size(); i++) {
                if (planList.get(i) == -1) {
                    planList.set(i, 0);
                }
                if (planList.get(i) != 0) {
                    lightPlanListViewAdapter.removePlan(i + 1);
                    lightPlanListViewAdapter.addPlan(i + 1, planList.get(i));
                }
            }

            // The device status only tells 0 from non-zero; the stored switch choice picks ON or
            // SCHEDULE, ON when nothing is stored. So non-zero with a stored SCHEDULE posts "2",
            // which showHandler shows as schedule.
            if (status.equals("0")) {
                Message msg = showHandler.obtainMessage();
                msg.what = 4;
                msg.obj = "0";
                showHandler.sendMessage(msg);
            } else {
                Message msg = showHandler.obtainMessage();
                msg.what = 4;

                if (MotionDetectStatus.ON == MySharedPreferenceUtil
                        .getDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", MotionDetectStatus.ON)) {
                    msg.obj = "1";
                } else {
                    msg.obj = "2";
                }
                showHandler.sendMessage(msg);
            }
        }

        // Same parsing for the motion plan; its status goes to showHandler as what 6, with the
        // stored motion choice deciding between "1" and "2".
        if (mode.equals("6")) {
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
                if (motionPlanList.get(i) == -1) {
                    motionPlanList.set(i, 0);
                }
                if (motionPlanList.get(i) != 0) {
                    motionPlanListViewAdapter.removePlan(i + 1);
                    motionPlanListViewAdapter.addPlan(i + 1, motionPlanList.get(i));
                }
            }
            if (status.equals("0")) {
                Message msg = showHandler.obtainMessage();
                msg.what = 6;
                msg.obj = "0";
                showHandler.sendMessage(msg);
            } else {
                Message msg = showHandler.obtainMessage();
                msg.what = 6;

                if (MotionDetectStatus.ON == MySharedPreferenceUtil
                        .getDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", MotionDetectStatus.ON)) {
                    msg.obj = "1";
                } else {
                    msg.obj = "2";
                }
                showHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Arrays.asList fixes both plan lists at 21 slots, so set works but add or remove would throw.
     * Slot i matches adapter key i + 1, and a slot holding 0 is empty. Every setDevicePlan call
     * sends all 21 slots. Both plans start empty (0) until the first plan callback fills them.
     */
    private List<Integer> planList = Arrays.asList(Collections.nCopies(21, 0).toArray(new Integer[21]));
    private List<Integer> motionPlanList = Arrays.asList(Collections.nCopies(21, 0).toArray(new Integer[21]));

    private Handler upHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // arg1 is the plan time from the editor; arg2 is the key for the edit cases 2 and 4.
            int jnitime = msg.arg1;
            // Cases 1 and 2 act on the dusk adapter, 3 and 4 on the motion adapter, and all four
            // share pushplan keyed 1 to 21.
            switch (msg.what) {
                case 1:
                    // 在第一个空位添加计划
                    for (int i = 1; i < 22; i++) {
                        // An add takes the first key from 1 to 21 whose value is -1 or 0 and stops
                        // there; if none is free nothing is added.
                        int value = pushplan.get(i);
                        if (value == -1 || value == 0) {
                            pushplan.put(i, jnitime);
                            _duskAdapter.addPlan(i, jnitime);
                            break;
                        }
                    }
                    _duskAdapter.notifyDataSetChanged();
                    break;
                case 2: {
                    // An edit replaces the value under the key the editor returned and redraws
                    // that row.
                    int key = msg.arg2;
                    pushplan.put(key, jnitime);//更新Map中指定key的value
                    _duskAdapter.notify(key, jnitime);
                    _duskAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划：" + pushplan.toString());
                    break;
                }
                case 3:
                    // 在第一个空位添加计划
                    for (int i = 1; i < 22; i++) {
                        int value = pushplan.get(i);
                        if (value == -1 || value == 0) {
                            pushplan.put(i, jnitime);
                            _motionAdapter.addPlan(i, jnitime);
                            break;
                        }
                    }
                    _motionAdapter.notifyDataSetChanged();
                    break;
                case 4: {
                    int key = msg.arg2;
                    pushplan.put(key, jnitime);//更新Map中指定key的value
                    _motionAdapter.notify(key, jnitime);
                    _motionAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划：" + pushplan.toString());
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 提供外部刷新接口
    public void setSBasicSettingFragmentCallBackUpdate(OnCameraSettingListener sBasicSettingFragmentCallBackUpdate) {
        // Set by the host; with a null listener an online notice skips the extra queries and the
        // host refresh.
        mSBasicSettingFragmentCallBackUpdate = sBasicSettingFragmentCallBackUpdate;
    }
}
