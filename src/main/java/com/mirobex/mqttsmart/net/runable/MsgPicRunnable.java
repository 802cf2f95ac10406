/*
 * For a message-center entry, run() requests a download URL for its picture, using the tfcard
 * value as-is, and downloads the picture to /sdcard/WSDK/pic/"<date>-<tfcard>.png". The URL
 * request is a synchronous OkHttp POST. The file transfer is an asynchronous xUtils download whose
 * callbacks save the id and file path with MyDBUtils and broadcast the constructor's type. Unlike
 * MsgDb1PicRunnable, no prefix or "***0" filtering happens here, so every entry goes straight to
 * the path check.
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

public class MsgPicRunnable implements Runnable {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private  MyDBUtils dbUtils;
    private HttpUtils http;
    private HttpHandler handler;
    private MsgCenterDeatilsBean bean;
    private Context context;
    private int type;
    private String date;
    /**
     * Only keeps the arguments; nothing is validated until run().
     */
    public MsgPicRunnable(String date,MsgCenterDeatilsBean bean, int type,Context context){
        this.bean=bean;
        this.context=context;
        this.type=type;
        this.date=date;
    }
    @Override
    public void run() { //没地址，需要联网获取
        LogTools.print("MsgPicRunnable:"+bean.toString());
        // Rejects a target that would resolve outside the picture folder, for example a tfcard
        // containing "../", before the server is contacted.
        if(!isInPicDir("/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard()+".png")) {
            LogTools.print(bean.getDate()+"--下载路径无效");
            return;
        }
        // Set here, before the asynchronous download starts, because the callbacks below read this
        // field.
        dbUtils=MyDBUtils.getDbUtils(context);
        String id= MySharedPreferenceUtil.getString(context,"userid","");
        // The body holds the stored user id (an empty string by default), the tfcard value and the
        // current auth key.
        D1PicBean dpBean=new D1PicBean(id,bean.getTfcard(), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        LogTools.print("D1Pic请求参数=" + bean.getTfcard());
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, new Gson().toJson(dpBean));
        Request request = new Request.Builder()
                .url("https://api.service.example/push/D1/imgurl")
                .post(body)
                .build();
        try {
            // This is a blocking call, so run() must not execute on the main thread; a connection
            // failure is caught by the IOException handler at the end.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String string = response.body().string();
                try {
                    JSONObject jb = new JSONObject(string);
                    // A reply without "url" makes getString throw, so control goes to the
                    // JSONException catch instead of past this block.
                    if (jb.getString("url") != null) {
                        String urls = jb.getString("url");
                        http = new HttpUtils();
                        LogTools.print(bean.getTfcard()+"-D1--待下载连接="+urls);
                        // Resume is enabled and renaming disabled, so repeated runs target the
                        // same file name.
                        handler = http.download(urls, "/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard()+".png", true, false, new RequestCallBack<File>() {

                            @Override
                            public void onStart() {}

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> arg0) {
                                LogTools.print("下载图片成功"+arg0.result.getAbsolutePath());
                                // Unlike the failure path, this stores the absolute path of the
                                // file the library reports, not the constructed string.
                                dbUtils.saveOrUpdate(new D1PicDbBean(bean.getTfcard(),arg0.result.getAbsolutePath()));
                                sendBroadcast(type);
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // Failures other than the one matched below are only logged:
                                // nothing is saved and no broadcast is sent.
                                LogTools.print(bean.getTfcard()+"--D1下载图片失败="+arg1);
                                File file=new File("/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard()+".png");
                                // An existing target file is taken as an earlier download and
                                // recorded only when the resume is refused as already complete,
                                // as in the DB1 variant.
                                if(file.exists() && arg1.contains("downloaded completely")) { //重复下载
                                    dbUtils.saveOrUpdate(new D1PicDbBean(bean.getTfcard(),"/sdcard/WSDK/pic/"+date+"-"+bean.getTfcard()+".png"));
                                    sendBroadcast(type);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogTools.print("D1获取地址失败=" + response.message());
                LogTools.print("D1请求连接：https://api.service.example/push/D1/imgurl");
                LogTools.print("D1请求参数=" + bean.getTfcard());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Canonicalises both paths and requires a prefix match that includes the trailing separator.
     * For example, "x/../../y" becomes /sdcard/WSDK/y.png and fails. An IOException while
     * resolving also yields false.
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
     * Tells receivers of MsgCenterFragment's adapter action that a picture of this type has been
     * stored.
     */
    public void sendBroadcast(int type){
        Intent intent=new Intent();
        intent.setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION);
        intent.putExtra("type",type);
        context.sendBroadcast(intent);
    }
}
