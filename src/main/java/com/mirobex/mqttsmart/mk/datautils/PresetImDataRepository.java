/*
 * Keeps a five-slot cache of preset preview image paths for one device uid, backed by JPEG files
 * on external storage, a per-uid SharedPreferences file and a remote server. initPresetImList
 * fills each slot from preferences. For each empty slot it asks the server for an image URL and
 * downloads the image in the background, which fills the slot and fires downLoadCompelete.
 * savePresetIm writes a bitmap on a pool thread, records its path, then asks the server for an
 * upload token and pushes the file to Qiniu. deletePresetIm clears the file, the preference key,
 * the server copy and the slot.
 */
package com.mirobex.mqttsmart.mk.datautils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.platformtools.Log;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.utils.FileUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

//存储预制图缓存
public class PresetImDataRepository
{
    /**
     * Slot i holds the absolute file path for preset number i+1, or null while unknown; the list
     * stays at five entries because it starts with five nulls and is only changed through set.
     */
    private List<String> cashPresetImList=new ArrayList<>(Arrays.asList(null,null,null,null,null));
    /**
     * Single listener for server 401 replies and finished downloads; it may be null, and every use
     * checks for that.
     */
    private PresetImDataRepositoryCallBack mCallBack;
    /**
     * Uid the cache was last built for; getPresetImList rebuilds the list when asked for a
     * different uid.
     */
    private String uid;
    private Context mContext;

    private static PresetImDataRepository INSTANCE;

    public PresetImDataRepository(Context context)
    {
        mContext=context;
    }

    /**
     * Lazily creates one shared instance; the context passed on the first call is the one kept,
     * and contexts from later calls are ignored.
     */
    public static PresetImDataRepository getInstace(Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE=new PresetImDataRepository(context);

        }
        return INSTANCE;
    }

    /**
     * 初始化预置点缓存列表
     */
    public void initPresetImList(String uid)
    {
        this.uid = uid;
        for (int i=0;i<cashPresetImList.size();i++)
        {
            // Preference keys use the 1-based preset number, so slot 0 looks up uid_1.
            String filePath=getLocalPresetBitmapFilePath(uid,i+1);
            if (filePath == null)
            {
                cashPresetImList.set(i,null);
                // Passes the 0-based slot; the response handler adds one, so slot 0 reads url_1
                // and downloads to uid_1.jpg. One request goes out per empty slot, and the slot
                // stays null until its download succeeds.
                getRemotePresetBitmapFilePath(uid,i);
            }
            else
            {
                cashPresetImList.set(i,filePath);
            }
        }
    }

    /**
     * 删除预置点
     */
    public void deletePresetIm(String uid,int index)
    {
		// A mismatch with the cached uid only prints a stack trace; the delete still runs for the
		// uid given.
		if (this.uid != uid)
			try {
				throw new Exception("uid is error");
			} catch (Exception e) {
				e.printStackTrace();
			}
		//删除本地
		deleteLocalRresetIm(uid, index);
		//删除远程
		deleteRemotePresetIm(uid, index);
		//内存改为空
		if (index>=0)
			cashPresetImList.set(index-1,null);
    }

    /**
     * 存储预置点
     */
    public void savePresetIm(final String uid, final int index, final Bitmap bitmap)
    {
		// As in deletePresetIm, a uid mismatch only prints a stack trace and the save still
		// proceeds.
		if (this.uid != uid)
			try {
				throw new Exception("uid is error");
			} catch (Exception e) {
				e.printStackTrace();
			}

		// The steps run in this order on a pool thread because the preference and upload steps
		// both need the path returned by the SD-card write. A null path is stored too, which
		// removes the preference key and empties the slot, and the upload step then skips Qiniu.
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			@Override
			public void run()
			{
				//保存到本地
				String path = savePresetPicToSDcard(uid,index,bitmap);
				//保存到本地配置文件
				saveLocalPresetImPath(uid,index,path);
				//存到远程
				saveRemotePresetImPath(uid,index,path);
			}
		});
    }

    /**
     * 获取预置点列表
     */
    public List<String> getPresetImList(String uid)
    {
		// TextUtils.equals handles null, so the first call with any non-null uid triggers
		// initialisation. The returned list is the live cache, so later downloads fill it in
		// place, and listeners learn of that through downLoadCompelete.
		if (!TextUtils.equals(this.uid, uid))
			initPresetImList(uid);
		return cashPresetImList;
    }

    /**
     * 存储到SD卡
     */
    private String savePresetPicToSDcard(String uid,int i,Bitmap bitmap)
    {
        // Writes preset i as uid_i.jpg in the preset folder on external storage at JPEG quality
        // 50. A null bitmap or any exception yields null.
        if (bitmap!=null) {//把照片保存到SD卡中
            FileOutputStream b = null;
            try
			{
                File file = new File(Environment.getExternalStorageDirectory(), "/eye4/preset");
                if (!file.exists()) {
                    file.mkdirs();// 创建文件夹
                }
                file = new File(file, uid+"_"+i+".jpg");
                b = new FileOutputStream(file);
                //确认压缩
                if(bitmap.compress(Bitmap.CompressFormat.JPEG,50, b))
				{
					b.flush();//将缓存中的数据保存到硬盘上
					// The bitmap is recycled after a successful compress, so callers must not draw
					// it afterwards.
					if (!bitmap.isRecycled() && bitmap != null){
						Log.i("info", "拍照回收");
						bitmap.recycle();//回收
					}
                }
                // The path is returned whenever no exception occurred, even when compress reported
                // failure.
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    if (b != null) {
                        b.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return null;
    }

    public void setmCallBack(PresetImDataRepositoryCallBack mCallBack)
    {
        this.mCallBack = mCallBack;
    }

    private String getLocalPresetBitmapFilePath(String uid,int index)
    {
        // Each uid has its own preferences file named uid_preset. Keys are uid_N for preset number
        // N, and the value is null when nothing was saved.
        String userkeyString = uid+"_preset";
        return mContext.getSharedPreferences(userkeyString,Context.MODE_PRIVATE).getString(uid+"_"+index,null);
    }

    private void getRemotePresetBitmapFilePath(final String uid ,final int index)
    {
        JSONObject jsonObject=new JSONObject();
        try {
            // The show request carries userid, authkey and uid; the reply has one url_N field per
            // preset.
            jsonObject.put("userid",MySharedPreferenceUtil.getString(mContext,"userid",""));
            jsonObject.put("authkey",LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            jsonObject.put("uid",uid);

            OkHttpHelper.getInstance().post("https://api.camhub.example/D001/show",jsonObject.toString(), new BaseCallback()
            {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onResponse(int code, String responseBodyString) {
                    if (code==200){
                        try {
                            JSONObject resultJsonObject=new JSONObject(responseBodyString);
                            // On 200 the URL for preset index+1 is downloaded into that preset's
                            // file.
                            dowloadRemotePresetIm(uid,index+1,resultJsonObject.optString("url_"+(index+1)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if (code==401){
                        // On 401 only the request for the last slot (index 4) parses client_name
                        // and last_time and reports them. An init that fetches every slot
                        // therefore reports once, not five times.
                        if (index==4) {
                            try {
                                JSONObject jsonObject=new JSONObject(responseBodyString);
                                String reason=jsonObject.getString("client_name");
                                String time=jsonObject.getString("last_time");
                                if ( mCallBack != null )
                                    mCallBack.remoteRequsetFail(reason, time);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载
     */
    private void dowloadRemotePresetIm( final String uid, final int i, String presetIm)
    {
        File file = new File(Environment.getExternalStorageDirectory(), "/eye4/preset");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Uses the same uid_i.jpg path as savePresetPicToSDcard, so a downloaded image replaces
        // any local one for that preset.
        final String filePath = new File(file, uid+"_"+i+".jpg").getPath();

        // In xUtils the two flags are auto-resume (on) and auto-rename (off), which keeps the
        // target file name fixed.
        new HttpUtils().download(presetIm,filePath,
                true, false, new RequestCallBack<File>()
                {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo)
                    {
                        // Only a successful download records the path and fills slot i-1. Failures
                        // leave the slot null and fire no callback.
                        saveLocalPresetImPath(uid,i,filePath);
                        if (mCallBack!=null)
                            mCallBack.downLoadCompelete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * 删除本地预置图
     */
    private void deleteLocalRresetIm(String uid,int index)
    {
        String filePath=getLocalPresetBitmapFilePath(uid,index);
        // Nothing happens when no path was stored for this preset.
        if (filePath!=null) {
            //删除图片
            File file = new File(filePath);
            if (file != null) {
                file.delete();
            }
            //删除本地配置文件
            String userkeyString = uid+"_preset";
            // commit writes synchronously, so a following getLocalPresetBitmapFilePath for this
            // preset already returns null.
            mContext.getSharedPreferences(userkeyString,Context.MODE_PRIVATE).edit().remove(uid+"_"+index).commit();
        }
    }

    /**
     * 从服务器删除预置图
     */
    private void deleteRemotePresetIm(String uid,int index)
    {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", MySharedPreferenceUtil.getString(mContext,"userid",""));
            object.put("authkey",LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            object.put("uid",uid);
            // The preset number is sent as a string.
            object.put("index",""+index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpHelper.getInstance().post("https://api.camhub.example/D001/delete",object.toString(), new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(int code, String responseBodyString) {
                // Only 401 is acted on; success and other codes are ignored.
                if (code==401){
                    try {
                        JSONObject jsonObject=new JSONObject(responseBodyString);
                        String reason=jsonObject.getString("client_name");
                        String time=jsonObject.getString("last_time");
                        if ( mCallBack != null )
                            mCallBack.remoteRequsetFail(reason,time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * 存储到SharePreferences
     */
    private void saveLocalPresetImPath(String uid, int index, String filePath)
    {
        String userkeyString = uid+"_preset";
        // index must be the 1-based preset number (1 to 5), because the same call also updates
        // cache slot index-1. For example, preset 2 writes key uid_2 and slot 1.
        mContext.getSharedPreferences(userkeyString,Context.MODE_PRIVATE).edit()
                .putString(uid+"_"+index, filePath).commit();
        if (index>=0)
            cashPresetImList.set(index-1,filePath);
    }

    /**
     * 存储到远程
     */
    private void saveRemotePresetImPath(final String uid, final int index, final String path) {

        JSONObject object = new JSONObject();
        try {
            object.put("userid", MySharedPreferenceUtil.getString(mContext, "userid", ""));
            object.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            object.put("uid", uid);
            object.put("index", index + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This request only asks for an upload token; the file upload itself happens in the 200
        // branch of the response.
        OkHttpHelper.getInstance().post("https://api.camhub.example/D001/token",object.toString(), new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(int code, String responseBodyString) {
                if (code==200 && path != null) {
                    final Uri uri= Uri.parse(path);
                    String qiniuToken = null;
                    try {
                        JSONObject resultData = new JSONObject(responseBodyString);
                        qiniuToken = resultData.getString("token");
                        //指定七牛服务上的文件名
                        String mKey = "Preset_"+uid+"_"+index + ".jpg";
                        // The file handed to Qiniu is whatever FileUtils.scal returns for the
                        // saved path.
                        File mFile = FileUtils.scal(uri);
                        mFile.length();

                        //上传结果的接收处理接口 complete() 中将收到响应信息
                        UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler()
                        {
                            @Override
                            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                                //此处可监听七牛的服务器返回结果
                                LogTools.d("api", "qiniu -- code:" + info.statusCode + ",info.String:" + info.toString() + ",key:" + key);
                            }
                        };
                        // Uploads under key Preset_uid_index.jpg. The completion handler only logs
                        // the status, so upload results never reach mCallBack.
                        new UploadManager().put(mFile, mKey, qiniuToken, mUpCompletionHandler,null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code==401) {
                    try {
                        JSONObject jsonObject=new JSONObject(responseBodyString);
                        String reason=jsonObject.getString("client_name");
                        String time=jsonObject.getString("last_time");
                        if ( mCallBack != null )
                            mCallBack.remoteRequsetFail(reason,time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    //接口回调
    public interface PresetImDataRepositoryCallBack
    {
        /**
         * Receives the client_name and last_time fields of a 401 reply from the show, delete or
         * token request.
         */
        void remoteRequsetFail(String reason, String time);

        /**
         * Fired once for each preset download that succeeds.
         */
        void downLoadCompelete();
    }

}
