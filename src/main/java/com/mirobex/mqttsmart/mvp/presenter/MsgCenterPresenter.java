/*
 * Drives a message-centre screen in steps. getAbstract requests summaries for three consecutive
 * months, and once all three requests have finished, getLog runs the model's log request, which
 * reports progress and then a finish signal. After that signal, the stored date marks are read,
 * grouped into three months and shown. The three month requests run concurrently and are joined by
 * a shared counter; a 401 reply stops the chain for that round. Fields carry the view and the
 * latest query results between worker threads and main-thread tasks. The static MsgCenterFragment
 * flags record loading state across these steps.
 */
package com.mirobex.mqttsmart.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.bean.results.MonthGroupBean;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.MsgMarkBean;
import com.mirobex.mqttsmart.bean.results.OfflineBean;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.mvp.base.BaseMvpPresenter;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.mvp.model.MsgCenterModel;
import com.mirobex.mqttsmart.mvp.thread.MsgDataHelper;
import com.mirobex.mqttsmart.mvp.view.MsgCenterView;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.ArrayListUtils;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.msg.MsgDataIns;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;

import java.util.List;

public class MsgCenterPresenter extends BaseMvpPresenter<MsgCenterView> {

    private MsgCenterView msgCenterView;
    private MsgCenterModel msgCenterModel;
    private List<MsgMarkBean> msgMarkBeen;
    private List<String> orderList;
    private MonthGroupBean monthGroupBean;
    private List<MsgCenterDeatilsBean> list;
    /**
     * Counts month requests that have finished with success or a non-401 failure in the current
     * round; getLog starts when it reaches 3.
     */
    private int num =0;
    private long startTime =0;
    /**
     * Counts months whose failure body was exactly "{}"; all three empty triggers the no-data
     * view.
     */
    private int emptyContent =0;
    public MsgCenterPresenter(MsgCenterModel msgCenterModel) {
        this.msgCenterModel = msgCenterModel;
    }

    /**
     * 获取摘要
     *
     * @param context
     * @param uid
     */
    public void getAbstract(Context context, String uid) {
        // Raised before any request; the getLog callbacks lower it again.
        MsgCenterFragment.isMsgDataLoading = true;
        LogTools.print("getAbstract");
        if (getMvpView() != null) {
            msgCenterView = getMvpView();
            // Progress starts at 0; later values come from the model's getLog callback.
            msgCenterView.showProgress(0);//显示动画
        }
        MsgDataIns.L().ResultClear();//清空结果缓冲区
        getAbstractLog(context, uid); //取摘要


    }

    /**
     * 请求近三个月的月摘要接口
     *
     * @param context
     * @param uid
     */
    private void getAbstractLog(final Context context, final String uid) {
        // Reset every round so empty months from an earlier round cannot add up to a false no-data
        // display.
        emptyContent =0;
        MsgDataIns.L().MSGMARKBEAN_CLEAR();//清空索引数据
        MsgDataIns.L().TodayClear();    //清空当天数据
        MsgDataIns.L().setTODAYTEMPLISTSIZE(0);//清空上一次的数据大小
        LogTools.print("getAbstractLog");
        String thisMonth = TimeStringUtils.getMonthString();//当前月份
        String lastMonth = TimeStringUtils.getlastMonth(thisMonth);//上个月
        // Each month string is derived from the previous one through getlastMonth, giving three
        // consecutive months.
        final String thridMonth = TimeStringUtils.getlastMonth(lastMonth);
        LogTools.print("thisMonth=" + thisMonth + "\nlastMonth=" + lastMonth + "\nthridMonth=" + thridMonth);
        final String[] dateString = {thisMonth, lastMonth, thridMonth};
        msgCenterView.showMonthTitle(dateString[0], dateString[1], dateString[2]);//月份顺序：本月、上月、上上月
        // The join counter and timer are reset before the requests go out, because their callbacks
        // update them.
        num = 0;
        startTime = System.currentTimeMillis();
        // All three requests are issued without waiting on each other, so they can complete in any
        // order.
        for (int i = 0; i < dateString.length; i++) {
            msgCenterModel.getAbstract(context, dateString[i], new RxCallBack<String>() {
                @Override
                public void onSuccess(String body) {
                    num++;
                    // Only the third completion starts getLog. For example, two successes plus one
                    // non-401 failure give num 1, 2, 3.
                    if (num == 3) {
                        LogTools.print("获取摘要时间：" + (System.currentTimeMillis() - startTime ));
                        getLog(context, uid);
                    }
                }

                @Override
                public void onFailed(int code, final String json) {
                    // A 401 does not increment num, so in that round num cannot reach 3 and getLog
                    // is not started; instead the view is told about the other-place login.
                    if (code == 401) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The JSON body is parsed into an OfflineBean on the main thread
                                // just before it is handed to the view.
                                OfflineBean offlineBean = new Gson().fromJson(json, OfflineBean.class);
                                msgCenterView.loginOtherPalce(offlineBean);
                            }
                        });
                    } else {
                        num++;
                        if (num == 3) {
                            LogTools.print("获取摘要时间：" + (System.currentTimeMillis() - startTime ) );
                            getLog(context, uid);
                        }
                        // Emptiness is only counted among failures whose body is exactly "{}";
                        // successful replies never add to emptyContent.
                        if (json.equals("{}")) {
                            emptyContent++;
                            // When all three months are empty, the no-data view is shown. num also
                            // reached 3 in that case, so getLog was started as well.
                            if(emptyContent == 3 ){
                                msgCenterView.showNoData();//显示没数据图片
                            }


                        }
                    }
                }
            });
        }


    }

    public void getLog(final Context context, final String userid) {
        // Created before the view check and handed to loadDataFormDb when the model signals it has
        // finished.
        final MsgDbHelper helper = new MsgDbHelper(context);
        if (getMvpView() != null) {
            msgCenterView = getMvpView();
            // The model call is started from a worker thread via runSingleThread; UI updates in
            // loadDataFormDb are posted to the main thread by that method itself.
            ThreadUtils.getIns().runSingleThread(new Runnable() {
                @Override
                public void run() {
                    //取net消息
                    msgCenterModel.getLog(context, userid, new RxCallBack<Integer>() {
                        @Override
                        public void onSuccess(Integer type) {
                            // 10000 hides progress and shows the no-data view. 20000 only clears
                            // the loading flag and leaves progress as it was. Any other value is
                            // forwarded unchanged to showProgress.
                            if (type == 10000) {
                                LogTools.print("完全没有新数据");
                                msgCenterView.hideProgress();
                                msgCenterView.showNoData();//显示没数据图片
                                MsgCenterFragment.isMsgDataLoading = false;
                            } else if (type == 20000) {

                                LogTools.print("没有新数据，没调新接口");
                                MsgCenterFragment.isMsgDataLoading = false;
                            } else {
                                msgCenterView.showProgress(type);//显示进度
                            }
                        }

                        @Override
                        public void onFailed(int code, String json) {
                            msgCenterView.showNoData();//显示没数据图片
                            MsgCenterFragment.isMsgDataLoading = false;
                        }
                    }, new RxOnFinishListenner<String>() {
                        @Override
                        public void onFinish(String s) {
                            LogTools.print("网络调用和数据都存储完了");
                            MsgCenterFragment.isMsgDataLoading = false;
                            msgCenterView.hideProgress();
                            loadDataFormDb(helper);

                        }
                    });
                }
            });
        }
    }

    /**
     * loading结束或不需要loading，直接读库
     *
     * @param helper
     */
    public void loadDataFormDb(final MsgDbHelper helper) {
        if (getMvpView() != null) {
            msgCenterView = getMvpView();
            // Read synchronously on the calling thread, which from getLog is the thread delivering
            // the model's finish callback.
            msgMarkBeen = helper.mark_getMarkList();//月份按顺序集合
            if (msgMarkBeen != null && msgMarkBeen.size() > 0) {
                //解析数据库的mark日期的List集合
                orderList = MsgDataHelper.getOrderList(msgMarkBeen);
                LogTools.print("orderList.size()=" + orderList.size());

                //按年月分组为三个月
                monthGroupBean = MsgDataHelper.getMonthGroupBean(orderList);

                // Posted to the main thread because callers may be on a worker thread. The final
                // true distinguishes this path from loadTempDataFormDb, which passes false.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        msgCenterView.showOrderList(monthGroupBean.getMonth1(),
                                monthGroupBean.getMonth2(), monthGroupBean.getMonth3(), true);
                    }
                });

            } else {
                LogTools.print("数据库的msgMarkBeen为 0");
                // A null or empty mark list shows the no-data view, also on the main thread.
                ThreadUtils.getIns().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        msgCenterView.showNoData();
                    }
                });
            }
        }
    }

    /**
     * Groups stored marks into three months on a new thread and shows them with the last argument
     * false. Unlike loadDataFormDb, it shows nothing when there are no marks.
     */
    public void loadTempDataFormDb(final MsgDbHelper helper) {
        if (getMvpView() != null) {
            msgCenterView = getMvpView();

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    msgMarkBeen = helper.mark_getMarkList();//月份按顺序集合
                    if (msgMarkBeen != null && msgMarkBeen.size() > 0) {
                        //解析数据库的mark日期的List集合
                        orderList = MsgDataHelper.getOrderList(msgMarkBeen);
                        LogTools.print("orderList.size()=" + orderList.size());

                        //按年月分组为三个月
                        monthGroupBean = MsgDataHelper.getMonthGroupBean(orderList);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                msgCenterView.showOrderList(monthGroupBean.getMonth1(),
                                        monthGroupBean.getMonth2(), monthGroupBean.getMonth3(), false);
                            }
                        });
                    }
                }
            }.start();

        }
    }

    /**
     * 根据日期去对应的数据库取数据
     *
     * @param helper
     * @param datePoition
     */
    public void getOrderList(final MsgDbHelper helper, final String datePoition, final int adapterPoisition, final int dataPoition) {
        if (getMvpView() != null) {
            msgCenterView = getMvpView();
            // Set before the query starts, on the calling thread.
            MsgCenterFragment.isNotLoading = false;

                    // The query runs synchronously on the calling thread, keyed by the string
                    // get6FormDate derives from datePoition. Its result replaces the shared list
                    // field.
                    list = helper.msg_select(TimeStringUtils.get6FormDate(datePoition));
                    if (list != null && list.size() > 0) {
                        ThreadUtils.getIns().runSingleThread(new Runnable() {
                            @Override
                            public void run() {

                                // removeDuplicateWithOrder is applied to the shared list on a
                                // worker thread before its size is logged. The view then receives
                                // that same list on the main thread, with the three position
                                // arguments passed through unchanged.
                                ArrayListUtils.removeDuplicateWithOrder(list);
                                LogTools.print("获取数据库数据=" + TimeStringUtils.get6FormDate(datePoition) + "的数据size=" + list.size());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        msgCenterView.showDataList(list, datePoition, adapterPoisition, dataPoition);
                                    }
                                });
                            }
                        });

                    } else {
                        LogTools.print("获取数据库数据=" + TimeStringUtils.get6FormDate(datePoition) + "的数据size=0,查询下一天的数据");
                        // A null or empty result calls showDataListFailed directly on the calling
                        // thread, not posted to the main thread, and hands back both positions so
                        // the view can choose what to load next.
                        msgCenterView.showDataListFailed(adapterPoisition, dataPoition);
                    }

        }
    }


}
