package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.FileUtils;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.CheckBoxSample;
import com.mirobex.mqttsmart.widgets.DeleteTwoWayDialog;
import com.mirobex.mqttsmart.widgets.ProgressWheel;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import com.mirobex.mqttsmart.widgets.SwipeListLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    public static ITFPlayActivity instance = null;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private Set<SwipeListLayout> sets;
    private boolean editDelete;
    private int size;
    private boolean firstAnimation;
    private boolean endAnimation;

    class TFPlayListViewAdapter extends BaseAdapter {
        private List<Boolean> mChecked;

        public TFPlayListViewAdapter(ArrayList<PlayBackBean> mPlayBackBeans) {
            // mChecked stays null when the list given to the constructor is null or empty.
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
            // A null list is counted as empty. getCount and getItem read currentMapValue, not the
            // list passed to the constructor.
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
            // The position doubles as the item id, so ids are not stable when the list changes.
            return position;
        }

        /**
         * 获取每一个条目展示的视图
         *
         * @return 返回值是 listview 展示的视图
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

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
            // Only types 2 and 5 get their own icon. Types 3 and 4, and any other value, use the
            // play icon.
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
                // The slide-in animation is only applied while firstAnimation is set. Otherwise
                // the choice layout just becomes visible.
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
                // The slide-out animation is only applied while endAnimation is set.
                if (endAnimation) {
                    viewHolder.itp_choice_layout.setAnimation(AnimationUtils.makeOutAnimation(mContext, false));
                }
                viewHolder.itp_choice_layout.setVisibility(View.GONE);
            }

            // The first 8 characters of the path are treated as a yyyyMMdd date. For example,
            // "20190315…" gives year 2019, month index 2 and day 15. The month has 1 subtracted
            // because Calendar months start at 0.
            final String calendarDate = path.substring(0, 8);
            // The calendar is only redrawn when a row's date differs from the last one shown. The
            // initial "xxxxxxxx" never matches an 8-digit date, so the first bound row always
            // refreshes it.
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
                // getYearAndmonth is split on "-". Index 0 is shown as the year and index 1 as the
                // month.
                String[] data = dc_calendar.getYearAndmonth().split("-");
                dc_year_tv.setText("" + data[0]);
                // Chinese locales get the 月 suffix after the month. Other locales show the month
                // value alone.
                if (isZh()) {
                    dc_month_tv.setText(data[1] + "月");
                } else {
                    dc_month_tv.setText(data[1]);
                }
                dc_calendar.setCurrentMonth(data[1]);

            }

            //设置滑动事件
            final ViewHolder finalViewHolder = viewHolder;
            // A new swipe listener is attached on every bind so that a recycled view reports for
            // its current row.
            finalViewHolder.sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(finalViewHolder.sll_main));
            viewHolder.itp_display.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play taps are ignored while timeLock is set or while in delete-edit mode.
                    // MyCountDownTimer.onFinish clears timeLock.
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
                    checkBoxSample.toggle();
                    if (checkBoxSample.isChecked()) {
                        DeleteBean currentDeleteBean = new DeleteBean();
                        currentDeleteBean.delete = true;
                        currentDeleteBean.path = path;
                        // The full path is stored in the entry because the map key is only the
                        // short time.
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

                    // The swiped row is closed and dropped from the open set before the dialog
                    // appears. singlePlayBackBean records which recording the single-delete dialog
                    // acts on.
                    finalViewHolder.sll_main.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(finalViewHolder.sll_main);
                    singlePlayBackBean = playBackBean;
                    mDeleteTwoWayDialogSingle.show();
                }
            });


            // Only the row at selectPos gets the highlight colour and a restart message after 2000
            // ms. Every other row has its download controls hidden and its colour reset, which
            // also clears state left over from a recycled view.
            if ((mTFPlayRecoderCache.showBlueFlag)) {
                if (mTFPlayRecoderCache.selectPos == position) {
                    // The first 14 characters of the path become recoderName, so the path must be
                    // at least 14 characters long.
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

    //   删除录像
    class DeleteBean {
        private boolean delete;
        private String path;

    }


    class MyOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        }

    }

    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Only one row's swipe menu may be open at a time. Opening a row closes every row
            // already in sets and then records the new one.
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

                // A row that closes or moves is removed from sets so it is not closed again later.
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

    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long updateSec = millisUntilFinished / 1000;
        }

        @Override
        public void onFinish() {
            timeLock = false;
        }
    }

    /**
     * Holds the playback and download state for this screen. The CachePath initializer reads
     * mContext when the instance is created, so mContext has to be set before this is constructed.
     */
    class TFPlayRecoderCache {
        public TFPlayRecoderCache() {
        }

        private boolean playFlag = false;
        private boolean isPlaying = false;
        private String filepath, videotime;
        private int receiveSize = 0;
        private int totalSize = 0;
        private String CachePath = FileUtils.getDiskCacheDir(mContext);
        private int cacheReceive = 0;
        private int firstTime = 0;
        private int unixTime = 0;
        private int progressTotal = 10000;
        private int videoDataLen = 0;
        private byte[] videodata = null;
        private float setPos = 0.0f;
        private int setProgress = -1;
        private int setProgressBackup = -1;
        private int selectPos = -1;
        private String selectTime = "xxxxxxxx";
        private boolean showBlueFlag = false;
        private String currentClickData = "xxxxxxxx";
        private int downloadSize = 0;
        private String recoderName = "x";
        private int showRecoderStatusDownload = 0;
        private boolean switchPlay = false;
        private String cacheMess = "x";
        private int cachePos = -1;
        private String cachePath = "x";
        private String cacheName = "x";
        private String cacheTime = "xxxxxx";
        private int cacheSize = -1;
        private String updateCanlendarTime = "xxxxxxxx";
        private boolean playReceive = false;
        private boolean trackPos = false;
        private boolean isRefPro = false;
        private boolean trackPlay = false;
        private int playStatus = 0;
        private boolean mediaPlayerDescory = false;
        private boolean playChoiceFlag = false;
        private ImageView type_download;
        private RelativeLayout type_download_layout;
        private TextView time_iv;
        private ImageView type_iv;
        private ProgressWheel type_progress_bar_wheel;
        private boolean isPlayReceive = false;
        private boolean updateStatus = false;
        private boolean audioLock = false;
        private int position = 0;
        private boolean pause = false;
    }

    /**
     * Maps short time to the recording marked for deletion in edit mode. Entries are added when a
     * box is checked and removed when it is unchecked.
     */
    Map<String, DeleteBean> mDeletemap;
    private CalendarView dc_calendar;
    private TextView dc_year_tv, dc_month_tv;
    private boolean timeLock;
    private ArrayList<PlayBackBean> currentMapValue;
    private Context mContext;

    private DeleteTwoWayDialog mDeleteTwoWayDialogSingle;
    private PlayBackBean singlePlayBackBean;
}
