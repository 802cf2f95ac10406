/*
 * Edits one plug timer (hour, minute, on-or-off action and weekdays) and saves it. The timer
 * starts from a TimeData extra "timeData", or a zeroed one if absent, and the device "mac" and
 * "type" extras are read alongside it. The pickers and the action row write straight into dev,
 * while the weekday row sends dev's day array to SmartPulgTimingDayActivity with request code 1014
 * and applies the array that comes back with result code 1015. Saving stores a PulgTimeBean
 * through TimeDao. For type 0x90 with a nonzero time it also appends a DeviceTimeTask to the
 * socket's task list, sends the list, and shows a progress dialog until the callback or a
 * 10-second timeout.
 */
package com.mirobex.mqttsmart.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.dao.TimeDao;
import com.example.smartlife.view.PickerView;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PulgTimeBean;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.Status.SwitchStatus;

import elle.home.protocol.TimeData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Plug timed class
 */
public class SmartPulgTimingSetActivity extends GlobalActivity implements CustomProgressDialog.OnTimeOutListener {
    /**
     * Timer being edited, which every listener below reads or writes. getHM()[1] feeds the hour
     * picker and HOUR_OF_DAY, and getHM()[0] feeds the minute picker and MINUTE.
     */
    private TimeData dev;
    /**
     * Device address as a long. It is turned into uppercase hex to look up the device and into
     * decimal text for the stored record.
     */
    private long devmac;
    private byte type;
    private RelativeLayout save;
    private RelativeLayout day_layout;
    private RelativeLayout open_layout;
    private RelativeLayout back;

    private TextView day_text;
    private TextView day_choice;

    private PickerView hours;
    private PickerView mins;

    private TextView open_choice;

    private Context mContext;

    /**
     * Picker labels, filled in initView with unpadded numbers "0" to "59" here and "0" to "23" for
     * hours.
     */
    List<String> min = new ArrayList<String>();
    List<String> hour = new ArrayList<String>();
    private final int weakDay = 7;

    /**
     * Created lazily and cleared only after a dismiss, so a later save reuses the existing dialog
     * or makes a new one.
     */
    private CustomProgressDialog cProgressDialog;

    /**
     * The dialog is built with a 10,000 ms timeout and this activity as listener, so onTimeOut
     * ends a save that gets no device answer. It is shown only while the activity is not
     * finishing.
     */
    private void startProgressDialog(){
        if (cProgressDialog == null){
            cProgressDialog = CustomProgressDialog.createDialog(mContext,
                    10*1000L, this);
        }
        if(!isFinishing()){
            cProgressDialog.show();
        }
    }

    /**
     * The reference is nulled only when the dialog was showing and was dismissed here; otherwise
     * it is kept.
     */
    private void stopProgressDialog(){
        if (cProgressDialog != null){
            if (cProgressDialog.isShowing() && !isFinishing()){
                cProgressDialog.dismiss();
                cProgressDialog = null;
            }
        }
    }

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
     * Looks up the platform status_bar_height dimension by name and returns 0 if no resource id is
     * found.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = SmartPulgTimingSetActivity.this;
        setContentView(R.layout.activity_dev_plug_timingsetnew);
        //更改状态栏颜色
        if(Build.VERSION.SDK_INT>=21) {
            Window window = this.getWindow();
            // From API 21 the window colors the status bar directly. On 19 and 20 a colored view
            // of status-bar height is added to the content root, and below 19 nothing changes.
            window.setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
        }else if(Build.VERSION.SDK_INT>=19){
            ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
            View statusBarView = new View(this);
            //状态栏移位实现
            ViewGroup.LayoutParams stateBar=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));
            contentView.addView(statusBarView, stateBar);
        }
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Missing extras give mac 0 and type 0; any type other than 0x90 never sends a task to a
        // device.
        devmac = intent.getLongExtra("mac",0);
        type = intent.getByteExtra("type",(byte)0);
        LogTools.info("device_add","SmartPulgTimingSetActivity---initView---get---devmac="+devmac);

        if (getIntent().getSerializableExtra("timeData") != null) {
            // A timer passed in is edited in place. Otherwise a new one starts at 00:00 with the
            // action off.
            dev = (TimeData)getIntent().getSerializableExtra("timeData");
            LogTools.info("device_add","SmartPulgTimingSetActivity---initView---get---time="+dev.getHM()[1]+dev.getHM()[0]);
        } else {
            dev = new TimeData((byte)0,(byte)0,false,(byte)0);
            LogTools.info("device_add","SmartPulgTimingSetActivity---initView---new---time="+dev.getHM()[1]+dev.getHM()[0]);
        }

        back = (RelativeLayout) findViewById(R.id.back);
        save = (RelativeLayout) findViewById(R.id.save);
        hours = (PickerView) findViewById(R.id.hour_pv);
        mins = (PickerView) findViewById(R.id.minute_pv);

        day_text = (TextView) findViewById(R.id.day_text);
        day_choice = (TextView) findViewById(R.id.day_choice);
        LogTools.info("device_add","SmartPulgTimingSetActivity---initView---new---weakStr="+dev.getWeakStr());
        // The day label starts as the everyday text whatever dev's day array holds, and is
        // replaced only after the weekday screen returns.
        day_choice.setText(" "+getResources().getString(R.string.everyday_plan));
        day_layout = (RelativeLayout) findViewById(R.id.day_layout);

        open_choice = (TextView) findViewById(R.id.open_choice);
        LogTools.info("device_add","SmartPulgTimingSetActivity---initView---new---status="+dev.getStatus());
        if (dev.getStatus()) {
            open_choice.setText(R.string.smart_plug_open_on);
        } else {
            open_choice.setText(R.string.smart_plug_open_off);
        }
        open_layout = (RelativeLayout) findViewById(R.id.open_layout);


        // Labels run 0 to 23 with no padding, so each label parsed back is the hour itself.
        for(int i=0;i<=23;i++){
            if(i<=23){
                hour.add(i + "");
            }else{
                hour.add(""+i);
            }
        }
        for(int i=0;i<=59;i++){
            if(i<=59){
                min.add(i + "");
            }else{
                min.add(""+i);
            }
        }

        hours.setData(hour);
        mins.setData(min);
        LogTools.info("device_add","SmartPulgTimingSetActivity---initView---time="+dev.getHM()[1]+dev.getHM()[0]);
        hours.setSelected(dev.getHM()[1]);
        mins.setSelected(dev.getHM()[0]);

        hours.setOnSelectListener(new PickerView.onSelectListener()
        {
            @Override
            public void onSelect(String text)
            {
                // One-digit labels get a leading zero, e.g. "7" becomes "07", and parseInt yields
                // 7 either way, so dev.setH receives the plain number.
                if (text.length() != 2) {
                    text = "0"+text;
                }
                LogTools.info("device_add","SmartPulgTimingSetActivity---hours---onSelect---text="+text);
                LogTools.info("device_add","SmartPulgTimingSetActivity---hours---onSelect---int value ="+(byte)(Integer.parseInt(text)));
                dev.setH((byte)(Integer.parseInt(text)));
            }
        });

        mins.setOnSelectListener(new PickerView.onSelectListener()
        {
            @Override
            public void onSelect(String text)
            {
                // Same padding as the hour picker; "5" becomes "05" and dev.setM gets 5.
                if (text.length() != 2) {
                    text = "0"+text;
                }
                LogTools.info("device_add","SmartPulgTimingSetActivity---mins---onSelect---text="+text);
                dev.setM((byte)(Integer.parseInt(text)));
            }
        });

        day_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTools.info("device_add","SmartPulgTimingSetActivity---day_layout---onClick"+"---start SmartPulgTimingDayActivity");
                // Passes the current day array and waits for result 1015 in onActivityResult.
                Intent intentDay = new Intent(SmartPulgTimingSetActivity.this, SmartPulgTimingDayActivity.class);
                boolean[] data = dev.getDayArray();
                intentDay.putExtra("day",data);
                startActivityForResult(intentDay, 1014);
            }
        });

        open_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTools.info("device_add","SmartPulgTimingSetActivity---open_layout---onClick");
                // Toggles the action between on and off and keeps the label in step with dev.
                if (dev.getStatus()) {
                    dev.setStatus(false);
                    open_choice.setText(R.string.smart_plug_open_off);
                } else {
                    dev.setStatus(true);
                    open_choice.setText(R.string.smart_plug_open_on);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without storing anything and without setting a result.
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeDao mTimeDao=new TimeDao(SmartPulgTimingSetActivity.this);
                String openOrCloseHour;
                String openOrCloseMin;
                String closeOrOpenHour;
                String closeOrOpenMin;
                // The time goes into the open fields when the action is on and into the close
                // fields when it is off, with the other pair set to "0". A time of exactly 00:00
                // leaves valid false.
                boolean valid= false;
                if (dev.getStatus()) {
                    closeOrOpenHour = "0";
                    closeOrOpenMin = "0";
                    openOrCloseHour = ""+(int)dev.getHM()[1];
                    openOrCloseMin = ""+(int)dev.getHM()[0];
                    // For example, action on at 0:00 gives "0" and "0", so valid stays false; 7:30
                    // gives "7" and "30", so valid becomes true.
                    if ("0".equals(openOrCloseHour) && "0".equals(openOrCloseMin)){
                        valid = false;
                    }else{
                        valid = true;
                    }
                }else{
                    closeOrOpenHour = ""+(int)dev.getHM()[1];
                    closeOrOpenMin = ""+(int)dev.getHM()[0];
                    openOrCloseHour = "0";
                    openOrCloseMin ="0";
                    if ("0".equals(closeOrOpenHour) && "0".equals(closeOrOpenMin)){
                        valid = false;
                    }else {
                        valid = true;
                    }
                }
                String strMac =devmac+"";

                // The record is stored before any device call, so it remains whether sending later
                // succeeds, fails or times out. The day field is the text form of dev.getDay().
                mTimeDao.insertData(new PulgTimeBean(strMac,openOrCloseHour,openOrCloseMin,closeOrOpenHour,closeOrOpenMin,""+dev.getDay()));
                LogTools.info("device_add", "smart set time : startHour="+openOrCloseHour+", startMin="+openOrCloseMin
                        +", endHour="+closeOrOpenHour+", endMin="+closeOrOpenMin);
                //如果都是0的话,不下发到插座
                if(type == (byte)0x90){
                    // Only a type 0x90 device with a nonzero time gets a task. Every other case
                    // finishes right after storing.
                    if (valid) {
                        SmartDevice userDevice;
                        List<DeviceTimeTask> deviceTimeTasks;
                        startProgressDialog();
                        // The device is found by the uppercase hex form of devmac, e.g. 0x1A2B
                        // becomes "1A2B", and cast to SocketDevice. The new task is appended to
                        // its list and the whole list is sent.
                        userDevice = SmartDeviceManager.getInstance().getSmartDevice(Long.toHexString(devmac).toUpperCase());
                        SocketDevice socketDevice= (SocketDevice) userDevice;
                        deviceTimeTasks=socketDevice.getTimeTaskList();
                        // Both branches build the same task except for the SwitchStatus value,
                        // which is 1 for on and 0 for off.
                        if(dev.getStatus()) { //open
                            DeviceTimeTask task = new DeviceTimeTask();
                            task.deviceStatus = new SwitchStatus((byte)1);
                            task.isEnable = true;
                            task.cycle = false;
                            // Reorders the days: dayOfWeeks[0..5] take dayArray[1..6], and
                            // dayOfWeeks[6] takes dayArray[0], the day 7 slot. cycle becomes true
                            // if any day is set; e.g. only dayArray[0] set gives dayOfWeeks[6]
                            // true and cycle true, while no day set leaves cycle false.
                            for (int i = 0; i < 6; i++) {
                                task.dayOfWeeks[i] = dev.getDayArray()[i + 1];
                                if (task.dayOfWeeks[i]) {
                                    task.cycle = true;
                                }
                            }
                            task.dayOfWeeks[6] = dev.getDayArray()[0];
                            if (task.dayOfWeeks[6]) {
                                task.cycle = true;
                            }
                            // The task time is today's date in the default zone with hour and
                            // minute replaced; seconds and milliseconds stay those of the current
                            // moment.
                            Calendar timenow = Calendar.getInstance(TimeZone.getDefault());
                            timenow.setTime(new Date());

                            timenow.set(Calendar.HOUR_OF_DAY, dev.getHM()[1]);
                            timenow.set(Calendar.MINUTE, dev.getHM()[0]);
                            LogTools.info("device_add", "set date is: " + (new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(timenow.getTime())));
                            task.taskTime = timenow.getTime();
                            deviceTimeTasks.add(task);
                        }else{
                            DeviceTimeTask task = new DeviceTimeTask();
                            task.deviceStatus = new SwitchStatus((byte)0);
                            task.cycle = false;
                            task.isEnable = true;
                            // Same weekday reordering as the on branch: dayArray[0] lands in
                            // dayOfWeeks[6], and any set day makes cycle true.
                            for (int i = 0; i < 6; i++) {
                                task.dayOfWeeks[i] = dev.getDayArray()[i + 1];
                                if (task.dayOfWeeks[i]) {
                                    task.cycle = true;
                                }
                            }
                            task.dayOfWeeks[6] = dev.getDayArray()[0];
                            if (task.dayOfWeeks[6]) {
                                task.cycle = true;
                            }
                            // Same time construction as the on branch, built from today's date
                            // with dev's hour and minute.
                            Calendar timenow = Calendar.getInstance(TimeZone.getDefault());
                            timenow.setTime(new Date());

                            timenow.set(Calendar.HOUR_OF_DAY, dev.getHM()[1]);
                            timenow.set(Calendar.MINUTE, dev.getHM()[0]);
                            LogTools.info("device_add", "set date is: " + (new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(timenow.getTime())));
                            task.taskTime = timenow.getTime();
                            deviceTimeTasks.add(task);
                        }

                        // The dialog is dismissed in both outcomes. On success the user is told
                        // and the screen closes; on failure an offline message is shown and the
                        // screen stays open.
                        socketDevice.editDeviceTask(deviceTimeTasks, new SmartDevice.Callback<Void>() {
                            @Override
                            public void callback(boolean success, Void data) {
                                stopProgressDialog();
                                if (success) {
                                    ToastUtils.showToast(mContext,getString(R.string.smart_plug_add_time));
                                    finish();
                                } else {
                                    ToastUtils.showToast(mContext,getString(R.string.smart_plug_offline));
                                }
                            }
                        });

                    } else {
                        finish();
                    }
                }else{
                    finish();
                }



            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogTools.info("device_add","SmartPulgTimingSetActivity---onActivityResult---requestCode="+requestCode);
        LogTools.info("device_add","SmartPulgTimingSetActivity---onActivityResult---resultCode="+resultCode);
        // Handles only the weekday screen's request code and only its 1015 result; any other
        // result leaves the days unchanged.
        if(requestCode == 1014){//返回星期设置界面
            switch(resultCode){
                case 1015:
                    // Expects a non-null intent carrying a "day" array of at least seven entries,
                    // since the loop reads indices 0 to 6.
                    Bundle bundle = intent.getExtras();
                    boolean[] dataArray = bundle.getBooleanArray("day");
                    for (int i=0; i<7; i++) {
                        LogTools.info("device_add","SmartPulgTimingSetActivity---onActivityResult---dataArray[i]="+dataArray[i]);
                    }
                    dev.setDayArray(dataArray);
                    // A weekday string longer than one character replaces the label; an empty or
                    // one-character string falls back to the everyday text.
                    if (!dev.getWeakStr().isEmpty() && dev.getWeakStr().length() > 1) {
                        day_choice.setText(dev.getWeakStr());
                    } else {
                        String string = " "+getResources().getString(R.string.everyday_plan);
                        day_choice.setText(string);
                    }
                    break;
            }
        }
    }


    @Override
    public void onTimeOut(Dialog dialog) {
        stopProgressDialog();
        ToastUtils.showToast(mContext,getString(R.string.smart_add_time_out));
        finish();
    }
}
