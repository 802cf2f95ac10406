/*
 * Background thread that decides, for one uid and day taken from a MsgMarkBean, whether to fetch
 * that day's logs from the server, then filters them and stores the new ones in the shared
 * MsgDataIns lists. run compares the local insert time for the uid with the end of the mark's day
 * and either skips the request or calls runThread, which picks one of two endpoints from the uid's
 * shape. Each success callback normalizes dates, drops entries that fail isFit, keeps only entries
 * newer than the local insert time, records the mark through helper.mark_insert and then reports
 * an empty string. Failures also report an empty string, and a 401 response additionally shows a
 * forced-logout dialog.
 */
package com.mirobex.mqttsmart.mvp.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirobex.mqttsmart.bean.reqeust.AlamLogRequestBean;
import com.mirobex.mqttsmart.bean.reqeust.D1RequestBean;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.MsgMarkBean;
import com.mirobex.mqttsmart.bean.results.OfflineBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.msg.MsgDataIns;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.List;

/**
 * The work runs only when the thread is started; calling run directly would do the database lookup
 * on the caller's thread.
 */
public class LogRunable extends Thread{
    private Context context;
    private RxOnFinishListenner<String> callback;
    private MsgMarkBean bean;
    private MsgDbHelper helper;
    private String userid;
    private String date;
    public LogRunable(Context context, MsgMarkBean bean, MsgDbHelper helper,String userid,RxOnFinishListenner<String> callback) {
        this.callback = callback;
        this.context = context;
        this.bean = bean;
        this.helper = helper;
        this.userid = userid;
    }

    @Override
    public void run() {//先去查询记录
        // An insert time of 0 is treated as "no local record for this uid", which always leads to
        // a request.
        long insertTime = MyDBUtils.getDbUtils(context).getInsertTime(bean.getUid());
        if(insertTime != 0) {
            // Builds the last second of the mark's day by appending " 23:59:59" and converting it
            // with time2string. An insert time at or before that instant means the day may still
            // have newer server entries, so a fetch follows. A later insert time means a record
            // was stored after the day ended, so the callback gets an empty string and no request
            // is made.
            long time = TimeStringUtils.time2string(TimeStringUtils.getDateString(bean.getDate())+" 23:59:59");
            if (insertTime<=time) runThread(context,bean,helper,userid,callback);
            else callback.onFinish("");
        }else {
            runThread(context,bean,helper,userid,callback);
        }
    }

    private void runThread(Context context, final MsgMarkBean bean, final MsgDbHelper helper, final String userid, final RxOnFinishListenner<String> callback){
        // A uid that is all digits or exactly 64 characters long goes to getD1Log, and any other
        // uid goes to getLog. Both wrap the callback in a listener that passes the result on
        // unchanged.
        if (TimeStringUtils.isNumeric(bean.getUid()) || bean.getUid().length() == 64) {
            getD1Log(context,helper,userid, bean, new RxOnFinishListenner<String>()
            {
                @Override
                public void onFinish(String result) {
                    callback.onFinish(result);
                }
            });
        } else {
            getLog(context,helper,userid, bean, new RxOnFinishListenner<String>()
            {
                @Override
                public void onFinish(String result) {
                    callback.onFinish(result);
                }
            });
        }
    }

    /**
     * 去请求网络获取
     */
    public void getLog(final Context context,final MsgDbHelper helper,final String userid, final MsgMarkBean msgCenterAbstractbean, final RxOnFinishListenner<String> listenner)
    {
        LogTools.print("进入log网络获取");
        // The request carries the user id, the auth key held in LoginData, and the mark's date and
        // uid.
        AlamLogRequestBean requestBean = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW,msgCenterAbstractbean.getDate(),msgCenterAbstractbean.getUid());
        LogTools.print("请求参数="+new Gson().toJson(requestBean));
        RxHelper.runPost("https://api.camera-cloud.example/push/log/show", new Gson().toJson(requestBean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                // The response JSON is parsed as a list; a null or empty list skips straight to
                // marking and finishing.
                List<MsgCenterDeatilsBean> list = new Gson().fromJson(bean.getJson(),new TypeToken<List<MsgCenterDeatilsBean>>(){}.getType());
                // The insert time is read again when the response arrives rather than reused from
                // run, so a record stored in the meantime is taken into account.
                long insertTime = MyDBUtils.getDbUtils(context).getInsertTime(msgCenterAbstractbean.getUid());
                if (list != null && list.size() > 0 )
                {
                    LogTools.print("本次接口获取数据："+list.size()+"条");
                    for(int i =0;i<list.size();i++){
                        String time = list.get(i).getDate();
                        // Server dates without a dash are normalized by length: 14 characters go
                        // through getDateString2Sceond and 10 characters are read as a seconds
                        // timestamp by TimeStamp2Date. Any other form, including one that already
                        // contains a dash, is left unchanged before time2string parses it.
                        if (time!=null && time.contains("-") == false && time.length() == 14) {
                            list.get(i).setDate(TimeStringUtils.getDateString2Sceond(time));
                        }else if (time!=null && time.contains("-") == false && time.length() == 10){
                            list.get(i).setDate(TimeStringUtils.TimeStamp2Date(time));//秒转字符串
                        }
                        // Entries rejected by isFit are only logged and never stored.
                        if (isFit(list.get(i))){
                            if (insertTime != 0) {
                                LogTools.e(list.get(i).getUid()+"-------inserTime=--"+insertTime);
                                // Only entries strictly later than the local insert time are
                                // added, so an entry stamped exactly at the insert time is
                                // skipped.
                                if (insertTime < TimeStringUtils.time2string(list.get(i).getDate())){//本地存在的数据不用添加到list中
                                    // If the mark's date equals today's day string, the entry goes
                                    // to the today list through addToday; otherwise it goes to
                                    // addResult.
                                    if(msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())) {//判断是否为当前日期
                                        MsgDataIns.L().addToday(list.get(i));//保存到list
                                    }else MsgDataIns.L().addResult(list.get(i));
                                }
                            }else{
                                LogTools.print(list.get(i).getUid()+"-------inserTime=null");
                                if(msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())) {//判断是否为当前日期
                                    MsgDataIns.L().addToday(list.get(i));//保存到list
                                }else MsgDataIns.L().addResult(list.get(i));
                            }
                        }else{
                            LogTools.print("equals 0000-00-00 00:00:00 ||40002");
                        }
                    }
                }else{
                    LogTools.print("网络获取数据为null");
                }
                // The mark is written whether or not any entries came back, and always before the
                // listener is notified.
                helper.mark_insert(msgCenterAbstractbean.getUid(),msgCenterAbstractbean.getDate());
                listenner.onFinish("");
            }

            @Override
            public void onError(JsonBean bean) {
                // The listener is notified before the 401 check, so the caller continues even when
                // a dialog follows. For a 401, the error body is parsed as an OfflineBean, and its
                // last time and client name are shown in the dialog.
                listenner.onFinish("");
                if (bean.getCode() == 401){
                    ForcedLogoutDialog forcedLogoutDialog = new ForcedLogoutDialog(context);
                    OfflineBean offlineBean = new Gson().fromJson(bean.getJson(),OfflineBean.class);
                    forcedLogoutDialog.showDialog(offlineBean.getLast_time(),offlineBean.getClient_name());
                }
            }
        });
        LogTools.print("网络加载数据"+msgCenterAbstractbean.getUid()+"--"+msgCenterAbstractbean.getDate());
    }
    /**
     * 去请求网络获取
     */
    public void getD1Log(final Context context, final MsgDbHelper helper, final String userid, final MsgMarkBean msgCenterAbstractbean, final RxOnFinishListenner<String> listenner)
    {
        // Follows the same steps as getLog, but uses a D1RequestBean and the D1 endpoint. Rejected
        // entries are skipped silently, and the per-entry log line appears only when there is no
        // local insert time.
        D1RequestBean requestBean = new D1RequestBean(userid,LoginData.LOGIN_SUCESS_AUTHKEY_NEW,msgCenterAbstractbean.getDate(),msgCenterAbstractbean.getUid());
        RxHelper.runPost("https://api.camera-cloud.example/push/D1/log/show", new Gson().toJson(requestBean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                List<MsgCenterDeatilsBean> list = new Gson().fromJson(bean.getJson(),new TypeToken<List<MsgCenterDeatilsBean>>(){}.getType());
                long insertTime = MyDBUtils.getDbUtils(context).getInsertTime(msgCenterAbstractbean.getUid());
                if (list != null && list.size() > 0 ){
                    for(int i =0;i<list.size();i++){
                        String time = list.get(i).getDate();
                        if (time!=null && time.contains("-") == false && time.length() == 14) {
                            list.get(i).setDate(TimeStringUtils.getDateString2Sceond(time));
                        }else if (time!=null && time.contains("-") == false && time.length() == 10){
                            list.get(i).setDate(TimeStringUtils.TimeStamp2Date(time));//秒转字符串
                        }
                        if (isFit(list.get(i))){
                            if (insertTime != 0) {
                                if (insertTime < TimeStringUtils.time2string(list.get(i).getDate())){//本地存在的数据不用添加到list中
                                    if(msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())) {//判断是否为当前日期
                                        MsgDataIns.L().addToday(list.get(i));//保存到list
                                    }else MsgDataIns.L().addResult(list.get(i));
                                }
                            }else{
                                LogTools.print(list.get(i).getUid()+"-------inserTime=0");
                                if(msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())) {//判断是否为当前日期
                                    MsgDataIns.L().addToday(list.get(i));//保存到list
                                }else MsgDataIns.L().addResult(list.get(i));
                            }
                        }
                    }
                }
                helper.mark_insert(msgCenterAbstractbean.getUid(),msgCenterAbstractbean.getDate());
                listenner.onFinish("");
            }

            @Override
            public void onError(JsonBean bean) {
                listenner.onFinish("");
                if (bean.getCode() == 401){
                    ForcedLogoutDialog forcedLogoutDialog = new ForcedLogoutDialog(context);
                    OfflineBean offlineBean = new Gson().fromJson(bean.getJson(),OfflineBean.class);
                    forcedLogoutDialog.showDialog(offlineBean.getLast_time(),offlineBean.getClient_name());
                }
            }
        });
    }
    /**
     * Returns false when the entry's date equals the all-zero placeholder or its dz equals
     * "40002". The method reads both fields without null checks.
     */
    private static boolean isFit(MsgCenterDeatilsBean list){//过滤空时间和状态为40002的数据
        return !(list.getDate().equals("0000-00-00 00:00:00") || list.getDz().equals("40002"));
    }
}
