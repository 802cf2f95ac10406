/*
 * Shows the timer tasks stored on a smart socket and lets the user switch each task on or off,
 * delete it, or open a screen to add one. The MAC and type come from the launching intent. The
 * MAC's hex form is the key used to fetch a SocketDevice from SmartDeviceManager. checkListDb asks
 * that device for its task list and turns each task into a TimeData row for TimeListViewAdapter.
 * Row checkbox and delete clicks post CHECK_OPEN or DELETE_DB messages to the handler, which calls
 * checkOpen or deleteListDb. A shared progress dialog is shown while a device request is running.
 */
package com.mirobex.mqttsmart.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.dao.TimeDao;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PulgTimeBean;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.SwipeListLayout;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.Status.SwitchStatus;

import elle.home.protocol.TimeData;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the progress dialog's timeout listener, but onTimeOut only logs.
 */
public class SmartPulgSettingTimingActivity extends GlobalActivity implements CustomProgressDialog.OnTimeOutListener {


    private Context mContext;

    /**
     * Device MAC read from the intent extra "mac" (default 0L). It is passed on to the add screen
     * and turned into a string key for the local TimeDao row.
     */
    private long devmac;

    /**
     * Device type byte from the intent extra "type". Device requests are made only when it equals
     * 0x90; other types only touch local data.
     */
    private byte type;

    /**
     * Upper-case hex of devmac, the key for SmartDeviceManager lookups; for example devmac 6699
     * (0x1A2B) gives "1A2B".
     */
    private String did;

    private String devname;

    public int conport;

    public InetAddress conip;

    private RelativeLayout back;
    private RelativeLayout add;

    private ListView time_list;
    private LinearLayout data_no;

    /**
     * Rows in the same order as the device's task list, so a row position is also used as the
     * device task index in checkOpen and deleteListDb.
     */
    private ArrayList<TimeData> currentList;

    private ArrayList<PulgTimeBean> list;

    private TimeListViewAdapter timeListViewAdapter;

    private CustomProgressDialog cProgressDialog;

    private static final int DELETE_DB = 1;
    private static final int CHECK_DB = 2;
    private static final int NO_DATA = 3;
    private static final int HAS_DATA = 4;
    private static final int CHECK_OPEN = 5;

    /**
     * Handler created on the UI thread; row listeners post their position (and checkbox state)
     * through it, and missing bundle values fall back to position 0 and status true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE_DB:
                    int positionDe = msg.getData().getInt("position", 0);
                    LogTools.info("device_add", "SmartPulgSettingTimingActivity---handler---DELETE_DB---positionDe" + positionDe);
                    deleteListDb(positionDe);
                    break;
                case CHECK_DB:
                    LogTools.info("device_add", "SmartPulgSettingTimingActivity---handler---CHECK_DB");
                    checkListDb();
                    break;
                case NO_DATA:
                    LogTools.info("device_add", "SmartPulgSettingTimingActivity---handler---NO_DATA");
                    // NO_DATA and HAS_DATA only swap which of the list and the empty placeholder
                    // is visible.
                    time_list.setVisibility(View.GONE);
                    data_no.setVisibility(View.VISIBLE);
                    break;
                case HAS_DATA:
                    LogTools.info("device_add", "SmartPulgSettingTimingActivity---handler---HAS_DATA");
                    time_list.setVisibility(View.VISIBLE);
                    data_no.setVisibility(View.GONE);
                    break;
                case CHECK_OPEN:
                    Bundle bun = msg.getData();
                    boolean status = bun.getBoolean("status", true);
                    int position = bun.getInt("position", 0);
                    LogTools.info("device_add", "SmartPulgSettingTimingActivity---handler---CHECK_OPEN---status" + status);
                    checkOpen(position, status);
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-reads the task list every time the screen comes back, so a task added in
     * SmartPulgTimingSetActivity shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogTools.info("device_add", "SmartPulgSettingTimingActivity---onResume");
        handler.sendEmptyMessage(CHECK_DB);
    }


    /**
     * Looks up the platform dimension "status_bar_height" by name; if the identifier is not found
     * (id 0), the height stays 0.
     */
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_dev_plug_timingnew);
        // From 5.0 the status bar colour can be set directly on the window.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
        }
        // On 4.4 only, a strip of the status bar's height in the same colour is added to the
        // content root to fake a tinted bar.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {//4.4 5.0之间
            //获取状态栏高度
            int statusBarHeight = getStatusBarHeight(this);
            //获取根layout
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            //新建一个子view
            View childView = new View(this);
            //设置子控件宽高
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            //设置子控件颜色
            childView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));
            //将子控件添加到根控件
            content.addView(childView, layoutParams);
        }
        // initValue must run first so that type and did are set before the CHECK_DB message posted
        // by initView is handled.
        initValue();
        initView();
    }

    private void initValue() {
        Intent intent = getIntent();
        devmac = intent.getLongExtra("mac", 0L);
        type = intent.getByteExtra("type", (byte) 0);
        // Lower-case hex is raised to upper case so the key matches how SmartDeviceManager is
        // queried elsewhere with did.
        did = Long.toHexString(devmac).toUpperCase();
        LogTools.info("device_add", "SmartPulgSettingTimingActivity---initValue---devmac=" + devmac);
        LogTools.info("device_add", "SmartPulgSettingTimingActivity---initValue---type=" + type);
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        add = (RelativeLayout) findViewById(R.id.add);
        time_list = (ListView) findViewById(R.id.time_list);
        data_no = (LinearLayout) findViewById(R.id.data_no);

        currentList = new ArrayList<>();
        timeListViewAdapter = new TimeListViewAdapter();
        time_list.setAdapter(timeListViewAdapter);
        // Posted rather than called directly, so the first request runs after onCreate returns.
        handler.sendEmptyMessage(CHECK_DB);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the add screen with the same mac and type extras; its result is picked up by the
        // re-query in onResume.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartPulgSettingTimingActivity.this, SmartPulgTimingSetActivity.class);
                intent.putExtra("mac", devmac);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        LogTools.info("device_add", "SmartPulgSettingTimingActivity---onTimeOut");
    }

    /**
     * For type 0x90, shows the dialog, clears currentList and asks the device for its tasks; other
     * types never fill the list here. If the manager has no device for did, it returns before any
     * request.
     */
    private void checkListDb() {
        if (type == (byte) 0x90) {
            startProgressDialog();
            currentList.clear();
            final SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
            if (device == null) {
                return;
            }
            // The reply is asynchronous. On failure it only logs, and the adapter keeps its own
            // earlier copy of the rows.
            device.requestDeviceTask(new SmartDevice.Callback<Void>() {
                @Override
                public void callback(boolean result, Void data) {
                    if (result) {
                        List<DeviceTimeTask> timeTasks = device.getTimeTaskList();
                        // onCreate and onResume both ask; each reply rebuilds the list
                        currentList.clear();
                        LogTools.info("device_add", "SmartPulgSettingTimingActivity---checkListDb---requestDeviceTask---success---timeTasks.size=" + timeTasks.size());
                        for (DeviceTimeTask task : timeTasks) {
                            // Each task's status is read as a SwitchStatus: a switch-on task fills
                            // only the start hour and minute, a switch-off task only the end pair,
                            // so exactly one pair is non-empty.
                            SwitchStatus status = (SwitchStatus) task.deviceStatus;
                            String startHour = status.isSwitchOn() ? task.getHour() : "";
                            String startMin = status.isSwitchOn() ? task.getMinute() : "";
                            String endHour = !status.isSwitchOn() ? task.getHour() : "";
                            String endMin = !status.isSwitchOn() ? task.getMinute() : "";
                            String day = task.getDay();
                            boolean openStatus = task.isEnable;
                            LogTools.info("device_add", "get smart device time startHour=" + startHour);
                            LogTools.info("device_add", "get smart device time startmin=" + startMin);
                            LogTools.info("device_add", "get smart device time endHour=" + endHour);
                            LogTools.info("device_add", "get smart device time endMin=" + endMin);
                            LogTools.info("device_add", "get smart device time day=" + day);
                            LogTools.info("device_add", "get smart device time openStatus=" + openStatus);
                            // the device lists Monday first, TimeData expects Sunday first
                            boolean[] dd = new boolean[7];
                            // Trace: device indices 0..5 move to dd[1]..dd[6], and device index 6
                            // wraps to dd[0].
                            for (int i = 0; i < 6; ++i) {
                                dd[i + 1] = task.dayOfWeeks[i];
                            }
                            dd[0] = task.dayOfWeeks[6];
                            TimeData item = null;
                            // An empty start pair means an off task, built with status false from
                            // the end time. Otherwise an on task is built with status true; for
                            // example hour "07" and minute "30" parse to bytes 7 and 30.
                            if (startHour.length() == 0 || startMin.length() == 0) {
                                item = new TimeData((byte) Integer.parseInt(endHour), (byte) Integer.parseInt(endMin), false, (byte) 0);
                            } else {
                                item = new TimeData((byte) Integer.parseInt(startHour), (byte) Integer.parseInt(startMin), true, (byte) 0);
                            }
                            item.setDayArray(dd);
                            item.setOpenStatus(openStatus);
                            currentList.add(item);
                        }
                        LogTools.info("device_add", "SmartPulgSettingTimingActivity---checkListDb---requestDeviceTask---currentList.size=" + currentList.size());
                        if (currentList != null) {
                            if (currentList.size() > 0) {
                                // setData copies the rows into the adapter's own list, so later
                                // changes to currentList need another setData call.
                                timeListViewAdapter.setData(currentList);
                                handler.sendEmptyMessage(HAS_DATA);
                            } else {
                                handler.sendEmptyMessage(NO_DATA);
                            }
                        }
                    } else {
                        LogTools.info("device_add", "SmartPulgSettingTimingActivity---checkListDb---requestDeviceTask---error!!!!!!");
                    }
                    // Dismissal goes through runOnUiThread whichever thread delivers the reply,
                    // and it runs on both success and failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopProgressDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Writes the new enabled flag into the device's task at the same position, then sends the
     * edit. The callback copies the flag into currentList whatever the result. When editDeviceTask
     * returns true, the code logs and shows the progress dialog, which the callback then closes.
     */
    private void checkOpen(final int position, final boolean status) {
        if (type == (byte) 0x90) {
            SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
            DeviceTimeTask task = device.getTimeTaskList().get(position);
            task.isEnable = status;
            if (device.editDeviceTask(new SmartDevice.Callback<Void>() {
                @Override
                public void callback(boolean result, Void data) {
                    LogTools.info("device_add", "SmartPulgSettingTimingActivity---checkOpen---success=" + result);
                    currentList.get(position).setOpenStatus(status);
                    stopProgressDialog();
                }
            })) {
                LogTools.info("device_add", "SmartPulgSettingTimingActivity---checkOpen---error!!!");
                startProgressDialog();
            }
        }
    }

    /**
     * Creates the dialog lazily with a 10000 ms timeout and reuses it while it is held. Nothing is
     * created or shown once the activity is finishing.
     */
    private void startProgressDialog() {
        if (cProgressDialog == null && !isFinishing()) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 10000L, this);
        }
        if (!isFinishing()) {
            cProgressDialog.show();
        }
    }

    /**
     * Dropping the reference after dismiss makes the next start build a new dialog. A dialog that
     * is not showing is kept for reuse.
     */
    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing() && !isFinishing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    /**
     * First deletes the matching local TimeDao row, then removes the task on the device (type
     * 0x90) or directly from the list (other types). getHM()[1] is the hour and [0] the minute.
     * For example, an on-task at 7:05 gives start "7","5" and end "0","0".
     */
    private void deleteListDb(final int position) {
        TimeDao dao = new TimeDao(this);
        TimeData item = currentList.get(position);
        String startHour = "0", startmin = "0", endHour = "0", endMin = "0", week = "0";
        if (item.getStatus()) {
            startHour = item.getHM()[1] + "";
            startmin = item.getHM()[0] + "";
            endHour = "0";
            endMin = "0";
        } else {
            endHour = item.getHM()[1] + "";
            endMin = item.getHM()[0] + "";
            startHour = "0";
            startmin = "0";
        }
        // The day value is stored as its string form, the same form used to build the row that is
        // deleted.
        week = item.getDay() + "";
        PulgTimeBean bean = new PulgTimeBean(devmac + "", startHour, startmin, endHour, endMin, week);
        dao.delete(bean);

        if (type == (byte) 0x90) {
            startProgressDialog();
            final SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
            // The device task index is the list position. currentList and the adapter change only
            // when the device reports success, so a failed delete leaves the row shown.
            device.deleteDeviceTask(position, new SmartDevice.Callback<Void>() {
                @Override
                public void callback(boolean result, Void data) {
                    if (result) {
                        LogTools.info("device_add", "SmartPulgSettingTimingActivity---deleteListDb---deleteDeviceTask---success");
                        currentList.remove(position);
                        timeListViewAdapter.setData(currentList);
                        // Only the empty case needs a visibility change, because the list was
                        // already visible.
                        if (currentList.size() == 0) {
                            handler.sendEmptyMessage(NO_DATA);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopProgressDialog();
                        }
                    });
                }
            });
        } else {
            currentList.remove(position);
            timeListViewAdapter.setData(currentList);
            if (currentList.size() == 0) {
                handler.sendEmptyMessage(NO_DATA);
            }
        }
    }

    /**
     * Keeps at most one row swiped open: opening a row closes the rows recorded in sets before
     * recording itself, and closing a row removes it from sets.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            super();
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                // 如果有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                if (!sets.contains(slipListLayout))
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
     * Open swipe rows, shared by every row's swipe listener and by the delete click.
     */
    private Set<SwipeListLayout> sets = new HashSet<SwipeListLayout>();

    /**
     * Holds its own copy of the TimeData rows, filled only through setData.
     */
    class TimeListViewAdapter extends BaseAdapter {

        private ArrayList<TimeData> beans = new ArrayList<TimeData>();

        public TimeListViewAdapter() {
        }

        /**
         * A null list keeps the old rows but still refreshes the view.
         */
        public void setData(ArrayList<TimeData> list) {
            if (list != null) {
                beans.clear();
                beans.addAll(list);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public TimeData getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable across deletes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Child views are looked up once per inflated row and cached in the tag for recycled
            // rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plug_time, null);
                holder.sll_main = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
                holder.time_delete_layout = (RelativeLayout) convertView.findViewById(R.id.time_delete_layout);
                holder.tv_delete_view = (TextView) convertView.findViewById(R.id.time_delete_view);
                holder.itp_display = (LinearLayout) convertView.findViewById(R.id.time_display);

                holder.time_text_layout = (LinearLayout) convertView.findViewById(R.id.time_text_layout);
                holder.time_text_time = (TextView) convertView.findViewById(R.id.time_text_time);
                holder.time_text_status = (TextView) convertView.findViewById(R.id.time_text_status);
                holder.time_text_weak = (TextView) convertView.findViewById(R.id.time_text_weak);
                holder.time_checkbox = (CheckBox) convertView.findViewById(R.id.time_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Values 0..9 get a leading zero: hour 7 and minute 5 show as "07:05", while 12:30 is
            // unchanged.
            String hour = beans.get(position).getHM()[1] + "";
            if (beans.get(position).getHM()[1] <= 9 && beans.get(position).getHM()[1] >= 0) {
                hour = "0" + beans.get(position).getHM()[1];
            }
            String minute = beans.get(position).getHM()[0] + "";
            if (beans.get(position).getHM()[0] <= 9 && beans.get(position).getHM()[0] >= 0) {
                minute = "0" + beans.get(position).getHM()[0];
            }
            holder.time_text_time.setText(hour + ":" + minute);
            if (beans.get(position).getStatus()) {
                holder.time_text_status.setText(getResources().getString(R.string.on));
            } else {
                holder.time_text_status.setText(getResources().getString(R.string.smartlife_plug_timing_close));
            }
            // The first character of the week string is dropped. A string of length 0 or 1 shows
            // the every-day text instead.
            if (!beans.get(position).getWeakStr().isEmpty() && beans.get(position).getWeakStr().length() > 1) {
                holder.time_text_weak.setText(beans.get(position).getWeakStr().substring(1));
            } else {
                String s = getResources().getString(R.string.everyday_plan);
                holder.time_text_weak.setText(s);
            }
            // detach the recycled row's listener so binding doesn't trigger a device update
            holder.time_checkbox.setOnCheckedChangeListener(null);
            if (beans.get(position).getOpenStatus()) {
                holder.time_checkbox.setChecked(true);
            } else {
                holder.time_checkbox.setChecked(false);
            }
            // The row's position is captured when the row is bound, and each toggle posts it with
            // the new state as CHECK_OPEN.
            holder.time_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Message msg = new Message();
                    msg.what = CHECK_OPEN;
                    Bundle bun = new Bundle();
                    bun.putBoolean("status", isChecked);
                    bun.putInt("position", position);
                    msg.setData(bun);
                    handler.sendMessage(msg);
                }
            });
            //设置监听
            holder.sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.sll_main));
            // Posts DELETE_DB for this position, then closes the swipe and forgets it so that sets
            // still tracks only open rows.
            holder.time_delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTools.info("device_add", "SmartPulgSettingTimingActivity---getView---holder.time_delete_layout---onClick");
                    Message msg = new Message();
                    msg.what = DELETE_DB;
                    Bundle bun = new Bundle();
                    bun.putInt("position", position);
                    msg.setData(bun);
                    handler.sendMessage(msg);
                    holder.sll_main.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(holder.sll_main);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row layout, filled once when the row is inflated.
         */
        class ViewHolder {
            SwipeListLayout sll_main;
            RelativeLayout time_delete_layout;
            TextView tv_delete_view;
            LinearLayout itp_display;

            LinearLayout time_text_layout;
            TextView time_text_time;
            TextView time_text_status;
            TextView time_text_weak;
            CheckBox time_checkbox;
        }
    }

}
