/*
 * Builds the list of message-center items that still need a network fetch, then submits one
 * LogRunable per item at a fixed pace and turns their completions into progress callbacks.
 * addToPool resets the counters, and compareList filters the shared MsgDataIns list into markTemp
 * and either hands that list back or reports 20000. A timer then feeds list indices to the task
 * submitter, and each finished task raises THREADNUM. The instance and its counters are shared
 * through L(), so every call to addToPool must start by resetting them.
 */
package com.mirobex.mqttsmart.utils.msg;

import android.content.Context;
import android.util.Log;

import com.mirobex.mqttsmart.bean.results.MsgMarkBean;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.mvp.thread.LogRunable;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 消息中心拉取网络图片、文件的、线程池管理类
 */
public class MsgThreadManager {

    /**
     * Single shared instance, created lazily by L().
     */
    private static MsgThreadManager pool;
    /**
     * Number of LogRunable tasks that have reported back in the current run; it is compared with
     * markTemp.size() to detect the end of the run.
     */
    public static volatile int THREADNUM;
    public static volatile int LIST_SIZE;
    /**
     * Set when compareList starts and used only for the total-time log once every task has
     * finished.
     */
    public static long STARTTIME;

    /**
     * Last percentage passed to the callback, kept so the same or a lower value is never reported
     * twice.
     */
    private int progress;//进度条当前进度

    /**
     * Items selected by compareList for fetching; it is replaced with a new list on every run and
     * handed to the finish listener.
     */
    List<MsgMarkBean> markTemp;
    private int tempProgress = 0;

    /**
     * 单利模式
     *
     * @return 获取网络线程 管理类
     */
    public static MsgThreadManager L() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (pool == null) {
            //dcl
            synchronized (MsgThreadManager.class) {
                if (pool == null) {
                    pool = new MsgThreadManager();
                }
            }

        }

        return pool;
    }

    //开始时间
    private long startTime = 0;

    /**
     * 向线程池里添加任务
     *
     * @param userid              用户id
     * @param rxCallBack          回调
     * @param messageCenterHelper 数据库操作类
     */
    public void addToPool(final Context context, final MsgDbHelper messageCenterHelper, final String userid, final RxCallBack<Integer> rxCallBack) {
        // Start of this run, used by the numbered stage-timing logs.
        startTime = System.currentTimeMillis();

        //清空所有分类后的数据结果
        MsgDataIns.L().ResultClear();

        //已完成的网络任务数目
        THREADNUM = 0;

        LIST_SIZE = 0;

        // The singleton keeps these values between runs, so without this reset a second run would
        // start with progress at 100 and no percentage would ever get past the progress <
        // tempProgress check.
        tempProgress = 0;
        progress = 0;

        // With nothing in the shared list, the callback gets 10000 and compareList is never run.
        if (MsgDataIns.L().get_MSGMARKBEAN_SIZE() == 0) {//进度满格的，不需要继续加载了
            rxCallBack.onSuccess(10000);
            return;
        }

        // compareList calls this listener before it returns when at least one item needs fetching;
        // otherwise it only reports 20000 and this code never runs.
        compareList(context, messageCenterHelper, rxCallBack, new RxOnFinishListenner<List<MsgMarkBean>>() {

            @Override
            public void onFinish(final List<MsgMarkBean> markTemp) {
                LogTools.print("position ------------------" + 2 + ":" + (System.currentTimeMillis() - startTime));
                LogTools.print("需要获取网络的接口数目是：" + MsgThreadManager.this.markTemp.size());
                //延迟100ms开始，之后每隔150ms提交一个任务
                Subscriber subscriber = new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long l) {


                        // The interval counts ticks 0, 1, 2 and so on, so each tick submits the
                        // item at that index.
                        int position = l.intValue();

                        // Each task gets its own item plus the shared database helper and user id,
                        // and its completion callback moves the shared counters.
                        ThreadUtils.getIns().runSingleThread(new LogRunable(context, markTemp.get(position), messageCenterHelper, userid, new RxOnFinishListenner<String>() {
                            @Override
                            public void onFinish(String result) {

                                THREADNUM++;
                                // Integer percentage: with 3 items the values are 33, 66 and then
                                // 100; with 300 items the first finish gives 0, which is not
                                // reported.
                                tempProgress = THREADNUM * 100 / markTemp.size();

                                // Only a rise is reported, so several finishes that round to the
                                // same percentage cause a single callback.
                                if (progress < tempProgress) {
                                    rxCallBack.onSuccess(tempProgress);
                                    LogTools.print("tempProgress===" + tempProgress + "   -THREADNUM=" + THREADNUM);
                                    progress = tempProgress;
                                    LogTools.print("position ------------------" + 3 + ":" + (System.currentTimeMillis() - startTime));

                                }


                                // After the final task the callback gets 100 from the step above
                                // and then 200.
                                if (THREADNUM == markTemp.size()) {

                                    LogTools.print("消息中心网络数据加载完毕 -size=" + markTemp.size() + "==i=加载总时间是：" + (System.currentTimeMillis() - STARTTIME));
                                    LogTools.print("position ------------------" + 4 + ":" + (System.currentTimeMillis() - startTime));
                                    rxCallBack.onSuccess(200);
                                }

                            }
                        }));

                        // At the last index the subscriber stops the timer; without this the next
                        // tick would call markTemp.get with an index equal to the size and throw.
                        if (position == markTemp.size() - 1) {
                            //对象解除订阅
                            unsubscribe();
                            onCompleted();
                        }
                        Log.d("Toast", "l = " + l);

                    }

                };
                // The first tick comes after 100 ms and the rest every 150 ms, so item i is
                // submitted at about 100 + 150·i ms; for 5 items the last one goes out at about
                // 700 ms. Ticks are produced on the io scheduler and handled on a new thread.
                Observable.interval(100, 150, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(subscriber);

            }
        });

    }

    /**
     * 在网络拉取以前需要进行比对，将数据库里的数据与内存中的列表进行比对，如果数据库存在，就不需要再次拉取了，动态加载的时候再拉取就行。
     */

    private void compareList(final Context context, final MsgDbHelper messageCenterHelper, final RxCallBack<Integer> rxCallBack, final RxOnFinishListenner<List<MsgMarkBean>> rxOnFinishListenner) {

        LogTools.print("Constants.MSGMARKBEAN_LIST.size()=" + MsgDataIns.L().get_MSGMARKBEAN_SIZE());
        STARTTIME = System.currentTimeMillis();

        markTemp = new ArrayList<>();
        LogTools.print("position ------------------" + 1 + ":" + (System.currentTimeMillis() - startTime));
        // The flag is read under a key built from MsgCenterFragment.userid, not from the userid
        // parameter of addToPool, and it defaults to false, so every item is fetched until the
        // flag is set.
        boolean isDone = MySharedPreferenceUtil.getBoolean(context, MsgCenterFragment.userid + "_isdoneformsg", false);

        List<MsgMarkBean> mMsgmarkbeanList = MsgDataIns.L().getMsgmarkbeanList();
        for (int i = 0; i < mMsgmarkbeanList.size(); i++) {
            // When the flag is set, an item is kept if its date equals today's string from
            // TimeStringUtils, or if the database has no record for its uid and date; older items
            // already stored are skipped.
            if (isDone) {

                //当天的数据不参与这个规则，总是拉取。不是当天的时候，在这检测数据库
                if (mMsgmarkbeanList.get(i).getDate().equals(TimeStringUtils.getDayhString())
                        || !messageCenterHelper.mark_contain(mMsgmarkbeanList.get(i).getUid(), mMsgmarkbeanList.get(i).getDate())) {
                    LogTools.print("_isdoneformsg----" + isDone + "--" + mMsgmarkbeanList.get(i).getUid() + "--" + mMsgmarkbeanList.get(i).getDate());
                    markTemp.add(mMsgmarkbeanList.get(i));
                }

            } else {
                LogTools.print("_isdoneformsg----" + isDone + "--" + mMsgmarkbeanList.get(i).getUid() + "--" + mMsgmarkbeanList.get(i).getDate());
                markTemp.add(mMsgmarkbeanList.get(i));
            }
        }


        // At least one item calls the listener with the field itself, so the listener's parameter
        // and MsgThreadManager.this.markTemp are the same list; an empty result sends 20000
        // instead.
        if (markTemp != null && markTemp.size() > 0) {
            rxOnFinishListenner.onFinish(markTemp);
        } else {//没有需要读网络的接口，直接读取数据库
            rxCallBack.onSuccess(20000);
        }

    }

}
