package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.sdvideo.PlayVideoFragment;
import com.mirobex.mqttsmart.sdvideo.PlayVideoImageFragment;
import com.mirobex.mqttsmart.sdvideo.PlayViewHolder;
import com.mirobex.mqttsmart.sdvideo.PlayViewImageHolder;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.DeleteTwoWayDialog;
import com.mirobex.mqttsmart.widgets.ResultDialog;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.SwipeListLayout;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

//TF卡回顾
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
        BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {
    // 容器
    private LinearLayout tf_recoder_layout;
    //top
    private TextView atp_title_center_tv;
    private RelativeLayout atp_top_linear;
    public ImageView atp_back_iv;
    //boottom
    private LinearLayout atp_calender_linear;
    private ImageView atp_leftarrow_iv;
    private TextView atp_leftarrow_tv;
    private ImageView atp_rightarrow_iv;
    private TextView atp_rightarrow_tv;
    public RelativeLayout atp_playbottom_relative;
    private TextView atp_play_time_tv;
    private SeekBar atp_seekbar;
    private ListView atp_listview;
    private TextView atp_leftarrow_delete;
    private LinearLayout atp_data_layout;
    private LinearLayout atp_hd_linear;
    private ImageView atp_hd_view;
    private TextView atp_hd_text;
    private RelativeLayout atp_bottom_layout;
    private TextView atp_bottom_choice;
    private TextView atp_bottom_delete;
    private RelativeLayout atp_bottomwhole_linear;
    private ImageView atp_leftarrow_data;
    public TextView atp_cameraname_tv;
    private LinearLayout atp_loading_linear;
    // topfull
    private FrameLayout atp_topwhole_frame;
    private FrameLayout videoWrapper;
    private FrameLayout videoWrapperimage;
    private PlayViewImageHolder mPlayViewImageHolder;
    private PlayVideoImageFragment mPlayVideoImageFragment;
    private ImageView imageFullScreen;
    private ImageView fpv_pause_iv;
    private ResultDialog resultDialog;
    private  int currentIndexResult;
    private DeleteTwoWayDialog mDeleteTwoWayDialog;
    private DeleteTwoWayDialog mDeleteTwoWayDialogSingle;
    private ExitLoginDialog exitLoginDialog;
    private ExitLoginDialog exitTFRecordDialog;
    //calendar
    private View viewTFCalendar;
    private View tfView;
    private CalendarView dc_calendar;
    private RelativeLayout dc_left_arrow_layout;
    private ImageView dc_left_arrow_iv;
    private TextView dc_month_tv;
    private TextView dc_year_tv;
    private ImageView dc_right_arrow_iv;
    private RelativeLayout dc_right_arrow_layout;
    private ImageView dc_cancel_iv;
    private RelativeLayout tf_select_layout;
    // File diaLog
    private CustomProgressDialog progressDialog;
    private PlayVideoFragment atp_play_fragment;
    private PlayViewHolder mViewHolder;
    /**
     * Static, so one value is shared by every instance and lasts as long as the process does. It
     * starts at -1 until something assigns it.
     */
    public static int deviceType = -1;
    private double memorySizeTotal;
    private double memorySizeVival;
    private MainHandler mMainHandler;
    private BridgeService mBridgeService;
    private int old_years;
    private int old_months;
    private int old_days;
    private int old_hours;
    private int old_mins;
    private int old_secs;
    private int isHD = 1;
    private boolean saveDataFlag = false;
    private boolean sStatusCalender;
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private Bitmap bitmap = null;
    private TFPlayListViewAdapter  tfPlayListViewAdapter;
    private RecoderDownDBManager  dbManager;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private Context mContext;
    private String strName;//设备名
    private String strUser;//用户名
    private String strPwd;//密码
    private String strDid;//did号
    private boolean isPlaySeekBar = false;
    private String currentTime;
    private boolean isVRPlay = false;
    private static final int MEDIA_ERROR = 7;
    private String notitionpath;
    private int notitionmpos;
    private String notitionmTime;
    private String notitionmess;
    private int notitionsize;
    private String notitionnameFile;
    private boolean notitionCall;
    /**
     * Static reference shared across instances. It holds whichever activity was last assigned and
     * keeps that activity reachable until it is cleared.
     */
    public static ITFPlayActivity instance;
    private boolean h264Orh265 = false;
    // tf卡回顾页面
    private int fileTFCount = 0;
    private MyFileThread fileStatusThread;
    private List<PlayBackBean> lists;
    private String deleteTimeName;
    private int remove_num;
    private Handler mHandler;
    private Handler setHandler;
    private static final int FIRST_UPDATE = 4;
    private static final int CACLE_UPDATE = 5;
    private static final int CALEARPLAY = 9;
    private int TotalPageSize = 0;
    private int currentPageIndex = 0;
    private Handler p2pHandler;
    private Handler cacheHandler;
    private static final int AUDIO_CHECK = 6;
    private static final int LISTVIEW_DELETE_UPDATE = 13;//删除后刷新
    private static final int LISTVIEW_SWITCH = 12;//切换跳转页面更新
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;
    private Handler mFileHandler;
    private static final int FILE_CHECK = 1;
    private static final int LIST_CHECK = 2;
    private Handler mPlayHandler;
    private boolean sendMainHandleStatus;
    private static final int FILE_UPDATE = 3;
    private boolean audioStart;
    /**
     * Same value as MEDIA_ERROR. If both are sent as Message.what to one Handler, that Handler
     * cannot tell them apart.
     */
    private static final int MEDIAPLAY = 7;
    private static final int NATIVEPLAY = 8;
    private Map<String, ArrayList<PlayBackBean>> childMap;
    private ArrayList<String> groupList;
    private ArrayList<PlayBackBean> currentMapValue;
    private String currentMonth;
    private int beforeMonth;
    private ArrayList<String> currentMonthList;
    private String saveUid;
    private String saveTime;
    private ArrayList<String> preMonthList;
    private ArrayList<String> prePreMonthList;
    private PlayBackBean singlePlayBackBean;//详情页面的播放bean
    /**
     * Blank final field: every constructor must assign it exactly once, or the class will not
     * compile. PARAMS, DELETES, TIME and INTERVAL follow the same rule.
     */
    private final int requestNum;
    private final int PARAMS;
    // 分页
    private final int DELETES;
    private int currentIndex;
    private ArrayList<PlayBackBean> clickData;
    public boolean requestVisi;
    //编辑
    private boolean editDelete;
    private boolean firstAnimation;
    private boolean endAnimation;
    private boolean choiceAll;
    private boolean editDeletePlay;
    Map<String,DeleteBean> mDeletemap;
    private int sdkVersion;
    private MediaPlayerModel mediaPlayerModel;
    private SurfaceViewLayout.MediaPlayViewCallBack mediaPlayView;
    private SurfaceView meidaPlayersurfaceVIew;
    private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
    private int savempos;
    private int savesize;
    private String savepath;
    private String savenameFile;
    private String savenmess;
    private int size;
    private Handler loadHandler;
    private Set<SwipeListLayout> sets;

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing activity. Its
     * private fields can still be read and written directly from the outer class.
     */
    class DeleteBean
    {
        private String path;
        private boolean delete;
    }
    /**
     * These codes reuse the values 1 to 6 already taken by FILE_CHECK through AUDIO_CHECK. A
     * Handler that receives codes from both sets cannot tell them apart by value, so each set
     * should go to its own Handler.
     */
    private static final int LOADING_DOWN = 1;
    private static final int LOADIMG_PROGRESS = 2;
    private static final int LOADIMG_SUCCESS = 3;
    private static final int LOADIMG_START = 4;
    private static final int LOADIMG_PLAY = 14;
    private static final int LOADIMG_ERROR = 5;
    private static final int LOADIMG_RESTART = 6;
    private static final int RESUME_MAIN = 10;
    private static final int SURFACE_SPICEAL = 11;
    private static final String TAG = "ITFPlayActivity";

    private final long TIME;
    private final long INTERVAL;

    // 倒计时处理
    class MyCountDownTimer extends CountDownTimer {
        /**
         * Both arguments are in milliseconds. onFinish runs once after millisInFuture unless the
         * timer is cancelled first, and onTick runs about every countDownInterval before that.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完成调用
        @Override
        public void onFinish() {
            // timeLock reads false again only after the whole countdown has elapsed. A cancelled
            // timer never reaches this point, so cancelling leaves the flag as it was.
            timeLock = false;
        }

        // 每隔countDownInterval毫秒调用一次
        @Override
        public void onTick(long millisUntilFinished) {
            long mSecond = millisUntilFinished / 1000;
        }


    }
    private boolean timeLock;
    private MyCountDownTimer timer;

    private long startTimeM;
    private long VrSleepTimeM;
    private boolean startfLAGM;
    private long startTime; //开始点
    private long VrSleepTime; //需要到达的时间
    private boolean startfLAG;
    private ServiceConnection connection;

}
