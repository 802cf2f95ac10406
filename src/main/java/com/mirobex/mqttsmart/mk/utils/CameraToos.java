/*
 * Registers locally stored cameras with a remote device service. On the common pool it walks
 * LocalCameraData.listItems, skips cameras whose pushed flag is already set in preferences, and
 * posts one asynchronous add-device request per remaining camera. Each 200 reply stores the
 * returned activation time, device mark and model and sets the flag, so later calls skip that
 * camera.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.content.Context;

import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class CameraToos{

    public static void postCameraMessage(final Context mContext){
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The loop does not wait for replies, so all requests are in flight together.
                for(int i =0;i<LocalCameraData.listItems.size();i++){
                    Map<String, Object> bean = LocalCameraData.listItems.get(i);
                    final String uid = (String)bean.get("cameraid");
                    final String camera_pwd = (String)bean.get("camera_pwd");
                    final String camera_name = (String)bean.get("camera_name");
                    final String user_id = MySharedPreferenceUtil.getString(mContext, "userid", "");
                    boolean isPush2Ser = MySharedPreferenceUtil.isPush2Server(mContext, uid);
                    if(isPush2Ser){
                        continue;
                    }

                    // Every camera is registered with this fixed model, which is also saved on
                    // success.
                    final String device_model = "C18S";

                    String deviceAdd = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, user_id, camera_name, uid, camera_pwd, "0", device_model);

                    OkHttpHelper.getInstance().post("https://api.devicecloud.example/device/add", deviceAdd, new BaseCallback() {

                        // Failures leave the flag unset, so the camera is sent again on the next
                        // call.
                        @Override
                        public void onFailure(Request request, Exception e) {
                        }

                        @Override
                        public void onResponse(int code, String response) {
                            // Only a 200 counts; other codes, like failures, are retried on the
                            // next call.
                            if(code == 200){
                                // 成功
                                try {
                                    JSONObject re = new JSONObject(response);
                                    String device_mark =  re.optString("device_mark");
                                    String activation_time = re.optString("activation_time");

                                    MySharedPreferenceUtil.saveActivationTime(mContext, uid, activation_time);
                                    // The device mark is keyed by user_id while the other values
                                    // are keyed by uid.
                                    MySharedPreferenceUtil.saveDeviceMark(mContext, user_id, device_mark);
                                    MySharedPreferenceUtil.saveModel(mContext, uid, device_model);
                                    // Set last, so a parse error above leaves the camera to be
                                    // retried.
                                    MySharedPreferenceUtil.saveIsPush2Server(mContext, uid, true);// 上传成功

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        });
    }

}
