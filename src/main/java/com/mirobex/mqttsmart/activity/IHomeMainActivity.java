package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.adapter.MenuAdapter;
import com.mirobex.mqttsmart.bean.AddCameraBean;
import com.mirobex.mqttsmart.bean.results.NewInterFaceResult;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.db.ACTOneByOneDB;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.dialog.NetWorkErrDialog;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.receiver.AlarmInfoBroadCastReceiver;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.UserInfo;
import com.mirobex.mqttsmart.widgets.IndexBottomView;
import com.mirobex.mqttsmart.widgets.NoScrollViewPager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Lint is told not to check that fragments and components here can be created by the framework.
 * The system still builds an activity through a public no-argument constructor, so that
 * constructor must keep assigning every blank final field.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
        DoorBellCallBackInterface, AdapterView.OnItemClickListener,
        SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    /** Closes this activity and exits the whole application. */
    class exitAppBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity is finished before the application-wide exit is called. The receiver's
            // own activity is therefore closed whatever exit() does with the others.
            IHomeMainActivity.this.finish();
            BaseApplication.getInstance().exit();
        }
    }

    // The two int and String parameters carry no names. Implementers must agree with callers on
    // their meaning.
    public interface RefreshProtectInterface {
        void refreshProtectStatus(String p0, int p1);
    }

    public interface RefreshDeviceInterface {
        void refreshStatus(int p0);
    }

    public interface RegisPushInterface {
        void regisPush();
    }

    private static final String TAG = "IHomeMainActivity";
    // This is static, so it outlives any one activity instance. It keeps whatever view was last
    // stored until code sets it back to null.
    public static IndexBottomView ahm_radiogroup;
    public static RelativeLayout ahm_toolbar_linear;
    private final static int SHOW_PROGRESS = 12;
    private static final String UPDATE_SAVENAME = "update.apk";
    // This is read once, when the class is initialised. A later change to Custom.apkupdate is not
    // seen here.
    private static final String uriUpdate = Custom.apkupdate;
    private static final String DEVICE_UPDATE_IP_PORT = "device.update.ip.port";
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    private static final String DEL_ACTION = "com.setting.del";
    public static NewInterFaceResult mNewInterFaceResult;
    public static boolean isNeed;
    // These static callbacks are null until some class assigns them. Every caller must check for
    // null before invoking them.
    public static RefreshDeviceInterface mRefreshDevice;
    public static RefreshProtectInterface mRefreshProtectInterface;
    public static RegisPushInterface regisPush;
    private DatabaseUtil dbUtil;
    private ACTOneByOneDB actDB;
    public Dialog dia;
    private RelativeLayout detail_ll2;
    private TextView detail_info;
    private TextView know;
    private ImageButton show_updateinfo;
    private Context mContext;
    /**
     * 菜单adapter
     */
    private MenuAdapter menuAdapter;
    /**
     * 用于缓存要成为viewPager的每个图层的集合
     */
    private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
    /**
     * 对应viewPager
     */
    private NoScrollViewPager am_viewpager;
    /**
     * 添加设备
     */
    private ImageView ihmtb_add_iv;
    /**
     * 旋转图
     */
    public ImageView ihmtb_rotate_iv;
    private RelativeLayout rlTop;
    private AudioManager mAudioManager;
    private int currentLocatViewId;
    private DevLocationInfo locatInfo;
    private String accountName;
    private String authkey;
    private String userid;
    private UserInfo userInfo;
    private String accpwd;
    private String accname;
    private int isThirdLogin;
    private String downloadurl = null;
    private NetWorkErrDialog dialogErrNetWork;
    private CustomProgressDialog cProgressDialog;
    private int currentVolume;
    private AutoService.AutoBinder autoBinder;
    private String[] localCameraUid;
    private String[] serviceCameraUid;
    private ServiceConnection connection;
    private List<OneDev> oneDevs;
    private String loginResultNew;
    // These are blank finals, like DELETE_REFRESH through SNAPSHOT and the two AUTO_LOGIN codes
    // below. Every constructor must assign each exactly once, or the class does not compile. Their
    // values cannot change after construction.
    private final int FLOAT_SHOW;
    private final int DELETE_REFRESH;
    private final int MODIFY_PWD;
    private final int MODIFY_CAMERA_PWD;
    private final int CLICK_SETTING_CALLBACK;
    private final int SNAPSHOT;
    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;
    private IHomeMainActivity.exitAppBroadcast broadcast;
    private String lastToken;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    private String ver;
    private ProgressDialog progressDialog;
    private String ali_push_token;
    boolean isFristLogin;
    private AutoService.AutoBinder dpBinder;
    private int fileLength;
    private boolean isNewDeviceFound;
    private String[] localSmartMac;
    private String[] localUploadSmartMac;
    private LoginTokenDB loginDB;
    private BridgeService mBridgeService;
    private Dialog mNotAlarmDialogSOS;
    private String[] serviceSmartMac;
    private String[] serviceUploadSmartMac;
    private String smartType;
    private RelativeLayout update_rl;
    private TextView updatebutton;
    // This starts at -1 rather than Java's default 0. A test for 0 therefore does not match before
    // a value has been assigned.
    private int IsAutoLogin = -1;
    private Set<String> tags;
    // This is a raw Set, so the compiler checks no element type. Readers must cast each element,
    // and a wrong type fails only at run time. The same holds for dbNVSUID.
    private Set dbCameraUID;
    private boolean isAddNewCamera;
    // A get for a key that was never put returns null. Unboxing that null into a boolean throws
    // NullPointerException, so check containsKey or compare with Boolean.TRUE.
    private HashMap<String, Boolean> isNetAddCamera;
    private boolean isHideInfo;
    private boolean isGetPartDate;
    private Set dbNVSUID;
    private boolean ipcDateTime;
    private ServiceConnection mConn;
    private Handler ConnectHandler;
    private Set<String> networkMarkNewCamera;
    private ExecutorService pool;
    private int serverStatus;
    private boolean hasDB1;
    private OkHttpHelper okHttpHelper;
    private BaseCallback requestCallback1;
    Handler handlerIpCheck;
    Runnable runnableIpCheck;
    private ArrayList<String> setviceCameraTempLists;
    private ArrayList<String> deleteCameraLists;
    private ArrayList<String> addCameraLists;
    private Map<String, AddCameraBean> addCameraMap;
    private ArrayList<String> serviceSmartUidLists;
    private ArrayList<String> deleteSmartMac;
    private int option;
    private ArrayList<String> serviceUploadSmartUidLists;
    private ArrayList<String> uploadSmartMac;
    private BaseCallback requestCallback2;
    private final int AUTO_LOGIN_FAILURE;
    private final int AUTO_LOGIN_SUCCESS;
    protected Handler rHandler;
    private boolean isHaveCameraFromNet;
    private boolean isnvs;
    private boolean getWebDataSucess;
    private Handler upDateDataHandler;
    private Handler regisXGpush;
    public Set<String> nvsCallBackCameraMap;
    public Set<String> nvsLocalCameraMap;
    public boolean isNeedGetData;
    private boolean personContain;
    private Handler saveBmpHandler;
    private Handler getSensorParamHandler;
    private Handler waitHandler;
    private Handler AddCameraResult;
    private Handler TextPushHandler;
    private Handler TextHandler;
    private long firstime;
    private Handler getHandler;
    private int downlaodLength;
    Handler downhandler;
    private Handler SensorStatusHandler;
    MediaPlayer sensorMediaPlayer;
    public Handler MediaPlayerHandler;
    private Handler alramHandler;
    private Handler DeviceTypeHandler;
    Handler stopppppHandler;
    Handler changePushHandler;
    Handler nvssensorHandler;
    private Handler updateSensorHandler;
    private List<String> statusList;
    Handler menuUpdateHandler;
    Handler handler;
    private ServiceConnection sConnection;

}
