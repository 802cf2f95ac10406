package com.mirobex.mqttsmart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.PlayBackBean;
import com.mirobex.mqttsmart.data.RecoderDownInfo;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.model.MediaPlayerModel;
import com.mirobex.mqttsmart.sdvideo.PlayViewHolder;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.SurfaceViewLayout;
import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Playback screen for recordings on a camera's TF card. It also keeps the local download records
 * (RecoderDownDBManager) in step with the .mp4 files under DCIM/Eye4.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,BridgeService.PlayBackTFInterface,
        SurfaceViewLayout.MediaPlayViewCallBack,MediaPlayerModel.MediaPlayCallBack {

    private PlayViewHolder mViewHolder;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private MainHandler mMainHandler;

    /**
     * Context
     */
    private Context mContext;
/**
     * the relative layout of bottom button
     */
    private RelativeLayout atp_bottom_layout;
    private RelativeLayout atp_bottomwhole_linear;
    /**
     * the calendar layout
     */
    private LinearLayout atp_calender_linear;
    /**
     * the progress dialog
     */
    private CustomProgressDialog progressDialog;
    private String strDid;

    private CalendarView dc_calendar;

    /**
     * True while the calendar panel is shown and its touch is unlocked.
     */
    private boolean sStatusCalender;
    /**
     * Gate for sendMainHandleMessage; it must be true for message 1 to be queued.
     */
    private boolean sendMainHandleStatus;

    private int old_secs;
    private int old_mins;
    private int old_hours;
    private int old_days;
    private int old_months;
    private int old_years;

    /**
     * Playback entries. Each path must start with the 14-character name that download rows are
     * stored under.
     */
    private List<PlayBackBean> lists;
    private RecoderDownDBManager dbManager;

    private String showTimeShort(int sec){
        String old_time = null;
        // videotime is read as a 14-digit yyyyMMddHHmmss string. A shorter value throws
        // StringIndexOutOfBoundsException, and a non-digit field throws NumberFormatException.
        old_time = mTFPlayRecoderCache.videotime;
        String old_year = old_time.substring(0,4);
        String old_month = old_time.substring(4, 6);
        String old_day = old_time.substring(6, 8);

        String old_hour = old_time.substring(8, 10);
        String old_min = old_time.substring(10, 12);
        String old_sec = old_time.substring(12,14);

        // These overwrite the old_* fields on every call, so the carries below change shared
        // state, not locals.
        old_secs = Integer.parseInt(old_sec);
        old_mins = Integer.parseInt(old_min);
        old_hours = Integer.parseInt(old_hour);
        old_days = Integer.parseInt(old_day);
        old_months = Integer.parseInt(old_month);
        old_years = Integer.parseInt(old_year);
        String newtime = null;

        // Splits the offset into whole hours, leftover minutes (0-59) and leftover seconds (0-59).
        // For example, sec = 3725 gives hour 1, remainder 2, second 5.
        int second = sec%60;
        int minute = sec/60;
        int hour = minute/60;
        int remainder = minute - hour * 60;

        String strseconds = "";
        String strminutes = "";
        String strhours = "";

        // Each field carries at most once into the next field. For example, start 12:59:50 plus
        // sec = 75 gives 50+15 = 65, printed as "05" with minutes raised to 60. Then 60+1 = 61,
        // printed as "01" with hours raised to 13, so the result is "13:01:05".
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

        // When the hour sum reaches 24 or more, the day is advanced and the hour always prints as
        // "00", whatever the excess was. Only hours below 10 get zero-padded.
        if((old_hours+hour)<10){
            strhours = "0"+(old_hours+hour);
        }
        else if((old_hours+hour)>=24){
            boolean sts;
            // Month-end rollover uses 31-day months, 30-day months and February. For February, the
            // leap test decides between 29 and 28 days.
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
     * Same carry logic as showTimeShort, but it returns "yyyy-MM-dd HH:mm:ss". The year text is
     * taken unchanged from videotime, while the month and day come from the possibly advanced
     * old_months and old_days.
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

        // Pads month and day to two digits. For example, month 3 and day 7 become "-03-07".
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
    /**
     * Expects "yyyy-MM-dd". Only the year of the parsed date is used.
     */
    public static boolean isLeapYear(String date) {
    /*
    * 详细设计：
    * 1.被400整除是闰年，否则：
    * 2.不能被4整除则不是闰年
    * 3.能被4整除同时不能被100整除则是闰年
    *   3.能被4整除同时能被100整除则不是闰年
    */
        Date d = strToDate(date);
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
     * Uses SimpleDateFormat.parse with a ParsePosition, which returns null rather than throwing
     * when the text does not match the pattern.
     */
    public static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }



    /**
     * Created once and reused until stopProgressDialog clears it. The timeout is 60 s when the
     * intent extra "DB1" is true, otherwise 30 s.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this,getIntent().getBooleanExtra("DB1",false)? 60000L:30000L, this);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
                // Cleared so the next startProgressDialog builds a new dialog. Any exception from
                // dismiss is only logged.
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
     * Taps are passed on only when the screen is not in landscape.
     */
    public void onVideoViewTaped(){
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mViewHolder.onVideoViewTaped();

        }
    }
    /**
     * If sts is true, the calendar is hidden and the bottom bar slides in from above. If sts is
     * false, the background turns white, and group0 picks between showing the calendar (touch
     * unlocked) and showing the bottom bar. The calendar's touch is locked whenever it is hidden.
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
            // Visibility is set right after the 500 ms animation starts, so the final state does
            // not wait for the animation.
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
     * If sts is true, both the bottom bar and the calendar are hidden. If false, the bottom bar is
     * restored through onSwitchCalender(false, false).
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


    private boolean isZh() {
        mContext.getResources().getConfiguration().locale.getLanguage();
        return false;
    }


    private void sendMainHandleMessage(){
        // The flag is cleared before sending, so at most one delayed message 1 is queued until
        // something sets it to true again.
        if(sendMainHandleStatus){
            sendMainHandleStatus = false;
            mMainHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    private void sendMainHandleMessageRestart(long times){
        // Message 6 is queued only when showBlueFlag is set and sendMainHandleStatus is false.
        if(mTFPlayRecoderCache.showBlueFlag && (!sendMainHandleStatus)) {
            mMainHandler.sendEmptyMessageDelayed(6,times);
        }
    }
    private void sendProgressMainHandleMessage(){
        Message msg = new Message();
        msg.what = 4;
        mMainHandler.sendMessage(msg);
    }
    /**
     * Message 14 carries the list index under the key "position".
     */
    private void sendPlayMainHandleMessage(int position){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        msg.setData(bundle);
        msg.what = 14;
        mMainHandler.sendMessage(msg);
    }
    /**
     * Brings the download records of this camera in line with its .mp4 files in DCIM/Eye4.
     */
    private int tfRecorderFileCheckUpdataDB(){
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
                        // A name without "_" is skipped here. In the later loops, indexOf returns
                        // -1, so substring throws and the file is only logged.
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
        // With no rows for this camera, every .mp4 file of this camera in the folder is deleted.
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
        // A row that matches a file is rewritten with status "ok" and format "mp3". A row that
        // matches no file is deleted. The break stops at the first matching file, and a parse
        // failure moves on to the next file.
        for(RecoderDownInfo recoderinfo:array){
            boolean sts = false;
            for(String str:array_files){
                try{
                    String fileName = str.substring(str.indexOf("_")+1, str.indexOf("."));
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

        // Second pass: a file of this camera that has no row is deleted from the folder.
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
     * Compares this camera's rows with the TF-card list. A row whose name equals the first 14
     * characters of some entry's path is set to "ok". Any other row is deleted together with its
     * local file. Returns -1 when there is no database manager or there are no rows.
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

                    // A path shorter than 14 characters throws here. That entry is skipped, and
                    // the next one is tried.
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
     * Adds a row with status "ok" for every .mp4 in the folder, for any uid and not only this
     * camera. It always returns 0, even when the folder is missing or an exception was logged.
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
     * Deletes the local .mp4 whose uid and name both match. Always returns 0.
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
     * Marks the recording named by path as downloaded. It inserts a row when none exists,
     * otherwise it rewrites each matching row to "ok"/"mp3".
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
     * Deletes only this camera's local file for name. Rows are left alone, except that all rows
     * are cleared when the folder is missing or unreadable.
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
     * Removes both the rows and the local file for the given uid and name.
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
     * Returns "ok" if any row for this camera with the given name has status "ok", otherwise "no".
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
}
