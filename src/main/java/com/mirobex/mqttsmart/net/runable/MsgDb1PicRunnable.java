/*
 * For one message-center entry whose tfcard value carries the RecentlyLogAdapter.Db1Pic prefix,
 * run() asks the image-URL endpoint for a download link and saves the picture under
 * /sdcard/WSDK/pic/ as "<date>-<id>.png", where id is tfcard with that prefix removed. The URL
 * request is a synchronous OkHttp POST, while the file itself comes from an asynchronous xUtils
 * download. Its callbacks record the id and path through MyDBUtils and then broadcast the
 * constructor's type. All state comes from the constructor, except dbUtils, which run() sets
 * before the download starts so the callbacks can use it.
 */
package com.mirobex.mqttsmart.net.runable;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mirobex.mqttsmart.adapter.RecentlyLogAdapter;
import com.mirobex.mqttsmart.bean.db.D1PicDbBean;
import com.mirobex.mqttsmart.bean.reqeust.D1PicBean;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDb1PicRunnable implements Runnable {
    /**
     * Content type for the Gson-serialised D1PicBean body of the URL request.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private  MyDBUtils dbUtils;
    private HttpUtils http;
    private HttpHandler handler;
    private MsgCenterDeatilsBean bean;
    private Context context;
    private int type;
    private String date;
    /**
     * Only stores its arguments: date becomes the first part of the target file name, and type is
     * passed back in the completion broadcast.
     */
    public MsgDb1PicRunnable(String date,MsgCenterDeatilsBean bean, int type,Context context){
        this.bean=bean;
        this.context=context;
        this.type=type;
        this.date=date;

    }
    @Override
    public void run() {
        LogTools.print("MsgDb1PicRunnable:"+bean.toString());
        // Entries without the prefix, or ending in "***0", are treated as having no address and
        // are skipped before any network call.
        if(!bean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic)||bean.getTfcard().endsWith("***0")) {//没有地址
            LogTools.print(bean.getDate()+"--没有下载地址");
            return;
        }
        // The target path is built from entry data, so it must resolve inside the picture folder
        // before anything is requested or written.
        if(!isInPicDir("/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,"")+".png")) {
            LogTools.print(bean.getDate()+"--下载路径无效");
            return;
        }
        dbUtils=MyDBUtils.getDbUtils(context);
        String id= MySharedPreferenceUtil.getString(context,"userid","");
        // The request carries the stored user id (an empty string if none is stored), the
        // unprefixed id and the current auth key.
        D1PicBean dpBean=new D1PicBean(id,bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, new Gson().toJson(dpBean));
        Request request = new Request.Builder()
                .url("https://api.service.example/push/D1/imgurl")
                .post(body)
                .build();
        try {
            // execute() blocks until the server replies, so run() has to be executed off the main
            // thread; a network error lands in the IOException catch at the end.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String string = response.body().string();
                try {
                    JSONObject jb = new JSONObject(string);
                    // getString throws JSONException when the key is missing, so a reply without
                    // "url" ends in the catch below instead of skipping this block.
                    if (jb.getString("url") != null) {
                        String urls = jb.getString("url");
                        http = new HttpUtils();
                        LogTools.print(bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,"")+"-DB1--待下载连接="+urls);
                        // Resume is on and renaming off, so repeated runs reuse the same file
                        // name; an already finished file is handled in onFailure through its
                        // message text.
                        handler = http.download(urls, "/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,"")+".png", true, false, new RequestCallBack<File>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> arg0) {
                                LogTools.print("下载图片成功"+arg0.result.getAbsolutePath());
                                // Stores the unprefixed id with the constructed path string, the
                                // same one isInPicDir checked, and then notifies receivers.
                                dbUtils.saveOrUpdate(new D1PicDbBean(bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,""),"/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,"")+".png"));
                                sendBroadcast(type);
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                LogTools.print(bean.getTfcard()+"--DB1下载图片失败="+arg1);
                                // Here the message text alone decides whether the earlier file is
                                // recorded; any other failure is only logged, and nothing is
                                // stored or broadcast.
                                if(arg1.contains("downloaded completely")) { //重复下载
                                    dbUtils.saveOrUpdate(new D1PicDbBean(bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,""),"/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,"")+".png"));
                                    sendBroadcast(type);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogTools.print("DB1获取地址失败=" + response.message());
                LogTools.print("DB1请求连接：https://api.service.example/push/D1/imgurl");
                LogTools.print("DB1请求参数=" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic,""));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Resolves ".." and symbolic links with getCanonicalPath and requires the result to start with
     * the folder plus a separator. For example, id "x/../../y" resolves to /sdcard/WSDK/y.png and
     * is rejected, and the separator keeps a sibling such as /sdcard/WSDK/pic2/ from passing. Any
     * IOException counts as outside.
     */
    private static boolean isInPicDir(String filePath) {
        try {
            String base = new File("/sdcard/WSDK/pic/").getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Sends a broadcast on MsgCenterFragment's adapter action with the given type as the "type"
     * extra; the download callbacks call it after the database write.
     */
    public void sendBroadcast(int type){
        Intent intent=new Intent();
        intent.setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION);
        intent.putExtra("type",type);
        context.sendBroadcast(intent);
    }
}
