package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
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
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.sdvideo.PlayVideoFragment;
import com.mirobex.mqttsmart.sdvideo.PlayVideoImageFragment;
import com.mirobex.mqttsmart.sdvideo.PlayViewHolder;
import com.mirobex.mqttsmart.sdvideo.PlayViewImageHolder;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.ScreenUtils;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.DeleteTwoWayDialog;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

/**
 * 播放
 *
 */
public class ITFPlayActivity extends Activity implements
        View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
        BridgeService.PlayBackTFInterface,
        SurfaceViewLayout.MediaPlayViewCallBack ,MediaPlayerModel.MediaPlayCallBack {
    private ArrayList<PlayBackBean> currentMapValue;

    /**
     * 判断视频是h264还是h265
     */
    private boolean h264Orh265 = false;

    public ImageView atp_back_iv;
    public TextView atp_cameraname_tv;

    public RelativeLayout atp_playbottom_relative;
    private LinearLayout  atp_loading_linear;
    private TextView atp_play_time_tv;
    Map<String, DeleteBean> mDeletemap;

    private SeekBar atp_seekbar;
    private ImageView fpv_pause_iv;
    private TextView atp_leftarrow_delete;
    private TextView atp_bottom_choice;
    private RelativeLayout atp_top_linear;
    private RelativeLayout tf_select_layout;



    private ImageView atp_leftarrow_data;
    private TextView dc_month_tv;
    private TextView dc_year_tv;


    private DeleteTwoWayDialog mDeleteTwoWayDialog;

    private FrameLayout atp_topwhole_frame;

    private boolean editDelete;
    private boolean firstAnimation;
    private boolean endAnimation;
    private boolean choiceAll;
    private boolean editDeletePlay;
    private boolean sendMainHandleStatus;
    public boolean requestVisi;
    private boolean notitionCall ;

    private CalendarView dc_calendar;

    private TFPlayListViewAdapter tfPlayListViewAdapter;



    private BridgeService mBridgeService;
    private Handler mHandler;
    private Handler mPlayHandler;
    private Handler mFileHandler;

    private MainHandler mMainHandler;

    private FrameLayout videoWrapper;

    private PlayVideoFragment atp_play_fragment;

    private Context mContext;

    private ServiceConnection connection;
    private TFPlayRecoderCache mTFPlayRecoderCache;

    private String strDid;

    private MyCountDownTimer timer;

    private ExitLoginDialog exitTFRecordDialog;

    private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
    private MediaPlayerModel mediaPlayerModel;
    private PlayVideoImageFragment mPlayVideoImageFragment;

    private PlayViewImageHolder mPlayViewImageHolder;
    private PlayViewHolder mViewHolder;

    /**
     * Marks one clip for deletion, keyed in mDeletemap by the clip's short time.
     */
    class DeleteBean {
        private  String path;
        private boolean delete;
    }

    /**
     * Nulling the timer after cancelling makes repeated calls harmless.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Records the playback to "<device id>_<recoderName>.mp4" in the DCIM folder, creating the
     * folder if it is absent.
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
     * path is relative to the same DCIM folder that recordings are written to. time is passed to
     * the player unchanged.
     */
    private void goToMediaPlay(String path,int time) {
        String minePath = Environment.getExternalStorageDirectory() + "/DCIM/Eye4";
        File file = new File(minePath, path);
        String string = file.getAbsolutePath();
        mediaPlayerModel.playMedia(string,time);


    }


    /**
     * Starts playback of one clip. All per-clip state in the cache is reset first, then any
     * running playback is paused or stopped, pending messages are dropped, and only then is a
     * single message 7 (local file) or 8 (remote stream) sent to mPlayHandler.
     */
    private void goToPlay(String path, String strCurrentTime,
                          int selectSize, int selectPos, String currentClickData,
                          String selectTime) {
        //重置
        mTFPlayRecoderCache.trackPos = false;
        mTFPlayRecoderCache.setProgressBackup = -1;
        mTFPlayRecoderCache.setProgress = -1;
         // One Message and Bundle are built per call, and they are sent exactly once on whichever
         // branch runs.
         Message msg = new Message();
         Bundle data = new Bundle();
        // sendMainHandleStatus is always the inverse of notitionCall at this point.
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
        // Integer.parseInt throws NumberFormatException if the converted timestamp is not a plain
        // integer string.
        mTFPlayRecoderCache.unixTime = Integer.parseInt(Date2TimeStamp(getTime(strCurrentTime)));
        atp_play_time_tv.setText(getShortTime(strCurrentTime));
        atp_seekbar.setProgress(0);
        atp_seekbar.setSecondaryProgress(0);
        // The seek bar is rewound and rescaled to progressTotal before the new clip reports any
        // progress.
        atp_seekbar.setMax(mTFPlayRecoderCache.progressTotal);
        atp_seekbar.invalidate();
        fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
        mTFPlayRecoderCache.trackPlay = false;
        // Decides playStatus. The first play, or the first play after leaving edit mode
        // (editDeletePlay, cleared here), always uses 1. Later plays keep 1 or 2, and any other
        // value becomes 0.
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
        // audioLock is set before StopAudio, while the switch to the new clip is in progress.
        mTFPlayRecoderCache.audioLock = true;
        StopAudio();
        // When notitionCall is set, the current stream is paused with mode 3 instead of stopped.
        // Message 6 on mMainHandler and the download status are also kept. notitionCall is cleared
        // further down, so it affects only this one call.
        if (notitionCall) {
            NativeCaller.PausePlayBack(strDid, 3);
        } else {
            NativeCaller.StopPlayBack(strDid);
        }
        // Drops every pending callback and message on mHandler, so nothing queued for the previous
        // clip runs after the switch.
        mHandler.removeCallbacksAndMessages(null);
        if (!notitionCall) {
            mTFPlayRecoderCache.showRecoderStatusDownload = 0;
        }
        mMainHandler.removeMessages(1);
        if (!notitionCall) {
            mMainHandler.removeMessages(6);
        }
        mFileHandler.removeMessages(6);
        mPlayHandler.removeMessages(7);
        mPlayHandler.removeMessages(8);

        notitionCall = false;
        tfRecorderCheck(strDid, strCurrentTime);

        setVisiHd(false, true, "");
        // playFlag is false only for the first clip opened in this activity. Only that first pass
        // delays the local-file start, and only that pass shows the loading view for a remote
        // stream.
        if (!mTFPlayRecoderCache.playFlag) {
        // An "ok" status means the clip is played from a local file through the media player by
        // name, from time 0. Any other status streams it from the device by path, total size and
        // cache path.
        if (checkDBFileStautsForName(mTFPlayRecoderCache.videotime).equals("ok")) {
            mTFPlayRecoderCache.playStatus = 1;
            mTFPlayRecoderCache.playChoiceFlag = true;
            requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);
            mediaPlayerSurfaceViewLayout.setSurfaceVisible(true);
                data.putString("name", mTFPlayRecoderCache.videotime);
                data.putInt("time", 0);
                msg.setData(data);
                msg.what = 7;
            // While the previous media player is being torn down, the local start is held back
            // 1000 ms.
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
            msg.what = 8;
            mPlayHandler.sendMessage(msg);
        }
        // Set after the first play, so every later call takes the else branch.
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
                msg.what = 7;
                mPlayHandler.sendMessage(msg);

            } else {
                mTFPlayRecoderCache.playChoiceFlag = false;
                requestUpdate(true, mTFPlayRecoderCache.playChoiceFlag, false, false);
                mediaPlayerSurfaceViewLayout.setSurfaceVisible(false);
                data.putString("path", mTFPlayRecoderCache.filepath);
                data.putInt("totalSize", mTFPlayRecoderCache.totalSize);
                data.putString("cachePath", mTFPlayRecoderCache.CachePath);

                msg.setData(data);
                msg.what = 8;
                mPlayHandler.sendMessage(msg);
            }

        }


    }

    /**
     * Sets visibility for one playback state. bool3 hides all playback views and leaves only back
     * and the camera name. bool1 selects the media player surface, where bool shows the loading
     * view. Otherwise bool selects the stream view while loading, with bool2 controlling the
     * spinner, and !bool is the playing state.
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
                    // Playing state. The bottom bar and time stay hidden while requestVisi is set.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (dc_calendar != null) {
            dc_calendar.cancelTimer();
        }
        // Unbinds only when both the connection and the service are set.
        if (connection != null && mBridgeService!=null) {
            unbindService(connection);
            mBridgeService.unbindSetNull("ITFPlayActivity");
        }
        // The player is stopped, reset and released in that order. It is then nulled so the
        // release is not repeated.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during status 3 shows the exit dialog, with variant 8 or 9 chosen by h264Orh265,
        // instead of leaving. Returning true keeps the system from also finishing the activity.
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
        // For example, 300 px at density 2.0 gives 150 dp. Adding 0.5 before the int cast rounds
        // positive values half up.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public int dip2px(Context context, float pxValue) {
        // For example, 33 dp at density 1.5 is 49.5, and adding 0.5 gives 50 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }


    /**
     * Toggles edit mode. Entering it stops device and local playback, clears the selection,
     * rewinds nothing and hides every playback view. Leaving it restores the top area and sets
     * editDeletePlay, so the next goToPlay starts with playStatus 1.
     */
    private void setEditItem() {
        if (!editDelete) {
            editDelete = true;
            atp_leftarrow_data.setImageResource(R.drawable.ic_left_data_delete);
            firstAnimation = true;
            atp_leftarrow_delete.setText(R.string.capture_cancle);
            // The bar slides in from one of its own heights below its final position, over 1000
            // ms. The exit animation reverses this.
            TranslateAnimation mShowAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(1000);
            tf_select_layout.startAnimation(mShowAction);
            tf_select_layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams ) atp_top_linear.getLayoutParams();
            // Shrinks the top area by the selection bar's height so both fit. This uses the
            // current laid-out height, which is 0 before the first layout pass.
            relativeParams.height = atp_top_linear.getHeight() -  tf_select_layout.getLayoutParams().height;
            atp_top_linear.setLayoutParams(relativeParams);
            mDeletemap.clear();
            // With status 3, message 5 is sent both before and after the stream stops. Between the
            // two sends the status is reset to 0.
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
     * choice toggles select-all over currentMapValue. delete opens the confirm dialog, but only
     * when at least one entry is marked.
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
                    // Entries are keyed by getShortTime(path). Two clips with the same short time
                    // share one entry, and the later one wins.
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
                if (editDelete) {
                } else {
                    onSwitchCalender(false, true);
                }
                break;
            case R.id.atp_leftarrow_delete:
                setEditItem();
                break;
            case R.id.atp_back_iv:
                // In landscape (orientation 2), back leaves full screen instead of exiting.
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
                // The calendar returns the month as "year-month". Part 0 is the year and part 1
                // the month. A string without "-" makes reading part 1 throw.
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
                 mTFPlayRecoderCache.trackPlay =  true;
                mHandler.removeCallbacksAndMessages(null);
                if (!mTFPlayRecoderCache.isPlaying) {
                    mTFPlayRecoderCache.isPlaying = true;
                    // When resuming after playReceive, the cached clip is restarted from the
                    // beginning through goToPlay. Otherwise the stream is resumed with mode 3, and
                    // mode 2 pauses it.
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientations close the full-screen calendar. Portrait fixes the video frame at 200
        // dp high, while landscape lets it fill the screen. The holder re-lays out after the new
        // size is set.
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


}
