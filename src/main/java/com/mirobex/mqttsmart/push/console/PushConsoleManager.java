/*
 * Registers the device's push tokens with a server for a given user, and decides whether an
 * incoming push should be shown. commitPushToken picks the push types from StrategyConfig and
 * wraps each in a CommonPush. It hands each one to a PushRunable on a shared four-thread pool.
 * Each runnable fetches a token, posts it, blocks until the HTTP callback wakes it, and retries
 * until the commit succeeds or its retry budget runs out. stopThreadPool interrupts those
 * runnables and drops the pool, and the next commitPushToken builds a new one. The choiceShow
 * methods map an event type and subtype to show or ignore, based on app, screen and preference
 * state.
 */
package com.mirobex.mqttsmart.push.console;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.BLoginByVstarcamActivity;
import com.mirobex.mqttsmart.activity.BStartActivity;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.push.configuration.ConfigurationManager;
import com.mirobex.mqttsmart.push.configuration.ConfigurationPara;
import com.mirobex.mqttsmart.push.data.PushTools;
import com.mirobex.mqttsmart.push.strategy.StrategyConfig;
import com.mirobex.mqttsmart.push.strategy.StrategyPara;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * @brief 推送management
 */
public class PushConsoleManager {
    /**
     * Rebuilt on every commitPushToken call; mStrategyPara.pushType is what decides which
     * CommonPush entries get created.
     */
    private StrategyConfig mStrategyConfig;
    private StrategyPara mStrategyPara;
    /**
     * locateCityName appends the IP address to this base directly, with no separator or encoding,
     * so the caller must pass a bare address.
     */
    private final String sGetAddrUrl = "http://ip-api.com/json/";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-constructed manager.
     */
    private static volatile PushConsoleManager instance;
    /**
     * Null until newFixThreadPool runs, and set back to null by stopThreadPool, so every user
     * checks it before submitting work.
     */
    private ExecutorService fixedThreadPool;

    /**
     * Holds one CommonPush per push type for the current commit round; commitPushToken clears and
     * refills it on each call.
     */
    public List<CommonPush> pushMap = new ArrayList<CommonPush>();

    private PushConsoleManager() {
        newFixThreadPool();
    }

    /**
     * @brief getSingleton
     * @return PushConsoleManager的唯一实例
     * */
    public static PushConsoleManager getInstance(){
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from building two managers.
        if(instance == null){
            synchronized (PushConsoleManager.class) {
                if (instance == null){
                    instance = new PushConsoleManager();
                }
            }
        }
        return instance;
    }

    /**
     * @brief 提交token
     * @param userId 用户账号
     * @param context 环境对象
     * */
    public void commitPushToken (final String userId,Context context) {
        LogTools.info("push", "Console pushMap size=" + ((pushMap != null) ? pushMap.size() : "null") + ", fixedThreadPool=" + fixedThreadPool);

        // Guards against the public list having been set to null from outside, since the code
        // below adds to it without a check.
        if (pushMap == null) {
            pushMap = new ArrayList<CommonPush>();
        }

        // Recreates the pool if stopThreadPool or exitPush discarded it earlier; without this the
        // loop below would start no runners after a stop.
        newFixThreadPool();

        //初始化manager的pushType的值
        mStrategyConfig = new StrategyConfig();
        // initStrategy reads the context to choose the push type; only the Google type value gets
        // a different entry list below.
        mStrategyPara = mStrategyConfig.initStrategy(context);
        LogTools.info("push", "Console pushType=" + mStrategyPara.pushType);

        // getInstance() is this same object when the manager is used through the singleton, so
        // this clears entries from a previous call and stops their CommonPush objects from being
        // resubmitted alongside the new ones.
        if (getInstance().pushMap != null && getInstance().pushMap.size() > 0) {
            LogTools.info("push","Console pushMap is clear!!!");
            getInstance().pushMap.clear();
        }

        //3google推送
        if (mStrategyPara.pushType == PushConfig.GOOGLETUI_TYPE) {
            // With the Google strategy, only the Google entry is created, so one runner starts.
            pushMap.add(new CommonPush(PushConfig.GOOGLETUI_TYPE));
        } else {//3google推送，2华为推送或1小米推送，0个推推送
            // Any other strategy yields two or three entries, in this order: Google first, then
            // the Huawei or Mi type if the strategy names one, then the GETUI type. For example,
            // the Mi strategy gives three entries, while a strategy matching neither constant
            // gives two.
            pushMap.add(new CommonPush(PushConfig.GOOGLETUI_TYPE));
            if (mStrategyPara.pushType == PushConfig.HUAWEITUI_TYPE) {
                pushMap.add(new CommonPush(PushConfig.HUAWEITUI_TYPE));
            } else if (mStrategyPara.pushType == PushConfig.MITUI_TYPE) {
                pushMap.add(new CommonPush(PushConfig.MITUI_TYPE));
            }
            pushMap.add(new CommonPush(PushConfig.GETUI_TYPE));
        }

        // Every entry gets the same userId before it starts, because the runner reads it when
        // building its request parameters; if pool creation failed, the entries stay in the list
        // but no runner starts.
        for (CommonPush commonPush : pushMap) {
            commonPush.setUserid(userId);
            if (fixedThreadPool != null) {
                fixedThreadPool.execute(new PushRunable(commonPush));
            }
        }
    }

    private void newFixThreadPool() {
        if (fixedThreadPool == null) {
            try {
                // Four threads cover the at most three entries built above, so each runner gets
                // its own thread even though each one blocks in onPause and sleep for most of its
                // life.
                fixedThreadPool = Executors.newFixedThreadPool(4);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public void stopThreadPool () {
        LogTools.info("push", "Console stopThreadPool fixedThreadPool is shutdown!!! fixedThreadPool="  + fixedThreadPool);
        if (fixedThreadPool != null) {
            // cancel current tasks
            fixedThreadPool.shutdownNow();
            try {
                // Disable new tasks from being submitted
                fixedThreadPool.shutdown();
                // wait a while for existing tasks to terminate
                if (fixedThreadPool != null && !fixedThreadPool.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    // Runners still alive after the 500 ms wait are interrupted a second time.
                    fixedThreadPool.shutdownNow(); // cancel current tasks
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                fixedThreadPool.shutdownNow();
            }

            // Dropping the reference makes newFixThreadPool build a fresh pool on the next
            // commitPushToken, because a terminated executor refuses new tasks.
            fixedThreadPool = null;
        }
        LogTools.info("push", "Console stopThreadPool fixedThreadPool is shutdown!!! over fixedThreadPool="  + fixedThreadPool);
    }

    /**
     * @brief checkPushToken是否成功
     * */
    private void checkThread() {
        // Returns as soon as one entry has not been committed; it produces no result for the
        // caller.
        for (CommonPush push : pushMap) {
            if (!push.getCommitStatus()) {
                return;
            }
        }
    }

    /**
     * Drives one CommonPush through repeated rounds of fetching and posting its token, until its
     * commit status is true or stop() is called. Each round waits for the HTTP callback through
     * onPause and resumeThread, then sleeps two seconds.
     */
    private class PushRunable implements Runnable {
        /**
         * Each runnable has its own monitor, shared only with the callbacks it creates, so one
         * type's response can never wake another type's thread.
         */
        private final Object lock = new Object();
        private boolean resumed = false;
        /**
         * Set to false only by stop(), which the loop calls once the retry budget is used up.
         */
        private boolean status = true;
        private CommonPush mCommonPush;
        /**
         * Retry budget, decremented once per round; see the check at the end of run().
         */
        private int COUNT = 10;

        public PushRunable(CommonPush commonPush) {
            mCommonPush = commonPush;
        }

        /**
         * Waits until resumeThread has set the resumed flag, which may happen before this call.
         * It returns only through resumeThread or an interrupt, which is caught here and lets
         * run() go on to its sleep.
         */
        private void onPause() {
            synchronized(lock) {
                try {
                    while (!resumed) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Clearing the flag after waking means the next round's onPause waits for that
                // round's own callback, not for a signal left over from the previous one.
                resumed = false;
            }
        }

        /**
         * Called from the HTTP callback thread; setting the flag before notify means a response
         * that arrives before onPause starts waiting is still seen, and onPause returns at once.
         */
        private void resumeThread() {
            synchronized(lock) {
                resumed = true;
                lock.notify();
            }
        }

        private void stop() {
            status=false;
        }


        public void run() {

            // Checked once per round, after the two-second sleep; a successful callback sets the
            // commit status, so the loop ends at the next check without another post.
            while (status && !mCommonPush.getCommitStatus()) {
                // Dispatches on the raw type values 0 to 3 that CommonPush holds; any other value
                // runs no branch but still uses up the retry budget.
                if (mCommonPush.getPushType() == 0) {//个推
                    String getu_token;
                    //当前先获取一次Token
                    ConfigurationPara configurationPara = new ConfigurationPara(0);
                    // Asks the type 0 configuration for a fresh token on every round before
                    // falling back to the token saved in an earlier round.
                    getu_token = ConfigurationManager.getInstance().mGeConfig.getToken(BaseApplication.getContext(), configurationPara);
                    if (getu_token != null && getu_token != "0") {
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GE, first push token=" + getu_token);
                    } else {
                        //获取不到
                        getu_token = mCommonPush.getToken();
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GE, second push token=" + getu_token);
                    }

                    // On this path the token is saved on the entry, so a later round can reuse it
                    // when the fresh fetch returns nothing.
                    if (getu_token != null && getu_token != "0") {
                        final String token = getu_token;
                        mCommonPush.saveToken(token);//保存Token
                        String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, mCommonPush.getUserid(), "MQTT", token);
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GE, push tParams ready");
                        // Both callbacks must call resumeThread, or the onPause call below would
                        // block this pool thread until it is interrupted.
                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GE, http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);//提交失败
                                resumeThread();
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GE, http onResponse code=" + code + ", json=" + json);
                                mCommonPush.setCommitStatus(true);//提交成功
                                // The token is written to shared preferences only after a response
                                // arrives, so preferences hold only tokens the server has answered
                                // for.
                                MySharedPreferenceUtil.saveGTToken(BaseApplication.getContext(), token);
                                resumeThread();
                            }});
                        // Blocks this worker until one of the callbacks above runs, so only one
                        // post per type is in flight at a time.
                        onPause();
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {//Token不存在，直接认为Token提交失败
                        // With no token there is no request to wait for, so the round only sleeps
                        // and tries again.
                        mCommonPush.setCommitStatus(false);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if (mCommonPush.getPushType() == 1) {//小米推送
                    String mitui_token;
                    //设置小米的推送时间段为0:00-23:59，再获取一次Token
                    ConfigurationPara configurationPara = new ConfigurationPara(1);
                    // Sets the acceptance window from 0:00 to 23:59 before every token fetch, so
                    // pushes of this type are accepted all day.
                    configurationPara.miParaSet(0, 0, 23, 59);
                    ConfigurationManager.getInstance().mMiConfig.setAcceptTime(BaseApplication.getContext(), configurationPara);
                    // A new ConfigurationPara is built for the token call rather than reusing the
                    // one just passed to setAcceptTime.
                    configurationPara = new ConfigurationPara(1);
                    mitui_token = ConfigurationManager.getInstance().mMiConfig.getToken(BaseApplication.getContext(), configurationPara);
                    if (mitui_token != null && mitui_token != "0") {
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is MI, first push token=" + mitui_token);
                    } else {
                        //获取不到
                        mitui_token = mCommonPush.getToken();
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is MI, second push token=" + mitui_token);
                    }

                    if (mitui_token !=  null && mitui_token != "0") {
                        final String token = mitui_token;
                        mCommonPush.saveToken(token);//保存Token
                        String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, mCommonPush.getUserid(), "MQTT", token);
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is MI, push tParams ready");

                        // Same request and callback pattern as type 0; only the parameter builder
                        // and the preference key differ.
                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is MI, http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);//提交失败
                                resumeThread();
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is MI, http onResponse code=" + code + ", json=" + json);
                                mCommonPush.setCommitStatus(true);//提交成功
                                MySharedPreferenceUtil.saveXiaoMiToken(BaseApplication.getContext(), token);
                                resumeThread();
                            }});
                        onPause();
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {//Token不存在，直接认为Token提交失败
                        mCommonPush.setCommitStatus(false);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if (mCommonPush.getPushType() == 2) {//华为推送
                    String huatui_token;
                    //当前先获取一次Token
                    huatui_token = mCommonPush.getToken();
                    LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is HUA, push token=" + huatui_token);
                    if (huatui_token != null && huatui_token != "0") {
                        final String token = huatui_token;
                        mCommonPush.saveToken(token);//保存Token
                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, mCommonPush.getUserid(), "MQTT", token);
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is HUA, push tParams ready");

                        OkHttpHelper.getInstance().post("https://api.vendor.example/push/token", tParams, new BaseCallback(){
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is HUA, http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);//提交失败
                                resumeThread();
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is HUA, http onResponse code=" + code + ", json=" + json);
                                mCommonPush.setCommitStatus(true);//提交成功
                                MySharedPreferenceUtil.saveHuaWeiToken(BaseApplication.getContext(), token);
                                resumeThread();
                            }});
                        onPause();
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {//Token不存在，直接认为Token提交失败，并重新请求Token
                        // When no token is stored, it requests one both synchronously and
                        // asynchronously; the next round submits only if getToken() then returns a
                        // value.
                        mCommonPush.setCommitStatus(false);
                        ConfigurationPara configurationPara = new ConfigurationPara(2);
                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(BaseApplication.getContext(), configurationPara);
                        configurationPara = new ConfigurationPara(2);
                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(BaseApplication.getContext(), configurationPara);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if (mCommonPush.getPushType() == 3) {//google推送
                    String google_token;

                    // Reads the current Firebase token directly from the library on each round.
                    google_token = FirebaseInstanceId.getInstance().getToken();
                    LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GOOGLE, first push token=" + google_token);

                    if (google_token == null || google_token == "0") {
                        google_token = mCommonPush.getToken();
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GOOGLE, second push token=" + google_token);
                    }

                    // Unlike the other branches, this check tests only for null, so any non-null
                    // string, fallback included, is posted.
                    if (google_token != null) {
                        final String token = google_token;
                        mCommonPush.saveToken(token);//保存Token
                        String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, mCommonPush.getUserid(), "MQTT", token);
                        LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GOOGLE, push tParams ready");

                        // Goes through RxHelper instead of OkHttpHelper; onFinish and onError play
                        // the same roles as onResponse and onFailure in the other branches.
                        RxHelper.runPost("https://api.vendor.example/push/token", tParams, new HttpCallBack() {
                            @Override
                            public void onFinish(JsonBean jsonBean) {
                                // jsonBean.toString() assumes the callback always delivers a bean;
                                // a null bean would throw here before resumeThread runs.
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GOOGLE, http onFinish bean=" + jsonBean.toString());
                                mCommonPush.setCommitStatus(true);//提交成功
                                MySharedPreferenceUtil.saveGoogleToken(BaseApplication.getContext(), token);
                                resumeThread();
                            }
                            @Override
                            public void onError(JsonBean jsonBean) {
                                LogTools.info("push", "Console commit push token thread=" + Thread.currentThread().getName() + ", push type is GOOGLE, http onError bean=" + jsonBean.toString());
                                mCommonPush.setCommitStatus(false);//提交失败
                                resumeThread();
                            }
                        });

                        onPause();
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {//Token不存在，直接认为Token提交失败
                        mCommonPush.setCommitStatus(false);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                // Worked count: COUNT starts at 10 and reaches 0 after ten rounds. On the eleventh
                // round the else path marks the entry committed and stops, so a type that never
                // succeeds runs at most 11 rounds, at least 22 seconds given the two-second
                // sleeps.
                if (COUNT > 0) {
                    COUNT--;
                } else {
                    // Forcing the status to true also ends the while condition, so the runner
                    // exits even if stop() alone were not enough.
                    mCommonPush.setCommitStatus(true);
                    stop();
                }
            }

            // Logged once per runner, whether it ended through success, the retry limit or stop().
            LogTools.info("push", "Console commit push token thread stop!!!!!!!!, thread=" + Thread.currentThread().getName());
        }
    }

    /**
     * @brief 退出推送
     * */
    public void exitPush() {
        // Only stops the pool; pushMap and its entries are kept until the next commitPushToken
        // clears them.
        stopThreadPool();
    }


    /**
     * @brief 弹出方式
     * @param context 环境对象
     * @return 直接弹出
     * */
    public boolean checkRunforPublic(Context context) {
        // True only when all of these hold: the "isexit" preference is true, PushTools reports the
        // app at the top, getScreenState is false, and a start flag is set on either activity or
        // the foreground check passes.
        return MySharedPreferenceUtil.getBoolean(context, "isexit",false) && PushTools.AppisRunningTop(context)
                && (!PushTools.getScreenState(context)) && (BStartActivity.startApp
                || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(context));
    }

    /**
     * @brief 弹出方式
     * @param context 环境对象
     * @param devtybe 设备类型
     * @param type 事件类型 : D1 / D1-alarm / D2 / doorbell / notice / alarm / expire
     * @param ptType 推送子类型
     * @return true : 提交到系统前台弹出对话框 ; false : ignore推送
     * */
    public boolean choiceShow(Context context, int devtybe, String type,
                              String ptType) {

        // A missing "isexit" preference counts as false, so currRun is false and the more
        // permissive branch below applies.
        boolean showBtn = MySharedPreferenceUtil.getBoolean(context, "isexit",false);
        // Same condition as checkRunforPublic, evaluated inline.
        boolean currRun = showBtn && PushTools.AppisRunningTop(context)
                && (!PushTools.getScreenState(context)) && (BStartActivity.startApp
                || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(context));
        // type is dereferenced with equals, so it must not be null; ptType may be null, because it
        // is always the argument of equals and a null simply matches nothing.
        if (currRun) {
            if (type.equals("D1") || type.equals("D1-alarm")
                    || type.equals("D2") || type.equals("doorbell")) {
                //设备
                return true;
            } else if (type.equals("notice")) {
                // Trace: with currRun true, type "notice" and ptType "18" returns true here.
                // ptType "25" matches none of the listed values and reaches the final return
                // false.
                if ("18".equals(ptType) || "21".equals(ptType) || "1".equals(ptType) || "7".equals(ptType)
                        || "19".equals(ptType) || "24".equals(ptType) || "34".equals(ptType)) {
                    return true;
                } else if ("handmove".equals(ptType)) {
                    return true;
                } else if ("4005".equals(ptType)) {
                    return true;
                }
            } else if (type.equals("alarm")) {
                return true;
            } else if (type.equals("expire")) {
                // While the app is in this running state, expire events are always ignored.
                return false;
            }
        } else {
            if (type.equals("D1") || type.equals("D1-alarm")
                    || type.equals("D2") || type.equals("doorbell")) {
                return true;
            }
            if (type.equals("notice")) {
                // In this branch every notice is shown except subtypes "25" and "32", the reverse
                // of the allow-list used when currRun is true.
                if (!"25".equals(ptType) && !"32".equals(ptType)) {
                    return true;
                }
            } else if (type.equals("alarm")) {
                return true;
            } else if (type.equals("expire")) {
                // An expire event here triggers PushTools.startNormal and then falls through to
                // return false, so the caller gets "ignore" even though an action was taken.
                PushTools.startNormal(context);
            } else {
                // An unrecognised type such as "foo" is shown when currRun is false but returns
                // false when currRun is true, because the running branch has no catch-all.
                return true;
            }
        }

        // Reached for a notice subtype that no list matches, for expire in either state, and for
        // unknown types while running.
        return false;
    }


    /**
     * @brief 弹出方式
     * @param context 环境对象
     * @return 直接弹出
     * */
    public boolean checkRunforGoogle(Context context) {
        // Same as checkRunforPublic but without the PushTools.AppisRunningTop check.
        return MySharedPreferenceUtil.getBoolean(context, "isexit", false)
                && (!PushTools.getScreenState(context)) && (BStartActivity.startApp
                || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(context));
    }

    /**
     * @brief 弹出方式（google）
     * @param context 环境对象
     * @param devtybe 设备类型
     * @param type 事件类型 : D1 / D1-alarm / D2 / doorbell / notice / alarm / expire
     * @param ptType 推送子类型
     * @return true : 提交到系统前台弹出对话框 ; false : ignore推送
     * */
    public boolean choiceShowGorGoogle(Context context, int devtybe, String type,
                              String ptType) {

        boolean showBtn = MySharedPreferenceUtil.getBoolean(context, "isexit", false);
        // The only difference from choiceShow is that AppisRunningTop is left out of currRun; the
        // decision table below is the same.
        boolean currRun = showBtn
                && (!PushTools.getScreenState(context)) && (BStartActivity.startApp
                || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(context));
        if (currRun) {
            if (type.equals("D1") || type.equals("D1-alarm")
                    || type.equals("D2") || type.equals("doorbell")) {
                //设备
                return true;
            } else if (type.equals("notice")) {
                if ("18".equals(ptType) || "21".equals(ptType) || "1".equals(ptType) || "7".equals(ptType)
                        || "19".equals(ptType) || "24".equals(ptType) || "34".equals(ptType)) {
                    return true;
                } else if ("handmove".equals(ptType)) {
                    return true;
                } else if ("4005".equals(ptType)) {
                    return true;
                }
            } else if (type.equals("alarm")) {
                return true;
            } else if (type.equals("expire")) {
                return false;
            }
        } else {
            if (type.equals("D1") || type.equals("D1-alarm")
                    || type.equals("D2") || type.equals("doorbell")) {
                return true;
            }
            if (type.equals("notice")) {
                if (!"25".equals(ptType) && !"32".equals(ptType)) {
                    return true;
                }
            } else if (type.equals("alarm")) {
                return true;
            } else if (type.equals("expire")) {
                PushTools.startNormal(context);
            } else {
                return true;
            }
        }

        return false;
    }


    /**
     * Fetches a text page and pulls out the first IPv4-looking address; returns "" on a non-200
     * status or any exception.
     */
    private String getNetIp1() {
        String netIp = "";
        URL infoUrl = null;
        InputStream inStream = null;
        HttpURLConnection httpConnection = null;
        try {
            infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            httpConnection = (HttpURLConnection) infoUrl.openConnection();
            // Both timeouts are 2000 ms, so a slow network costs at most about 2 s to connect and
            // 2 s per stalled read.
            httpConnection.setReadTimeout(2000);
            httpConnection.setConnectTimeout(2000);
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null){
                    strber.append(line + "\n");
                }
                Pattern pattern = Pattern
                        .compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
                Matcher matcher = pattern.matcher(strber.toString());
                // find() takes the first match in the whole body, so if the page contains several
                // dotted quads, the earliest one wins.
                if (matcher.find()) {
                    netIp = matcher.group();
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and then the connection whether or not the request succeeded; a
            // failure while closing is only printed.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return netIp;
    }


    /**
     * Queries the lookup service for the given IP and returns the "countryCode" field of the JSON
     * reply, or "error" on a non-200 status or any exception.
     */
    private String locateCityName(String ip) {
        String city = "";
        HttpGet httpGet = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Read and connect timeouts are both 2000 ms, matching getNetIp1.
            httpClient.getParams().setIntParameter(
                    HttpConnectionParams.SO_TIMEOUT, 2000);
            httpClient.getParams().setIntParameter(
                    HttpConnectionParams.CONNECTION_TIMEOUT, 2000);
            String apiURL = sGetAddrUrl + ip;
            httpGet = new HttpGet(apiURL);
            HttpResponse resp = httpClient.execute(httpGet);
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String data = EntityUtils.toString(resp.getEntity());
                // The value comes from JSONUtils.getString, so what a missing key yields depends
                // on that helper.
                city = JSONUtils.getString(data, "countryCode");
            } else {
                city = "error";
            }
        } catch (ClientProtocolException e) {
            city = "error";
            e.printStackTrace();
        } catch (IOException e) {
            city = "error";
            e.printStackTrace();
        } catch (Exception e) {
            city = "error";
            e.printStackTrace();
        }
        return city;
    }

    public String getPushLanguage(){
        Context context = BaseApplication.getContext();
        String defaultLanguage = context.getResources().getString(
                R.string.app_name);

        Locale loc = Locale.getDefault();
        String language = loc.getLanguage();
        String country = loc.getCountry().toLowerCase();
        // A "zh" language always returns the app_name resource.
        if ("zh".equals(language)) {
            return context.getResources().getString(
                    R.string.app_name);
        } else if ("MQTT".equals("MQTT")) {
            return "HOMEGENIUS";
        } else if ("MQTT".equals("GENIUS")) {
            return "Eye4Smart";
        } else {
            return context.getResources().getString(
                    R.string.app_name);
        }
    }





    /**
     * State for one push type in a commit round: its type value, the last token it saw, the user
     * it belongs to and whether the commit has succeeded. The runner reads and writes it, and the
     * HTTP callbacks write to it as well.
     */
    public static class CommonPush {
        private String mToken = null;
        /**
         * The default of 5 is always replaced by the constructor argument.
         */
        private int pushType = 5;
        private boolean connectSuccess = false;
        /**
         * Written from the HTTP callback thread and read by the runner's loop; false until a
         * response or the retry limit sets it to true.
         */
        private boolean commitToken = false;//token是否提交成功
        private String userId = null;

        public CommonPush(int type) {
            // The constructor has side effects: it sets up that type's push environment, and type
            // GETUI also registers two services. So each commitPushToken call repeats this setup
            // for every entry it creates.
            this.pushType = type;
            ConfigurationPara configurationPara = new ConfigurationPara(pushType);
            ConfigurationManager.getInstance().initPush(BaseApplication.getContext(), configurationPara);//初始化推送环境
            if (pushType == PushConfig.GETUI_TYPE) {
                ConfigurationPara configurationPara1 = new ConfigurationPara(pushType);
                ConfigurationManager.getInstance().mGeConfig.registerService(BaseApplication.getContext(), configurationPara1);//注册ge
                ConfigurationPara configurationPara2 = new ConfigurationPara(pushType);
                ConfigurationManager.getInstance().mGeConfig.registerIntentService(BaseApplication.getContext(), configurationPara2);//注册ge
            }
        }

        /**
         * @brief 设置推送连接的状态
         * @param connect connectstatus
         * */
        public void setConnectStatus(boolean connect) {
            this.connectSuccess = connect;
        }

        /**
         * @brief 获取推送连接的状态
         * @return 连接状态
         * */
        public boolean getConnectStatus() {
            return this.connectSuccess;
        }

        /**
         * @brief 存储Token
         * */
        public void saveToken(String token) {
            // Also stores fallback values, so getToken returns whatever the last round used, not
            // only a freshly fetched token.
            this.mToken = token;
        }

        /**
         * @brief 获取Token
         * @return Token
         * */
        public String getToken() {
            return this.mToken;
        }

        /**
         * @brief 获取Push类型
         * @return Push
         * */
        public int getPushType() {
            return this.pushType;
        }

        /**
         * @brief 存储Push类型
         * */
        public void setPushType(int type) {
            // Changing the type after construction does not repeat the setup done in the
            // constructor; it only changes which branch run() takes.
            this.pushType = type;
        }

        /**
         * @brief 获取Token提交状态
         * @return Token提交结果
         * */
        public boolean getCommitStatus() {
            return this.commitToken;
        }

        /**
         * @brief 存储Token提交结果
         * */
        public void setCommitStatus(boolean status) {
            // Setting true ends the runner's loop at its next check; setting false only lets the
            // next round retry.
            this.commitToken = status;
        }

        /**
         * @brief 获取用户账号
         * @return 用户账号
         * */
        public String getUserid() {
            return this.userId;
        }

        /**
         * @brief 存储用户账号
         * */
        public void setUserid(String id) {
            // Set by commitPushToken before the runner starts, and read into the request
            // parameters on every round.
            this.userId = id;
        }
    }

}
