/*
 * Resolves and caches download addresses for pictures attached to message-center entries. L builds
 * one shared loader that holds the first Context it receives, the D1MemoryCache and a MyDBUtils
 * handle. load walks a list of entries on a worker thread and asks the cache for each entry's
 * address, keyed by its tfcard with the Db1Pic prefix removed. It calls getD1Link for any entry
 * whose address comes back empty. getD1Link posts the user id, that key and the auth key, and
 * hands the returned url to the callback; load then stores the url in the cache and sends a
 * broadcast so the message list can redraw.
 */
package com.mirobex.mqttsmart.utils.msg;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.adapter.RecentlyLogAdapter;
import com.mirobex.mqttsmart.bean.reqeust.D1PicBean;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiD1Loader {
    private static HuaWeiD1Loader instance;
    /**
     * Set only when the instance is first created; contexts passed to later L calls are ignored,
     * so every broadcast and preference read uses that first one.
     */
    private static Context mContext;
    private static D1MemoryCache cache;
    private static MyDBUtils myDBUtils;

    /**
     * Double-checked creation: the null test outside the lock avoids locking on every call, and
     * the second test inside stops two threads that both saw null from each building an instance.
     */
    public static HuaWeiD1Loader L(Context context) {
        if (instance == null) {
            synchronized (HuaWeiD1Loader.class) {
                if (instance == null) {
                    instance = new HuaWeiD1Loader();
                    mContext = context;
                    cache = D1MemoryCache.getInstance();
                    myDBUtils = MyDBUtils.getDbUtils(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a ThreadUtils worker and skips entries whose address is already cached. The adapter
     * broadcast carrying type is sent after each fetch that succeeds.
     */
    public void load(List<MsgCenterDeatilsBean> beanList, int type) {
        ThreadUtils.getIns().runThread(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < beanList.size(); index++) {
                    MsgCenterDeatilsBean bean = beanList.get(index);
                    // The key is the tfcard with every occurrence of the Db1Pic prefix removed;
                    // onSuccess stores under the same expression, so the address is found on the
                    // next pass.
                    String db1 = cache.getPic(myDBUtils,
                            bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""));//缓存的图片地址
                    if (db1.equals("")) {//没有缓存图片，异步获取下载地址缓存
                        getD1Link(mContext, bean, new RxCallBack<String>() {

                            @Override
                            public void onSuccess(String obj) {
                                cache.addBitmapToMemoryCache(myDBUtils,
                                        bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), obj);//添加图片地址到缓存

                                //加载完成，通知adapter刷新
                                mContext.sendBroadcast(new Intent().setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION).putExtra("type", type));
                            }

                            // A failure stores nothing, so the entry still reads as empty and is
                            // fetched again on the next load call.
                            @Override
                            public void onFailed(int errorCode, String msg) {

                            }
                        });
                    }
                }
            }
        });
    }

    public void getD1Link(Context mContext, MsgCenterDeatilsBean bean, RxCallBack<String> listenner) {
        LogTools.print("MsgDb1PicRunnable:" + bean.toString());
        // Returns early only when tfcard is "" or "0" and does not both start with Db1Pic and lack
        // the "***0" ending; any other value goes on to the request.
        if (!(bean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic)//d1
                && !bean.getTfcard().endsWith("***0"))
                && (bean.getTfcard().equals("")
                || bean.getTfcard().equals("0"))) {
            return;
        }
        String user = MySharedPreferenceUtil.getString(mContext, "userid", "");
        D1PicBean bean1 = new D1PicBean(user, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        LogTools.print("下载参数：" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""));
        RxHelper.runPost("https://api.camera-cloud.example/push/D1/imgurl", new Gson().toJson(bean1), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean response) {
                LogTools.print("code:" + response.getCode() + ",  msg:" + response.getJson());
                try {
                    // If the reply has no url key, getString throws, the catch only prints the
                    // trace, and neither callback runs.
                    JSONObject object = new JSONObject(response.getJson());
                    if (object.getString("url") != null) {
                        String url = object.getString("url");
                        listenner.onSuccess(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JsonBean response) {
                LogTools.print("code:" + response.getCode() + ",  msg:" + response.getJson());
                // Error replies always reach the callback as code 0 with a null message.
                listenner.onFailed(0, null);
            }
        });
    }
}
