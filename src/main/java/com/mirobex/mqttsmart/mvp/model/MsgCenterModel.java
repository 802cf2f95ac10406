/*
 * Fetches the push-message summary for one date and loads a user's message log into the local
 * database, turning network and thread-pool results into callbacks. getAbstract posts the stored
 * user id, the login auth key and the date. It lets MsgCenterHelper process a usable reply before
 * reporting success. getLog hands a new MsgDbHelper to the MsgThreadManager pool. When the pool
 * reports completion, getLog reads the collected lists from the MsgDataIns singleton to decide how
 * to save them. Login state comes from the static LoginData key, and message data from the
 * MsgDataIns singleton, so both methods depend on state set elsewhere.
 */
package com.mirobex.mqttsmart.mvp.model;

import android.content.Context;

import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.mvp.helper.MsgCenterHelper;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.mvp.thread.MsgDataHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.msg.MsgDataIns;
import com.mirobex.mqttsmart.utils.msg.MsgThreadManager;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.List;

public class MsgCenterModel {

    public void getAbstract(final Context context, final String date, final RxCallBack<String> callBack) {
        // An auth key of "-1" makes the method return without calling callBack, so the caller gets
        // neither success nor failure.
        if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
            return;
        }


        RxHelper.runPost("https://api.cloud.example/push/log/summary/show", ParamsForm.setAlamDigest(MySharedPreferenceUtil.getString(context, "userid", ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW, date), new HttpCallBack() {
            @Override
            public void onFinish(final JsonBean bean) {
                // Only a 200 reply whose body is exactly "{}" counts as empty; it is reported as
                // onFailed(0, "{}") so the caller can tell an empty summary from a server error
                // code.
                if (bean.getCode() == 200 && bean.getJson().equals("{}")) {

                    callBack.onFailed(0, "{}");

                } else {
                    // A 401 is passed on with its code and body and skips fixAbstract.
                    if (bean.getCode() == 401) {
                        callBack.onFailed(bean.getCode(), bean.getJson());
                    } else {
                        // Success is reported only after fixAbstract finishes, and the caller
                        // receives the raw reply JSON, not the string fixAbstract hands back.
                        MsgCenterHelper.fixAbstract(context, date, bean.getJson(), new RxOnFinishListenner<String>() {
                            @Override
                            public void onFinish(String s) {
                                callBack.onSuccess(bean.getJson());
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(), bean.getJson());
            }
        });
    }

    /**
     * 加载消息日志并保存到数据库
     *
     * @param context
     * @param userid
     * @param callBack
     * @param listenner
     */
    public void getLog(final Context context, final String userid, final RxCallBack<Integer> callBack, final RxOnFinishListenner<String> listenner) {

        // The same helper instance goes to the pool and to the save calls below, so fetching and
        // saving use one database helper.
        final MsgDbHelper helper = new MsgDbHelper(context);

        MsgThreadManager.L().addToPool(context, helper, userid, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(final Integer integer) {
                // Status dispatch: 200 means the fetch finished; values up to 100 are forwarded to
                // callBack; 10000 is forwarded; 20000 is forwarded and also completes listenner.
                // Any other value, such as 150 or 300, triggers no callback.
                if (integer == 200) {
                    // With both the result list and today's list empty, nothing is saved, the done
                    // flag below is not set, and listenner completes at once.
                    if (MsgDataIns.L().getResultSize() == 0 && MsgDataIns.L().getTodaySize() == 0) {
                        LogTools.print("新增数据长度为0，这次接口白调了" + MsgDataIns.L().getResultSize() + "-----");
                        listenner.onFinish("");
                    } else {
                        LogTools.print("今天新增数据长度是=" + MsgDataIns.L().getResultSize() + "====" + MsgDataIns.L().getTodaySize() + "--" + MsgDataIns.L().getTODAYTEMPLISTSIZE());

                        // If today's list is larger than the stored temporary size, it is merged
                        // into the result list and saved through saveWithNewData, and listenner
                        // fires only after that save. Otherwise the result list is written on a
                        // background thread and listenner fires without waiting for the write.
                        if (MsgDataIns.L().getTodaySize() > MsgDataIns.L().getTODAYTEMPLISTSIZE()) {

                            MsgDataIns.L().addAllResult(MsgDataIns.L().getToadyList());
                            MsgDataHelper.saveWithNewData(context, MsgDataIns.L().getResultList(), helper, new RxOnFinishListenner<String>() {
                                @Override
                                public void onFinish(String s) {
                                    listenner.onFinish("");
                                }
                            });

                        } else {
                            //保存
                            saveToDb(context, helper, MsgDataIns.L().getResultList());
                            listenner.onFinish("");

                        }

                        LogTools.print("新增数据长度是=" + MsgDataIns.L().getResultSize());

                        // The flag key is built from the static MsgCenterFragment.userid, not from
                        // the userid argument. It is set only in the non-empty branches.
                        MySharedPreferenceUtil.putBoolean(context, MsgCenterFragment.userid + "_isdoneformsg", true);

                    }

                } else if (integer <= 100) {
                    callBack.onSuccess(integer);
                } else if (integer == 10000) {
                    callBack.onSuccess(10000);
                } else if(integer == 20000){
                    callBack.onSuccess(20000);
                    listenner.onFinish("");
                }
            }

            @Override
            public void onFailed(int code, String info) {
                callBack.onFailed(code, info);
            }
        });


    }

    /**
     * Runs msg_save on a new plain thread so the caller is not blocked; it gives no completion
     * signal, so nothing can wait for the write.
     */
    private void saveToDb(final Context context, final MsgDbHelper helper, final List<MsgCenterDeatilsBean> list) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                helper.msg_save(list);
            }
        }.start();
    }

}
