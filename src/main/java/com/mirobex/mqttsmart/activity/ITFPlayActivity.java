/*
 * Fetches a camera's memory-card recording list page by page through NativeCaller, groups the
 * records by their first eight characters (the day), and plays a chosen clip. A clip plays from
 * the device stream, or from the local .mp4 through MediaPlayerModel when its download record says
 * ok. Device callbacks become handler messages: mHandler draws frames and moves the seekbar,
 * setHandler handles end and error codes, MainHandler updates the selected row and download state,
 * and mFileHandler does database and file work on MyFileThread. All of these share one
 * TFPlayRecoderCache, which goToPlay resets before each clip. After loading, the download records
 * are reconciled with local files and with the device list.
 */
package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.activity.tools.AutoToast;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.data.RecoderDownInfo;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.mk.utils.Tools;
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.sdvideo.PlayVideoFragment;
import com.mirobex.mqttsmart.sdvideo.PlayVideoImageFragment;
import com.mirobex.mqttsmart.sdvideo.PlayViewHolder;
import com.mirobex.mqttsmart.sdvideo.PlayViewImageHolder;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utils.FileUtils;
import com.mirobex.mqttsmart.utils.ScreenUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.utilss.CustomBufferData;
import com.mirobex.mqttsmart.utilss.CustomBufferHead;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.CheckBoxSample;
import com.mirobex.mqttsmart.widgets.DeleteTwoWayDialog;
import com.mirobex.mqttsmart.widgets.ProgressWheel;
import com.mirobex.mqttsmart.widgets.ResultDialog;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.SwipeListLayout;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

//TF卡回顾
/**
 * Plays recordings from a device TF card, either through native playback frames or through a media
 * player on a surface, and drives the seekbar, the time label and error states from handler
 * messages.
 *
 * Plays back recordings, acting as the callback target for both the surface view layout and the
 * media player model. mTFPlayRecoderCache holds the playback state shared between them.
 *
 * Screen for browsing and playing back the device's SD card recordings, grouped by day. It
 * receives the file list through BridgeService.PlayBackTFInterface and plays the chosen file
 * through MediaPlayerModel.
 *
 * 播放
 *
 * Lists TF card recordings grouped by date and lets the user step between dates in a three-slot
 * strip. Higher groupList indices are drawn on the left and lower ones on the right. The slot
 * holding the selected date uses colour tc_55 with its label disabled. Selectable neighbours use
 * tc_b0afaf and stay enabled.
 *
 * Activity that lists TF card recordings grouped by day and plays them back. The bridge service
 * delivers file lists, frames, audio and download progress to it through the callback methods
 * below.
 *
 * Playback screen for recordings on a camera's TF card. It also keeps the local download records
 * (RecoderDownDBManager) in step with the .mp4 files under DCIM/Eye4.
 *
 * 播放卡中录像界面
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
        BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    // 容器
    private LinearLayout tf_recoder_layout;
    //top
    //layout top
    //屏幕中部日期标签
    private TextView atp_title_center_tv;//托管标题
    /**
     * setEditItem cuts its height by tf_select_layout's height when edit mode starts, and sets it
     * back to WRAP_CONTENT when edit mode ends.
     */
    private RelativeLayout atp_top_linear;
    public ImageView atp_back_iv;//返回箭头图标
    //boottom
    /**
     * the calendar layout
     */
    private LinearLayout atp_calender_linear;
    //左侧日期按钮
    private ImageView atp_leftarrow_iv;//左箭头图标
    //左侧显示日期标签
    private TextView atp_leftarrow_tv;//托管界面左侧文字
    //右侧显示日期按钮
    private ImageView atp_rightarrow_iv;//右箭头图标
    //右侧显示日期标签
    private TextView atp_rightarrow_tv;//右边选择后的文字
    /**
     * Seek row for native playback. requestUpdate shows it only in the native playing state and
     * only while requestVisi is false. Every stop, delete and error path hides it again.
     */
    public RelativeLayout atp_playbottom_relative;//底部seek布局
    //play
    private TextView atp_play_time_tv;//时间显示
    /**
     * Max is progressTotal (10000), set again by goToPlay. The primary progress is the reported
     * play fraction times 10000, and the secondary progress is the buffered fraction scaled the
     * same way, so 0.4 shows as 4000.
     */
    private SeekBar atp_seekbar;//托管底部进度条
    private ListView atp_listview;//托管listview
    /**
     * Each tap calls setEditItem, which flips edit mode and swaps this label between the cancel
     * and edit strings.
     */
    private TextView atp_leftarrow_delete;//托管界面左箭头删除
    //bottom
    private LinearLayout atp_data_layout;//托管界面日历布局
    /**
     * setVisiHd shows this row with either atp_hd_view or atp_hd_text, never both at once. The
     * text holds a message such as the connect-failed or low-configuration notice.
     */
    private LinearLayout atp_hd_linear;
    private ImageView atp_hd_view;
    private TextView atp_hd_text;
    /**
     * the relative layout of bottom button
     */
    private RelativeLayout atp_bottom_layout;
    /**
     * Select-all toggle in the edit bar; setDeleteItem(true, false) fills mDeletemap with every
     * clip of the shown day, or clears it.
     */
    private TextView atp_bottom_choice;//播放底部选择
    /**
     * Calls setDeleteItem(false, true), which opens the multi-delete dialog only when at least one
     * clip is selected.
     */
    private TextView atp_bottom_delete;//播放底部删除
    private RelativeLayout atp_bottomwhole_linear;
    private ImageView atp_leftarrow_data;//托管界面左箭头日历
    public TextView atp_cameraname_tv;


    //play 的属性
    private LinearLayout atp_loading_linear;//加载进度条
    // topfull
    private FrameLayout atp_topwhole_frame;
    /**
     * Holds the native frame fragment atp_play_fragment; requestUpdate makes it visible only while
     * playChoiceFlag is false.
     */
    private FrameLayout videoWrapper;//视频区域FrameLayout
    private FrameLayout videoWrapperimage;
    /**
     * mHandler creates it lazily on the first frame message, so every stop path checks it for null
     * before hiding its image.
     */
    private PlayViewImageHolder mPlayViewImageHolder;//播放页面上的图片控制
    private PlayVideoImageFragment mPlayVideoImageFragment;//展示图片播放的Fragemnt
    private ImageView imageFullScreen;//片段切换图标
    private ImageView fpv_pause_iv;//音频暂停
    /**
     * MainHandler shows it with code 6 after a download completes.
     */
    private ResultDialog resultDialog;
    //日历选中日期对应的group索引
    private int currentIndexResult=-1; //结果的 page
    //删除框
    private DeleteTwoWayDialog mDeleteTwoWayDialog;//删除提示框,一次多个文件
    /**
     * Its callback deletes singlePlayBackBean, which a row's swipe delete button sets just before
     * showing it.
     */
    private DeleteTwoWayDialog mDeleteTwoWayDialogSingle;//删除提示框，一次一个文件
    /**
     * Shown with code 7 when another clip is chosen during a download (showRecoderStatusDownload
     * == 3). Answer 2 drops the download and plays the cached choice; answer 1 scrolls back to the
     * playing row.
     */
    private ExitLoginDialog exitLoginDialog;//切换播放提示
    /**
     * Shown with code 8 for H.264 or 9 for H.265 when back is pressed during a download; answer 2
     * calls exit(true, true).
     */
    private ExitLoginDialog exitTFRecordDialog;//退出提示
    //calendar
    private View viewTFCalendar;
    private View tfView;
    private CalendarView dc_calendar;//日历
    private RelativeLayout dc_left_arrow_layout;//日历左布局
    private ImageView dc_left_arrow_iv;//日历左点击
    private TextView dc_month_tv;//托管界面日历标题
    //日历
    private TextView dc_year_tv;//托管界面日历标题
    private ImageView dc_right_arrow_iv;//日历右点击
    private RelativeLayout dc_right_arrow_layout;//日历右布局
    private ImageView dc_cancel_iv;//日历取消图标
    private RelativeLayout tf_select_layout;
    // File diaLog
    /**
     * the progress dialog
     */
    private CustomProgressDialog progressDialog;
    private PlayVideoFragment atp_play_fragment;//视频频布局
    private PlayViewHolder mViewHolder;
    public static int deviceType = -1;
    /**
     * getTotalMemory fills it with MemTotal in kB divided by 1,000,000, so 3,854,000 kB gives
     * 3.854. onCreate compares it with 2.8 to choose isHD.
     */
    private double memorySizeTotal;
    /**
     * getAvailMemory fills it with the available bytes divided by 1024 three times.
     */
    private double memorySizeVival;

    private MainHandler mMainHandler;

    private BridgeService mBridgeService;
    /**
     * Scratch values that showTimeShort and showTime re-parse from videotime at the start of every
     * call, then carry into while adding the offset.
     */
    private int old_years;
    private int old_months;
    private int old_days;
    private int old_hours;
    private int old_mins;
    private int old_secs;
    /**
     * Last argument of every NativeCaller.StartPlayBack call here. onCreate sets it to 1 when
     * memorySizeTotal is at least 2.8 and the API level is 23 or higher, else 0.
     */
    private int isHD=1;
    private boolean saveDataFlag = false;
    /**
     * True while the calendar panel is open; onSwitchCalender sets it together with the calendar's
     * touch lock.
     */
    private boolean sStatusCalender;
    /**
     * CallBack_Activity_TFCardPlayback appends type 6 packets here and audioPlayer reads them;
     * StartAudio and StopAudio both empty it.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Scaled image frame from mHandler case 2; it keeps its previous value when the orientation is
     * neither portrait nor landscape.
     */
    private Bitmap bitmap = null;
    /**
     * A new adapter is set each time the shown day changes. It reads the currentMapValue field,
     * not the list given to its constructor.
     */
    private TFPlayListViewAdapter  tfPlayListViewAdapter;//listView列表适配
    /**
     * Each helper opens and closes it around its own queries; it is used from the main thread and
     * from MyFileThread.
     */
    private RecoderDownDBManager  dbManager;

    /**
     * Created once in initValues. The frame handlers, the seek listener, the adapter and
     * MainHandler all read and write its fields, so goToPlay must reset the position and status
     * fields before a new clip starts.
     */
    private TFPlayRecoderCache mTFPlayRecoderCache;//视频参数管理集合
    /**
     * Context
     */
    private Context mContext;
    private String strName;//设备名
    private String strUser;//用户名
    /**
     * Inserted into every CGI command sent through NativeCaller.TransferMessage.
     */
    private String strPwd;//密码
    //设备id
    private String strDid;//did号
    private boolean isPlaySeekBar = false;
    private String currentTime;
    private boolean isVRPlay = false;
    /**
     * A code for mFileHandler. It has the same value as MEDIAPLAY, which belongs to mPlayHandler;
     * each handler only sees its own messages.
     */
    private static final int MEDIA_ERROR = 7;
    //回放录像文件位置
    private String notitionpath;
    //回放位置
    private int notitionmpos;
    /**
     * The notition fields hold a clip to open directly, read from intent extras in initValues.
     * showData replays them through goToPlay only when notitionCall is true and the clip's day is
     * found.
     */
    private String notitionmTime;
    //回放的日期时间
    private String notitionmess;
    //回放的文件大小
    private int notitionsize;
    private String notitionnameFile;
	
    /**
     * While true, goToPlay pauses native playback instead of stopping it, keeps
     * showRecoderStatusDownload and pending MainHandler code 6, and skips the one-shot row
     * refresh. goToPlay clears it after one use.
     */
    private boolean notitionCall;
    /**
     * Static reference that onCreate sets to the most recently created instance.
     */
    public static ITFPlayActivity instance;
    /**
     * 判断视频是h264还是h265
     */
    private boolean h264Orh265 = false;//设备码流判断，false：h264，true：h265
    // tf卡回顾页面
    private int fileTFCount = 0;
    /**
     * Started in initValues; its looper serves mFileHandler until exit quits it.
     */
    private MyFileThread fileStatusThread;
    /**
     * Every record received so far across all pages, in arrival order; dealData and UpdateMoreData
     * derive groupList and childMap from it.
     */
    private List<PlayBackBean> lists;
    /**
     * Day key that refreshDelateArrow picks to show after the current day is emptied.
     */
    private String deleteTimeName;

    private int remove_num = 10;
	

    /**
     * Main-looper handler fed by CallBack_Activity_TFCardPlayback. msg.obj holds the frame bytes;
     * the bundle holds width, height, length, sample time, play fraction and buffered fraction.
     * what 1 goes to displayVideoFrame, 2 is data for BitmapFactory, and 3 goes to displayVrFrame.
     */
    private Handler  mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            mTFPlayRecoderCache. videodata = (byte[]) msg.obj;
            int pwidth = bundle.getInt("width");
            int pheight = bundle.getInt("height");
            mTFPlayRecoderCache. videoDataLen = bundle.getInt("len");
            int sampletime = bundle.getInt("time");
            float pos = bundle.getFloat("pos");
            float cachePOS = bundle.getFloat("cachePOS");

            // While the user drags the thumb, trackPos is true and incoming positions must not
            // move it. Positions are scaled by 10000 to match progressTotal, so pos 0.25 gives
            // 2500.
            if (!mTFPlayRecoderCache.trackPos) {
                mTFPlayRecoderCache. receiveSize = (int) (pos * 10000.0F);
                if (mTFPlayRecoderCache. receiveSize <=mTFPlayRecoderCache.progressTotal) {
                    // goToPlay sets setProgress and setProgressBackup to -1, so they match and
                    // every frame moves the bar. After a seek, setProgress holds the target and
                    // frames behind it are skipped. With a target of 6000, a frame at 5200 is
                    // ignored; one at 6010 moves the bar and copies the target into
                    // setProgressBackup, after which frames pass directly.
                    if (mTFPlayRecoderCache.setProgress == mTFPlayRecoderCache.setProgressBackup) //如果连续一样，就可以直接赋值
                        atp_seekbar.setProgress(mTFPlayRecoderCache. receiveSize);
                    else
                    {
                        if(mTFPlayRecoderCache.setProgress<=mTFPlayRecoderCache. receiveSize)
                        { //在这个期间，如果被set进度大于了去刷新进度，就不会进行进度赋值，否则显示就会断层，一格一格进步
                            atp_seekbar.setProgress(mTFPlayRecoderCache. receiveSize);
                            mTFPlayRecoderCache.setProgressBackup=mTFPlayRecoderCache.setProgress;
                        }
                    }
                }
            }

            // From the first frame of a clip on, onProgressChanged may refresh the secondary bar;
            // goToPlay clears this flag for each new clip.
            mTFPlayRecoderCache.isRefPro = true;

            //cache 设置
            mTFPlayRecoderCache.cacheReceive = (int) (cachePOS * 10000.0F);
            // cacheReceive is also the upper bound for seeking in onStopTrackingTouch, so a drop
            // past the buffered part is ignored. It is drawn only when it does not exceed
            // progressTotal.
            if (mTFPlayRecoderCache.cacheReceive <= mTFPlayRecoderCache.progressTotal) {
                atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.cacheReceive);
            }
            //设置第一个
            if (mTFPlayRecoderCache. firstTime == 0 && sampletime != 0) {
                mTFPlayRecoderCache.firstTime = sampletime;
            }
            // firstTime holds the first non-zero sample time of the clip. The label shows the
            // clip's start plus the elapsed difference: firstTime 1000 and sampletime 1065 give
            // showTimeShort(65), the start plus one minute five seconds.
            String st = "";
            if (sampletime > 0 && sampletime - mTFPlayRecoderCache.firstTime > 0 && mTFPlayRecoderCache.firstTime > 0) {
                st = showTimeShort(sampletime - mTFPlayRecoderCache.firstTime);
                if (!st.equals(atp_play_time_tv.getText().toString()))
                    atp_play_time_tv.setText(st);
            }
            else if(sampletime > 0 && sampletime - mTFPlayRecoderCache.firstTime < 0 && mTFPlayRecoderCache.firstTime > 0){
                // A sample time earlier than firstTime, for instance after seeking back, becomes
                // the new base instead of producing a negative offset.
                mTFPlayRecoderCache. firstTime = sampletime;
            }
            if (mPlayViewImageHolder == null) mPlayViewImageHolder = new PlayViewImageHolder(ITFPlayActivity.this);
            if (mPlayViewImageHolder != null) mPlayViewImageHolder.onReLayout();

            // Buffer length handed to the renderer is width × height × 3 / 2, so 1280 × 720 gives
            // 1,382,400 bytes.
            int len = pwidth * pheight * 3 / 2;

            switch (msg.what) {
                case 1:
                    // With playChoiceFlag false, this shows the native video area, the seek row
                    // and the time label, and triggers the one-shot row refresh.
                    requestUpdate(false,mTFPlayRecoderCache. playChoiceFlag, false, false);

                    atp_loading_linear.getVisibility();
                    PPPManager.VideoFrame frame = new PPPManager.VideoFrame();

                    frame.videoBuffer = mTFPlayRecoderCache. videodata;
                    frame.width = pwidth;
                    frame.height = pheight;
                    frame.h264Data = 1;
                    frame.length = len;
                    frame.sampleTime = sampletime;
                    atp_play_fragment.displayVideoFrame(frame);

                    // trackPlay becomes true once the user taps the play/pause icon. Until then,
                    // arriving frames mark playback as running and switch the icon.
                    if(!mTFPlayRecoderCache.trackPlay){
                        mTFPlayRecoderCache. isPlaying=true;
                        fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    }
                    break;
                case 2:
                    requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);
                    mPlayVideoImageFragment.setViewVisible(true);
                    // Only the first videoDataLen bytes are decoded. If they do not form an image,
                    // the handler returns and the view keeps its last picture.
                    Bitmap bitmapTem = BitmapFactory.decodeByteArray(mTFPlayRecoderCache. videodata, 0, mTFPlayRecoderCache. videoDataLen);

                    if (bitmapTem == null) return;
                    int mScreenTwidth = getWindowManager().getDefaultDisplay().getWidth();
                    int mScreenTheight = getWindowManager().getDefaultDisplay().getHeight();
                    // Portrait scales to the screen width and three quarters of it in height, e.g.
                    // 1080 × 810; landscape fills the whole screen.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                        bitmap = Bitmap.createScaledBitmap(bitmapTem, mScreenTwidth, mScreenTwidth * 3 / 4, true);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
                        bitmap = Bitmap.createScaledBitmap(bitmapTem, mScreenTwidth, mScreenTheight, true);
                    }
                    mPlayVideoImageFragment.displayVideoBitmap(bitmap);
                    break;
                case 3:
                    requestUpdate(false, mTFPlayRecoderCache.playChoiceFlag, false, false);
                    frame = new PPPManager.VideoFrame();
                    frame.videoBuffer = mTFPlayRecoderCache. videodata;
                    frame.width = pwidth;
                    frame.height = pheight;
                    frame.h264Data = 1;
                    frame.length = len;
                    frame.sampleTime = sampletime;
                    atp_play_fragment.displayVrFrame(frame);
                    if(!mTFPlayRecoderCache.trackPlay){
                        mTFPlayRecoderCache. isPlaying=true;
                        fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the playback state codes posted by CallBack_Activity_TFCardPlayback: 3 for device
     * type 100, 4 for 1000, 5 for -1 and 6 for -2. It also receives code 1, which the seek
     * listener posts 2 s after a drag so frames may move the bar again.
     */
    private Handler setHandler=new Handler(){ //点击拖动seek
        @Override
        public void handleMessage(Message msg) {
            LogTools.print("msg.what=" + msg.what);
            switch (msg.what) {
                case 1:
                    // onStartTrackingTouch removes any pending code 1, so a second drag within 2 s
                    // restarts the wait.
                    mTFPlayRecoderCache. trackPos = false;
                    break;
                case 3:
                    // A download still running (status 3) gets MainHandler code 5 one second
                    // later, which resets the selected row to its download icon.
                    if(mTFPlayRecoderCache.showRecoderStatusDownload==3) {
                        Message message = new Message();
                        message.what = 5;
                        mMainHandler.sendMessageDelayed(message, 1000);
                    }
                    // playReceive makes the play icon restart the clip through goToPlay instead of
                    // resuming the device stream.
                    mTFPlayRecoderCache. audioLock = false;
                    mTFPlayRecoderCache.playReceive = true;
                    atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
                    atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
                    mTFPlayRecoderCache. isPlaying=false;
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                    StopAudio();

                    // When the clip ends in landscape, the screen returns to portrait and the
                    // list.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        onOptionsFullScreen();
                    }
                    break;
                case 4://显示低配提示
                    // Code 4 arrives with a 1 s delay, so any further pending copy is removed
                    // before acting.
                    setHandler.removeMessages(4);
                    NativeCaller.StopPlayBack(strDid);
                    // Stops the device stream and sends a set_recordsch command built with the
                    // stored password, then hides all playback views and shows the
                    // low-configuration text.
                    NativeCaller.TransferMessage(strDid, "set_recordsch.cgi?record_chnl=1&loginuse=admin&loginpas=" + strPwd + "&user=admin&pwd=" + strPwd, 1);
                    StopAudio();
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);
                    videoWrapper.setVisibility(View.GONE);
                    atp_play_fragment.setViewVisible(false, strDid);
                    mPlayVideoImageFragment.setViewVisible(false);
                    if (mPlayViewImageHolder != null) {
                        mPlayViewImageHolder.hideImageView();
                    }
                    atp_loading_linear.setVisibility(View.GONE);
                    mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
                    setVisiHd(true,false,getResources().getString(R.string.DVlowConfigureRemind));
                    break;
                // Same end handling as code 3, except that playReceive and audioLock are left as
                // they are, so the play icon resumes rather than restarting.
                case 5:
                    if(mTFPlayRecoderCache.showRecoderStatusDownload==3) {
                        Message message = new Message();
                        message.what = 5;
                        mMainHandler.sendMessageDelayed(message, 1000);
                    }

                    atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
                    atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
                    mTFPlayRecoderCache. isPlaying=false;
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                    StopAudio();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        onOptionsFullScreen();
                    }
                    break;
                // Besides ending playback, this hides every video view and swaps the HD image for
                // the connect-failed text.
                case 6://显示连接失败的文本

                    if(mTFPlayRecoderCache.showRecoderStatusDownload==3) {
                        Message message = new Message();
                        message.what = 5;
                        mMainHandler.sendMessageDelayed(message, 1000);
                    }
                    atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
                    atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
                    mTFPlayRecoderCache. isPlaying=false;
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                    StopAudio();
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);
                    videoWrapper.setVisibility(View.GONE);
                    atp_play_fragment.setViewVisible(false, strDid);
                    mPlayVideoImageFragment.setViewVisible(false);
                    if (mPlayViewImageHolder != null) {
                        mPlayViewImageHolder.hideImageView();
                    }
                    atp_loading_linear.setVisibility(View.GONE);
                    mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
                    setVisiHd(true,false,getResources().getString(R.string.connect_failed));
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        onOptionsFullScreen();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * FIRST_UPDATE and CACLE_UPDATE are mFileHandler codes; CALEARPLAY is an mPlayHandler code.
     */
    private static final int FIRST_UPDATE = 4;
    private static final int CACLE_UPDATE = 5;
    private static final int CALEARPLAY = 9;
    /**
     * Page count from the device (the totalLen argument); LoadMoreData stops requesting once
     * currentPageIndex + 1 reaches it.
     */
    private int TotalPageSize = 0;
    private int currentPageIndex = 0;//当前录制文件的分页返回序号

    /**
     * Runs when setPPPPMsgNotifyData reports status 0 with message type 11 for this device. It
     * restarts the current native clip from offset 0 with the file, size and cache path that
     * goToPlay stored.
     */
    private Handler p2pHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                NativeCaller.StopPlayBack(strDid);
                NativeCaller.StartPlayBack(strDid, mTFPlayRecoderCache.filepath, 0, mTFPlayRecoderCache.totalSize, mTFPlayRecoderCache.CachePath, Tools.getPhoneSDKIntForPlayBack(), isHD);
            }
        }
    };

    /**
     * Adds each reported original frame length to cacheReceive; mHandler overwrites cacheReceive
     * with the scaled buffered fraction on the next frame.
     */
    private Handler cacheHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int oneFramesize = msg.getData().getInt("oneFramesize");
            mTFPlayRecoderCache.cacheReceive += oneFramesize;
        }
    };
    /**
     * AUDIO_CHECK is the mFileHandler code that starts audio; the two LISTVIEW codes belong to
     * MainHandler.
     */
    private static final int AUDIO_CHECK = 6;
    private static final int LISTVIEW_DELETE_UPDATE = 13;//删除后刷新
    private static final int LISTVIEW_SWITCH = 12;//切换跳转页面更新
    /**
     * Same value as the literal 16711935 written into each audio packet head.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;
    /**
     * 将一些需要处理的工作放到fileHandler中处理
     */
    private Handler mFileHandler;
    /**
     * FILE_CHECK reconciles the download table with local files and LIST_CHECK with the device
     * list; both run on MyFileThread.
     */
    private static final int FILE_CHECK = 1;
    private static final int LIST_CHECK = 2;

    //具体消息处理
    private Handler mPlayHandler = new Handler() {

        // Main-looper handler that switches players. MEDIAPLAY plays the local copy named after a
        // clip start; NATIVEPLAY stops the local player and starts the device stream from offset
        // 0. CALEARPLAY stops both and drops queued frames, and SURFACE_SPICEAL clears the pause
        // state.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;

                case MEDIAPLAY: //重新赋值相关播放文件，并且播放
                    // backSurfaceCreated sets this flag so the first local start after a new
                    // surface is sent with a 1 s delay; clearing it here lets later starts go
                    // immediately.
                    if(mTFPlayRecoderCache.mediaPlayerDescory){
                        mTFPlayRecoderCache.mediaPlayerDescory=false;
                    }

                    mediaPlayerModel.playStop();

                    Bundle data = msg.getData();
                    String name = data.getString("name");
                    int  time=data.getInt("time");


                    // Both branches build the same file name, strDid + "_" + name + ".mp4"; time
                    // is the start position handed to playMedia.
                    if(time==0)goToMediaPlay(strDid+"_"+name+".mp4",0);
                    else          goToMediaPlay(strDid+"_"+name+".mp4",time);
                    break;

                case NATIVEPLAY:  //让当前文件从0开始播放
                    mediaPlayerModel.playStop();
                    data = msg.getData();
                    String path=data.getString("path");
                    int totalSize =data.getInt("totalSize");
                    String cachePath =data.getString("cachePath");
                    NativeCaller.StartPlayBack(strDid, path, 0, totalSize, cachePath,  Tools.getPhoneSDKIntForPlayBack(), isHD);
                    break;

                case CALEARPLAY: //退出实时播放:

                    mediaPlayerModel.playStop();
                    StopAudio();
                    NativeCaller.StopPlayBack(strDid);
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                // Posted 4 s after setTitleTimeView while pause is true; backPauseBtn removes it
                // (value 11) when the user acts first.
                case SURFACE_SPICEAL:

                    mediaPlayerSurfaceViewLayout.setRelativeLayoutBottomColor(false);
                    mediaPlayerSurfaceViewLayout.setProgressBar(false);
                    mTFPlayRecoderCache. pause=false;
                    break;
            }
        }
    };
    /**
     * One-shot flag. goToPlay sets it true for normal starts and sendMainHandleMessage consumes
     * it, so MainHandler code 1 runs once per clip.
     */
    private boolean sendMainHandleStatus=false;
    private static final int FILE_UPDATE = 3;
    /**
     * Set by the worker threads of StartAudio and StopAudio; type 6 packets start audio only while
     * it is false.
     */
    private boolean audioStart=false;//音频播放开始标记
    private static final int MEDIAPLAY = 7;
    private static final int NATIVEPLAY = 8;
    /**
     * Key is the first eight characters of a record path, the yyyyMMdd part. Each value is that
     * day's records, sorted newest first by selectSort.
     */
    private Map<String, ArrayList<PlayBackBean>> childMap;//托管列表集合
    // 时间日期顺序
    private ArrayList<String> groupList;//组列表集合
    /**
     * The same list object as childMap's entry for the shown day, not a copy, so removals through
     * either reference change both.
     */
    private ArrayList<PlayBackBean> currentMapValue;//当前项list
    /**
     * Current month number without a leading zero, e.g. "07" becomes "7", handed to the calendar.
     */
    private String currentMonth;
    //日历选择框
    private int beforeMonth;
    private ArrayList<String> currentMonthList;
    private String saveUid;
    private String saveTime;
    private ArrayList<String> preMonthList;
    private ArrayList<String> prePreMonthList;
    //长按单个删除的项
    private PlayBackBean singlePlayBackBean;//详情页面的播放bean
	

    private final int requestNum=500;


    /**
     * loadHandler codes; callBackRecordFileSearchResult posts 1 as a literal and the delete
     * callbacks post 2.
     */
    private final int PARAMS=1;
    // 分页
    private final int DELETES=2;

    //定义一个当前显示列表
    //当前项对应的group索引
    private int currentIndex=0; //当前page
    private ArrayList<PlayBackBean> clickData;

    /**
     * When true, requestUpdate leaves the native seek row and time label hidden.
     */
    public boolean  requestVisi=false;
    //编辑
    private boolean editDelete = false;
    /**
     * setEditItem sets one of these so rows slide their checkbox area in or out. The first
     * onScroll call clears both, so only rows bound right after the toggle animate.
     */
    private boolean firstAnimation=false;//点击编辑时，第一个子条目动画
    private boolean endAnimation=false;//点击编辑时，最后一个子条目动画
    /**
     * True after select-all; the next tap on atp_bottom_choice clears the selection.
     */
    private boolean choiceAll=false; //控制全选和全部删除显示

    //点击编辑时，删除播放中视频
    private boolean editDeletePlay=false; //删除的是否是那个文件正在播放
    /**
     * Key is the clip's HH:mm:ss from getShortTime, so two clips of one day starting in the same
     * second share one entry.
     */
    Map<String, DeleteBean> mDeletemap = new HashMap();

    //edit  相关
    private int sdkVersion=0;  //手机的sdk 版本
    private MediaPlayerModel mediaPlayerModel;//视频播放
    private SurfaceViewLayout.MediaPlayViewCallBack mediaPlayView;
    private SurfaceView meidaPlayersurfaceVIew;
    private SurfaceViewLayout mediaPlayerSurfaceViewLayout;//媒体播放view
    private int savempos;
    private int savesize;
    private String savepath;
    private String savenameFile;
    private String savenmess;

    /**
     * Number of records in lists when the last record of a page arrived. LoadMoreData compares it
     * with fileTFCount, and dealData groups that many records.
     */
    private int size=0;//总文件个数
	
    /**
     * Main-looper handler. PARAMS runs after each page of records; DELETES runs 1.5 s after a day
     * has been emptied, with the neighbour day key in "time".
     */
    private  Handler loadHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARAMS:
                    size=lists.size();
                    LoadMoreData();
                    break;
                case DELETES:
                    Bundle bundle=msg.getData();
                    String  times=bundle.getString("time");
                    bundle.getString("time","no");
                    UpdateMoreData(times);
                    break;

            }
        }
    };

    /**
     * SwipeListLayout rows whose delete menu is open. MyOnSlipStatusListener closes the others
     * when one opens, and a touch scroll closes them all.
     */
    private Set<SwipeListLayout> sets = new HashSet();//左滑拖动业务集合

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing activity. Its
     * private fields can still be read and written directly from the outer class.
     * One entry of the multi-delete selection. The delete loop reads only path, matching it
     * against getPath() of the beans shown for the current day.
     * Marks one clip for deletion, keyed in mDeletemap by the clip's short time.
     */
    //   删除录像
    class DeleteBean
    {
        private String path;
        private boolean delete;
    }
    /**
     * MainHandler codes for the selected row: START begins a download, SUCCESS finishes it, 5
     * resets the row, PLAY plays a tapped row, and RESUME_MAIN ends the loading state.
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

    /**
     * Same values as the literals startTimer passes to MyCountDownTimer: a 1500 ms lock ticking
     * every 500 ms.
     */
    private final long TIME=1500;
    private final long INTERVAL=500;

    // 倒计时处理
    class MyCountDownTimer extends CountDownTimer {
        /**
         * Both arguments are in milliseconds. onFinish runs once after millisInFuture unless the
         * timer is cancelled first, and onTick runs about every countDownInterval before that.
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完成调用
        @Override
        public void onFinish() {
            // timeLock reads false again after the whole countdown has elapsed. A cancelled
            // timer never reaches this point, so cancelTimer clears the flag itself.
            timeLock = false;
        }

        // 每隔countDownInterval毫秒调用一次
        @Override
        public void onTick(long millisUntilFinished) {
            long mSecond = millisUntilFinished / 1000;
        }


    }

    /**
     * True while the first record page loads and for 1.5 s after a row tap; row taps are ignored
     * while it is set. RESUME_MAIN, onFinish and cancelTimer clear it.
     */
    private boolean timeLock=false;//计时锁
    /**
     * Created on the first startTimer call and dropped by cancelTimer.
     */
    private MyCountDownTimer timer;//倒计时

    private long startTimeM=0;
    private long VrSleepTimeM=0;
    private boolean startfLAGM=false;
    private long startTime = 0;//开始点
    private long VrSleepTime = 0;//需要到达的时间
    private boolean startfLAG=false;

  
    /**
     * On connect, registers the activity with the bridge service for playback data. When the
     * intent's DB1 extra is true, it also calls NativeCaller.MagLowpowerAwakenDevice for this
     * device.
     */
    private ServiceConnection connection = new ServiceConnection() { //绑定服务

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
            mBridgeService = binder.getBridgeService();
            mBridgeService.getPlayBackVideo(ITFPlayActivity.this);
            if (ITFPlayActivity.this.getIntent().getBooleanExtra("DB1", false)) {
                NativeCaller.MagLowpowerAwakenDevice(strDid);
            }
            if (notitionCall) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Each new surface is handed to the model, and mediaPlayerDescory makes the next MEDIAPLAY
     * message wait 1 s.
     */
    @Override
    public void backSurfaceCreated(SurfaceHolder holder) {
        mTFPlayRecoderCache.mediaPlayerDescory=true;
        mediaPlayerModel.setSurfaceHolder(holder);
    }

    /**
     * Locks the surface canvas, draws one fixed blue rectangle and posts it. unlockCanvasAndPost
     * runs in finally, and only when lockCanvas returned a canvas.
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
     * Play/pause from the surface layout. pause is true only after onPause stopped the player on
     * API 22, so that case rebuilds playback. Otherwise a running player pauses, a finished clip
     * restarts from 0, and a paused one resumes with playStart.
     */
    @Override
    public void backPauseBtn() {
        boolean isPlaying = mediaPlayerModel.checkIsPlaying();
        if (mTFPlayRecoderCache.pause) {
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
                if (mTFPlayRecoderCache.isPlayReceive){
                    data.putInt("time", 0);
                }else {
                    data.putInt("time", mTFPlayRecoderCache.position);
                }
                message.setData(data);
                message.what = MEDIAPLAY;
                mPlayHandler.sendMessageDelayed(message, 1000);
                mediaPlayerSurfaceViewLayout.setPlayOrPause(true);
            }
        } else {
            if (isPlaying){
                mediaPlayerModel.playPause();
                mediaPlayerSurfaceViewLayout.setPlayOrPause(false);
            }else {
                // A clip that reached its end restarts from 0; the 1 s delay applies only when the
                // surface was just recreated.
                if (mTFPlayRecoderCache.isPlayReceive) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("name", mTFPlayRecoderCache.videotime);
                    data.putInt("time", 0);
                    message.setData(data);
                    message.what = MEDIAPLAY;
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
     * Passes the seek position from the surface layout's bar to the player unchanged.
     */
    @Override
    public void backOnStopTrackingTouch(int val) {
        mediaPlayerModel.setPlayPosition(val);
    }

    /**
     * The surface layout calls this as its controls appear or hide; the back arrow and camera name
     * follow them.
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
     * Progress is ignored while pause is set. Any progress shows the clip is not at its end, so
     * isPlayReceive is cleared.
     */
    @Override
    public void setProgressView(int position) {
        if (!mTFPlayRecoderCache.pause) {
            mTFPlayRecoderCache.isPlayReceive = false;
            mediaPlayerSurfaceViewLayout.setSeekBar(position);
        }
    }

    /**
     * Called when the local player reports the title time. It shows the surface layout and fires
     * the one-shot row refresh; while pause is set, SURFACE_SPICEAL clears that state 4 s later.
     */
    @Override
    public void setTitleTimeView(String time) {
        mTFPlayRecoderCache.isPlayReceive = false;
        mediaPlayerSurfaceViewLayout.setTitleTime(mTFPlayRecoderCache.cacheMess, time);
        sendMainHandleMessage();
        requestUpdate(false, mTFPlayRecoderCache.playChoiceFlag, false, false);
        if (mTFPlayRecoderCache.pause) {
            mPlayHandler.sendEmptyMessageDelayed(SURFACE_SPICEAL, 4000);
        }
    }

    /**
     * Completion: isPlayReceive makes the next play tap restart from 0.
     */
    @Override
    public void playReceive() {
        mTFPlayRecoderCache.isPlayReceive = true;
        mediaPlayerSurfaceViewLayout.setPlayCompale();
    }

    /**
     * Local playback failed. The camera id is the text after the folder name up to the first
     * underscore, and the clip name runs from there to the first dot, so neither character may
     * appear earlier in the path. MEDIA_ERROR removes that file and its record on MyFileThread,
     * and goToPlay replays the cached choice.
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
            msg.what = MEDIA_ERROR;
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
     * cancelTimer unlocks row taps. For local playback, API 22 stops the player, saving the
     * returned position and setting pause so backPauseBtn rebuilds it; other levels pause and keep
     * the returned position.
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
     * Reads only the first line of /proc/meminfo and takes its second whitespace-separated token
     * as kB. An IOException leaves memorySizeTotal at 0, which selects isHD 0.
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
     * Uses ActivityManager.MemoryInfo.availMem, which is in bytes.
     */
    private void getAvailMemory() {
        ActivityManager localActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
        localActivityManager.getMemoryInfo(localMemoryInfo);
        memorySizeVival = (localMemoryInfo.availMem / 1024.0D / 1024.0D / 1024.0D);
        Formatter.formatFileSize(getBaseContext(), localMemoryInfo.availMem);
    }

    /**
     * Tints the status bar with color_startcode_bg. Devices whose Build.MODEL contains one of the
     * listed substrings get tint resource 0; all others also get navigation bar tinting.
     */
    protected void setTileBarColor() {
        int color = getResources().getColor(R.color.color_startcode_bg);
        //透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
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

    /**
     * Window flags and requestWindowFeature are applied before setContentView, as Android requires
     * for window features. initViews must run before initValues, which fills those views, and
     * initListener relies on the dialogs that initValues creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tf_play);

        BaseApplication.getInstance().addActivity(this);

        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        getTotalMemory();
        // Example: 3.854 on API 24 gives isHD 1; the same memory on API 22, or 2.0 on any level,
        // gives 0.
        if (memorySizeTotal >= 2.8 && sdkVersion >= 23) {
            isHD = 1;
        } else {
            isHD = 0;
        }
        saveDataFlag = false;

        // mContext must be set before initValues, because TFPlayRecoderCache reads it when its
        // CachePath field is initialised.
        mContext = this;
        instance = this;

        if (dbManager == null){
            dbManager = new RecoderDownDBManager(this);
        }
        initViews();
        initValues();
        initListener();
    }

    /**
     * Besides finding views, this wires the surface layout and a new MediaPlayerModel to this
     * activity's callbacks.
     */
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
        // The calendar layout is inflated and attached first. The dc_* views live in it, so
        // activity-level findViewById finds them only after addView.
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
        // Created here, after onCreate has set mContext.
        if (mTFPlayRecoderCache == null) {
            mTFPlayRecoderCache = new TFPlayRecoderCache();
        }
        // The date arrows start grey and disabled until showData fills groupList.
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
        // Overrides the extra just read. With notitionCall false, showData shows the first day and
        // goToPlay stops rather than pauses.
        notitionCall = false;
        notitionpath = intent.getStringExtra("path");
        notitionmess = intent.getStringExtra("mess");
        notitionsize = intent.getIntExtra("size",  0);
        notitionmpos = intent.getIntExtra("mpos",  0);
        notitionnameFile = intent.getStringExtra("nameFile");
        notitionmTime = intent.getStringExtra("mTime");
        atp_cameraname_tv.setText(strName);
        // Uses the firmware string stored for this id, "0" when none is stored.
        isVRPlay = SystemVer.supportVR60(strDid, getSystemVer(strDid));

        mMainHandler = new MainHandler(getMainLooper());

        // The file thread starts here; mFileHandler exists only once its run method has executed.
        fileStatusThread = new MyFileThread();
        fileStatusThread.setName("FileUpdateThread");
        fileStatusThread.start();

        sStatusCalender = false;
        // Starts with the bottom bar shown and the calendar hidden and touch-locked.
        onSwitchCalender(true, false);

        currentTime = DateUtils.getDateNow("");
        // Characters 5–6 of the date string are the month; a leading zero is dropped, e.g. "07"
        // becomes "7".
        currentMonth = currentTime.substring(5,7);
        if (currentMonth.startsWith("0")){
            currentMonth = currentTime.substring(6,7);
        }
        beforeMonth = Integer.parseInt(currentMonth) - 2;

        dc_calendar.setSelectMore(false); //单次日期点击
        dc_calendar.setCurrentMonth(currentMonth);
        // The calendar returns "year-month"; splitting on "-" gives the two labels.
        String[] s = dc_calendar.getYearAndmonth().split("-");
        dc_year_tv.setText(s[0]);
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
        // Shows the placeholder image before any clip plays.
        setVisiHd(true, true, "");
        atp_play_fragment.setCameraId(strDid);

        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        // bool3 true hides every playback view and shows the back arrow and name.
        requestUpdate(false, false, false, true);

        resultDialog = new ResultDialog(mContext);
        //对话框信息
        exitLoginDialog = new ExitLoginDialog(mContext);
        exitTFRecordDialog = new ExitLoginDialog(mContext);
        mDeleteTwoWayDialog = new DeleteTwoWayDialog(mContext);
        mDeleteTwoWayDialogSingle = new DeleteTwoWayDialog(mContext);
    }

    /**
     * isvisi false hides the row; otherwise isNomaClarity picks the image (true) or the message
     * str (false).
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
    private void initListener()
    {
        // BIND_AUTO_CREATE starts the service if needed; connection registers for playback data
        // once bound.
        bindService(new Intent(this,BridgeService.class), connection, BIND_AUTO_CREATE);

        //设备录像文件回掉
        startProgressDialog();
        // Row taps stay locked until RESUME_MAIN, which showData posts when it finishes.
        timeLock=true;
        BridgeService.setPlayBackTFInterface(this);
        // Requests page 0 with 500 records per page. Records arrive through
        // callBackRecordFileSearchResult, registered on the line before so none are missed.
        NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
        //日历
        dc_cancel_iv.setOnClickListener(this);
        dc_left_arrow_layout.setOnClickListener(this);
        dc_left_arrow_iv.setOnClickListener(this);
        dc_right_arrow_layout.setOnClickListener(this);
        dc_right_arrow_iv.setOnClickListener(this);
        //删除回掉
        mDeleteTwoWayDialog.setExitLoginCallback(new ExitLoginCallBack()
        {
            // Multi-delete confirmation: which 2 confirms, and which 1 cancels without changing
            // anything.
            @Override
            public void exitLogin(int which, int itemClick)
            {
                switch (which)
                {
                    case 1:
                        break;
                    case 2:
                        boolean deleteTotal=false;
                        // deleteTotal records, before removal, whether every clip of the day is
                        // selected; the day is reloaded only if it really ended up empty.
                        if (mDeletemap.size()==currentMapValue.size())
                        {
                           deleteTotal=true;
                        }
                        // Each selected entry is matched by path against the day's clips. The
                        // first match is removed from the shown list and the childMap entry, a
                        // del_file command goes to the device, and the inner loop stops.
                        Iterator<Map.Entry<String, DeleteBean>> iterator =mDeletemap.entrySet().iterator();
                        while (iterator.hasNext())
                        {
                            Map.Entry<String, DeleteBean> item= iterator.next();
                            Iterator<PlayBackBean> iterator1 = currentMapValue.iterator();
                            while (iterator1.hasNext())
                            {
                               PlayBackBean playBackBean= iterator1.next();
                               if (item.getValue().path.equals(playBackBean.getPath()))
                               {
                                   currentMapValue.remove(playBackBean);
                                   childMap.get(groupList.get(currentIndex)).remove(playBackBean);
                                   String delete="del_file.cgi?name="+playBackBean.getPath()+"&loginuse=admin&loginpas="+strPwd+"&user=admin&pwd="+strPwd;
                                   NativeCaller.TransferMessage(strDid, delete,1);
                                   break;
                               }
                            }
                        }
                        // The selection is cleared and setEditItem toggles edit mode, turning it
                        // off when it was on.
                        mDeletemap.clear();
                        setEditItem();
                        if (deleteTotal)
                        {
                           if (currentMapValue.isEmpty())
                           {
                               // The day is empty, so after 1.5 s loadHandler DELETES rebuilds the
                               // groups behind the progress dialog and shows the neighbour day
                               // chosen by refreshDelateArrow.
                               startProgressDialog();
                               String time=refreshDelateArrow();
                               Message message=new Message();
                               Bundle bundle =new Bundle();
                               bundle.putString("time",time);
                               message.setData(bundle);
                               message.what=2;
                               loadHandler.sendMessageDelayed(message,1500);
                           }
                           else
                           {
                               tfPlayListViewAdapter.notifyDataSetChanged();
                           }
                        }
                        else
                        {
                            tfPlayListViewAdapter.notifyDataSetChanged();
                        }

                        break;
                }
            }
        });
        //单个删除回调
        mDeleteTwoWayDialogSingle.setExitLoginCallback(new ExitLoginCallBack()
        {
            @Override
            public void exitLogin(int which, int itemClick)
            {
                switch (which)
                {
                    case 1:
                        break;
                    case 2:
                        // If the clip being deleted is the one playing, all playback stops and the
                        // selection is dropped. editDeletePlay makes the next goToPlay start
                        // fresh.
                        if (mTFPlayRecoderCache.playFlag&&mTFPlayRecoderCache.filepath.equals(singlePlayBackBean.getPath()))
                        {
                            // A running download is marked finished and MainHandler code 5 resets
                            // its row.
                            if(mTFPlayRecoderCache.showRecoderStatusDownload==3)
                            {
                                mTFPlayRecoderCache.showRecoderStatusDownload=0;
                                mMainHandler.sendEmptyMessage(5);
                            }
                            NativeCaller.StopPlayBack(strDid);
                            mediaPlayerModel.playStop();
                            atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
                            atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
                            mTFPlayRecoderCache.isPlaying=false;
                            fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                            StopAudio();
                            mTFPlayRecoderCache.showBlueFlag=false;
                            mTFPlayRecoderCache.selectPos=-1;
                            atp_playbottom_relative.setVisibility(View.GONE);
                            atp_play_time_tv.setVisibility(View.GONE);
                            videoWrapper.setVisibility(View.GONE);
                            atp_play_fragment.setViewVisible(false, strDid);
                            mPlayVideoImageFragment.setViewVisible(false);
                            if(mPlayViewImageHolder!=null)
                            {
                                mPlayViewImageHolder.hideImageView();
                            }
                            atp_loading_linear.setVisibility(View.GONE);
                            mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
                            setVisiHd(true,true,"");
                            editDeletePlay=true;
                        }
                        // The delete command is sent whether or not the clip was playing; then the
                        // clip leaves both the shown list and the childMap entry.
                        NativeCaller.TransferMessage(strDid, "del_file.cgi?name="+singlePlayBackBean.getPath()+"&loginuse=admin&loginpas="+strPwd+"&user=admin&pwd="+strPwd,1);
                        currentMapValue.remove(singlePlayBackBean);
                        childMap.get(groupList.get(currentIndex)).remove(singlePlayBackBean);
                        // Removing the day's last clip triggers the same delayed rebuild as the
                        // multi-delete path.
                        if (currentMapValue.isEmpty())
                        {
                            startProgressDialog();
                            String time=refreshDelateArrow();
                            Message message=new Message();
                            Bundle bundle =new Bundle();
                            bundle.putString("time",time);
                            message.setData(bundle);
                            message.what=2;
                            loadHandler.sendMessageDelayed(message,1500);
                        }
                        else
                        {
                            tfPlayListViewAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        dc_calendar.setOnItemClickListenerString(new CalendarView.OnItemClickListenerString()
        {
                @Override
                public void OnItemClick(String year, String month, int day)
                {
                    // The calendar panel closes 50 ms later via LISTVIEW_SWITCH, whatever day was
                    // picked.
                    mMainHandler.sendEmptyMessageDelayed(LISTVIEW_SWITCH,50);
                    // Builds the day key as year + month + two-digit day, so day 5 of month "MM"
                    // in year "yyyy" gives "yyyyMM05". It matches a group only when month already
                    // has two digits.
                    String data = null;
                    if (day >= 0 && day < 10)
                    {
                        data = year + month + "0" + day;
                    }
                    else
                    {
                        data = year + month + day;
                    }
                    int size=groupList.size();
                    for (int i = 0; i <size ; i++)
                    {
                        if (data.equals(groupList.get(i)))
                        {
                            currentIndexResult=i;
                            break;
                        }
                    }
                    // If the key is absent, currentIndexResult keeps its last value. While that
                    // value is -1, the get throws and the catch leaves the list unchanged.
                    try
                    {

                        String s = groupList.get(currentIndexResult);
                        // showBlueFlag highlights the selected row only when the picked day holds
                        // the clip last chosen.
                        if (s.equals(mTFPlayRecoderCache.currentClickData))
                        {
                            mTFPlayRecoderCache.showBlueFlag = true;
                        }
                        else
                        {
                            mTFPlayRecoderCache.showBlueFlag = false;
                        }
                        for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet())
                        {
                            String key = entry.getKey();
                            if (s.equals(key))
                            {
                                currentMapValue = entry.getValue();
                            }
                        }
                        tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
                        atp_listview.setAdapter(tfPlayListViewAdapter);
                        tfPlayListViewAdapter.notifyDataSetChanged();
                        // cacheName stays "x" until a clip is chosen, so the length check skips
                        // scrolling before then.
                        if (mTFPlayRecoderCache.cacheName.length() >= 8)
                        {
                            if (s.equals(mTFPlayRecoderCache.cacheName.substring(0, 8)))
                            {
                                atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                            }
                        }
                        currentIndex=currentIndexResult;
                        // The label format is "MM-dd", taken from characters 4–5 and 6–7 of the
                        // key.
                        refreshArrowResult(s.substring(4,6)+"-"+s.substring(6));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                @Override
                public void moveTouchRight()
                {
                    // Swiping the calendar changes month; the returned "year-month" updates both
                    // labels and the calendar's current month.
                    String data=dc_calendar.clickRightMonth();
                    String s[]= data.split("-");
                    dc_year_tv.setText(""+s[0]);
                    if (isZh())
                    {
                        dc_month_tv.setText(""+s[1]+"月");
                    }
                    else
                    {
                        dc_month_tv.setText(""+s[1]);
                    }
                    dc_calendar.setCurrentMonth(s[1]);

                }
                @Override
                public void moveTouchLeft()
                {
                    String data=dc_calendar.clickLeftMonth();
                    String s[]= data.split("-");
                    dc_year_tv.setText(""+s[0]);
                    if (isZh())
                    {
                        dc_month_tv.setText(""+s[1]+"月");
                    }
                    else
                    {
                        dc_month_tv.setText(""+s[1]);
                    }
                    dc_calendar.setCurrentMonth(s[1]);
                }

                @Override
                public void logcatStart()
                {

                }

        });

        atp_back_iv.setOnClickListener(this);
        atp_leftarrow_data.setOnClickListener(this);
        atp_leftarrow_iv.setOnClickListener(this);
        atp_rightarrow_iv.setOnClickListener(this);
        atp_data_layout.setOnClickListener(this);
        fpv_pause_iv.setOnClickListener(this);
        imageFullScreen.setOnClickListener(this);
        atp_leftarrow_delete.setOnClickListener(this);
        atp_bottom_choice.setOnClickListener(this);
        atp_bottom_delete.setOnClickListener(this);
        // A TextView never equals a String, so both listeners are always installed.
        if (!atp_leftarrow_tv.equals(" "))
        {
            atp_leftarrow_tv.setOnClickListener(this);
        }
        if (!atp_rightarrow_tv.equals(" "))
        {
            atp_rightarrow_tv.setOnClickListener(this);
        }
        atp_title_center_tv.setOnClickListener(this);
        //拖动进度条
        atp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // While an H.265 clip downloads, seeking is refused with a toast and trackPos is
                // never turned on.
                if (h264Orh265&&mTFPlayRecoderCache.showRecoderStatusDownload==3)
                {
                    AutoToast.showText(ITFPlayActivity.this,"正在下载录制，不支持拖动");
                }
                else
                {
                    // Seeking works only inside the buffered part, with setPos as a fraction of
                    // cacheReceive. With cacheReceive 8000, dropping at 4000 gives 0.5 for
                    // PlayBackMovePos, and a positive result is applied with SetPlayBackPos. A
                    // drop past cacheReceive does nothing.
                    int progress = seekBar.getProgress();
                    if (progress <= mTFPlayRecoderCache.cacheReceive)
                    {
                        mTFPlayRecoderCache.setProgress = progress;
                        mTFPlayRecoderCache.setPos = (float) mTFPlayRecoderCache.setProgress / mTFPlayRecoderCache.cacheReceive;
                        long newPos = NativeCaller.PlayBackMovePos(strDid, mTFPlayRecoderCache.setPos);
                        if ((int) newPos > 0)
                        {
                            NativeCaller.SetPlayBackPos(strDid, newPos);
                        }
                    }
                    // Frames may move the bar again 2 s after the drop, through setHandler code 1.
                    setHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                if (h264Orh265&&mTFPlayRecoderCache.showRecoderStatusDownload==3)
                {

                }
                else
                {
                    // Stops frame callbacks from moving the thumb while dragging, and cancels a
                    // pending release from an earlier drag.
                    mTFPlayRecoderCache.trackPos = true;
                    setHandler.removeMessages(1);
                }
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Nothing is refreshed before the first frame of a clip; after it, every change
                // redraws the buffered bar.
                if (!mTFPlayRecoderCache.isRefPro)
                {
                    return;
                }
                if (mTFPlayRecoderCache.cacheReceive <= mTFPlayRecoderCache.progressTotal)
                {
                    atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.cacheReceive);
                }
            }
        });

        atp_listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
        	
        	
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            	 // A touch scroll closes any row whose delete menu is open.
            	 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                 {
                     //开始触摸滚动时，收起已左滑展开的条目
                     if(sets.size()>0){
                    	 for(SwipeListLayout item1: sets){
                         	item1.setStatus(SwipeListLayout.Status.Close, true);
                             sets.remove(item1);
                         }
                     }
                 }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            	// Only rows bound right after an edit toggle animate; the first scroll event ends
            	// that window.
            	firstAnimation= false;
    			endAnimation=false;
                // updateStatus tells MainHandler whether the selected row currently has a view in
                // the list.
                if (mTFPlayRecoderCache.selectPos >= firstVisibleItem && mTFPlayRecoderCache.selectPos <= firstVisibleItem + visibleItemCount - 1)
                {
                    mTFPlayRecoderCache.updateStatus = true;
                }
                else
                {
                    mTFPlayRecoderCache.updateStatus = false;
                }
                int visibleEnd = firstVisibleItem + visibleItemCount;
            }
        });
        //列表点击播放操作
        atp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The path's first 14 characters are yyyyMMddHHmmss. Characters 0–7 are the day
                // key, and getShortTime gives the HH:mm:ss label.
                PlayBackBean playBackBean = currentMapValue.get(position);;
                String filePath = playBackBean.getPath();
                String filemssage = filePath.substring(0, 14);
                String filename = filemssage.substring(0, 8);
                String filetime = getShortTime(filePath);
                int filesize =playBackBean.getSize();
                // Tapping the row already playing does nothing. Any other row is stored in the
                // cache fields, then played at once, or after the user confirms dialog 7 when a
                // download is running.
                if (position != mTFPlayRecoderCache.selectPos || !mTFPlayRecoderCache.selectTime.equals(filetime))
                {
                    mTFPlayRecoderCache.switchPlay = true;
                    mTFPlayRecoderCache.cacheMess = filemssage;
                    mTFPlayRecoderCache.cacheName = filename;
                    mTFPlayRecoderCache.cachePath = filePath;
                    mTFPlayRecoderCache.cacheTime = filetime;
                    mTFPlayRecoderCache.cachePos = position;
                    mTFPlayRecoderCache.cacheSize=filesize;
                    if (mTFPlayRecoderCache.showRecoderStatusDownload == 3)
                    {
                        exitLoginDialog.showDialog(7);
                    }
                    else
                    {
                        goToPlay(filePath, filemssage, filesize, position, filename, filetime);
                    }
                }
            }
        });
        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack()
        {
            @Override
            public void exitLogin(int which, int itemClick)
            {
                // Answer 1 keeps the download and scrolls back to the playing row.
                if (which == 1)
                {
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.selectPos);
                }
                else if (which == 2)
                {
                    // Answer 2 pauses the device stream with mode 4, deletes the partial download
                    // file after 2 s through CACLE_UPDATE, and plays the stored clip.
                    NativeCaller.PausePlayBack(strDid, 4);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mTFPlayRecoderCache.recoderName);
                    message.setData(bundle);
                    message.what = CACLE_UPDATE;
                    mFileHandler.sendMessageDelayed(message, 2000);
                    goToPlay(mTFPlayRecoderCache.cachePath, mTFPlayRecoderCache.cacheMess, mTFPlayRecoderCache.cacheSize, mTFPlayRecoderCache.cachePos, mTFPlayRecoderCache.cacheName, mTFPlayRecoderCache.cacheTime);
                }
            }
        });
        exitTFRecordDialog.setExitLoginCallback(new ExitLoginCallBack()
        {
            @Override
            public void exitLogin(int which, int itemClick)
            {
                if (which == 1)
                {
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.selectPos);
                }
                else if (which == 2)
                {
                    // doSdFlag is cleared before leaving, as on the other exit paths.
                    FinalConstants.doSdFlag=false;
                    exit(true,true);
                }
            }
        });
    }

    //启动计时锁倒计时
    private void startTimer()
    {
        // Restarts the 1.5 s lock; the timer object is reused after the first call.
        if (timer == null)
        {
            timer = new MyCountDownTimer(1500, 500);
        }
        timeLock = true;
        timer.start();
    }

    /**
     * Clears timeLock only when a timer exists; with no timer, the loading lock set in
     * initListener stays until RESUME_MAIN.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timeLock = false;
        }
    }

    /**
     * Starts a download of the stream being played. NativeCaller.StrarRecordPlayBack records it to
     * strDid_recoderName.mp4 in the DCIM folder, which is created if missing. The adapter sets
     * recoderName when it binds the selected row.
     */
    private void tfRecorderToFile() {
        File fileDirPath = new File(Environment.getExternalStorageDirectory(),"DCIM/Eye4");
        if (!fileDirPath.exists()) {
            fileDirPath.mkdirs();
        }
        String name = mTFPlayRecoderCache.recoderName;
        String videoName = strDid + "_" + name;
        File fileTw = new File(fileDirPath,videoName);
        String absolutePath = fileTw.getAbsolutePath() + ".mp4";
        NativeCaller.StrarRecordPlayBack(strDid, absolutePath);
    }


    /**
     * Resolves the name under the external DCIM folder and plays it from time.
     */
    private void goToMediaPlay(String path,int time) {
        String minePath = Environment.getExternalStorageDirectory() + "/DCIM/Eye4";
        File file = new File(minePath, path);
        String string = file.getAbsolutePath();
        mediaPlayerModel.playMedia(string,time);


    }


    /**
     * Starts a clip, stopping whatever played before. It resets seek state, progress and frame
     * counters, highlights the row, drops pending frame and row messages and removes a stale
     * download record. The clip then goes to the local player when its record is "ok", or to the
     * device stream otherwise; first and later starts differ only in the loading row and message
     * delay.
     */
    private void goToPlay(String path, String strCurrentTime,
                          int selectSize, int selectPos, String currentClickData,
                          String selectTime) {
        //重置
        mTFPlayRecoderCache.trackPos = false;
        mTFPlayRecoderCache.setProgressBackup = -1;
        mTFPlayRecoderCache.setProgress = -1;
         Message msg = new Message();
         Bundle data = new Bundle();
        if (notitionCall) {
            sendMainHandleStatus = false;
        } else {
            sendMainHandleStatus = true;
        }
        mTFPlayRecoderCache.selectPos = selectPos;
        mTFPlayRecoderCache.currentClickData = currentClickData;
        mTFPlayRecoderCache.selectTime = selectTime;
        mTFPlayRecoderCache.showBlueFlag = true;
        tfPlayListViewAdapter.notifyDataSetChanged();
        mTFPlayRecoderCache.filepath = path;
        mTFPlayRecoderCache.videotime = strCurrentTime;
        mTFPlayRecoderCache.totalSize = selectSize;
        mTFPlayRecoderCache.receiveSize = 0;
        mTFPlayRecoderCache.cacheReceive = 0;
        mTFPlayRecoderCache.isPlaying = false;
        mTFPlayRecoderCache.playReceive = false;
        mTFPlayRecoderCache.isRefPro = false;
        mTFPlayRecoderCache.firstTime = 0;
        // strCurrentTime must begin with yyyyMMddHHmmss; otherwise Date2TimeStamp returns "" and
        // parseInt throws.
        mTFPlayRecoderCache.unixTime = Integer.parseInt(Date2TimeStamp(getTime(strCurrentTime)));
        // The label starts at the clip's own start time.
        atp_play_time_tv.setText(getShortTime(strCurrentTime));
        atp_seekbar.setProgress(0);
        atp_seekbar.setSecondaryProgress(0);
        atp_seekbar.setMax(mTFPlayRecoderCache.progressTotal);
        atp_seekbar.invalidate();
        fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
        mTFPlayRecoderCache.trackPlay = false;
        // Frames are forwarded only while playStatus is 1 to 4. A first start, or a start after
        // deleting the playing clip, sets 1; otherwise 1 and 2 are kept and anything else becomes
        // 0.
        if (!mTFPlayRecoderCache.playFlag) {
            mTFPlayRecoderCache.playStatus = 1;
        } else {
            if (editDeletePlay) {
                editDeletePlay = false;
                mTFPlayRecoderCache.playStatus = 1;
            } else {
                if (mTFPlayRecoderCache.playStatus == 1) {
                    mTFPlayRecoderCache.playStatus = 1;
                } else if (mTFPlayRecoderCache.playStatus == 2) {
                    mTFPlayRecoderCache.playStatus = 2;
                } else {
                    mTFPlayRecoderCache.playStatus = 0;
                }
            }
        }
        // Old audio stops and queued frames of the previous clip are discarded before the next
        // start, so no stale frame reaches the new clip's view.
        mTFPlayRecoderCache.audioLock = true;
        StopAudio();
        // notitionCall pauses the stream with mode 3 instead of stopping it.
        if (notitionCall) {
            NativeCaller.PausePlayBack(strDid, 3);
        } else {
            NativeCaller.StopPlayBack(strDid);
        }
        mHandler.removeCallbacksAndMessages(null);
        if (!notitionCall) {
            mTFPlayRecoderCache.showRecoderStatusDownload = 0;
        }
        // Cancels pending row refreshes from the previous clip; code 6 is kept when notitionCall
        // is true.
        mMainHandler.removeMessages(1);
        if (!notitionCall) {
            mMainHandler.removeMessages(6);
        }
        mFileHandler.removeMessages(6);
        mPlayHandler.removeMessages(7);
        mPlayHandler.removeMessages(8);

        notitionCall = false;
        // If the local file is gone, its record is dropped, so the check below falls back to the
        // device stream.
        tfRecorderCheck(strDid, strCurrentTime);

        setVisiHd(false, true, "");
        if (!mTFPlayRecoderCache.playFlag) {
        // A local copy marked "ok" plays through MediaPlayerModel; any other status streams from
        // the device.
        if (checkDBFileStautsForName(mTFPlayRecoderCache.videotime).equals("ok")) {
            mTFPlayRecoderCache.playStatus = 1;
            mTFPlayRecoderCache.playChoiceFlag = true;
            requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);
            mediaPlayerSurfaceViewLayout.setSurfaceVisible(true);
                data.putString("name", mTFPlayRecoderCache.videotime);
                data.putInt("time", 0);
                msg.setData(data);
                msg.what = MEDIAPLAY;
            // After a new surface, the start waits 1 s.
            if (mTFPlayRecoderCache.mediaPlayerDescory) {
                mPlayHandler.sendMessageDelayed(msg,1000L);
            } else {
                mPlayHandler.sendMessage(msg);
            }

        } else {
            mTFPlayRecoderCache.playChoiceFlag = false;
            requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, true, false);
            mediaPlayerSurfaceViewLayout.setSurfaceVisible(false);
                data.putString("path", mTFPlayRecoderCache.filepath);
                data.putInt("totalSize", mTFPlayRecoderCache.totalSize);
                data.putString("cachePath", mTFPlayRecoderCache.CachePath);
            msg.setData(data);
            msg.what = NATIVEPLAY;
            mPlayHandler.sendMessage(msg);
        }
        // From here on, later starts take the else branch and exit treats playback as started.
        mTFPlayRecoderCache.playFlag = true;
        } else {
            if (checkDBFileStautsForName(mTFPlayRecoderCache.videotime).equals("ok")) {
                mTFPlayRecoderCache.playStatus = 1;
                mTFPlayRecoderCache.playChoiceFlag = true;
                requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);
                mediaPlayerSurfaceViewLayout.setSurfaceVisible(true);
                data.putString("name", mTFPlayRecoderCache.videotime);
                data.putInt("time",0);
                msg.setData(data);
                msg.what = MEDIAPLAY;
                mPlayHandler.sendMessage(msg);

            } else {
                mTFPlayRecoderCache.playChoiceFlag = false;
                requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);
                mediaPlayerSurfaceViewLayout.setSurfaceVisible(false);
                data.putString("path", mTFPlayRecoderCache.filepath);
                data.putInt("totalSize", mTFPlayRecoderCache.totalSize);
                data.putString("cachePath", mTFPlayRecoderCache.CachePath);

                msg.setData(data);
                msg.what = NATIVEPLAY;
                mPlayHandler.sendMessage(msg);
            }

        }


    }

    /**
     * Sets view visibility for one of five states. bool3 hides everything playback-related. With
     * bool1 (local player), the surface layout shows, plus the loading row when bool is true.
     * Without bool1, bool true shows an empty native area (loading row if bool2); bool false shows
     * the native fragment, seek row and time, and fires the one-shot row refresh.
     */
    private void requestUpdate(boolean bool, boolean bool1, boolean bool2, boolean bool3) {
        if (bool3) {
            atp_playbottom_relative.setVisibility(View.GONE);
            atp_play_time_tv.setVisibility(View.GONE);
            atp_loading_linear.setVisibility(View.GONE);
            atp_back_iv.setVisibility(View.VISIBLE);
            atp_cameraname_tv.setVisibility(View.VISIBLE);
            videoWrapper.setVisibility(View.GONE);
            mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
        } else {
            if (bool1) {
                 if (bool) {
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);
                    videoWrapper.setVisibility(View.GONE);
                    atp_play_fragment.setViewVisible(false,strDid);
                    mPlayVideoImageFragment.setViewVisible(false);
                     if (mPlayViewImageHolder!=null) {
                         mPlayViewImageHolder.hideImageView();
                     }
                    atp_loading_linear.setVisibility(View.VISIBLE);
                     mediaPlayerSurfaceViewLayout.setVisibility(View.VISIBLE);
                } else {
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);
                    videoWrapper.setVisibility(View.GONE);
                    atp_play_fragment.setViewVisible(false,strDid);
                     mPlayVideoImageFragment.setViewVisible(false);
                     if (mPlayViewImageHolder!=null) {
                         mPlayViewImageHolder.hideImageView();
                     }
                    atp_loading_linear.setVisibility(View.GONE);
                     mediaPlayerSurfaceViewLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (bool) {
                    atp_playbottom_relative.setVisibility(View.GONE);
                    atp_play_time_tv.setVisibility(View.GONE);
                     mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
                     mPlayVideoImageFragment.setViewVisible(false);
                     if (mPlayViewImageHolder!=null) {
                         mPlayViewImageHolder.hideImageView();
                     }
                    videoWrapper.setVisibility(View.VISIBLE);
                    atp_play_fragment.setViewVisible(false,strDid);
                    if (bool2) {
                        atp_loading_linear.setVisibility(View.VISIBLE);
                    } else {
                        atp_loading_linear.setVisibility(View.GONE);
                    }

                } else {
                    sendMainHandleMessage();
                    if (!requestVisi) {
                        atp_playbottom_relative.setVisibility(View.VISIBLE);
                        atp_play_time_tv.setVisibility(View.VISIBLE);
                    }
                    atp_loading_linear.setVisibility(View.GONE);
                     mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
                     mPlayVideoImageFragment.setViewVisible(false);
                     if (mPlayViewImageHolder!=null) {
                         mPlayViewImageHolder.hideImageView();
                     }
                    videoWrapper.setVisibility(View.VISIBLE);
                    atp_play_fragment.setViewVisible(true,strDid);
                }
            }
        }
    }


    /**
     * Releases the player in stop, reset, release order and nulls it; the service is unbound only
     * if it had connected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (dc_calendar != null) {
            dc_calendar.cancelTimer();
        }
        if (connection != null && mBridgeService!=null) {
            unbindService(connection);
            mBridgeService.unbindSetNull("ITFPlayActivity");
        }
        if (mediaPlayerModel!=null) {
            mediaPlayerModel.playStop();
            mediaPlayerModel.playReset();
            mediaPlayerModel.playRelease();
            mediaPlayerModel = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Back during a download asks first, with dialog 8 for H.264 or 9 for H.265; otherwise the
     * screen closes at once. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {// 判断手机返回键
            if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                if (!h264Orh265) {
                    exitTFRecordDialog.showDialog(8);
                } else {
                    exitTFRecordDialog.showDialog(9);
                }
            } else {
                FinalConstants.doSdFlag = false;
                this.exit(true,false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds the result: 95 px at density 3.0 gives 31.67 +
        // 0.5, which becomes 32 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public int dip2px(Context context, float pxValue) {
        // Rounds the same way: 30 dp at density 2.75 gives 82.5 + 0.5, which becomes 83 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }


    /**
     * Toggles edit mode. Entering stops every kind of playback, clears the selection and
     * highlight, slides the select bar in over 1 s and shrinks atp_top_linear by its height.
     * Leaving restores the height, resets the labels, slides the bar out and sets editDeletePlay.
     */
    private void setEditItem() {
        if (!editDelete) {
            editDelete = true;
            atp_leftarrow_data.setImageResource(R.drawable.ic_left_data_delete);
            firstAnimation = true;
            atp_leftarrow_delete.setText(R.string.capture_cancle);
            TranslateAnimation mShowAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(1000);
            tf_select_layout.startAnimation(mShowAction);
            tf_select_layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams ) atp_top_linear.getLayoutParams();
            // Uses the current measured height, so the view must already be laid out; e.g. 600 px
            // minus a 120 px select bar leaves 480.
            relativeParams.height = atp_top_linear.getHeight() -  tf_select_layout.getLayoutParams().height;
            atp_top_linear.setLayoutParams(relativeParams);
            mDeletemap.clear();
            // A running download is ended and its row reset through MainHandler code 5 before the
            // stream stops.
            if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                mMainHandler.sendEmptyMessage(5);
            }
            NativeCaller.StopPlayBack(strDid);
            if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                mTFPlayRecoderCache.showRecoderStatusDownload =  0;
                mMainHandler.sendEmptyMessage(5);
            }
             mediaPlayerModel.playStop();
            atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
            atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
            mTFPlayRecoderCache.isPlaying = false;
            fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);


            StopAudio();
            mTFPlayRecoderCache.showBlueFlag = false;
            mTFPlayRecoderCache.selectPos = -1;
            atp_playbottom_relative.setVisibility(View.GONE);
            atp_play_time_tv.setVisibility(View.GONE);
            videoWrapper.setVisibility(View.GONE);
            atp_play_fragment.setViewVisible(false,strDid);
             mPlayVideoImageFragment.setViewVisible(false);
             if (mPlayViewImageHolder!=null) {
                 mPlayViewImageHolder.hideImageView();
             }
            atp_loading_linear.setVisibility(View.GONE);
             mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
            setVisiHd(true, true, "");
        } else {
            editDelete = false;
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams ) atp_top_linear.getLayoutParams();
            relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            atp_top_linear.setLayoutParams(relativeParams);
            atp_leftarrow_data.setImageResource(R.drawable.ic_left_data);
            endAnimation = true;
            editDeletePlay = true;
            atp_leftarrow_delete.setText(R.string.main_edit);
            atp_bottom_choice.setText(R.string.main_select_all);
            TranslateAnimation mShowAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            mShowAction.setDuration(1000);
            tf_select_layout.startAnimation(mShowAction);
            tf_select_layout.setVisibility(View.GONE);
        }
        tfPlayListViewAdapter.notifyDataSetChanged();
    }

    /**
     * choice toggles selection of every clip of the shown day; delete opens the confirm dialog
     * only when something is selected.
     */
    private void setDeleteItem(boolean choice, boolean delete) {
        if (choice) {
            if (!choiceAll) {
                choiceAll = true;
                atp_bottom_choice.setText(R.string.cancel_select_all);
                for (int mindex = 0; mindex < currentMapValue.size();mindex++) {
                    DeleteBean mDeleteBean = new DeleteBean();
                    mDeleteBean.delete = true;
                    mDeleteBean.path = currentMapValue.get(mindex).getPath();
                    // Keyed by HH:mm:ss like the checkbox listener, so select-all and per-row
                    // checks share keys.
                    mDeletemap.put(getShortTime(mDeleteBean.path), mDeleteBean);
                }
            } else {
                choiceAll = false;
                atp_bottom_choice.setText("全选");
                mDeletemap.clear();
            }
            tfPlayListViewAdapter.notifyDataSetChanged();
        }
        if (delete) {
            //删除
            for (Map.Entry<String, DeleteBean> mEntry : mDeletemap.entrySet()) {
            }
            if (!mDeletemap.isEmpty()) {
                mDeleteTwoWayDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atp_bottom_choice:
                setDeleteItem(true, false);
                break;
            case R.id.atp_bottom_delete:
                setDeleteItem(false, true);
                break;
            case R.id.atp_leftarrow_data:
                // In edit mode this icon does nothing; otherwise it opens the calendar.
                if (editDelete) {
                } else {
                    onSwitchCalender(false, true);
                }
                break;
            case R.id.atp_leftarrow_delete:
                setEditItem();
                break;
            case R.id.atp_back_iv:
                // 2 is Configuration.ORIENTATION_LANDSCAPE, so back in landscape leaves fullscreen
                // rather than the screen.
                if (getResources().getConfiguration().orientation == 2) {
                    onOptionsFullScreen();
                } else {
                    if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                        if (!h264Orh265) {
                            exitTFRecordDialog.showDialog(8);
                        } else {
                            exitTFRecordDialog.showDialog(9);
                        }

                    } else {
                        FinalConstants.doSdFlag = false;
                        this.exit(true,false);
                    }
                }
                break;
            case R.id.atp_leftarrow_iv:
            case R.id.atp_leftarrow_tv:
                // Date strip taps are ignored while editing.
                if (!editDelete) {
                    refreshArrowLeft();
                }
                break;
            case R.id.atp_rightarrow_iv:
            case R.id.atp_rightarrow_tv:
                if (!editDelete) {
                    refreshArrowRight();
                }
                break;
            case R.id.atp_title_center_tv:
                if (!editDelete) {
                    refreshArrowCent();
                }
                break;
            case R.id.dc_left_arrow_iv:
            case R.id.dc_left_arrow_layout:
                // 上个月
                String monthLeft = dc_calendar.clickLeftMonth();
                String[] leftTime = monthLeft.split("-");
                dc_year_tv.setText(leftTime[0]+"");
                if (isZh()) {
                    dc_month_tv.setText(leftTime[1] + "月");
                } else {
                    dc_month_tv.setText(leftTime[1]);
                }
                dc_calendar.setCurrentMonth(leftTime[1]);
                break;
            case R.id.dc_right_arrow_iv:
            case R.id.dc_right_arrow_layout:
                // 下个月
                String monthRight = dc_calendar.clickRightMonth();
                String[] rightTime = monthRight.split("-");
                dc_year_tv.setText(rightTime[0]+"");
                if (isZh()) {
                    dc_month_tv.setText(rightTime[1] + "月");
                } else {
                    dc_month_tv.setText(rightTime[1]);
                }
                dc_calendar.setCurrentMonth(rightTime[1]);
                break;
            case R.id.fpv_pause_iv:
                 // trackPlay stops frame messages from changing the icon, and queued frames are
                 // dropped so the state set here holds.
                 mTFPlayRecoderCache.trackPlay =  true;
                mHandler.removeCallbacksAndMessages(null);
                if (!mTFPlayRecoderCache.isPlaying) {
                    mTFPlayRecoderCache.isPlaying = true;
                    // A clip that reached its end restarts through goToPlay; otherwise audio
                    // starts and the stream resumes with mode 3.
                    if (mTFPlayRecoderCache.playReceive) {
                            goToPlay(mTFPlayRecoderCache.cachePath, mTFPlayRecoderCache.cacheMess,
                                    mTFPlayRecoderCache.cacheSize, mTFPlayRecoderCache.cachePos, mTFPlayRecoderCache.cacheName,  mTFPlayRecoderCache.cacheTime);
                    } else {
                        StartAudio();
                        NativeCaller.PausePlayBack(strDid, 3);
                        fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    }
                } else {
                    //暂停
                    StopAudio();
                    // Pausing stops audio, drops queued frames and pauses the stream with mode 2.
                    mHandler.removeCallbacksAndMessages(null);
                    mTFPlayRecoderCache.isPlaying = false;
                    NativeCaller.PausePlayBack(strDid, 2);
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                }
                break;
            case R.id.imageFullScreen:
                onOptionsFullScreen();
                break;
        }
    }


    /**
     * Android calls this only for changes the activity declares it handles in the manifest.
     * Portrait gives the video frame a fixed 200 dp height and landscape fills the screen; both
     * return the bottom area to the date bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//如果现在是竖屏
             onSwitchCalenderForFull(false);
             LinearLayout.LayoutParams parm = null;
                parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dipConvertPx(mContext, 200.0F));
            atp_topwhole_frame.setLayoutParams(parm);
        } else {//横屏
             onSwitchCalenderForFull(false);
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            atp_topwhole_frame.setLayoutParams(parm);
         }
        mViewHolder.onReLayout();
        super.onConfigurationChanged(newConfig);
     }

    /** 横竖屏切换 */
    protected void onOptionsFullScreen() {
        // Flips between the two orientations. Landscape also sets FLAG_FULLSCREEN and lets the
        // layout extend past the screen limits; portrait clears both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏-竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            full(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏-横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full(true);
        }
    }
    //横竖屏全屏显示切换
    private void full(boolean enable) {
        // FLAG_LAYOUT_NO_LIMITS is added only together with fullscreen and cleared together with
        // it.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * @fun  动态设置布局
     */
    private void setCandaterLinear(boolean islimit) {
        // A two-day list puts the right label flush with a 0 margin; longer lists give it a 30 dp
        // left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (islimit) {
            layoutParams.leftMargin=0;
        }else{
            layoutParams.leftMargin= ScreenUtils.dipConvertPx(mContext,30.0f);
        }
        atp_rightarrow_tv.setLayoutParams(layoutParams);
    }

    /**
     * @fun  刷新时间日期左显示
     */
    private void refreshArrowLeft() {
        // Moves one day toward higher groupList indices, which sit on the left. With size 5 and
        // currentIndex 1, the left slot shows index 3, the centre shows index 2 as selected and
        // the right shows 1; currentIndex becomes 2 and index 2's clips are listed.
        try {
            //无后面数据
            if (currentIndex+1>groupList.size()-1){
                return;
            }
            String firstLetterLeft = groupList.get(currentIndex + 1);
            if (firstLetterLeft.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }

            // With two days, index 1 moves to the left slot as selected, index 0 to the centre,
            // and the right slot is blank.
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            if (groupList!=null && groupList.size()==2){
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                atp_leftarrow_iv.setEnabled(false);
                atp_leftarrow_tv.setEnabled(false);
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex + 1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setEnabled(true);
                atp_rightarrow_tv.setText(" ");
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
            }else{
                //左侧还有至少两条日期
                if (currentIndex + 2 <= groupList.size() - 1) {
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 2).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                } else if (currentIndex + 1 == groupList.size() - 1) {
                    //最后一个
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    // At the end of the list, e.g. size 5 and currentIndex 3, the left slot shows
                    // index 4 as selected with its arrow off, the centre shows 3 and the right
                    // shows 2.
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setEnabled(true);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex - 1).substring(6));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                }
            }
            // Only a matching key replaces currentMapValue; otherwise the previous day's list
            // stays.
            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                if (firstLetterLeft.equals(entry.getKey())) {
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();
            // currentIndex moves after the list swap; the cache check then scrolls to the playing
            // clip when it belongs to this day.
            currentIndex++;
            //返回录像界面时，滚动到缓存的播放文件位置
            if(mTFPlayRecoderCache.cacheName.length()>=8){
                if (firstLetterLeft.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @fun 时间日期刷新操作  右边
     */
    private void refreshArrowRight() {
        // Moves one day toward lower indices, which sit on the right. From currentIndex 1 the
        // strip shows indices 2, 1 and 0, with 0 selected on the right. Otherwise, e.g. size 5 and
        // currentIndex 3, it shows 3, 2 and 1 with 2 selected in the centre; currentIndex then
        // drops by one.
        try {
            if (currentIndex - 1 < 0) {
                return;
            }
            String firstLetterRight = groupList.get(currentIndex - 1);
            if (firstLetterRight.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }

            //仅有2条日期时设置为固定布局
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            if (currentIndex - 1 == 0) {
                //下一个
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex + 1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setEnabled(true);
                atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 1).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
            } else {
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 1).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 2).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                atp_rightarrow_iv.setEnabled(true);
                atp_rightarrow_tv.setEnabled(true);
            }
            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                if (firstLetterRight.equals(entry.getKey())) {
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();
            //返回录像界面时，滚动到缓存的播放文件位置
            if(mTFPlayRecoderCache.cacheName.length()>=8){
                if (firstLetterRight.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }
            // The index changes after the scroll check, which uses firstLetterRight, so the order
            // does not affect which day is checked.
            currentIndex--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @fun 时间日期刷新操作 中间
     */
    private void refreshArrowCent() {
        // Runs when the centre label is tapped, which is enabled only when the centre does not
        // hold the selected day. It makes the centre day selected: from the last index it steps
        // down one, from index 0 it steps up one, and with two days it steps from 1 to 0. At any
        // other index the labels stay and the current day's list is reloaded.
        try {
            //仅有2条日期时设置为固定布局
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            if (groupList!=null && groupList.size()==2){
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                        + groupList.get(currentIndex).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                        + groupList.get(currentIndex-1).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                atp_rightarrow_tv.setText(" ");
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
                currentIndex--;
            }else{
                if (currentIndex == groupList.size() - 1) {
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                            + groupList.get(currentIndex-1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex - 2).substring(6));
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    currentIndex--;
                } else if (currentIndex == 0) {
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 2).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex+1).substring(4, 6) + "-"
                            + groupList.get(currentIndex+1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex).substring(4, 6) + "-"
                            + groupList.get(currentIndex).substring(6));
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    currentIndex++;
                }
            }
            // The selected day is read after currentIndex has moved, so the highlight and list
            // follow the new day.
            String firstLetterDisPlay = groupList.get(currentIndex);
            if (firstLetterDisPlay.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }
            for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                if (groupList.get(currentIndex).equals(entry.getKey())) {
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();
            //返回录像界面时，滚动到缓存的播放文件位置
            if(mTFPlayRecoderCache.cacheName.length()>=8){
                if (firstLetterDisPlay.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @fun 用给定的日期文本刷新时间日期链的显示
     * */
    private void refreshArrowResult(String resultStr) {
        // Draws the strip around a currentIndex already set elsewhere, with resultStr ("MM-dd" of
        // the selected day) in the slot its position calls for. That is the centre for a single
        // day, for index 0 of two days and for a middle index. It is the right slot for index 0
        // with three or more days, and the left slot for the last index.
        try {
            //仅有2条日期时设置为固定布局
            if (groupList!=null && groupList.size()==2){
                setCandaterLinear(true);
            }else{
                setCandaterLinear(false);
            }
            if (groupList.size() == 1) {
                // 1（不可选）
                //  中       右
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                atp_leftarrow_iv.setEnabled(false);
                atp_leftarrow_tv.setEnabled(false);
                atp_leftarrow_tv.setText("");
                atp_title_center_tv.setText(resultStr);
                atp_title_center_tv.setEnabled(false);
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_rightarrow_tv.setText(" ");
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            } else if (currentIndex == 0) {

                if (groupList!=null && groupList.size()==2){
                    //    仅存2条期            不可选
                    //中间数据无用，只需考虑左右
                    //            左           中           右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(resultStr);
                    atp_title_center_tv.setEnabled(false);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                }else{
                    // 2(可选)      1（不可选）
                    // 左           中        右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 2).substring(6));
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                            + groupList.get(currentIndex + 1).substring(6));
                    atp_title_center_tv.setEnabled(true);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_tv.setText(resultStr);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                }
            } else if (currentIndex == groupList.size() - 1) {
                if (groupList!=null && groupList.size()==2){
                                 //      2（可选）
                    //  左(不可选)   中        右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    atp_leftarrow_tv.setText(resultStr);
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                            + groupList.get(currentIndex-1).substring(6));
                    atp_title_center_tv.setEnabled(true);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                }else{
                    // 3            2（可选）  1（不可选）
                    // 左(不可选)   中          右
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    atp_leftarrow_tv.setText(resultStr);
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex-1).substring(4, 6) + "-"
                            + groupList.get(currentIndex-1).substring(6));
                    atp_title_center_tv.setEnabled(true);
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-"
                            + groupList.get(currentIndex - 2).substring(6));
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                }
            } else {
                //        可选数据      可选数据      可选数据
                //      左         中            右
                //    可选可选     可选         可选
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex + 1).substring(6));
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setText(resultStr);
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                atp_rightarrow_iv.setEnabled(true);
                atp_rightarrow_tv.setEnabled(true);
                atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-"
                        + groupList.get(currentIndex - 1).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows index 0 as selected: centred for one or two days, or on the right for three or more
     * with indices 1 and 2 beside it. A null or empty list changes nothing.
     */
    private void refreshFirstArrow() {
        try {
            if (groupList == null) {
                return;
            }
            if (groupList.isEmpty()) {
                return;
            }
            if (groupList != null && groupList.size() == 2) {
                setCandaterLinear(true);
            } else {
                setCandaterLinear(false);
            }
            currentIndex = 0;
            if (groupList != null && groupList.size() == 1) {
                //隐藏左箭头
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                atp_leftarrow_iv.setEnabled(false);
                atp_leftarrow_tv.setEnabled(false);
                atp_leftarrow_tv.setText(" ");
                atp_title_center_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                //右箭头
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
                atp_rightarrow_tv.setText(" ");
            } else if (groupList != null && groupList.size() == 2) {
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));

                atp_title_center_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                atp_title_center_tv.setEnabled(false);
                //右箭头
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
                atp_rightarrow_tv.setText(" ");
            } else {
                atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_leftarrow_iv.setEnabled(true);
                atp_leftarrow_tv.setEnabled(true);
                atp_leftarrow_tv.setText(groupList.get(2).substring(4, 6) + "-" + groupList.get(2).substring(6));
                atp_title_center_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));
                atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                atp_title_center_tv.setEnabled(true);

                //右箭头
                atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                atp_rightarrow_iv.setEnabled(false);
                atp_rightarrow_tv.setEnabled(false);
                atp_rightarrow_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
                atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the neighbour day to show after the current one empties: index 1 when at 0, otherwise
     * currentIndex - 1. With one day it returns the previous value, which is null if none was ever
     * set.
     */
    private String refreshDelateArrow() {

        try {
            if (groupList.size() != 1) {
                if (currentIndex == 0) {
                    deleteTimeName = groupList.get(currentIndex + 1);
                } else {
                    deleteTimeName = groupList.get(currentIndex - 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteTimeName;
    }
    /**
     * Called once per record; records for another camera are dropped. isLast 1 ends a page and
     * hands control to loadHandler PARAMS. totalFileCount and totalLen overwrite the totals on
     * every call.
     */
    @Override
    public void callBackRecordFileSearchResult(String did, String filename,
                                               int filesize, int totalFileCount,
                                               int totalLen, int isEnding,
                                               int filetype, int isLast) {

        if (strDid.equals(did)) {
            this.fileTFCount = totalFileCount;
            this.TotalPageSize = totalLen;
            PlayBackBean playBeanTF = new PlayBackBean();

            playBeanTF.setDid(did);
            playBeanTF.setPath(filename);
            playBeanTF.setSize(filesize);

            lists.add(playBeanTF);
            //收到最后一条记录后开始加载
            if (isLast == 1) {
                loadHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Rebuilds the grouping after the shown day lost its last clip, then shows childTime's day.
     * The emptied day's key is read before the lists are cleared. Records are walked over a copy
     * because lists itself shrinks during the loop.
     */
    public void UpdateMoreData(String childTime) {
        String clearYearMonthDay = groupList.get(currentIndex).substring(0, 8);
        groupList.clear();
        childMap.clear();
        List<PlayBackBean> playbackBeans = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            playbackBeans.add(lists.get(i));

        }

        for (int k = 0; k < playbackBeans.size(); k++) {
            PlayBackBean playback = playbackBeans.get(k);
            String yearMouthDayInnerLoop = playback.getPath().substring(0, 8);
            // Records of the emptied day are dropped from lists for good.
            if (clearYearMonthDay.equals(yearMouthDayInnerLoop)) {
                lists.remove(playback);
                continue;
            }
            if (groupList.contains(playback.getPath().substring(0, 8))) {
                ArrayList<PlayBackBean> pList = childMap.get(playback.getPath().substring(0, 8));
                if (!pList.contains(playback)) {
                    pList.add(playback);
                }
            } else {
                groupList.add(playback.getPath().substring(0, 8));
                ArrayList<PlayBackBean> pList = new ArrayList<>();
                pList.add(playback);
                childMap.put(playback.getPath().substring(0, 8), pList);
            }
        }
        selectSort();
        dc_calendar.setDataAll(groupList);
        dc_calendar.postInvalidate();
        // When childTime is absent, currentIndexResult keeps its old value.
        for (int k = 0; k < groupList.size(); k++) {
            String string = groupList.get(k);
            if (childTime.equals(string)) {
                currentIndexResult = k;
                break;
            }
        }
        try {
            String data = groupList.get(currentIndexResult);
            if (data.equals(mTFPlayRecoderCache.currentClickData)) {
                mTFPlayRecoderCache.showBlueFlag = true;
            } else {
                mTFPlayRecoderCache.showBlueFlag = false;
            }
            Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> itr = childMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, ArrayList<PlayBackBean>> entry = itr.next();
                String childName = entry.getKey();
                if (data.equals(childName)) {
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();
            if (mTFPlayRecoderCache.cacheName.length() >= 8 && data.equals(mTFPlayRecoderCache.cacheName.substring(0, 8))) {
                atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
            }
            currentIndex = currentIndexResult;
            refreshArrowResult(data.substring(4, 6) + "-" + data.substring(6));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the progress dialog that the delete path opened.
        stopProgressDialog();

    }

    /**
     * Example: 1200 records in 3 pages. After page 0 size is 500, so page 1 is requested; after
     * page 1 size is 1000, so page 2 is requested. After page 2 size is 1200, no longer below
     * fileTFCount, so dealData groups everything.
     */
    public void LoadMoreData() {
        if (size < fileTFCount && currentPageIndex + 1 < TotalPageSize) {
            currentPageIndex = currentPageIndex + 1;
            NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
        } else {
            dealData(size, lists);
        }
    }

    /**
     * Groups the first size records by day key; contains relies on PlayBackBean.equals to skip a
     * record already in its day.
     */
    private void dealData(int size, List<PlayBackBean> lists) {
        for (int j = 0; j < size; j++) {
            PlayBackBean playback = lists.get(j);
            if (!groupList.contains(playback.getPath().substring(0, 8))) {
                groupList.add(playback.getPath().substring(0, 8));
                ArrayList<PlayBackBean> pList = new ArrayList<>();
                pList.add(playback);
                childMap.put(playback.getPath().substring(0, 8), pList);
            } else {
                ArrayList<PlayBackBean> pList = childMap.get(playback.getPath().substring(0, 8));
                if (!pList.contains(playback)) {
                    pList.add(playback);
                }
            }
        }
        selectSort();
        dc_calendar.setDataAll(groupList);
        dc_calendar.postInvalidate();
        showData(groupList);
    }

    /**
     * Selection sort per day, newest first by the 14-digit prefix: for each slot i, a scan from
     * the end finds the largest remaining value. Prefixes ending 1200, 1300, 1100 come out as
     * 1300, 1200, 1100. A prefix that is not a number ends the whole sort at that point through
     * the caught exception.
     */
    private void selectSort() {
        try {
            for (String string : groupList) {
                ArrayList<PlayBackBean> pList = childMap.get(string);
                int len = pList.size();
                for (int i = 0; i < len; ++i) {
                    int p = i;
                    for (int j = len - 1; j > i; --j) {
                        // A 14-digit value fits in a long, whose largest value has 19 digits.
                        if (Long.parseLong(pList.get(j).getPath().substring(0, 14))
                                > Long.parseLong(pList.get(p).getPath().substring(0, 14))) {
                            p = j;
                        }
                    }
                    PlayBackBean temp = pList.get(i);
                    pList.set(i, pList.get(p));
                    pList.set(p, temp);
                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first database step depends on checkSqLite: true posts FIRST_UPDATE, false posts
     * FILE_CHECK unless a notification clip is pending. It then opens the notification clip's day
     * if there is one, otherwise index 0. Finally it posts LIST_CHECK and RESUME_MAIN, which
     * closes the loading dialog and unlocks row taps.
     */
    private void showData(ArrayList<String> groupList) {
        boolean isToc = true;
        if (dbManager != null) {
            dbManager.open();
            boolean isHas = dbManager.checkSqLite();
            if (isHas) {
                mFileHandler.sendEmptyMessage(FIRST_UPDATE);
            } else {
                if (!notitionCall) {
                    mFileHandler.sendEmptyMessage(FILE_CHECK);
                }

            }
            dbManager.close();
        }
        if (notitionCall)  //如果有通知进入的消息文件夹
        {

            int k = 0;
            for (k = 0; k < groupList.size(); k++) {
                String string2 = groupList.get(k);
                if (notitionnameFile.equals(string2)) {
                    currentIndexResult = k;
                    break;
                }
            }
            //未找到对应日期时不再按通知跳转
            if (k == groupList.size()) {
                notitionCall = false;
            }
            if (notitionCall) {
                try {
                    String data = groupList.get(currentIndexResult);
                    if (data.equals(notitionnameFile)) {
                        mTFPlayRecoderCache.showBlueFlag = true;
                    } else {
                        mTFPlayRecoderCache.showBlueFlag = false;
                    }
                    Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> itr = childMap.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, ArrayList<PlayBackBean>> entry = itr.next();
                        String childName = entry.getKey();
                        if (data.equals(childName)) {
                            currentMapValue = entry.getValue();
                        }
                    }
                    // The notification path starts with showRecoderStatusDownload at 3, which
                    // goToPlay keeps while notitionCall is true.
                    mTFPlayRecoderCache.showRecoderStatusDownload = 3;

                    tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
                    atp_listview.setAdapter(tfPlayListViewAdapter);
                    tfPlayListViewAdapter.notifyDataSetChanged();
                    if (notitionnameFile.length() >= 8 && data.equals(notitionnameFile.substring(0, 8))) {
                        atp_listview.smoothScrollToPosition(notitionmpos);
                    }
                    currentIndex = currentIndexResult;
                    refreshArrowResult(data.substring(4, 6) + "-" + data.substring(6));
                    mTFPlayRecoderCache.cacheMess = notitionmess;
                    mTFPlayRecoderCache.cacheName = notitionnameFile;
                    mTFPlayRecoderCache.cachePath = notitionpath;
                    mTFPlayRecoderCache.cacheTime = notitionmTime;
                    mTFPlayRecoderCache.cachePos = notitionmpos;
                    mTFPlayRecoderCache.cacheSize = notitionsize;
                    goToPlay(notitionpath, notitionmess, notitionsize, notitionmpos, notitionnameFile, notitionmTime);
                    isToc = false;
                } catch (Exception e) {
                    notitionCall = false;
                    e.printStackTrace();
                }
            }
        }
        // groupList.get(0) needs at least one day here.
        if (isToc) {
            Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> itr = childMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, ArrayList<PlayBackBean>> entry = itr.next();
                String childName = entry.getKey();
                if (groupList.get(0).equals(childName)) {
                    currentMapValue = entry.getValue();
                }
            }
            refreshFirstArrow();
            tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
            atp_listview.setAdapter(tfPlayListViewAdapter);
        }
        mFileHandler.sendEmptyMessage(LIST_CHECK);
        mMainHandler.sendEmptyMessage(RESUME_MAIN);
    }

    /**
     * Download progress from the device. Only rat exactly 1.00f counts as complete: pending code 5
     * is removed so the row is not reset, and LOADIMG_SUCCESS follows. The wheel gets rat ×
     * 1,000,000 / 2777, so 0.5 gives 180 and 1.0 gives 360.
     */
    public void CallBack_Activity_TFCardRecord(String did, float rat, int value) {
        if (rat == 1.00f) {
            mMainHandler.removeMessages(5);
            Message msg = new Message();
            msg.what = LOADIMG_SUCCESS;
            mMainHandler.sendMessage(msg);

        }

        //当前下载进度
        mTFPlayRecoderCache.downloadSize = (int) (rat * 1000000f);
        //进度换算
        int kbps = mTFPlayRecoderCache.downloadSize / 2777;
        if (mTFPlayRecoderCache.type_progress_bar_wheel != null)
            mTFPlayRecoderCache.type_progress_bar_wheel.setProgress(kbps);
    }

    /**
     * Converts epoch seconds given as a string to "HH:mm:ss" in the default time zone; a
     * non-numeric string throws NumberFormatException.
     */
    private String TimeStamp2Date(String timestampString) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
        return date;
    }

    /**
     * Same conversion from an int to "yyyy-MM-dd HH:mm:ss"; the cast to long before multiplying
     * keeps seconds × 1000 from overflowing int.
     */
    private String TimeStamp2Date(int timestampString) {
        Long timestamp = (long) timestampString * 1000;
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
        return date;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch seconds; any failure
     * returns "".
     */
    private String Date2TimeStamp(String date_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Entry point for device playback data. Types 100, 1000, -1 and -2 only set playStatus and
     * post a setHandler code, and type 6 is audio. Every other type is a frame for mHandler.
     */
    public void CallBack_Activity_TFCardPlayback(String did, byte[] data, int type, int length,
                                                 int width, int height, int complete,
                                                 float rat, float svrTime) {
        atp_loading_linear.getVisibility();
        LogTools.info("tf_play", "CallBack_Activity_TFCardPlayback type=" + type);
        if (type == 100) {
            mTFPlayRecoderCache.playStatus = 1;
            setHandler.sendEmptyMessage(3);
            return;
        } else if (type == 1000) {
            mTFPlayRecoderCache.playStatus = 2;
            // The low-configuration notice waits 1 s, and setHandler drops any duplicate when it
            // runs.
            setHandler.sendEmptyMessageDelayed(4, 1000);
            return;
        } else if (type == -1) {
            mTFPlayRecoderCache.playStatus = 3;
            setHandler.sendEmptyMessage(5);
            return;
        } else if (type == -2) {
            mTFPlayRecoderCache.playStatus = 4;
            setHandler.sendEmptyMessage(6);
            return;
        }
        if (type == 6) {
            // Wraps each packet in a head with the given length and the AUDIO_BUFFER_START_CODE
            // value before queuing it.
            CustomBufferHead head = new CustomBufferHead();
            CustomBufferData bufferData = new CustomBufferData();
            head.length = length;
            head.startcode = 16711935;
            bufferData.head = head;
            bufferData.data = data;

            AudioBuffer.addData(bufferData);
            // Audio starts on MyFileThread only in native mode and only when not already running.
            if (!mTFPlayRecoderCache.playChoiceFlag && !audioStart) {
                mFileHandler.sendEmptyMessage(AUDIO_CHECK);
            }
            return;
        }

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);
        bundle.putInt("width", width);
        bundle.putInt("len", length);
        // The bundle carries complete as "time" and svrTime as "cachePOS"; mHandler reads them
        // back under those names.
        bundle.putInt("time", complete);
        bundle.putFloat("pos", rat);
        bundle.putFloat("cachePOS", svrTime);
        msg.obj = data;
        msg.setData(bundle);

        // Type 3 is drawn as a decoded image; other types go to the frame renderer, and 16 or 17
        // marks the stream as H.265.
        if (type == 3) {
            h264Orh265 = false;
            msg.what = 2;
        } else {
            msg.what = 1;
            if (type == 0 || type == 1) {
                h264Orh265 = false;
            } else if (type == 16 || type == 17) {
                h264Orh265 = true;
            } else {
                h264Orh265 = false;
            }
        }
        // Frames that arrive before a start has set playStatus to 1–4 are dropped, along with any
        // queued ones.
        if ((mTFPlayRecoderCache.playStatus == 1)
                || (mTFPlayRecoderCache.playStatus == 2)
                || (mTFPlayRecoderCache.playStatus == 3)
                || (mTFPlayRecoderCache.playStatus == 4))
            mHandler.sendMessage(msg);
        else {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
    }

    /**
     * Quits the file thread's looper first, so no database work runs after leaving. Unless nothing
     * ever played, it stops audio and ends the device stream: a pause with mode 2 when bIsRelease
     * is true and the stream is H.264, a full stop otherwise.
     */
    private void exit(boolean bIsFinish, boolean bIsRelease) {
        if (mFileHandler != null) {
            mFileHandler.getLooper().quit();
        }
        if (!mTFPlayRecoderCache.playFlag) {
            if (bIsFinish) {
                finish();
            }
        } else {
            mTFPlayRecoderCache.firstTime = 0;
            StopAudio();
            if (bIsRelease && !h264Orh265) {
                NativeCaller.PausePlayBack(strDid, 2);
            } else {
                NativeCaller.StopPlayBack(strDid);
            }
            mHandler.removeCallbacksAndMessages(null);
            if (bIsFinish) {
                finish();
            }
        }
    }

    /**
     * Returns the stored firmware string for the device id from the system_firm preferences, or
     * "0" when none is stored.
     */
    private String getSystemVer(String systemVersion) {

        return mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(systemVersion, "0");
    }

    /**
     * Runs on a new thread each time. synchronized(this) locks that thread object, which no other
     * call shares, so a start and a stop running together are not ordered.
     */
    private void StartAudio() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (this) {
                    AudioBuffer.ClearAll();
                    audioPlayer.AudioPlayStart();
                    audioStart = true;
                }
            }
        };
        thread.start();
    }

    /**
     * Same pattern as StartAudio: stops the player, then empties the buffer and clears audioStart.
     */
    private void StopAudio() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (this) {
                    audioPlayer.AudioPlayStop();
                    AudioBuffer.ClearAll();
                    audioStart = false;
                }
            }
        };
        thread.start();
    }

    /**
     * Status 0 with type 11 restarts the current clip through p2pHandler, removing any pending
     * restart first. Status 0 with type 2 re-requests the current page of the record list.
     */
    public void setPPPPMsgNotifyData(String did, int p2pMsg, int msgType) {
        if (did.equals(strDid) && p2pMsg == 0 && msgType == 11) {
            p2pHandler.removeMessages(1);
            p2pHandler.sendEmptyMessage(1);
        }
        if (did.equals(strDid) && p2pMsg == 0 && msgType == 2) {
            NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
        }

    }

    /**
     * Forwards each original frame length to cacheHandler on the main looper.
     */
    public void CallBackOriFramLen(String did, int oneFramesize) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("oneFramesize", oneFramesize);
        msg.setData(b);
        cacheHandler.sendMessage(msg);
    }

    /**
     * Expects at least 14 characters in yyyyMMddHHmmss form, so "yyyyMMdd123456" gives "12:34:56";
     * a shorter string throws.
     */
    public String getShortTime(String time) {
        String notifydate = time.substring(0, 14);//yyyyMMddHHmmss
        String notifyYear = notifydate.substring(0, 4);
        String notifyMonth = notifydate.substring(4, 6);
        String notifyday = notifydate.substring(6, 8);
        String notifyhour = notifydate.substring(8, 10);
        String notifyminute = notifydate.substring(10, 12);
        String notifysecond = notifydate.substring(12, 14);
        return notifyhour + ":" + notifyminute + ":" + notifysecond;
    }

    /**
     * Same parse, but returns "yyyy-MM-dd HH:mm:ss" for Date2TimeStamp.
     */
    private String getTime(String time) {
        String notifydate = time.substring(0, 14);//yyyyMMddHHmmss
        String notifyYear = notifydate.substring(0, 4);
        String notifyMonth = notifydate.substring(4, 6);
        String notifyday = notifydate.substring(6, 8);
        String notifyhour = notifydate.substring(8, 10);
        String notifyminute = notifydate.substring(10, 12);
        String notifysecond = notifydate.substring(12, 14);
        return notifyYear + "-" + notifyMonth + "-" + notifyday + " " +
                notifyhour + ":" + notifyminute + ":" + notifysecond;
    }

    /**
     * Reads characters 1, 2 and, when present, 3 of the tip: "x10" gives 2, "x11" gives 3, "x01"
     * gives 5 and anything else 1. A '1' at position 3 overrides all of these with 4, e.g. "x001".
     * The tip needs at least three characters.
     */
    public int getModel(String sn) {
        int model = 1;
        String charAt1 = sn.substring(1, 2);
        String charAt2 = sn.substring(2, 3);
        String charAt3 = "0";
        if (sn.length() > 3) {
            charAt3 = sn.substring(3, 4);
        }
        if (charAt1.equals("1") && charAt2.equals("1")) {
            model = 3;

        } else if (charAt1.equals("1") && charAt2.equals("0")) {
            model = 2;
        } else if (charAt1.equals("0") && charAt2.equals("1")) {
            model = 5;
        }
        if (charAt3.equals("1")) {
            model = 4;
        }
        return model;
    }

    /**
     * Returns the text between the first "_" and the first "." of the path, so "P_T.ext" gives
     * "T". With no underscore it returns everything before the dot; with no dot, or a dot before
     * the underscore, it throws.
     */
    public String getTip(String sn) {
        String tip = sn.substring(sn.indexOf("_") + 1, sn.indexOf("."));
        return tip;
    }

    /**
     * Adds sec to the clip start in videotime and returns "HH:mm:ss". Start 10:59:50 with sec 75
     * gives second 15 and minute 1; 50 + 15 = 65 carries into minutes, and 59 + 1 + 1 = 61 carries
     * into hours, giving "11:01:05". Any hour sum of 24 or more prints as "00", and the advanced
     * day fields are not part of the result.
     */
    private String showTimeShort(int sec){
        String old_time = null;
        old_time = mTFPlayRecoderCache.videotime;
        String old_year = old_time.substring(0,4);
        String old_month = old_time.substring(4, 6);
        String old_day = old_time.substring(6, 8);

        String old_hour = old_time.substring(8, 10);
        String old_min = old_time.substring(10, 12);
        String old_sec = old_time.substring(12,14);

        old_secs = Integer.parseInt(old_sec);
        old_mins = Integer.parseInt(old_min);
        old_hours = Integer.parseInt(old_hour);
        old_days = Integer.parseInt(old_day);
        old_months = Integer.parseInt(old_month);
        old_years = Integer.parseInt(old_year);
        String newtime = null;

        int second = sec%60;
        int minute = sec/60;
        int hour = minute/60;
        int remainder = minute - hour * 60;

        String strseconds = "";
        String strminutes = "";
        String strhours = "";

        // One carry per unit is enough, because each sum stays below 120.
        if((old_secs+second)<10){
            strseconds = "0"+(old_secs+second);
        }
        else if((old_secs+second)>=60){
            int temp = (old_secs+second)-60;
            if(temp>=10){
                strseconds = ""+(old_secs+second-60);
            }
            else{
                strseconds = "0"+(old_secs+second-60);
            }
            old_mins ++;

        }
        else{
            strseconds = ""+(old_secs+second);
        }

        if((old_mins+remainder)<10){
            strminutes = "0"+(old_mins+remainder);
        }
        else  if((old_mins+remainder)>=60){

            int temp = (old_mins+remainder)-60;

            if(temp>=10){
                strminutes = ""+(old_mins+remainder-60);
            }
            else{
                strminutes = "0"+(old_mins+remainder-60);
            }

            old_hours ++;
        }
        else{
            strminutes = ""+(old_mins+remainder);
        }

        if((old_hours+hour)<10){
            strhours = "0"+(old_hours+hour);
        }
        else if((old_hours+hour)>=24){
            boolean sts;
            if(old_months==1||old_months==3||old_months==5||old_months==7||old_months==8||old_months==10||old_months==12){
                sts = false;
                if(old_days==31){
                    old_days = 1;
                    old_months++;
                }else{
                    old_days++;
                }

            }
            else if(old_months==4||old_months==6||old_months==9||old_months==11){
                sts = false;
                if(old_days==30){
                    old_days = 1;
                    old_months++;
                }else{
                    old_days++;
                }
            }
            else{
                sts = isLeapYear(old_year+"-"+old_month+"-"+old_day);
                if(sts){
                    if(old_days==29){
                        old_days = 1;
                        old_months++;
                    }else{
                        old_days++;
                    }
                }
                else{
                    if(old_days==28){
                        old_days = 1;
                        old_months++;
                    }else{
                        old_days++;
                    }
                }
            }
            strhours = "00";
        }
        else{
            strhours = ""+(old_hours+hour);
        }


        newtime = strhours+":"+strminutes+":"+strseconds;
        return newtime;
    }
    /**
     * Same addition as showTimeShort, but returns "yyyy-MM-dd HH:mm:ss" with the day and month
     * advanced on an hour overflow. Day 31 of a 31-day month becomes day 1 of the next month;
     * February's last day depends on isLeapYear.
     */
    private String showTime(int sec){

        String old_time = null;
        old_time = mTFPlayRecoderCache.videotime;
        String old_year = old_time.substring(0,4);
        String old_month = old_time.substring(4, 6);
        String old_day = old_time.substring(6, 8);

        String old_hour = old_time.substring(8, 10);
        String old_min = old_time.substring(10, 12);
        String old_sec = old_time.substring(12,14);

        old_secs = Integer.parseInt(old_sec);
        old_mins = Integer.parseInt(old_min);
        old_hours = Integer.parseInt(old_hour);
        old_days = Integer.parseInt(old_day);
        old_months = Integer.parseInt(old_month);
        old_years = Integer.parseInt(old_year);
        String newtime = null;

        int second = sec%60;
        int minute = sec/60;
        int hour = minute/60;
        int remainder = minute - hour * 60;

        String strseconds = "";
        String strminutes = "";
        String strhours = "";

        if((old_secs+second)<10){
            strseconds = "0"+(old_secs+second);
        }
        else if((old_secs+second)>=60){
            int temp = (old_secs+second)-60;
            if(temp>=10){
                strseconds = ""+(old_secs+second-60);
            }
            else{
                strseconds = "0"+(old_secs+second-60);
            }
            old_mins ++;

        }
        else{
            strseconds = ""+(old_secs+second);
        }

        if((old_mins+remainder)<10){
            strminutes = "0"+(old_mins+remainder);
        }
        else  if((old_mins+remainder)>=60){

            int temp = (old_mins+remainder)-60;

            if(temp>=10){
                strminutes = ""+(old_mins+remainder-60);
            }
            else{
                strminutes = "0"+(old_mins+remainder-60);
            }

            old_hours ++;
        }
        else{
            strminutes = ""+(old_mins+remainder);
        }

        if((old_hours+hour)<10){
            strhours = "0"+(old_hours+hour);
        }
        else if((old_hours+hour)>=24){
            boolean sts;
            if(old_months==1||old_months==3||old_months==5||old_months==7||old_months==8||old_months==10||old_months==12){
                sts = false;
                if(old_days==31){
                    old_days = 1;
                    old_months++;
                }else{
                    old_days++;
                }

            }
            else if(old_months==4||old_months==6||old_months==9||old_months==11){
                sts = false;
                if(old_days==30){
                    old_days = 1;
                    old_months++;
                }else{
                    old_days++;
                }
            }
            else{
                sts = isLeapYear(old_year+"-"+old_month+"-"+old_day);
                if(sts){
                    if(old_days==29){
                        old_days = 1;
                        old_months++;
                    }else{
                        old_days++;
                    }
                }
                else{
                    if(old_days==28){
                        old_days = 1;
                        old_months++;
                    }else{
                        old_days++;
                    }
                }
            }
            strhours = "00";
        }
        else{
            strhours = ""+(old_hours+hour);
        }

        // Month and day are padded to two digits by hand, while the year text is the original one.
        if(old_months>=10){
            if(old_days>=10){
                newtime = old_year+"-"+old_months+"-"+old_days+" "+strhours+":"+strminutes+":"+strseconds;
            }
            else{
                newtime = old_year+"-"+old_months+"-0"+old_days+" "+strhours+":"+strminutes+":"+strseconds;
            }
        }else{
            if(old_days>=10){
                newtime = old_year+"-0"+old_months+"-"+old_days+" "+strhours+":"+strminutes+":"+strseconds;
            }
            else{
                newtime = old_year+"-0"+old_months+"-0"+old_days+" "+strhours+":"+strminutes+":"+strseconds;
            }
        }
        return newtime;
    }
    public static boolean isLeapYear(String date) {
    /*
    * 详细设计：
    * 1.被400整除是闰年，否则：
    * 2.不能被4整除则不是闰年
    * 3.能被4整除同时不能被100整除则是闰年
    *   3.能被4整除同时能被100整除则不是闰年
    */
        Date d = strToDate(date);
        // strToDate returns null for text it cannot parse, and setTime then throws.
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(d);
        int year = gc.get(Calendar.YEAR);
        if ((year % 400) == 0)
            return true;
        else if ((year % 4) == 0) {
            if ((year % 100) == 0)
                return false;
            else
                return true;
        } else
            return false;
    }
    /**
     * The ParsePosition overload returns null on failure instead of throwing ParseException.
     */
    public static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Created once and reused until stopProgressDialog drops it. The timeout is 60 s when the
     * intent's DB1 extra is true and 30 s otherwise, and onTimeOut closes the screen.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this,getIntent().getBooleanExtra("DB1",false)? 60000L:30000L, this);
        }
        progressDialog.show();
    }

    /**
     * Dismisses and drops the dialog so the next start creates a fresh one; errors from dismiss
     * are only logged.
     */
    private void stopProgressDialog() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch (Exception el){
            el.printStackTrace();
        }
    }
    /**
     * Called when the progress dialog times out: shows a toast and closes the screen.
     *
     * @param dialog
     */
    @Override
    public void onTimeOut(Dialog dialog) {
        ToastUtils.showToast(ITFPlayActivity.this,R.string.login_time_timeout);
        this.finish();
    }

    public String getCameraId() {
        return strDid;
    }

    /**
     * Forwarded to the view holder only outside landscape.
     */
    public void onVideoViewTaped(){
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mViewHolder.onVideoViewTaped();

        }
    }
    /**
     * sts true, or sts false with group0 false, shows the bottom bar and hides the calendar with
     * its touch locked. sts false with group0 true opens the calendar and unlocks it. Each move is
     * a 500 ms slide, and the sts-false paths also set atp_bottom_layout's background to white.
     */
    private void onSwitchCalender(boolean sts,boolean group0){

        TranslateAnimation uploadWidthAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        uploadWidthAnimation.setDuration(500);
        TranslateAnimation uploadWidthAnimation_down = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        uploadWidthAnimation_down.setDuration(500);
        TranslateAnimation uploadWidthAnimation_down1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        uploadWidthAnimation_down1.setDuration(500);
        if (sts) {
            sStatusCalender = false;
            dc_calendar.setLockTouch(true);
            atp_calender_linear.startAnimation(uploadWidthAnimation_down);
            atp_calender_linear.setVisibility(View.GONE);
            atp_bottomwhole_linear.startAnimation(uploadWidthAnimation);
            atp_bottomwhole_linear.setVisibility(View.VISIBLE);
        } else {
            atp_bottom_layout.setBackgroundColor(Color.WHITE);
            if(group0){
                sStatusCalender = true;
                dc_calendar.setLockTouch(false);
                atp_bottomwhole_linear.startAnimation(uploadWidthAnimation_down);
                atp_bottomwhole_linear.setVisibility(View.GONE);
                atp_calender_linear.startAnimation(uploadWidthAnimation_down1);
                atp_calender_linear.setVisibility(View.VISIBLE);
            }
            else{
                sStatusCalender = false;
                dc_calendar.setLockTouch(true);
                atp_calender_linear.startAnimation(uploadWidthAnimation_down);
                atp_calender_linear.setVisibility(View.GONE);
                atp_bottomwhole_linear.startAnimation(uploadWidthAnimation_down1);
                atp_bottomwhole_linear.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * true slides both the bar and the calendar away; false does the same as
     * onSwitchCalender(false, false).
     */
    private void onSwitchCalenderForFull(boolean sts){
        if(sts){
            TranslateAnimation uploadWidthAnimation_down = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
            uploadWidthAnimation_down.setDuration(500);
            atp_bottomwhole_linear.startAnimation(uploadWidthAnimation_down);
            atp_bottomwhole_linear.setVisibility(View.GONE);
            atp_calender_linear.startAnimation(uploadWidthAnimation_down);
            atp_calender_linear.setVisibility(View.GONE);
        }else{
            onSwitchCalender(false, false);
        }
    }


    /**
     * Reads the language and discards it; the result is false, so every caller takes the plain
     * month label branch.
     */
    private boolean isZh() {
        mContext.getResources().getConfiguration().locale.getLanguage();
        return false;
    }


    /**
     * Fires MainHandler code 1 one second later, at most once per goToPlay.
     */
    private void sendMainHandleMessage(){
        if(sendMainHandleStatus){
            sendMainHandleStatus = false;
            mMainHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    /**
     * Acts only after the one-shot refresh has run and while a row is highlighted; the adapter
     * calls it each time it binds the selected row.
     */
    private void sendMainHandleMessageRestart(long times){
        if(mTFPlayRecoderCache.showBlueFlag && (!sendMainHandleStatus)) {
            mMainHandler.sendEmptyMessageDelayed(6,times);
        }
    }
    /**
     * LOADIMG_START begins a download of the selected row's clip.
     */
    private void sendProgressMainHandleMessage(){
        Message msg = new Message();
        msg.what = LOADIMG_START;
        mMainHandler.sendMessage(msg);
    }
    /**
     * Lets a row tap take the same path as onItemClick, through MainHandler.
     */
    private void sendPlayMainHandleMessage(int position){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        msg.setData(bundle);
        msg.what = LOADIMG_PLAY;
        mMainHandler.sendMessage(msg);
    }
    /**
     * Brings the download records of this camera in line with its .mp4 files in DCIM/Eye4.
     */
    private int tfRecorderFileCheckUpdataDB(){
        // When the folder is missing or unreadable, returns -1 and clears the whole table for
        // every camera. Files match by the id before the first underscore. With no files for this
        // camera its rows are deleted; with no rows its files are deleted. Otherwise rows with a
        // file are rewritten as "ok", other rows are deleted, and files without a row are deleted;
        // the result is 0.
        if(dbManager==null){
            return -1;
        }
        dbManager.open();

        File mfile  = new File(Environment.getExternalStorageDirectory(),"DCIM/Eye4");
        if(!mfile.exists()){
            dbManager.clearData();
            dbManager.close();
            return -1;
        }
        File[] files_1 = mfile.listFiles();
        if(files_1==null){
            dbManager.clearData();
            dbManager.close();
            return -1;
        }
        ArrayList<String> array_files = new ArrayList<String>();
        for(File file:files_1){
            if(!file.isDirectory()){
                String fileName = file.getName();
                if(fileName.endsWith(".mp4")){
                    try{
                        String fileUid1 = null;
                        if(fileName.contains("_")){
                            fileUid1 = fileName.substring(0, fileName.indexOf("_"));
                            if(fileUid1.equals(strDid)){
                                array_files.add(fileName);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        if(array_files.isEmpty()){
            dbManager.delDataForUid(strDid);
            dbManager.close();
            return -1;
        }
        ArrayList<RecoderDownInfo> array = dbManager.searchDataForUid(strDid);
        if(array.isEmpty()){
            for(File file:files_1){
                if(!file.isDirectory()){
                    String fileName = file.getName();
                    if(fileName.endsWith(".mp4")){
                        try{
                            String fileName1 = null;
                            String fileUid1 = null;
                            fileName1 = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("."));
                            fileUid1 = fileName.substring(0, fileName.indexOf("_"));
                            if(fileUid1.equals(strDid)){
                                file.delete();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            dbManager.close();
            return -1;
        }
        for(RecoderDownInfo recoderinfo:array){
            boolean sts = false;
            for(String str:array_files){
                try{
                    String fileName = str.substring(str.indexOf("_")+1, str.indexOf("."));
                    // The file's name part runs from the first underscore to the first dot, which
                    // is the form the record names take.
                    if(!recoderinfo.name.equals(fileName)){
                        continue;
                    }
                    RecoderDownInfo info1 = new RecoderDownInfo();
                    info1.uid = strDid;
                    info1.name = recoderinfo.name;
                    info1.format = "mp3";
                    info1.status = "ok";
                    dbManager.updateDataForUidAndName(strDid,recoderinfo.name,info1);
                    sts = true;
                }catch(Exception e){
                    e.printStackTrace();
                    continue;
                }
                break;
            }
            if(!sts){
                dbManager.deleteDataForUidAndName(strDid,recoderinfo.name);
            }
        }

        for(String str:array_files){
            try{
                String fileName = str.substring(str.indexOf("_")+1, str.indexOf("."));
                boolean sts = false;
                for(RecoderDownInfo recoderinfo:array){
                    if(recoderinfo.name.equals(fileName)){
                        sts = true;
                        break;
                    }
                }
                if(!sts){
                    clearFileForDcim(strDid,fileName);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }

        dbManager.close();

        return 0;
    }
    /**
     * Compares this camera's rows with the device list. A row whose name equals the 14-character
     * prefix of some record is rewritten as "ok"; any other row is deleted together with its local
     * file. Returns -1 when there are no rows.
     */
    private int tfRecorderListCheckUpdataDB(){
        if(dbManager==null){
            return -1;
        }
        dbManager.open();


        ArrayList<RecoderDownInfo> array = dbManager.searchDataForUid(strDid);
        if(array.isEmpty()){
            dbManager.close();
            return -1;
        }

        for(RecoderDownInfo recoderinfo:array){
            boolean sts = false;
            for(PlayBackBean bean:lists){
                try{

                    String fileName = bean.getPath().substring(0,14);
                    if(!recoderinfo.name.equals(fileName)){
                        continue;
                    }
                    RecoderDownInfo info1 = new RecoderDownInfo();
                    info1.uid = strDid;
                    info1.name = recoderinfo.name;
                    info1.format = "mp3";
                    info1.status = "ok";
                    dbManager.updateDataForUidAndName(strDid,recoderinfo.name,info1);
                    sts = true;
                }catch(Exception e){
                    e.printStackTrace();
                    continue;
                }
                break;
            }
            if(!sts){
                dbManager.deleteDataForUidAndName(strDid,recoderinfo.name);
                clearFileForDcim(strDid,recoderinfo.name);
            }
        }

        dbManager.close();

        return 0;
    }
    /**
     * Adds a row for every .mp4 in the folder, for all cameras, named from the file name. Names
     * that lack "_" or "." throw inside the per-file try and are skipped. A missing folder clears
     * the table. Always returns 0.
     */
    private int firstUpdataDB() {

        try{
            File mfile  = new File(Environment.getExternalStorageDirectory(),"DCIM/Eye4");
            if(dbManager==null){
                return 0;
            }
            dbManager.open();
            if(!mfile.exists()){
                dbManager.clearData();
                dbManager.close();
                return 0;
            }
            File[] files_1 = mfile.listFiles();
            if(files_1==null){
                dbManager.clearData();
                dbManager.close();
                return 0;
            }
            ArrayList<RecoderDownInfo> newRecordList = new ArrayList<RecoderDownInfo>();
            for(File file:files_1){
                if(!file.isDirectory()){
                    String fileName = file.getName();
                    if(fileName.endsWith(".mp4")){
                        try{
                            String fileName1 = null;
                            String fileUid1 = null;
                            fileName1 = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("."));
                            fileUid1 = fileName.substring(0, fileName.indexOf("_"));
                            if(fileName1!=null&&fileUid1!=null){
                                RecoderDownInfo recorder = new RecoderDownInfo();
                                recorder.uid = fileUid1;
                                recorder.name = fileName1;
                                recorder.format = "mp3";
                                recorder.status = "ok";
                                newRecordList.add(recorder);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            dbManager.addRow(newRecordList);
            dbManager.close();
            return 0;
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Deletes this camera's .mp4 file whose name part equals name; the database is untouched and
     * the result is always 0.
     */
    private int clearFileForDcim(String uid,String name) {

        try{
            File mfile  = new File(Environment.getExternalStorageDirectory(),"DCIM/Eye4");
            if(!mfile.exists()){
                return 0;
            }
            File[] files_1 = mfile.listFiles();
            if(files_1==null){
                return 0;
            }
            for(File file:files_1){
                if(!file.isDirectory()){
                    String fileName = file.getName();
                    if(fileName.endsWith(".mp4")){
                        try{
                            String fileName1 = null;
                            String fileUid1 = null;
                            fileName1 = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("."));
                            fileUid1 = fileName.substring(0, fileName.indexOf("_"));
                            if(fileUid1.equals(uid)){
                                if(fileName1.equals(name))
                                    file.delete();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            return 0;
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Records a finished download: inserts an "ok" row for path when none exists, otherwise
     * rewrites each matching row as "ok".
     */
    private void updateCurentRecoderDBFile(String path){
        if(dbManager!=null){
            dbManager.open();
        }

		ArrayList<RecoderDownInfo> array = dbManager.searchDataForUidAndName(strDid,path);
		if(array.isEmpty()){
			RecoderDownInfo info = new RecoderDownInfo();
			info.name = path;
			info.uid = strDid;
			info.status = "ok";
			info.format = "mp3";
			dbManager.add(info);
		}
        else{
            for(RecoderDownInfo item:array){
			if(item.name.equals(path)){
					RecoderDownInfo info2 = new RecoderDownInfo();
					info2.name = path;
					info2.uid = strDid;
					info2.status = "ok";
					info2.format = "mp3";
					dbManager.updateDataForUidAndName(strDid,item.name,info2);
				}
			}
		}

        dbManager.close();
    }
    /**
     * Deletes this camera's file for an abandoned download and keeps its rows; a missing folder
     * clears the table and returns -1.
     */
    private int cacleUpdataFile(String name){
        File mfile  = new File(Environment.getExternalStorageDirectory(),"DCIM/Eye4");
        if(dbManager==null){
            return -1;
        }
        dbManager.open();
        if(!mfile.exists()){
            dbManager.clearData();
            dbManager.close();
            return -1;
        }
        File[] files_1 = mfile.listFiles();
        if(files_1==null){
            dbManager.clearData();
            dbManager.close();
            return -1;
        }
        for(File item:files_1){
            if(!item.isDirectory()){
                String fileName = item.getName();
                if(fileName.endsWith(".mp4")){
                    try{
                        String fileName1 = null;
                        String fileUid1 = null;
                        fileName1 = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("."));
                        fileUid1 = fileName.substring(0, fileName.indexOf("_"));
                        if(fileUid1.equals(strDid)){
                            if(fileName1.equals(name))
                                item.delete();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        dbManager.close();
        return 0;
    }
    /**
     * After a playback error, removes every row and file for uid and name.
     */
    private int tfRecorderFileCheckError(String uid,String name){
        if(dbManager==null){
            return -1;
        }
        dbManager.open();
        File mfile  = new File(Environment.getExternalStorageDirectory(),"DCIM/Eye4");
        if(!mfile.exists()){
            dbManager.clearData();
            dbManager.close();
            return -1;
        }
        File[] files_1 = mfile.listFiles();
        if(files_1==null){
            dbManager.clearData();
            dbManager.close();
            return -1;
        }

        ArrayList<RecoderDownInfo> array = dbManager.searchDataForUidAndName(uid,name);
        if(!array.isEmpty()){
           for(RecoderDownInfo item:array){
                    dbManager.deleteDataForUidAndName(uid,name);
           }
        }
		for(File file:files_1){
				if(!file.isDirectory()){
					String fileName = file.getName();
					if(fileName.endsWith(".mp4")){
						try{
							String fileName1 = null;
							String fileUid1 = null;
							fileName1 = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("."));
							fileUid1 = fileName.substring(0, fileName.indexOf("_"));
							if(fileUid1.equals(uid)){
							    if(fileName1.equals(name))
								file.delete();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
        dbManager.close();
        return 0;
    }
    /**
     * Returns "ok" when this camera has a row named name with status "ok", otherwise "no". It
     * opens and closes the database itself on the calling thread, which is the main thread from
     * goToPlay and MainHandler.
     */
    private  String checkDBFileStautsForName(String name){
         if(dbManager!=null){
            dbManager.open();
        }

        ArrayList<RecoderDownInfo> array = dbManager.searchDataForUid(strDid);
        if(!array.isEmpty()){
        for(RecoderDownInfo item:array){
            
            }
        }
        ArrayList<RecoderDownInfo> array1_tmp = dbManager.searchDataForUidAndName(strDid,name);
        if(!array1_tmp.isEmpty()){
        for(RecoderDownInfo item_tmp:array1_tmp){
                if(item_tmp.status.equals("ok")) {
                    dbManager.close();
                    return item_tmp.status;
                }
            }
        }
        dbManager.close();
        return "no";
    }

    public static void sendPtzControl(int optCmd) {

    }

    // 本地没有对应录像文件时，删除数据库中的下载记录
    private void tfRecorderCheck(String deviceId, String recoderTime) {
        // If the folder is missing, listFiles returns null and the loop throws. The outer catch
        // leaves hasFileFlag false, so the record is deleted.
        if (dbManager == null) {
            return;
        }
        dbManager.open();
        boolean hasFileFlag = false;
        try {
            File extFile = new File(Environment.getExternalStorageDirectory(),
                    "DCIM/Eye4");
            for (File f : extFile.listFiles()) {
                if (!f.isDirectory() && f.getName().endsWith(".mp4")) {
                    try {
                        String fName = f.getName();
                        String fuid = fName.substring(0, fName.indexOf("_"));
                        String ffName = fName.substring(fName.indexOf("_") + 1, fName.indexOf("."));
                        if (fuid.equals(deviceId) && ffName.equals(recoderTime)) {
                            hasFileFlag = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hasFileFlag) {
            if (!dbManager.searchDataForUidAndName(deviceId, recoderTime).isEmpty()) {
                dbManager.deleteDataForUidAndName(deviceId, recoderTime);
            }
        }
        //可以关闭数据库
        dbManager.close();
    }

    /**
     * Empties the external cache directory only when storage is mounted.
     */
    private void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    private void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * Deletes direct children only; File.delete fails on a non-empty directory, so nested content
     * stays.
     */
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    public void CallBack_PlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
            int time, int frameType, int originFrameLen, int playbackIndex) {

    }

    @Override
    public void backOnProgressChanged() {

    }

    @Override
    public void backOnStartTrackingTouch() {

    }

    @Override
    public void backSurfaceChanged() {

    }

    @Override
    public void backSurfaceDestroyed() {

    }

    @Override
    public void setStartTimeView(String time) {

    }

    /**
     * Main-looper handler for the selected row and download state. Codes 1, 5, 6, LOADIMG_SUCCESS
     * and LOADIMG_START find the row view as child selectPos minus the first visible position, so
     * position 12 with 9 first gives child 3. They skip the row when it is off screen.
     */
    private class MainHandler extends Handler {
        private MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:     //刷新数据
                    // One-shot refresh after a clip starts. A running download is marked finished
                    // and the wheel hidden. The icon shows loaded and not clickable when the
                    // record is ok, or the clickable download button otherwise.
                    if (mTFPlayRecoderCache.showBlueFlag
                            && mTFPlayRecoderCache.updateStatus
                            && mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);

                        String recoderDownStatus = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
                        if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                            mTFPlayRecoderCache.showRecoderStatusDownload = 0;
                        }
                        if (null != mTFPlayRecoderCache.type_progress_bar_wheel) {
                            mTFPlayRecoderCache.type_progress_bar_wheel.setVisibility(
                                    View.GONE);
                        }
                        if (null != mTFPlayRecoderCache.type_download) {
                            mTFPlayRecoderCache.type_download.setVisibility(View.VISIBLE);
                        }
                        if (recoderDownStatus.equals("ok")) {
                            if (null != mTFPlayRecoderCache.type_download_layout)
                                mTFPlayRecoderCache.type_download_layout.setClickable(false);
                            if (null != mTFPlayRecoderCache.type_download)
                                mTFPlayRecoderCache.type_download.setBackgroundResource(
                                        R.drawable.ic_recoder_loaded);
                        } else {
                            if (null != mTFPlayRecoderCache.type_download_layout)
                                mTFPlayRecoderCache.type_download_layout.setClickable(true);
                            if (null != mTFPlayRecoderCache.type_download)
                                mTFPlayRecoderCache.type_download.setBackgroundResource(
                                        R.drawable.ic_recoder_download);
                        }
                    }
                    break;

                case LOADIMG_SUCCESS:     //下载完毕
                    // Completes a download. A visible row shows the loaded icon, FILE_UPDATE
                    // records the file on MyFileThread, and a toast and the result dialog confirm
                    // it.
                    if (mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);
                        mTFPlayRecoderCache.showRecoderStatusDownload = 0;
                        if (mTFPlayRecoderCache.updateStatus) {
                            if (null != mTFPlayRecoderCache.type_progress_bar_wheel)
                                mTFPlayRecoderCache.type_progress_bar_wheel.setVisibility(
                                        View.GONE);
                            if (null != mTFPlayRecoderCache.type_download) {
                                mTFPlayRecoderCache.type_download.setVisibility(View.VISIBLE);
                                mTFPlayRecoderCache.type_download.setBackgroundResource(
                                        R.drawable.ic_recoder_loaded);
                            }
                        }
                    }

                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString("name", mTFPlayRecoderCache.recoderName);
                    m.setData(b);
                    m.what = FILE_UPDATE;
                    mFileHandler.sendMessage(m);

                    Toast.makeText(mContext,
                            getResources().getString(R.string.susave_video_to_sd),
                            Toast.LENGTH_LONG).show();
                    if (null != resultDialog)
                        resultDialog.showDialog(
                                6, true
                        );
                    break;

                case LOADIMG_START:     //下载
                    // Starts a download only when the selected row is on screen. Status 3 then
                    // blocks seeking in H.265 clips and makes switching clips and leaving ask for
                    // confirmation.
                    if (mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {     //下载
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);
                        mTFPlayRecoderCache.showRecoderStatusDownload = 3;
                        if (null != mTFPlayRecoderCache.type_download_layout)
                            mTFPlayRecoderCache.type_download_layout.setClickable(false);
                        if (null != mTFPlayRecoderCache.type_download)
                            mTFPlayRecoderCache.type_download.setVisibility(View.GONE);
                        if (null != mTFPlayRecoderCache.type_progress_bar_wheel) {
                            mTFPlayRecoderCache.type_progress_bar_wheel.setVisibility(
                                    View.VISIBLE);
                            mTFPlayRecoderCache.type_progress_bar_wheel.resetCount();
                        }
                        tfRecorderToFile();
                    }
                    break;

                case 5:     //刷新数据
                    // Resets the row to a non-clickable download icon and ends the download state.
                    if (mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);
                        mTFPlayRecoderCache.showRecoderStatusDownload = 0;
                        if (null != mTFPlayRecoderCache.type_progress_bar_wheel)
                            mTFPlayRecoderCache.type_progress_bar_wheel.setVisibility(
                                    View.GONE);
                        if (null != mTFPlayRecoderCache.type_download_layout)
                            mTFPlayRecoderCache.type_download_layout.setClickable(false);
                        if (null != mTFPlayRecoderCache.type_download) {
                            mTFPlayRecoderCache.type_download.setVisibility(View.VISIBLE);
                            mTFPlayRecoderCache.type_download.setBackgroundResource(
                                    R.drawable.ic_recoder_download);
                        }
                    }

                    break;

                case 6:     //刷新数据
                    // Like code 1, but keeps a running download (status 3) unless the record
                    // already says ok; the adapter schedules it 2 s after binding the selected
                    // row.
                    if (mTFPlayRecoderCache.showBlueFlag
                            && mTFPlayRecoderCache.updateStatus
                            && mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);

                        String recoderDownStatustmp = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
                        if (recoderDownStatustmp.equals("ok"))
                            mTFPlayRecoderCache.showRecoderStatusDownload = 0;
                        if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                            if (null != mTFPlayRecoderCache.type_download_layout)
                                mTFPlayRecoderCache.type_download_layout.setClickable(false);
                            if (null != mTFPlayRecoderCache.type_progress_bar_wheel)
                                mTFPlayRecoderCache.type_progress_bar_wheel.setVisibility(
                                        View.VISIBLE);
                            if (null != mTFPlayRecoderCache.type_download)
                                mTFPlayRecoderCache.type_download.setVisibility(View.GONE);
                        } else {
                            if (null != mTFPlayRecoderCache.type_progress_bar_wheel)
                                mTFPlayRecoderCache.type_progress_bar_wheel.setVisibility(
                                        View.GONE);
                            if (null != mTFPlayRecoderCache.type_download)
                                mTFPlayRecoderCache.type_download.setVisibility(View.VISIBLE);
                            if (recoderDownStatustmp.equals("ok")) {
                                if (null != mTFPlayRecoderCache.type_download_layout)
                                    mTFPlayRecoderCache.type_download_layout.setClickable(false);
                                if (null != mTFPlayRecoderCache.type_download)
                                    mTFPlayRecoderCache.type_download.setBackgroundResource(
                                            R.drawable.ic_recoder_loaded);
                            } else {
                                if (null != mTFPlayRecoderCache.type_download_layout)
                                    mTFPlayRecoderCache.type_download_layout.setClickable(true);
                                if (null != mTFPlayRecoderCache.type_download)
                                    mTFPlayRecoderCache.type_download.setBackgroundResource(
                                            R.drawable.ic_recoder_download);
                            }
                        }
                    }
                    break;
                case RESUME_MAIN:        //timeLock
                    // Loading is done, so the dialog closes and row taps are unlocked.
                    stopProgressDialog();
                    timeLock = false;
                    break;
                case LISTVIEW_SWITCH:
                    onSwitchCalender(false, false);
                    break;
                case LOADIMG_PLAY:
                    // Same checks as onItemClick, applied to currentMapValue as it stands when the
                    // message runs.
                    int pos = message.getData().getInt("position");
                    PlayBackBean playBackBean = currentMapValue.get(pos);
                    String path = playBackBean.getPath();
                    String mess = path.substring(0, 14);
                    String name = mess.substring(0, 8);
                    String time1 = getShortTime(path);
                    int size = playBackBean.getSize();
                    if (pos != mTFPlayRecoderCache.selectPos
                            || !mTFPlayRecoderCache.selectTime.equals(time1)) {
                        mTFPlayRecoderCache.switchPlay = true;
                        mTFPlayRecoderCache.cacheMess = mess;
                        mTFPlayRecoderCache.cacheName = name;
                        mTFPlayRecoderCache.cachePath = path;
                        mTFPlayRecoderCache.cacheTime = time1;
                        mTFPlayRecoderCache.cachePos = pos;
                        mTFPlayRecoderCache.cacheSize = size;
                        if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
                            exitLoginDialog.showDialog(7);
                        } else {
                            goToPlay(path, mess, size, pos, name, time1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Looper thread for database and file work. mFileHandler is created inside run, so it is bound
     * to this thread, and Looper.loop blocks until exit quits the looper.
     */
    private class MyFileThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            mFileHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case FILE_CHECK:
                            LogTools.info("tf_play", "check record db");
                            tfRecorderFileCheckUpdataDB();
                            break;

                        case LIST_CHECK:
                            LogTools.info("tf_play", "check list file");
                            tfRecorderListCheckUpdataDB();
                            break;

                        case FILE_UPDATE:
                            String name = msg.getData().getString("name");
                            updateCurentRecoderDBFile(name);
                            break;
                        case FIRST_UPDATE:
                            LogTools.info("tf_play", "first create record db");
                            firstUpdataDB();
                            break;
                        case CACLE_UPDATE:
                            String uid = msg.getData().getString("name");
                            cacleUpdataFile(uid);
                            break;
                        case AUDIO_CHECK:
                            StartAudio();
                            break;
                        case MEDIA_ERROR:
                            Bundle b = msg.getData();
                            String uid7 = b.getString("uid");
                            String time7 = b.getString("time");
                            tfRecorderFileCheckError(uid7, time7);
                            break;
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }
    }

    /**
     * getCount, getItem and getView all read currentMapValue directly, so swapping that field and
     * notifying changes what this adapter shows.
     */
    class TFPlayListViewAdapter extends BaseAdapter {
        private List<Boolean> mChecked;

        public TFPlayListViewAdapter(ArrayList<PlayBackBean> mPlayBackBeans) {
            if (null != mPlayBackBeans && mPlayBackBeans.size() > 0) {
                mChecked = new ArrayList<>();
                for (int i = 0; i < mPlayBackBeans.size(); i++) {
                    mChecked.add(false);
                }
            }
        }

        /**
         * 获取条目的数量
         */
        @Override
        public int getCount() {
            // A null list shows as empty.
            return currentMapValue == null ? 0 : currentMapValue.size();
        }

        /**
         * 获取某一个位置的条目类型数据
         */
        @Override
        public PlayBackBean getItem(int position) {
            return currentMapValue.get(position);
        }

        /**
         * 获取某一个条目的id
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 获取每一个条目展示的视图
         *
         * @return 返回值是 listview 展示的视图
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the tagged ViewHolder when convertView is recycled. Every listener is
            // reinstalled on each bind, so it acts on this position's clip.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tf_play, null);
                viewHolder.sll_main = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
                viewHolder.itp_display = (LinearLayout) convertView.findViewById(R.id.itp_display);
                viewHolder.itp_choice_layout = (RelativeLayout) convertView.findViewById(R.id.itp_choice_layout);
                viewHolder.itp_type_select = (CheckBoxSample) convertView.findViewById(R.id.itp_type_select);
                viewHolder.itp_time_iv = (TextView) convertView.findViewById(R.id.itp_time_iv);
                viewHolder.itp_type_iv = (ImageView) convertView.findViewById(R.id.itp_type_iv);
                viewHolder.itp_type_download_layout = (RelativeLayout) convertView.findViewById(R.id.itp_type_download_layout);
                viewHolder.itp_type_download = (ImageView) convertView.findViewById(R.id.itp_type_download);
                viewHolder.progress_bar_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_bar_wheel2);
                viewHolder.tv_delete_view = (TextView) convertView.findViewById(R.id.tv_delete_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            //设置数据
            final PlayBackBean playBackBean = currentMapValue.get(position);
            final String path = playBackBean.getPath();
            final String fileTip = getTip(path);
            // Values 2 and 5 get their own icons; 3, 4 and every other value share the play icon.
            int modelPosition = getModel(fileTip);
            viewHolder.itp_time_iv.setText(getShortTime(path));
            if (modelPosition == 2) {//move
                viewHolder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_move);
            } else if (modelPosition == 3) {
                viewHolder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
            } else if (modelPosition == 4) {
                viewHolder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
            } else if (modelPosition == 5) {
                viewHolder.itp_type_iv.setBackgroundResource(R.drawable.visible_log);
            } else {
                viewHolder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
            }
            if (editDelete) {
                viewHolder.sll_main.setCloseDraw();
                viewHolder.itp_choice_layout.setClickable(true);
                if (firstAnimation) {
                    viewHolder.itp_choice_layout.setAnimation(AnimationUtils.makeInAnimation(mContext, true));
                }
                viewHolder.itp_choice_layout.setVisibility(View.VISIBLE);
                //拿到当前值
                DeleteBean currentDeleteBean = mDeletemap.get(getShortTime(path));
                //没有添加到对象中，将当前对象变为false
                if (currentDeleteBean == null) {
                    viewHolder.itp_type_select.setChecked(false);
                } else {
                    viewHolder.itp_type_select.setChecked(true);

                }
            } else {
                viewHolder.sll_main.setOpenDraw();
                viewHolder.itp_choice_layout.setClickable(false);
                if (endAnimation) {
                    viewHolder.itp_choice_layout.setAnimation(AnimationUtils.makeOutAnimation(mContext, false));
                }
                viewHolder.itp_choice_layout.setVisibility(View.GONE);
            }

            final String calendarDate = path.substring(0, 8);
            // When a row from another day is bound, the calendar jumps to that day; the cached key
            // stops this on every later bind. The 1-based month from the path is shifted to
            // Calendar's 0-based value.
            if (!mTFPlayRecoderCache.updateCanlendarTime.equals(calendarDate)) {
                //刷新日历
                mTFPlayRecoderCache.updateCanlendarTime = calendarDate;
                int year = Integer.parseInt(path.substring(0, 4));
                int month = Integer.parseInt(path.substring(4, 6)) - 1;
                int day = Integer.parseInt(path.substring(6, 8));
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
                Date setDate = cal.getTime();
                dc_calendar.setCalendarData(setDate, day);
                String[] data = dc_calendar.getYearAndmonth().split("-");
                dc_year_tv.setText("" + data[0]);
                if (isZh()) {
                    dc_month_tv.setText(data[1] + "月");
                } else {
                    dc_month_tv.setText(data[1]);
                }
                dc_calendar.setCurrentMonth(data[1]);

            }

            //设置滑动事件
            final ViewHolder finalViewHolder = viewHolder;
            finalViewHolder.sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(finalViewHolder.sll_main));
            viewHolder.itp_display.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored during loading, within 1.5 s of a previous tap, and in edit
                    // mode.
                    if (!timeLock) {
                        if (!editDelete) {
                            //发送播放消息
                            startTimer();
                            sendPlayMainHandleMessage(position);
                        }
                    }
                }
            });

            viewHolder.itp_type_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBoxSample checkBoxSample = (CheckBoxSample) v;
                    // The checkbox is toggled here by hand and its state mirrored into mDeletemap
                    // under the clip's HH:mm:ss.
                    checkBoxSample.toggle();
                    if (checkBoxSample.isChecked()) {
                        DeleteBean currentDeleteBean = new DeleteBean();
                        currentDeleteBean.delete = true;
                        currentDeleteBean.path = path;
                        mDeletemap.put(getShortTime(path), currentDeleteBean);
                    } else {
                        mDeletemap.remove(getShortTime(path));
                    }
                }
            });
            viewHolder.itp_type_download_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    sendProgressMainHandleMessage();
                }
            });


            viewHolder.tv_delete_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes the swipe menu, remembers the clip and asks for confirmation.
                    finalViewHolder.sll_main.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(finalViewHolder.sll_main);
                    singlePlayBackBean = playBackBean;
                    mDeleteTwoWayDialogSingle.show();
                }
            });


            // Only the selected row of the highlighted day keeps its download controls. Binding it
            // sets recoderName, the name the download and database paths use, and schedules
            // MainHandler code 6.
            if ((mTFPlayRecoderCache.showBlueFlag)) {
                if (mTFPlayRecoderCache.selectPos == position) {
                    mTFPlayRecoderCache.recoderName = path.substring(0, 14);
                    viewHolder.itp_time_iv.setTextColor(Color.parseColor("#2dbff1"));
                    sendMainHandleMessageRestart(2000);
                } else {
                    viewHolder.itp_type_download_layout.setClickable(false);
                    viewHolder.itp_type_download.setVisibility(View.GONE);
                    viewHolder.progress_bar_wheel.setVisibility(View.GONE);
                    viewHolder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
                }
            } else {
                viewHolder.itp_type_download_layout.setClickable(false);
                viewHolder.itp_type_download.setVisibility(View.GONE);
                viewHolder.progress_bar_wheel.setVisibility(View.GONE);
                viewHolder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
            }

            return convertView;
        }

        class ViewHolder {
            /**
             * itp_display 普通显示的layout
             * itp_choice_layout 编辑删除时显示的layout
             * itp_type_select 选中删除时点击多选
             * tv_delete_view 删除的按钮
             */
            SwipeListLayout sll_main;
            LinearLayout itp_display;
            TextView itp_time_iv;
            RelativeLayout itp_choice_layout;
            RelativeLayout itp_type_download_layout;
            ImageView itp_type_iv, itp_type_choice;
            ImageView itp_type_download;
            CheckBoxSample itp_type_select;
            ProgressWheel progress_bar_wheel;
            TextView tv_delete_view;
        }
    }


    class MyOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        }

    }

    /**
     * Keeps at most one open row in sets: opening one closes and removes the others, and closing
     * removes itself.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                //每次只有一个item的菜单是打开的
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {

                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }

    /**
     * Plain holder of the playing clip's state, shared by every handler and listener of the
     * activity; it has no logic of its own.
     */
    class TFPlayRecoderCache {
        public TFPlayRecoderCache() {
        }

        /**
         * False until the first goToPlay; it decides which branch goToPlay takes and whether exit
         * stops anything.
         */
        private boolean playFlag = false;
        private boolean isPlaying = false;
        /**
         * filepath is the device path of the native clip. videotime is its 14-character start,
         * which names the local copy and is the base showTimeShort adds to.
         */
        private String filepath, videotime;
        private int receiveSize = 0;
        private int totalSize = 0;
        /**
         * Initialised when initValues creates the object, which is why mContext must be set first.
         */
        private String CachePath = FileUtils.getDiskCacheDir(mContext);
        private int cacheReceive = 0;
        private int firstTime = 0;
        private int unixTime = 0;
        /**
         * Seekbar maximum; fractions from the device are multiplied by this.
         */
        private int progressTotal = 10000;
        private int videoDataLen = 0;
        private byte[] videodata = null;
        private float setPos = 0.0f;
        private int setProgress = -1;
        private int setProgressBackup = -1;
        /**
         * Row position of the playing clip in the shown day, -1 when none; MainHandler uses it to
         * find the row's view.
         */
        private int selectPos = -1;
        /**
         * Placeholder values that no real key equals, so nothing matches before the first
         * selection.
         */
        private String selectTime = "xxxxxxxx";
        private boolean showBlueFlag = false;
        private String currentClickData = "xxxxxxxx";
        private int downloadSize = 0;
        /**
         * 14-character start of the selected row's clip, set in getView; it names the download
         * file and its record.
         */
        private String recoderName = "x";
        /**
         * 3 while a download runs, 0 otherwise.
         */
        private int showRecoderStatusDownload = 0;
        private boolean switchPlay = false;
        /**
         * The cache fields hold the last chosen clip, so it can be replayed after dialog 7, after
         * a local playback error or after a native clip ends.
         */
        private String cacheMess = "x";
        private int cachePos = -1;
        private String cachePath = "x";
        private String cacheName = "x";
        private String cacheTime = "xxxxxx";
        private int cacheSize = -1;
        private String updateCanlendarTime = "xxxxxxxx";
        /**
         * True when the native clip has reached its end; the play icon then restarts it.
         */
        private boolean playReceive = false;
        private boolean trackPos = false;
        private boolean isRefPro = false;
        private boolean trackPlay = false;
        /**
         * Set from device state codes (1 to 4) and by goToPlay; frames are forwarded only while it
         * is 1 to 4.
         */
        private int playStatus = 0;
        private boolean mediaPlayerDescory = false;
        /**
         * True when the clip plays from the local copy through MediaPlayerModel.
         */
        private boolean playChoiceFlag = false;
        private ImageView type_download;
        private RelativeLayout type_download_layout;
        private TextView time_iv;
        private ImageView type_iv;
        /**
         * Views of the selected row, looked up again on each MainHandler pass because list rows
         * are recycled.
         */
        private ProgressWheel type_progress_bar_wheel;
        /**
         * True when the local clip has reached its end.
         */
        private boolean isPlayReceive = false;
        /**
         * Whether the selected row is inside the visible range, set from onScroll.
         */
        private boolean updateStatus = false;
        private boolean audioLock = false;
        /**
         * Local player position saved by onPause.
         */
        private int position = 0;
        /**
         * Set by onPause on API 22 after stopping the local player; SURFACE_SPICEAL clears it.
         */
        private boolean pause = false;
    }
}
