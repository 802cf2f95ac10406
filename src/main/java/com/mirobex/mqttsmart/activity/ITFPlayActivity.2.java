package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.mk.utils.Tools;
import com.mirobex.mqttsmart.sdvideo.PlayVideoFragment;
import com.mirobex.mqttsmart.sdvideo.PlayVideoImageFragment;
import com.mirobex.mqttsmart.sdvideo.PlayViewImageHolder;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.SwipeListLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * Plays recordings from a device TF card, either through native playback frames or through a media
 * player on a surface, and drives the seekbar, the time label and error states from handler
 * messages.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack{
    private BridgeService mBridgeService;
    private Bitmap bitmap = null;


    //play 的属性
    private LinearLayout atp_loading_linear;
    private ImageView fpv_pause_iv;
    private PlayVideoFragment atp_play_fragment;
    private PlayViewImageHolder mPlayViewImageHolder;
    private PlayVideoImageFragment mPlayVideoImageFragment;
    private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
    private MediaPlayerModel mediaPlayerModel;
    private FrameLayout videoWrapper;

    private TFPlayRecoderCache mTFPlayRecoderCache;
    private TextView atp_play_time_tv;
    private SeekBar atp_seekbar;
    public RelativeLayout atp_playbottom_relative;
    private int isHD=1;

    private int remove_num = 10;

    //edit  相关
    private int sdkVersion=0;  //手机的sdk 版本
    private boolean editDelete = false;
    private boolean firstAnimation=false;
    private boolean endAnimation=false;
    private boolean choiceAll=false; //控制全选和全部删除显示

    private boolean editDeletePlay=false; //删除的是否是那个文件正在播放

    //定义一个当前显示列表
    private int currentIndex=0; //当前page
    private int currentIndexResult=-1; //结果的 page

    public boolean  requestVisi=false;
    private boolean sendMainHandleStatus=false;
    private boolean audioStart=false;
	


    private long startTimeM=0;
    private long VrSleepTimeM=0;
    private boolean startfLAGM=false;
    private long startTime = 0;
    private long VrSleepTime = 0;
    private boolean startfLAG=false;

  
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
            mBridgeService = binder.getBridgeService();
            // Registers this activity to receive playback callbacks from the service.
            mBridgeService.getPlayBackVideo(ITFPlayActivity.this);
            // The DB1 extra requests a wake-up of the low-power device before playback.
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

    @Override
    public void backSurfaceCreated(SurfaceHolder holder) {
        // The flag marks that a new surface exists; message 7 in mPlayHandler clears it before
        // playing the next file.
        mTFPlayRecoderCache.mediaPlayerDescory=true;
        mediaPlayerModel.setSurfaceHolder(holder);
    }
	
    private boolean notitionCall;
    private String strDid;
    private String strPwd;

    private MainHandler mMainHandler;

    private Set<SwipeListLayout> sets = new HashSet();
    Map<String, DeleteBean> mDeletemap = new HashMap();

    private int size=0;
    private List<PlayBackBean> lists;
	

    private final int requestNum=500;


    private final int PARAMS=1;
    private final int DELETES=2;
	
    private  Handler loadHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARAMS:
                    // size holds the list length before more items are loaded.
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

	

    private final long TIME=1500;
    private final long INTERVAL=500;

    private boolean timeLock=false;
	

    private Handler  mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            // The frame buffer and its length are stored in the cache before the switch, so
            // message 2 decodes the bytes of this message.
            mTFPlayRecoderCache. videodata = (byte[]) msg.obj;
            int pwidth = bundle.getInt("width");
            int pheight = bundle.getInt("height");
            mTFPlayRecoderCache. videoDataLen = bundle.getInt("len");
            int sampletime = bundle.getInt("time");
            float pos = bundle.getFloat("pos");
            float cachePOS = bundle.getFloat("cachePOS");

            // While trackPos is true, frames do not move the seekbar; setHandler message 1 clears
            // it again.
            if (!mTFPlayRecoderCache.trackPos) {
                // The native layer reports playback position as a 0..1 fraction, and it is scaled
                // by 10000 to seekbar units, so 0.25 becomes 2500; values above progressTotal are
                // ignored.
                mTFPlayRecoderCache. receiveSize = (int) (pos * 10000.0F);
                if (mTFPlayRecoderCache. receiveSize <=mTFPlayRecoderCache.progressTotal) {
                    // When setProgress and setProgressBackup differ, a seek is pending, and the
                    // bar only moves once the reported position catches up with it, so it does not
                    // jump back to the old position.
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

            // isRefPro is set on every frame, whatever its type.
            mTFPlayRecoderCache.isRefPro = true;

            //cache 设置
            mTFPlayRecoderCache.cacheReceive = (int) (cachePOS * 10000.0F);
            if (mTFPlayRecoderCache.cacheReceive <= mTFPlayRecoderCache.progressTotal) {
                atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.cacheReceive);
            }
            //设置第一个
            if (mTFPlayRecoderCache. firstTime == 0 && sampletime != 0) {
                mTFPlayRecoderCache.firstTime = sampletime;
            }
            String st = "";
            if (sampletime > 0 && sampletime - mTFPlayRecoderCache.firstTime > 0 && mTFPlayRecoderCache.firstTime > 0) {
                st = showTimeShort(sampletime - mTFPlayRecoderCache.firstTime);
                if (!st.equals(atp_play_time_tv.getText().toString()))
                    atp_play_time_tv.setText(st);
            }
            else if(sampletime > 0 && sampletime - mTFPlayRecoderCache.firstTime < 0 && mTFPlayRecoderCache.firstTime > 0){
                mTFPlayRecoderCache. firstTime = sampletime;
            }
            if (mPlayViewImageHolder == null) mPlayViewImageHolder = new PlayViewImageHolder(ITFPlayActivity.this);
            if (mPlayViewImageHolder != null) mPlayViewImageHolder.onReLayout();

            // Buffer length is width*height*3/2, so 1280x720 gives 1382400; it is passed as the
            // frame length for message types 1 and 3.
            int len = pwidth * pheight * 3 / 2;

            // Message 1 is a video frame, 2 is an image decoded with BitmapFactory, and 3 is a VR
            // frame; any other value only updates progress and time.
            switch (msg.what) {
                case 1:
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

                    // Playing state and the play icon are only set when trackPlay is false.
                    if(!mTFPlayRecoderCache.trackPlay){
                        mTFPlayRecoderCache. isPlaying=true;
                        fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
                    }
                    break;
                case 2:
                    requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);
                    mPlayVideoImageFragment.setViewVisible(true);
                    Bitmap bitmapTem = BitmapFactory.decodeByteArray(mTFPlayRecoderCache. videodata, 0, mTFPlayRecoderCache. videoDataLen);

                    // If the image cannot be decoded, the frame is dropped, but progress and time
                    // above have already been updated.
                    if (bitmapTem == null) return;
                    int mScreenTwidth = getWindowManager().getDefaultDisplay().getWidth();
                    int mScreenTheight = getWindowManager().getDefaultDisplay().getHeight();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                        // In portrait, the image is scaled to screen width and a 4:3 height, so
                        // 1080 wide gives 810 high; in any other orientation the previous bitmap
                        // is shown again.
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

    private Handler setHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LogTools.print("msg.what=" + msg.what);
            switch (msg.what) {
                case 1:
                    mTFPlayRecoderCache. trackPos = false;
                    break;
                case 3:
                    // When showRecoderStatusDownload is 3, message 5 is posted to mMainHandler one
                    // second later; messages 3, 5 and 6 all do this.
                    if(mTFPlayRecoderCache.showRecoderStatusDownload==3) {
                        Message message = new Message();
                        message.what = 5;
                        mMainHandler.sendMessageDelayed(message, 1000);
                    }
                    mTFPlayRecoderCache. audioLock = false;
                    mTFPlayRecoderCache.playReceive = true;
                    // At the end of playback, both bars are filled to progressTotal and the icon
                    // is switched to paused.
                    atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
                    atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
                    mTFPlayRecoderCache. isPlaying=false;
                    fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
                    StopAudio();

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        onOptionsFullScreen();
                    }
                    break;
                case 4://显示低配提示
                    // Removes any further queued message 4 so the low-configuration notice is
                    // handled once.
                    setHandler.removeMessages(4);
                    // Playback is stopped before the record setting command is sent and the views
                    // are hidden.
                    NativeCaller.StopPlayBack(strDid);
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

    private Handler p2pHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // Stops the current playback and restarts the same file from offset 0 with the
                // cached size and cache path.
                NativeCaller.StopPlayBack(strDid);
                NativeCaller.StartPlayBack(strDid, mTFPlayRecoderCache.filepath, 0, mTFPlayRecoderCache.totalSize, mTFPlayRecoderCache.CachePath, Tools.getPhoneSDKIntForPlayBack(), isHD);
            }
        }
    };

    private Handler cacheHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int oneFramesize = msg.getData().getInt("oneFramesize");
            // Adds the frame size to cacheReceive; mHandler overwrites this value with the scaled
            // cachePOS on every frame.
            mTFPlayRecoderCache.cacheReceive += oneFramesize;
        }
    };

    //具体消息处理
    private Handler mPlayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;

                case 7: //重新赋值相关播放文件，并且播放
                    if(mTFPlayRecoderCache.mediaPlayerDescory){
                        mTFPlayRecoderCache.mediaPlayerDescory=false;
                    }

                    // The media player is stopped before the next file is played so two files
                    // never play at once.
                    mediaPlayerModel.playStop();

                    Bundle data = msg.getData();
                    String name = data.getString("name");
                    int  time=data.getInt("time");


                    // The file name is strDid, an underscore, the given name and ".mp4"; time 0
                    // starts from the beginning.
                    if(time==0)goToMediaPlay(strDid+"_"+name+".mp4",0);
                    else          goToMediaPlay(strDid+"_"+name+".mp4",time);
                    break;

                case 8:  //让当前文件从0开始播放
                    mediaPlayerModel.playStop();
                    data = msg.getData();
                    String path=data.getString("path");
                    int totalSize =data.getInt("totalSize");
                    String cachePath =data.getString("cachePath");
                    // Starts native playback from offset 0 with the path, size and cache path
                    // carried in the message.
                    NativeCaller.StartPlayBack(strDid, path, 0, totalSize, cachePath,  Tools.getPhoneSDKIntForPlayBack(), isHD);
                    break;

                case 9: //退出实时播放:

                    mediaPlayerModel.playStop();
                    StopAudio();
                    NativeCaller.StopPlayBack(strDid);
                    // Drops queued frame messages so no frame is drawn after playback has stopped.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case 11:

                    mediaPlayerSurfaceViewLayout.setRelativeLayoutBottomColor(false);
                    mediaPlayerSurfaceViewLayout.setProgressBar(false);
                    mTFPlayRecoderCache. pause=false;
                    break;
            }
        }
    };

}
