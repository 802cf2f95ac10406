package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.ProgressWheel;
import com.mirobex.mqttsmart.widgets.ResultDialog;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;
import java.io.File;
import java.util.ArrayList;

/**
 * 播放卡中录像界面
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
        BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    private int size;
    private Context mContext;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private ResultDialog resultDialog;
    private ArrayList<PlayBackBean> currentMapValue;
    private boolean timeLock;
    private ListView atp_listview;
    private ExitLoginDialog exitLoginDialog;
    private RecoderDownDBManager dbManager;
    /**
     * This is set only from MyFileThread.run.
     */
    private Handler mFileHandler;

    public static void sendPtzControl(int optCmd) {

    }

    // 本地没有对应录像文件时，删除数据库中的下载记录
    private void tfRecorderCheck(String deviceId, String recoderTime) {
        // Without a database manager, the check is skipped, and no file or record is touched.
        if (dbManager == null) {
            return;
        }
        dbManager.open();
        boolean hasFileFlag = false;
        try {
            // If this folder is missing or unreadable, listFiles returns null. The outer catch
            // takes the exception, no file is found, and the matching record is deleted below.
            File extFile = new File(Environment.getExternalStorageDirectory(),
                    "DCIM/Eye4");
            // The names are read as "<device>_<time>.<ext>". For example "abc_123.mp4" gives
            // device "abc" and time "123". A name with no "_" makes substring throw. The inner
            // catch then skips only that file.
            for (File f : extFile.listFiles()) {
                if (!f.isDirectory() && f.getName().endsWith(".mp4")) {
                    try {
                        String fName = f.getName();
                        String fuid = fName.substring(0, fName.indexOf("_"));
                        // This cuts at the first ".", so a dot inside the time part shortens the
                        // name, and the file will not match.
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
        // The record is deleted only when no local file matched. Records that still have a file
        // are kept.
        if (!hasFileFlag) {
            if (!dbManager.searchDataForUidAndName(deviceId, recoderTime).isEmpty()) {
                dbManager.deleteDataForUidAndName(deviceId, recoderTime);
            }
        }
        //可以关闭数据库
        dbManager.close();
    }

    private void cleanExternalCache(Context context) {
        // getExternalCacheDir is used only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    private void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    private void deleteFilesByDirectory(File directory) {
        // A null, missing or non-directory argument is ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Only direct entries are deleted. File.delete leaves a subdirectory that still has
            // content, and its result is ignored.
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

    private class MainHandler extends Handler {
        private MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:     //刷新数据
                    if (mTFPlayRecoderCache.showBlueFlag
                            && mTFPlayRecoderCache.updateStatus
                            && mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {
                        // The child index is counted from the first visible row. For example,
                        // selectPos 12 with first visible 10 gives child 2. The range check above
                        // keeps getChildAt from returning null here.
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        // The row views are looked up again on every message because the ListView
                        // reuses row views while scrolling.
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);

                        String recoderDownStatus = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
                        // Status 3 means a download is running (set by message 4). Here it is
                        // reset to idle before the icon is redrawn.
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
                        // "ok" from the database means the clip is already saved. The button is
                        // then locked and shows the loaded icon.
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

                case 3:     //下载完毕
                    // Only the visible row is redrawn. The database message and the toast below
                    // are sent even when the row is off screen.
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

                    // The database update for the finished clip is sent to the file thread, so it
                    // does not run on this thread. It fails if MyFileThread has not yet assigned
                    // mFileHandler.
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString("name", mTFPlayRecoderCache.recoderName);
                    m.setData(b);
                    m.what = 3;
                    mFileHandler.sendMessage(m);

                    Toast.makeText(mContext,
                            getResources().getString(R.string.susave_video_to_sd),
                            Toast.LENGTH_LONG).show();
                    if (null != resultDialog)
                        resultDialog.showDialog(
                                6, true
                        );
                    break;

                case 4:     //下载
                    if (mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {     //下载
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);
                        // The in-progress status is set before the transfer starts, so a row
                        // switch in message 14 asks first (dialog 7).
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
                        // The download starts only when the selected row is visible. Otherwise
                        // nothing is started.
                        tfRecorderToFile();
                    }
                    break;

                case 5:     //刷新数据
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
                        // The icon is reset to "download" but stays not clickable.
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
                    if (mTFPlayRecoderCache.showBlueFlag
                            && mTFPlayRecoderCache.updateStatus
                            && mTFPlayRecoderCache.selectPos >= atp_listview.getFirstVisiblePosition()
                            && mTFPlayRecoderCache.selectPos <= atp_listview.getLastVisiblePosition()) {
                        View view = atp_listview.getChildAt(mTFPlayRecoderCache.selectPos - atp_listview.getFirstVisiblePosition());
                        mTFPlayRecoderCache.type_download_layout = (RelativeLayout) view.findViewById(R.id.itp_type_download_layout);
                        mTFPlayRecoderCache.type_download = (ImageView) view.findViewById(R.id.itp_type_download);
                        mTFPlayRecoderCache.type_progress_bar_wheel = (ProgressWheel) view.findViewById(R.id.progress_bar_wheel2);

                        String recoderDownStatustmp = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
                        // A saved file in the database overrides a stale in-progress status.
                        if (recoderDownStatustmp.equals("ok"))
                            mTFPlayRecoderCache.showRecoderStatusDownload = 0;
                        // While a download is running, the wheel is shown and the button is
                        // locked. Otherwise the icon follows the database status.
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
                case 10:        //timeLock
                    // This ends the time lock set while the progress dialog is up.
                    stopProgressDialog();
                    timeLock = false;
                    break;
                case 12:
                    onSwitchCalender(false, false);
                    break;
                case 14:
                    int pos = message.getData().getInt("position");
                    PlayBackBean playBackBean = currentMapValue.get(pos);
                    String path = playBackBean.getPath();
                    // The path must be at least 14 characters long. The first 14 are the message
                    // key, and the first 8 of those are the name.
                    String mess = path.substring(0, 14);
                    String name = mess.substring(0, 8);
                    String time1 = getShortTime(path);
                    // This local size hides the field of the same name.
                    int size = playBackBean.getSize();
                    // Tapping the clip that is already selected, at the same time, does nothing.
                    if (pos != mTFPlayRecoderCache.selectPos
                            || !mTFPlayRecoderCache.selectTime.equals(time1)) {
                        mTFPlayRecoderCache.switchPlay = true;
                        // The requested clip is stored in the cache fields while dialog 7 is shown
                        // during a running download.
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
     * This is a worker thread with its own looper. Database and file checks run here one at a
     * time, in the order they were sent, off the UI thread.
     */
    private class MyFileThread extends Thread {
        @Override
        public void run() {
            // prepare must come before the Handler is created, because the no-argument Handler
            // binds to the current thread's looper.
            Looper.prepare();
            // mFileHandler is null until this line has run. Messages posted earlier cause a
            // NullPointerException.
            mFileHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            LogTools.info("tf_play", "check record db");
                            tfRecorderFileCheckUpdataDB();
                            break;

                        case 2:
                            LogTools.info("tf_play", "check list file");
                            tfRecorderListCheckUpdataDB();
                            break;

                        case 3:
                            // Messages 3 and 5 carry their value under "name". Message 7 uses
                            // "uid" and "time".
                            String name = msg.getData().getString("name");
                            updateCurentRecoderDBFile(name);
                            break;
                        case 4:
                            LogTools.info("tf_play", "first create record db");
                            firstUpdataDB();
                            break;
                        case 5:
                            String uid = msg.getData().getString("name");
                            cacleUpdataFile(uid);
                            break;
                        case 6:
                            StartAudio();
                            break;
                        case 7:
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
            // loop blocks, so this thread stays alive and serves mFileHandler until its looper
            // quits.
            Looper.loop();
        }
    }

}
