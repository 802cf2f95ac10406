package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.sdvideo.PlayVideoFragment;
import com.mirobex.mqttsmart.sdvideo.PlayVideoImageFragment;
import com.mirobex.mqttsmart.sdvideo.PlayViewHolder;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.DeleteTwoWayDialog;
import com.mirobex.mqttsmart.widgets.ResultDialog;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays back recordings, acting as the callback target for both the surface view layout and the
 * media player model. mTFPlayRecoderCache holds the playback state shared between them.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    private Context mContext;
    private Map<String, ArrayList<PlayBackBean>> childMap;
    private ArrayList<String> groupList;
    private List<PlayBackBean> lists;

    private double memorySizeTotal;
    private double memorySizeVival;

    //回放录像文件位置
    private String notitionpath;
    //回放的日期时间
    private String notitionmess;
    //回放的文件大小
    private int notitionsize;
    //回放位置
    private int notitionmpos;
    //日历选择框
    private int beforeMonth;
    private String currentMonth;
    private String currentTime;

    public static ITFPlayActivity instance;

    private RecoderDownDBManager dbManager;

    private int isHD = 1;
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private boolean isVRPlay = false;

    private FrameLayout videoWrapper;
    private PlayVideoFragment atp_play_fragment;
    private FrameLayout videoWrapperimage;
    private PlayVideoImageFragment mPlayVideoImageFragment;
    private PlayViewHolder mViewHolder;

    private MediaPlayerModel mediaPlayerModel;
    private SurfaceViewLayout mediaPlayerSurfaceViewLayout;

    //layout top
    private TextView atp_title_center_tv;
    public ImageView atp_back_iv;
    public TextView atp_cameraname_tv;
    private LinearLayout atp_loading_linear;
    private LinearLayout atp_hd_linear;
    private TextView atp_hd_text;
    private ImageView atp_hd_view;

    //play
    private TextView atp_play_time_tv;
    public RelativeLayout atp_playbottom_relative;
    private ImageView fpv_pause_iv;
    private SeekBar atp_seekbar;
    private ImageView imageFullScreen;
    private RelativeLayout atp_top_linear;

    private LinearLayout tf_recoder_layout;
    private RelativeLayout tf_select_layout;
    private TextView atp_bottom_choice;
    private TextView atp_bottom_delete;

    private RelativeLayout atp_bottom_layout;
    private RelativeLayout atp_bottomwhole_linear;
    private FrameLayout atp_topwhole_frame;


    //bottom
    private LinearLayout atp_data_layout;
    private ImageView atp_leftarrow_data;
    private ImageView atp_leftarrow_iv;
    private ImageView atp_rightarrow_iv;
    private TextView atp_leftarrow_tv;
    private TextView atp_rightarrow_tv;
    private TextView atp_leftarrow_delete;

    private ListView atp_listview;

    private String strDid;
    private String strUser;
    private String strPwd;
    private String strName;

    private boolean notitionCall;

    private int sdkVersion;

    private boolean saveDataFlag = false;

    private ResultDialog resultDialog;
    private ExitLoginDialog exitLoginDialog;
    private ExitLoginDialog exitTFRecordDialog;

    private LinearLayout atp_calender_linear;
    private View viewTFCalendar;
    private boolean sStatusCalender;

    private ImageView dc_left_arrow_iv;
    private RelativeLayout dc_left_arrow_layout;
    private ImageView dc_right_arrow_iv;
    private RelativeLayout dc_right_arrow_layout;
    private ImageView dc_cancel_iv;
    private TextView dc_year_tv;
    private TextView dc_month_tv;

    private CalendarView dc_calendar;

    private String notitionnameFile;
    private String notitionmTime;

    private MainHandler mMainHandler;
    private Handler mFileHandler;
    private Handler mPlayHandler;

    private MyFileThread fileStatusThread;
    private DeleteTwoWayDialog mDeleteTwoWayDialog;
    private DeleteTwoWayDialog mDeleteTwoWayDialogSingle;

    private TFPlayRecoderCache mTFPlayRecoderCache;

    /**
     * Draws a fixed blue rectangle on the surface. The finally block posts the canvas back
     * whenever it was locked, so the surface is not left locked if drawing throws.
     */
    public void ClearDraw(SurfaceHolder surfaceHolder) {
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            synchronized (surfaceHolder) {
                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                canvas.drawRect(new RectF(100, 30, 140, 50), paint);
            }
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Handles the play/pause button. When the pause flag is set, the player was stopped in
     * onPause, so play cannot simply resume. Instead a what=7 message carrying "name" and "time"
     * is posted one second later to start playback again.
     */
    @Override
    public void backPauseBtn() {
        boolean isPlaying = mediaPlayerModel.checkIsPlaying();
        if (mTFPlayRecoderCache.pause) {
            // Drops the what=11 message that setTitleTimeView queues 4000 ms ahead while paused,
            // so it cannot fire after the user has acted.
            mPlayHandler.removeMessages(11);
            if (isPlaying){
                mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
                mediaPlayerSurfaceViewLayout.setProgressBar(false);
            }else {
                mediaPlayerSurfaceViewLayout.setProgressBar(true);
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("name", mTFPlayRecoderCache.videotime);
                // isPlayReceive means the file already played to its end, so the restart begins at
                // time 0 instead of the saved position.
                if (mTFPlayRecoderCache.isPlayReceive){
                    data.putInt("time", 0);
                }else {
                    data.putInt("time", mTFPlayRecoderCache.position);
                }
                message.setData(data);
                message.what = 7;
                mPlayHandler.sendMessageDelayed(message, 1000);
                mediaPlayerSurfaceViewLayout.setPlayOrPause(true);
            }
        } else {
            if (isPlaying){
                mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            }else {
                // Once playback has ended it is restarted from 0 through the handler. Otherwise
                // the model's own playStart resumes it.
                if (mTFPlayRecoderCache.isPlayReceive) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("name", mTFPlayRecoderCache.videotime);
                    data.putInt("time", 0);
                    message.setData(data);
                    message.what = 7;
                    // The one-second delay is used only when mediaPlayerDescory is set. Otherwise
                    // the restart message is handled at once.
                    if (mTFPlayRecoderCache.mediaPlayerDescory){
                        mPlayHandler.sendMessageDelayed(message, 1000);
                    }else{
                        mPlayHandler.sendMessage(message);
                    }
                } else {
                    mediaPlayerModel.playStart();
                }
                mediaPlayerSurfaceViewLayout.setPlayOrPause(true);
            }
        }
    }

    @Override
    public void backFullScress() {
        onOptionsFullScreen();
    }

    /**
     * Seeks to the value the seek bar held when the user released it.
     */
    @Override
    public void backOnStopTrackingTouch(int val) {
        mediaPlayerModel.setPlayPosition(val);
    }

    /**
     * The back arrow and camera name are shown and hidden together.
     */
    @Override
    public void backIsVisi(boolean flag) {
        if (flag) {
            atp_back_iv.setVisibility(View.VISIBLE);
            atp_cameraname_tv.setVisibility(View.VISIBLE);
        } else {
            atp_back_iv.setVisibility(View.GONE);
            atp_cameraname_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMaxProgressView(int max) {
        mediaPlayerSurfaceViewLayout.setSeekBarMax(max);
    }

    /**
     * Progress updates are ignored while paused, so the seek bar keeps the position saved in
     * onPause. Any update clears isPlayReceive, since playback is no longer at its end.
     */
    @Override
    public void setProgressView(int position) {
        if (!mTFPlayRecoderCache.pause) {
            mTFPlayRecoderCache.isPlayReceive = false;
            mediaPlayerSurfaceViewLayout.setSeekBar(position);
        }
    }

    /**
     * A new title time means playback is running, so the end-of-file flag is cleared. While
     * paused, a what=11 message is queued 4000 ms later; backPauseBtn removes it.
     */
    @Override
    public void setTitleTimeView(String time) {
        mTFPlayRecoderCache.isPlayReceive = false;
        mediaPlayerSurfaceViewLayout.setTitleTime(mTFPlayRecoderCache.cacheMess, time);
        sendMainHandleMessage();
        requestUpdate(false, mTFPlayRecoderCache.playChoiceFlag, false, false);
        if (mTFPlayRecoderCache.pause) {
            mPlayHandler.sendEmptyMessageDelayed(11, 4000);
        }
    }

    /**
     * Marks playback as finished, so the next play press restarts from 0 instead of resuming.
     */
    @Override
    public void playReceive() {
        mTFPlayRecoderCache.isPlayReceive = true;
        mediaPlayerSurfaceViewLayout.setPlayCompale();
    }

    /**
     * Retries the cached file after a play error. The camera id is the text between "Eye4/" and
     * the first "_" in the whole path. The time is the text between that "_" and the first ".".
     * For example, ".../Eye4/CAM1_0930.mp4" gives uid "CAM1" and time "0930". Any exception here
     * skips both the what=7 file message and the retry.
     */
    @Override
    public void errorCallBack(String path) {
        try {
            String nameCam = path.substring(path.indexOf("Eye4/") + 5, path.indexOf("_"));
            String nameTim = path.substring(path.indexOf("_") + 1, path.indexOf("."));
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("uid", nameCam);
            data.putString("time", nameTim);
            msg.setData(data);
            msg.what = 7;
            mFileHandler.sendMessage(msg);

            goToPlay(mTFPlayRecoderCache.cachePath,
                    mTFPlayRecoderCache.cacheMess,
                    mTFPlayRecoderCache.cacheSize,
                    mTFPlayRecoderCache.cachePos,
                    mTFPlayRecoderCache.cacheName,
                    mTFPlayRecoderCache.cacheTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean playChoiceFlag = mTFPlayRecoderCache.playChoiceFlag;
    }

    /**
     * cancelTimer runs before the player is touched. On API 22 the player is fully stopped and the
     * pause flag is set, which sends the next play press down the restart branch of backPauseBtn.
     * On other levels it is only paused. Either way, the returned position is kept for that
     * restart.
     */
    @Override
    protected void onPause() {
        cancelTimer();
        if (mTFPlayRecoderCache.playChoiceFlag) {
            if (sdkVersion == 22) {
                mTFPlayRecoderCache.pause = true;
                mediaPlayerSurfaceViewLayout.setRelativeLayoutBottomColor(true);
                mTFPlayRecoderCache.position = mediaPlayerModel.playStop();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            } else {
                mTFPlayRecoderCache.position = mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    /**
     * Reads the first line of /proc/meminfo, of the form "MemTotal: 2919000 kB", and takes the
     * second whitespace token. Dividing by 1000 twice gives 2.919, the figure onCreate compares
     * with 2.8. On IOException the value stays 0, which turns HD off.
     */
    private void getTotalMemory() {
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String str2 = localBufferedReader.readLine().split("\\s+")[1];
            memorySizeTotal = Integer.valueOf(str2).intValue() / 1000.0D / 1000.0D;
        }
        catch (IOException localIOException) {
        }
        Formatter.formatFileSize(getBaseContext(), 0L);
    }

    /**
     * availMem is in bytes and is divided by 1024 three times. For example, 1610612736 bytes gives
     * 1.5.
     */
    private void getAvailMemory() {
        ActivityManager localActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
        localActivityManager.getMemoryInfo(localMemoryInfo);
        memorySizeVival = (localMemoryInfo.availMem / 1024.0D / 1024.0D / 1024.0D);
        Formatter.formatFileSize(getBaseContext(), localMemoryInfo.availMem);
    }

    protected void setTileBarColor() {
        int color = getResources().getColor(R.color.color_startcode_bg);
        //透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // Model names are matched by substring. "AL00" alone therefore already covers every model
        // whose name contains it, including EVA-AL00 and TIT-AL00. On the listed models only the
        // status bar tint is set, and the navigation bar tint is left off.
        if (Build.MODEL.contains("MX4") || Build.MODEL.contains("vivo") || Build.MODEL.contains("MX3")
                || Build.MODEL.contains("M355") || Build.MODEL.contains("EVA-AL00") || Build.MODEL.contains("TIT-AL00")
                || Build.MODEL.contains("SM-C7000") || Build.MODEL.contains("STF-AL") || Build.MODEL.contains("LG-L70")
                || Build.MODEL.contains("VKY-AL0") || Build.MODEL.contains("AL00") || Build.MODEL.contains("E5823")){
            tintManager.setStatusBarTintResource(0);
        }else{
            tintManager.setNavigationBarTintEnabled(true);
        }
        tintManager.setTintColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tf_play);

        BaseApplication.getInstance().addActivity(this);

        // Build.VERSION.SDK is a string, so it is parsed before the numeric comparisons here and
        // in onPause.
        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        getTotalMemory();
        // HD is chosen only when the memory figure is at least 2.8 and the API level is at least
        // 23. Every other device gets isHD = 0.
        if (memorySizeTotal >= 2.8 && sdkVersion >= 23) {
            isHD = 1;
        } else {
            isHD = 0;
        }
        saveDataFlag = false;

        mContext = this;
        // A static reference to the latest created instance, replaced on every onCreate.
        instance = this;

        if (dbManager == null){
            dbManager = new RecoderDownDBManager(this);
        }
        // Order matters here. initValues reads views found in initViews, and it creates
        // mTFPlayRecoderCache, which the player callbacks and onPause rely on.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        tf_recoder_layout = (LinearLayout) findViewById(R.id.tf_recoder_layout);
        atp_topwhole_frame = (FrameLayout) findViewById(R.id.atp_topwhole_frame);
        atp_back_iv = (ImageView) findViewById(R.id.atp_back_iv);
        atp_cameraname_tv = (TextView) findViewById(R.id.atp_cameraname_tv);
        atp_loading_linear = (LinearLayout) findViewById(R.id.atp_loading_linear);
        atp_hd_linear = (LinearLayout) findViewById(R.id.atp_hd_linear);
        atp_hd_text = (TextView) findViewById(R.id.atp_hd_text);
        atp_hd_view = (ImageView) findViewById(R.id.atp_hd_view);

        videoWrapper = (FrameLayout) findViewById(R.id.videoWrapper);
        FragmentManager fragmentManager = getFragmentManager();
        atp_play_fragment = (PlayVideoFragment) fragmentManager.findFragmentById(R.id.videoFragment);
        videoWrapperimage = (FrameLayout) findViewById(R.id.videoWrapperimage);
        mPlayVideoImageFragment = (PlayVideoImageFragment) fragmentManager.findFragmentById(R.id.videoFragmentimage);

        mediaPlayerSurfaceViewLayout = (SurfaceViewLayout) findViewById(R.id.mediaPlayerSurfaceViewLayout);
        mediaPlayerSurfaceViewLayout.setMediaPlayViewCallBack(this);

        mediaPlayerModel = new MediaPlayerModel(this);
        mediaPlayerModel.setMediaPlayCallBack(this);

        atp_play_time_tv = (TextView) findViewById(R.id.atp_play_time_tv);
        atp_playbottom_relative = (RelativeLayout) findViewById(R.id.atp_playbottom_relative);
        fpv_pause_iv = (ImageView) findViewById(R.id.fpv_pause_iv);
        atp_seekbar = (SeekBar) findViewById(R.id.atp_seekbar);
        imageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);
        atp_top_linear = (RelativeLayout) findViewById(R.id.atp_top_linear);
        tf_select_layout = (RelativeLayout) findViewById(R.id.tf_select_layout);
        atp_bottom_choice = (TextView) findViewById(R.id.atp_bottom_choice);
        atp_bottom_delete = (TextView) findViewById(R.id.atp_bottom_delete);
        atp_bottom_layout = (RelativeLayout) findViewById(R.id.atp_bottom_layout);
        atp_bottomwhole_linear = (RelativeLayout) findViewById(R.id.atp_bottomwhole_linear);
        atp_data_layout = (LinearLayout) findViewById(R.id.atp_data_layout);
        atp_leftarrow_data = (ImageView) findViewById(R.id.atp_leftarrow_data);
        atp_leftarrow_iv = (ImageView) findViewById(R.id.atp_leftarrow_iv);
        atp_rightarrow_iv = (ImageView) findViewById(R.id.atp_rightarrow_iv);
        atp_leftarrow_tv = (TextView) findViewById(R.id.atp_leftarrow_tv);
        atp_title_center_tv = (TextView) findViewById(R.id.atp_title_center_tv);
        atp_rightarrow_tv = (TextView) findViewById(R.id.atp_rightarrow_tv);
        atp_leftarrow_delete = (TextView) findViewById(R.id.atp_leftarrow_delete);
        atp_listview = (ListView) findViewById(R.id.atp_listview);
        atp_calender_linear = (LinearLayout) findViewById(R.id.atp_calender_linear);
        viewTFCalendar = LayoutInflater.from(this).inflate(R.layout.tf_calendar, null);
        atp_calender_linear.addView(viewTFCalendar);
        dc_year_tv = (TextView) findViewById(R.id.dc_year_tv);
        dc_month_tv = (TextView) findViewById(R.id.dc_month_tv);
        dc_cancel_iv = (ImageView) findViewById(R.id.dc_cancel_iv);

        dc_left_arrow_layout = (RelativeLayout) findViewById(R.id.dc_left_arrow_layout);
        dc_left_arrow_iv = (ImageView) findViewById(R.id.dc_left_arrow_iv);
        dc_right_arrow_layout = (RelativeLayout) findViewById(R.id.dc_right_arrow_layout);
        dc_right_arrow_iv = (ImageView) findViewById(R.id.dc_right_arrow_iv);
        dc_calendar = (CalendarView) findViewById(R.id.dc_calendar);
    }

    private void initValues() {
        if (mTFPlayRecoderCache == null) {
            mTFPlayRecoderCache = new TFPlayRecoderCache();
        }
        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
        atp_leftarrow_iv.setEnabled(false);
        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
        atp_rightarrow_iv.setEnabled(false);
        Intent intent = getIntent();
        strDid = intent.getStringExtra("did");
        strUser = intent.getStringExtra("user");
        strPwd = intent.getStringExtra("pwd");
        strName = intent.getStringExtra("name");

        notitionCall = intent.getBooleanExtra("notition",  false);
        notitionCall = false;
        notitionpath = intent.getStringExtra("path");
        notitionmess = intent.getStringExtra("mess");
        notitionsize = intent.getIntExtra("size",  0);
        notitionmpos = intent.getIntExtra("mpos",  0);
        notitionnameFile = intent.getStringExtra("nameFile");
        notitionmTime = intent.getStringExtra("mTime");
        atp_cameraname_tv.setText(strName);
        isVRPlay = SystemVer.supportVR60(strDid, getSystemVer(strDid));

        mMainHandler = new MainHandler(getMainLooper());

        // The file status thread is started once per activity instance, from initValues.
        fileStatusThread = new MyFileThread();
        fileStatusThread.setName("FileUpdateThread");
        fileStatusThread.start();

        sStatusCalender = false;
        onSwitchCalender(true, false);

        // Month digits sit at positions 5 and 6 of the date string, and a leading zero is dropped,
        // so "03" becomes "3".
        currentTime = DateUtils.getDateNow("");
        currentMonth = currentTime.substring(5,7);
        if (currentMonth.startsWith("0")){
            currentMonth = currentTime.substring(6,7);
        }
        // No wrap across the year is applied, so beforeMonth is 0 in February and -1 in January.
        beforeMonth = Integer.parseInt(currentMonth) - 2;

        dc_calendar.setSelectMore(false); //单次日期点击
        dc_calendar.setCurrentMonth(currentMonth);
        // getYearAndmonth is split on "-", with the year in s[0] and the month in s[1].
        String[] s = dc_calendar.getYearAndmonth().split("-");
        dc_year_tv.setText(s[0]);
        // The month suffix is appended only for Chinese; other languages show the bare number.
        if (isZh()) {
            dc_month_tv.setText(s[1] + "月");
        } else {
            dc_month_tv.setText(s[1]);
        }

        lists = new ArrayList<PlayBackBean>();
        groupList = new ArrayList<String>();
        childMap = new HashMap<String, ArrayList<PlayBackBean>>();

        mViewHolder = new PlayViewHolder(this);
        if (mViewHolder != null) {
            mViewHolder.onReLayout();
            mViewHolder.setCameraId(strDid);
        }
        setVisiHd(true, true, "");
        atp_play_fragment.setCameraId(strDid);

        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        requestUpdate(false, false, false, true);

        resultDialog = new ResultDialog(mContext);
        //对话框信息
        exitLoginDialog = new ExitLoginDialog(mContext);
        exitTFRecordDialog = new ExitLoginDialog(mContext);
        mDeleteTwoWayDialog = new DeleteTwoWayDialog(mContext);
        mDeleteTwoWayDialogSingle = new DeleteTwoWayDialog(mContext);
    }

    /**
     * isvisi false hides the whole clarity area and ignores the other arguments. Otherwise
     * isNomaClarity shows the icon, and false shows str as text in its place.
     */
    private void setVisiHd(boolean isvisi, boolean isNomaClarity, String str) {
        if (isvisi) {
            atp_hd_linear.setVisibility(View.VISIBLE);
            if (isNomaClarity) {
                atp_hd_view.setVisibility(View.VISIBLE);
                atp_hd_text.setVisibility(View.GONE);
            } else {
                atp_hd_view.setVisibility(View.GONE);
                atp_hd_text.setVisibility(View.VISIBLE);
                atp_hd_text.setText(str);
            }
        } else {
            atp_hd_linear.setVisibility(View.GONE);
        }
    }

}
