package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.activity.tools.AutoToast;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.sdvideo.PlayVideoFragment;
import com.mirobex.mqttsmart.sdvideo.PlayVideoImageFragment;
import com.mirobex.mqttsmart.sdvideo.PlayViewImageHolder;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.DeleteTwoWayDialog;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.SwipeListLayout;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import vstc2.nativecaller.NativeCaller;

/**
 * Screen for browsing and playing back the device's SD card recordings, grouped by day. It
 * receives the file list through BridgeService.PlayBackTFInterface and plays the chosen file
 * through MediaPlayerModel.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener,
                                                         CustomProgressDialog.OnTimeOutListener,
                                                         BridgeService.PlayBackTFInterface,
                                                         SurfaceViewLayout.MediaPlayViewCallBack,
                                                         MediaPlayerModel.MediaPlayCallBack
{
    public  ImageView                  atp_back_iv;              //返回箭头图标
    private TextView                   atp_title_center_tv;      //托管标题
    private TextView                   atp_bottom_delete;        //播放底部删除
    private TextView                   atp_bottom_choice;        //播放底部选择
    private TextView                   atp_leftarrow_delete;     //托管界面左箭头删除
    private ImageView                  atp_leftarrow_data;       //托管界面左箭头日历
    private LinearLayout               atp_data_layout;          //托管界面日历布局
    private ListView                   atp_listview;             //托管listview
    private SeekBar                    atp_seekbar;              //托管底部进度条
    private TextView                   atp_rightarrow_tv;        //右边选择后的文字
    private ImageView                  fpv_pause_iv;             //音频暂停
    private TextView                   atp_play_time_tv;         //时间显示
    public  RelativeLayout             atp_playbottom_relative;  //底部seek布局
    private FrameLayout                videoWrapper;             //视频区域FrameLayout
    private LinearLayout               atp_loading_linear;       //加载进度条
    private TextView                   atp_leftarrow_tv;         //托管界面左侧文字
    private ImageView                  atp_leftarrow_iv;         //左箭头图标
    private ImageView                  atp_rightarrow_iv;        //右箭头图标
    private ImageView                  imageFullScreen;          //片段切换图标
    private SurfaceViewLayout          mediaPlayerSurfaceViewLayout;        //媒体播放view

    private boolean                    firstAnimation;           //点击编辑时，第一个子条目动画
    private boolean                    endAnimation;             //点击编辑时，最后一个子条目动画
    private boolean                    editDeletePlay;           //点击编辑时，删除播放中视频
    //日历
    private TextView                   dc_year_tv;               //托管界面日历标题
    private TextView                   dc_month_tv;              //托管界面日历标题
    private ImageView                  dc_cancel_iv;             //日历取消图标
    private ImageView                  dc_left_arrow_iv;         //日历左点击
    private ImageView                  dc_right_arrow_iv;        //日历右点击
    private RelativeLayout             dc_left_arrow_layout;     //日历左布局
    private RelativeLayout             dc_right_arrow_layout;    //日历右布局
    private CalendarView               dc_calendar;              //日历

    private boolean                    h264Orh265=false;             //设备码流判断，false：h264，true：h265

    //删除框
    private DeleteTwoWayDialog      mDeleteTwoWayDialog;         //删除提示框,一次多个文件
    private DeleteTwoWayDialog      mDeleteTwoWayDialogSingle;   //删除提示框，一次一个文件
    private ExitLoginDialog         exitLoginDialog;             //切换播放提示
    private ExitLoginDialog         exitTFRecordDialog;          //退出提示
    private Set<SwipeListLayout>    sets;                        //左滑拖动业务集合

    private PlayVideoFragment       atp_play_fragment;                     //视频频布局
    private PlayVideoImageFragment  mPlayVideoImageFragment;   //展示图片播放的Fragemnt
    private MediaPlayerModel        mediaPlayerModel;                      //视频播放

    private Map<String, ArrayList<PlayBackBean>> childMap;             //托管列表集合
    private ArrayList<PlayBackBean>     currentMapValue;                       //当前项list
    private ArrayList<String>           groupList ;                    //组列表集合
    private TFPlayListViewAdapter       tfPlayListViewAdapter;         //listView列表适配
    private PlayViewImageHolder     mPlayViewImageHolder;            //播放页面上的图片控制
    private TFPlayRecoderCache      mTFPlayRecoderCache;             //视频参数管理集合
    private String strDid;                     //设备id
    private  String strPwd;
    private int currentPageIndex = 0;          //当前录制文件的分页返回序号
    private int currentIndex;            //当前项对应的group索引
    private int currentIndexResult;      //日历选中日期对应的group索引
    private MainHandler mMainHandler;
    private Handler                     mFileHandler;
    private PlayBackBean                singlePlayBackBean;      //长按单个删除的项

    private MyCountDownTimer            timer;                   //倒计时
    private boolean                     timeLock;                //计时锁

    private ServiceConnection           connection;              //绑定服务
    private  int size;                              //总文件个数
    private Handler loadHandler;

    /**
     * One entry of the multi-delete selection. The delete loop reads only path, matching it
     * against getPath() of the beans shown for the current day.
     */
    class DeleteBean
    {
       private  boolean delete;
       private  String path;
    }
    Map<String,DeleteBean> mDeletemap;

    //倒计时
    class MyCountDownTimer extends CountDownTimer
    {
        public MyCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished)
        {
             long time =millisUntilFinished / 1000;
        }
        @Override
        public void onFinish()
        {
            timeLock=false;
        }
    }

    private Handler setHandler;         //点击拖动seek
    /**
     * Binds the bridge service, requests the recording list and wires every click, dialog,
     * calendar, seek and list callback. The views, dialogs, handlers and cache it uses must
     * already exist.
     */
    private void initListener()
    {
        bindService(new Intent(this,BridgeService.class), connection, BIND_AUTO_CREATE);

        //设备录像文件回掉
        startProgressDialog();
        // Set before the list request. onFinish clears it once a timer started by startTimer runs
        // out.
        timeLock=true;
        // Registered before the list request so that the file list callbacks reach this activity.
        BridgeService.setPlayBackTFInterface(this);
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
            @Override
            public void exitLogin(int which, int itemClick)
            {
                switch (which)
                {
                    case 1:
                        break;
                    case 2:
                        boolean deleteTotal=false;
                        // Decided before anything is removed, because currentMapValue shrinks
                        // inside the loop. Keys are strings, so a selected entry counts only once.
                        if (mDeletemap.size()==currentMapValue.size())
                        {
                           deleteTotal=true;
                        }
                        Iterator<Map.Entry<String, DeleteBean>> iterator =mDeletemap.entrySet().iterator();
                        while (iterator.hasNext())
                        {
                            Map.Entry<String, DeleteBean> item= iterator.next();
                            // The inner loop removes from currentMapValue directly and then breaks
                            // at once. Calling next() again after a direct remove would throw
                            // ConcurrentModificationException. Only the first bean with a matching
                            // path is removed per selected entry.
                            Iterator<PlayBackBean> iterator1 = currentMapValue.iterator();
                            while (iterator1.hasNext())
                            {
                               PlayBackBean playBackBean= iterator1.next();
                               if (item.getValue().path.equals(playBackBean.getPath()))
                               {
                                   currentMapValue.remove(playBackBean);
                                   // Also removes the bean from the day's list in childMap, so
                                   // reopening that day from the calendar does not bring the file
                                   // back.
                                   childMap.get(groupList.get(currentIndex)).remove(playBackBean);
                                   String delete="del_file.cgi?name="+playBackBean.getPath()+"&loginuse=admin&loginpas="+strPwd+"&user=admin&pwd="+strPwd;
                                   NativeCaller.TransferMessage(strDid, delete,1);
                                   break;
                               }
                            }
                        }
                        // Cleared after the loop so that the next edit session starts with no
                        // selection.
                        mDeletemap.clear();
                        setEditItem();
                        if (deleteTotal)
                        {
                           // Checked again even when everything was selected, because a selected
                           // path that matched no bean leaves the list non-empty.
                           if (currentMapValue.isEmpty())
                           {
                               // The day is now empty. Show progress and post what=2 to
                               // loadHandler after 1500 ms, carrying the string from
                               // refreshDelateArrow under the key "time".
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
                        // The file being deleted is the one playing now. Playback is stopped and
                        // the player UI hidden before the delete request goes out.
                        if (mTFPlayRecoderCache.playFlag&&mTFPlayRecoderCache.filepath.equals(singlePlayBackBean.getPath()))
                        {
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
                            // -1 marks no selected row. The visibility check in onScroll can then
                            // never match, because firstVisibleItem is never negative.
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
                        NativeCaller.TransferMessage(strDid, "del_file.cgi?name="+singlePlayBackBean.getPath()+"&loginuse=admin&loginpas="+strPwd+"&user=admin&pwd="+strPwd,1);
                        // Removed from both the shown list and the day's list in childMap, as in
                        // the multi-delete path.
                        currentMapValue.remove(singlePlayBackBean);
                        childMap.get(groupList.get(currentIndex)).remove(singlePlayBackBean);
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
                    // Message 12 is posted 50 ms later, whether or not a matching day exists.
                    mMainHandler.sendEmptyMessageDelayed(12,50);
                    String data = null;
                    // Pads a one-digit day to two digits, so day 5 becomes "05" and the key can
                    // equal an 8-character group key.
                    if (day >= 0 && day < 10)
                    {
                        data = year + month + "0" + day;
                    }
                    else
                    {
                        data = year + month + day;
                    }
                    int size=groupList.size();
                    // If no group matches, currentIndexResult keeps its previous value and the
                    // previously chosen day is shown again.
                    for (int i = 0; i <size ; i++)
                    {
                        if (data.equals(groupList.get(i)))
                        {
                            currentIndexResult=i;
                            break;
                        }
                    }
                    // An empty groupList or a key shorter than 6 characters throws here. The
                    // exception is caught, leaving currentIndex and the list unchanged.
                    try
                    {

                        String s = groupList.get(currentIndexResult);
                        // The highlight is kept only when the chosen day is the day that was
                        // clicked for playing.
                        if (s.equals(mTFPlayRecoderCache.currentClickData))
                        {
                            mTFPlayRecoderCache.showBlueFlag = true;
                        }
                        else
                        {
                            mTFPlayRecoderCache.showBlueFlag = false;
                        }
                        // If no key equals s, currentMapValue stays the list of the previous day.
                        for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet())
                        {
                            String key = entry.getKey();
                            if (s.equals(key))
                            {
                                currentMapValue = entry.getValue();
                            }
                        }
                        // A new adapter is used because currentMapValue may now be a different
                        // list object.
                        tfPlayListViewAdapter = new TFPlayListViewAdapter(currentMapValue);
                        atp_listview.setAdapter(tfPlayListViewAdapter);
                        tfPlayListViewAdapter.notifyDataSetChanged();
                        if (mTFPlayRecoderCache.cacheName.length() >= 8)
                        {
                            if (s.equals(mTFPlayRecoderCache.cacheName.substring(0, 8)))
                            {
                                atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                            }
                        }
                        // Updated only after the lookup succeeded, so the delete callbacks use the
                        // day now shown.
                        currentIndex=currentIndexResult;
                        // Characters 4 to 5 and the rest of the key form the label. For example, a
                        // key "abcdefgh" becomes "ef-gh".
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
                    String data=dc_calendar.clickRightMonth();
                    // The calendar returns "year-month". s[0] fills the year title and s[1] the
                    // month title.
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
                // Seeking is refused for h265 streams while status 3 is active. Because
                // onStartTrackingTouch also skips in this case, trackPos is not set.
                if (h264Orh265&&mTFPlayRecoderCache.showRecoderStatusDownload==3)
                {
                    AutoToast.showText(ITFPlayActivity.this,"正在下载录制，不支持拖动");
                }
                else
                {
                    int progress = seekBar.getProgress();
                    // A seek happens only within the received part. setPos is a fraction of
                    // cacheReceive, so progress 300 of 1200 received gives 0.25.
                    if (progress <= mTFPlayRecoderCache.cacheReceive)
                    {
                        mTFPlayRecoderCache.setProgress = progress;
                        mTFPlayRecoderCache.setPos = (float) mTFPlayRecoderCache.setProgress / mTFPlayRecoderCache.cacheReceive;
                        long newPos = NativeCaller.PlayBackMovePos(strDid, mTFPlayRecoderCache.setPos);
                        // Only a positive position is applied. Zero or a negative result leaves
                        // playback where it was.
                        if ((int) newPos > 0)
                        {
                            NativeCaller.SetPlayBackPos(strDid, newPos);
                        }
                    }
                    // Message 1 fires 2000 ms after release. onStartTrackingTouch removes it, so
                    // it cannot fire during a drag.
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
                    mTFPlayRecoderCache.trackPos = true;
                    setHandler.removeMessages(1);
                }
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // While isRefPro is false, progress changes do not touch the secondary bar.
                if (!mTFPlayRecoderCache.isRefPro)
                {
                    return;
                }
                // The secondary bar follows cacheReceive only while it does not exceed
                // progressTotal.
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
            	firstAnimation= false;
    			endAnimation=false;
                // The selected row is visible when it lies in firstVisibleItem to firstVisibleItem
                // + visibleItemCount - 1. For example, first 10 and count 5 gives rows 10 to 14.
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
                PlayBackBean playBackBean = currentMapValue.get(position);;
                String filePath = playBackBean.getPath();
                // The first 14 characters of the path are the message and the first 8 are the day
                // key. A path shorter than 14 characters throws here.
                String filemssage = filePath.substring(0, 14);
                String filename = filemssage.substring(0, 8);
                String filetime = getShortTime(filePath);
                int filesize =playBackBean.getSize();
                // Clicking the row already playing with the same time does nothing.
                if (position != mTFPlayRecoderCache.selectPos || !mTFPlayRecoderCache.selectTime.equals(filetime))
                {
                    mTFPlayRecoderCache.switchPlay = true;
                    mTFPlayRecoderCache.cacheMess = filemssage;
                    mTFPlayRecoderCache.cacheName = filename;
                    mTFPlayRecoderCache.cachePath = filePath;
                    mTFPlayRecoderCache.cacheTime = filetime;
                    mTFPlayRecoderCache.cachePos = position;
                    mTFPlayRecoderCache.cacheSize=filesize;
                    // While status 3 is active, switching needs confirmation through dialog 7
                    // instead of playing at once.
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
                if (which == 1)
                {
                    // On cancel, the list scrolls back to the row still playing.
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.selectPos);
                }
                else if (which == 2)
                {
                    // Pauses with code 4, posts message 5 with recoderName to the file handler
                    // after 2000 ms, then plays the stored choice.
                    NativeCaller.PausePlayBack(strDid, 4);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mTFPlayRecoderCache.recoderName);
                    message.setData(bundle);
                    message.what = 5;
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
                    // Cleared before exit(true, true).
                    FinalConstants.doSdFlag=false;
                    exit(true,true);
                }
            }
        });
    }

    //启动计时锁倒计时
    private void startTimer()
    {
        if (timer == null)
        {
            // A 1500 ms countdown ticking every 500 ms. It is created once and restarted on later
            // calls.
            timer = new MyCountDownTimer(1500, 500);
        }
        timeLock = true;
        timer.start();
    }

}
