package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.utilss.CustomBufferData;
import com.mirobex.mqttsmart.utilss.CustomBufferHead;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

/**
 * Activity that lists TF card recordings grouped by day and plays them back. The bridge service
 * delivers file lists, frames, audio and download progress to it through the callback methods
 * below.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
        BridgeService.PlayBackTFInterface,
        SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    private TextView atp_title_center_tv;
    private ListView atp_listview;
    private LinearLayout atp_loading_linear;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private String strDid;
    private CalendarView dc_calendar;
    private List<PlayBackBean> lists;
    private TFPlayListViewAdapter tfPlayListViewAdapter;
    private boolean audioStart;    //音频播放开始标记
    private RecoderDownDBManager dbManager;
    private boolean notitionCall;
    private Context mContext;
    private MainHandler mMainHandler;
    /**
     * Index into groupList of the day currently listed.
     */
    private int currentIndex;
    private Handler mHandler;
    private Handler setHandler;
    private Handler p2pHandler;
    private Handler cacheHandler;

    /**
     * 将一些需要处理的工作放到fileHandler中处理
     */
    private Handler mFileHandler;

    private String deleteTimeName;
    /**
     * Maps a day key (the first 8 path characters) to that day's recordings.
     */
    private Map<String, ArrayList<PlayBackBean>> childMap;
    /**
     * Day keys in the order they were first seen. Index 0 is shown first.
     */
    private ArrayList<String> groupList;
    private ArrayList<PlayBackBean> currentMapValue;
    private int size;
    private int currentIndexResult;
    private String notitionmTime;
    private int notitionmpos;
    private String notitionmess;
    private String notitionnameFile;
    private String notitionpath;
    private int notitionsize;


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
            // One day disables both arrows. Two days show entry 1 on the left. Three or more days
            // show entries 2, 1 and 0 from left to right with the right arrow disabled. Text is
            // MM-dd taken from a yyyyMMdd key.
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
     * Returns the neighbour of the current day: the next one when at index 0, otherwise the
     * previous one. With a single day, or on any exception, the last stored value is returned,
     * which may be null.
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
    @Override
    public void callBackRecordFileSearchResult(String did, String filename,
                                               int filesize, int totalFileCount,
                                               int totalLen, int isEnding,
                                               int filetype, int isLast) {

        // Totals are overwritten on every callback. Loading starts only when the record flagged
        // isLast arrives.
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

    private int fileTFCount = 0;

    private int TotalPageSize = 0;

    private int currentPageIndex = 0;

    public void UpdateMoreData(String childTime) {
        // currentIndex must point into groupList here, because this read happens outside the try
        // block. It captures the day that is dropped before the groups are rebuilt.
        String clearYearMonthDay = groupList.get(currentIndex).substring(0, 8);
        groupList.clear();
        childMap.clear();
        // Iterating over a copy lets entries of the cleared day be removed from lists without
        // shifting the indices being walked.
        List<PlayBackBean> playbackBeans = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            playbackBeans.add(lists.get(i));

        }

        for (int k = 0; k < playbackBeans.size(); k++) {
            PlayBackBean playback = playbackBeans.get(k);
            String yearMouthDayInnerLoop = playback.getPath().substring(0, 8);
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
        // If childTime is not found, currentIndexResult keeps its previous value.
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
            // The length check protects substring(0, 8). The list scrolls only when the cached
            // item belongs to the day being shown.
            if (mTFPlayRecoderCache.cacheName.length() >= 8 && data.equals(mTFPlayRecoderCache.cacheName.substring(0, 8))) {
                atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
            }
            currentIndex = currentIndexResult;
            refreshArrowResult(data.substring(4, 6) + "-" + data.substring(6));

        } catch (Exception e) {
            e.printStackTrace();
        }
        stopProgressDialog();

    }

    public void LoadMoreData() {
        // Another page of 500 is requested while fewer than fileTFCount entries are counted and a
        // further page exists. For example, with TotalPageSize 3, pages 0, 1 and 2 are fetched.
        if (size < fileTFCount && currentPageIndex + 1 < TotalPageSize) {
            currentPageIndex = currentPageIndex + 1;
            NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
        } else {
            dealData(size, lists);
        }
    }

    /**
     * size must not exceed lists.size(). Each recording is keyed by the first 8 characters of its
     * path, and contains() keeps a repeated bean from being added to a day twice.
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
     * Selection sort within each day, newest first, by the first 14 path characters read as a
     * long. groupList order itself is left as inserted. A non-numeric prefix stops the sort of all
     * groups not yet reached.
     */
    private void selectSort() {
        try {
            for (String string : groupList) {
                ArrayList<PlayBackBean> pList = childMap.get(string);
                int len = pList.size();
                for (int i = 0; i < len; ++i) {
                    int p = i;
                    for (int j = len - 1; j > i; --j) {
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

    private void showData(ArrayList<String> groupList) {
        boolean isToc = true;
        if (dbManager != null) {
            dbManager.open();
            boolean isHas = dbManager.checkSqLite();
            if (isHas) {
                mFileHandler.sendEmptyMessage(4);
            } else {
                if (!notitionCall) {
                    mFileHandler.sendEmptyMessage(1);
                }

            }
            dbManager.close();
        }
        if (notitionCall)  //如果有通知进入的消息文件夹
        {

            int k = 0;
            // If the loop finishes without a match, k equals size. Navigation by the notification
            // is then abandoned and the default first day is shown.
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
                    mTFPlayRecoderCache.showRecoderStatusDownload = 3;

                    tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
                    atp_listview.setAdapter(tfPlayListViewAdapter);
                    tfPlayListViewAdapter.notifyDataSetChanged();
                    // The length check protects substring(0, 8) on the notification file name.
                    if (notitionnameFile.length() >= 8 && data.equals(notitionnameFile.substring(0, 8))) {
                        atp_listview.smoothScrollToPosition(notitionmpos);
                    }
                    currentIndex = currentIndexResult;
                    refreshArrowResult(data.substring(4, 6) + "-" + data.substring(6));
                    // The cache is filled with the notification's item before goToPlay, so later
                    // refreshes find the same selection.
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
        if (isToc) {
            // This requires at least one group, because groupList.get(0) sits outside any try
            // block.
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
        mFileHandler.sendEmptyMessage(2);
        mMainHandler.sendEmptyMessage(10);
    }

    public void CallBack_Activity_TFCardRecord(String did, float rat, int value) {
        // At completion the pending message 5 is cancelled before message 3 is posted.
        if (rat == 1.00f) {
            mMainHandler.removeMessages(5);
            Message msg = new Message();
            msg.what = 3;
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
     * Seconds are turned into milliseconds. Only the time of day is formatted, in the device's
     * default time zone.
     */
    private String TimeStamp2Date(String timestampString) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
        return date;
    }

    private String TimeStamp2Date(int timestampString) {
        // The cast to long comes before multiplying. For example, 3000000 * 1000 would overflow
        // int, since it is above 2147483647.
        Long timestamp = (long) timestampString * 1000;
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
        return date;
    }

    /**
     * This is the reverse of the int overload, in seconds. It returns an empty string when parsing
     * fails.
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

    public void CallBack_Activity_TFCardPlayback(String did, byte[] data, int type, int length,
                                                 int width, int height, int complete,
                                                 float rat, float svrTime) {
        atp_loading_linear.getVisibility();
        LogTools.info("tf_play", "CallBack_Activity_TFCardPlayback type=" + type);
        // Control types return before any frame handling. 100, 1000, -1 and -2 map to playStatus 1
        // to 4 and to setHandler messages 3, 4 (delayed one second), 5 and 6.
        if (type == 100) {
            mTFPlayRecoderCache.playStatus = 1;
            setHandler.sendEmptyMessage(3);
            return;
        } else if (type == 1000) {
            mTFPlayRecoderCache.playStatus = 2;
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
            CustomBufferHead head = new CustomBufferHead();
            CustomBufferData bufferData = new CustomBufferData();
            head.length = length;
            head.startcode = 16711935;
            bufferData.head = head;
            bufferData.data = data;

            AudioBuffer.addData(bufferData);
            // Audio start is posted only while audioStart is false and playChoiceFlag is off, so
            // it is requested once per playback rather than once per packet.
            if (!mTFPlayRecoderCache.playChoiceFlag && !audioStart) {
                mFileHandler.sendEmptyMessage(6);
            }
            return;
        }

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);
        bundle.putInt("width", width);
        bundle.putInt("len", length);
        bundle.putInt("time", complete);
        bundle.putFloat("pos", rat);
        bundle.putFloat("cachePOS", svrTime);
        msg.obj = data;
        msg.setData(bundle);

        // Type 3 goes out as message 2 and every other frame type as message 1. h264Orh265 becomes
        // true only for types 16 and 17.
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
        // Frames are forwarded only after a control callback has set playStatus to 1 to 4. For any
        // other value, queued frame messages of both kinds are dropped instead.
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

    private void exit(boolean bIsFinish, boolean bIsRelease) {
        if (mFileHandler != null) {
            // The file handler's looper is quit first, so no more file work runs while the
            // activity is ending.
            mFileHandler.getLooper().quit();
        }
        if (!mTFPlayRecoderCache.playFlag) {
            if (bIsFinish) {
                finish();
            }
        } else {
            mTFPlayRecoderCache.firstTime = 0;
            StopAudio();
            // Playback is paused only when bIsRelease is set and the stream is not types 16 or 17.
            // Otherwise it is stopped.
            if (bIsRelease && !h264Orh265) {
                NativeCaller.PausePlayBack(strDid, 2);
            } else {
                NativeCaller.StopPlayBack(strDid);
            }
            // Clearing mHandler keeps frames that are already queued from being handled after
            // playback ends.
            mHandler.removeCallbacksAndMessages(null);
            if (bIsFinish) {
                finish();
            }
        }
    }

    private String getSystemVer(String systemVersion) {

        // Returns "0" when the key is absent from the "system_firm" preferences.
        return mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(systemVersion, "0");
    }

    private CustomBuffer AudioBuffer = null;
    private Handler loadHandler;
    private ImageView atp_leftarrow_iv;
    private TextView atp_leftarrow_tv;
    private TextView atp_rightarrow_tv;
    private ImageView atp_rightarrow_iv;

    private void StartAudio() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (this) {
                    // The buffer is cleared before the player starts, so leftover audio is not
                    // played first.
                    AudioBuffer.ClearAll();
                    audioPlayer.AudioPlayStart();
                    audioStart = true;
                }
            }
        };
        thread.start();
    }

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

    private AudioPlayer audioPlayer = null;

    public void setPPPPMsgNotifyData(String did, int p2pMsg, int msgType) {
        // Message 1 is removed before it is re-posted, so at most one stays pending. msgType 2
        // requests the current page again.
        if (did.equals(strDid) && p2pMsg == 0 && msgType == 11) {
            p2pHandler.removeMessages(1);
            p2pHandler.sendEmptyMessage(1);
        }
        if (did.equals(strDid) && p2pMsg == 0 && msgType == 2) {
            NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
        }

    }

    public void CallBackOriFramLen(String did, int oneFramesize) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("oneFramesize", oneFramesize);
        msg.setData(b);
        cacheHandler.sendMessage(msg);
    }

    /**
     * Set from the last frame type. It decides between pausing and stopping in exit.
     */
    private boolean h264Orh265 = false;

    public String getShortTime(String time) {
        // time must have at least 14 characters. Only hour, minute and second are returned, so
        // "yyyyMMddHHmmss" becomes "HH:mm:ss".
        String notifydate = time.substring(0, 14);//yyyyMMddHHmmss
        String notifyYear = notifydate.substring(0, 4);
        String notifyMonth = notifydate.substring(4, 6);
        String notifyday = notifydate.substring(6, 8);
        String notifyhour = notifydate.substring(8, 10);
        String notifyminute = notifydate.substring(10, 12);
        String notifysecond = notifydate.substring(12, 14);
        return notifyhour + ":" + notifyminute + ":" + notifysecond;
    }

    private String getTime(String time) {
        // time must have at least 14 characters. "yyyyMMddHHmmss" becomes "yyyy-MM-dd HH:mm:ss".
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
     * sn needs at least 3 characters. Characters 1 and 2 select 3, 2 or 5, defaulting to 1, and a
     * '1' at index 3 overrides this with 4. For example, "x10" gives 2 and "x011" gives 4.
     */
    public int getModel(String sn) {
        int model = 1;
        String five = sn.substring(1, 2);
        String six = sn.substring(2, 3);
        String tempseven = "0";
        if (sn.length() > 3) {
            tempseven = sn.substring(3, 4);
        }
        if (five.equals("1") && six.equals("1")) {
            model = 3;

        } else if (five.equals("1") && six.equals("0")) {
            model = 2;
        } else if (five.equals("0") && six.equals("1")) {
            model = 5;
        }
        if (tempseven.equals("1")) {
            model = 4;
        }
        return model;
    }

    public String getTip(String sn) {
        // Returns the text between the first "_" and the first ".". For example, "a_b.c" gives
        // "b". Without "_", the text starts at index 0.
        String tip = sn.substring(sn.indexOf("_") + 1, sn.indexOf("."));
        return tip;
    }

}
