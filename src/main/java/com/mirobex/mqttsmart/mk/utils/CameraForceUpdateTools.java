/*
 * Holds two firmware helpers: one forces a camera upgrade when its version string falls in a set
 * range, the other compares two three-part app versions. The forced upgrade runs on the common
 * thread pool and checks the version parts and a per-device throttle time kept in shared
 * preferences. It then asks the server for a firmware package and, on a complete reply, starts the
 * native upgrade, records the time and broadcasts FORCE_UPDATE_FIRMWARE with the uid.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.Locale;

import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class CameraForceUpdateTools {

    /**
     * 强制升级VRIl-stdt
     */
    public static void forceUpdateVstdTo113(final Context context, final String uid, final String cver){

        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String[] fiList = cver.replace("\"","").split("\\.");

                String centerTime = MySharedPreferenceUtil.getDeviceInformation(context, uid, "deviceForceUpdateFirmwareTime");
                // The throttle time is parsed as a number only when non-empty; more than three
                // parts are required so that indexes 1 and 2 exist below.
                if(fiList.length>3 && Integer.valueOf(fiList[fiList.length-1])<113 && Integer.valueOf(fiList[fiList.length-1])>=105 &&
                        (centerTime.equals("") || (System.currentTimeMillis()-Long.valueOf(centerTime)>3600000))){ // 末位版本号在105到112之间，且距上次强制升级超过1小时

                    Log.e("ver","system version"+cver);
                    try {
                        if(Integer.valueOf(fiList[1])!=53 || (Integer.valueOf(fiList[2])!=75 && Integer.valueOf(fiList[2])!=133 && Integer.valueOf(fiList[2])!=203)){
                            return;
                        }

                    }catch (Exception e){

                        return;
                    }

                    String result = WebData.sendHttpMessge("firmware","firmware",cver, Locale.getDefault().getCountry());
                    Log.e("ver","system result"+result);

                    JSONObject json;
                    try {
                        json = new JSONObject(result);

                        String name = json.optString("name");
                        String filename = json.optString("download_file");
                        String server = json.optString("download_server");

                        LogTools.d("forceUpdateVstdTo113","cver"+cver+"====="+">"+name);
                        // optString yields an empty string for absent keys, so a reply missing any
                        // of the three fields starts nothing and leaves the throttle time unsaved.
                        if (name.trim().length() == 0
                                || filename.trim().length() == 0
                                || server.trim().length() == 0) {
                            return;
                        } else {
                            NativeCaller.UpgradeFirmware(uid, server, filename, 0);
                            // Saving the time here makes calls within the next hour skip this
                            // device.
                            MySharedPreferenceUtil.saveDeviceInformation(context, uid, "deviceForceUpdateFirmwareTime", System.currentTimeMillis()+"");

                            Intent forceUpdateBrocast = new Intent();
                            forceUpdateBrocast.setAction(ConstantString.FORCE_UPDATE_FIRMWARE);
                            forceUpdateBrocast.putExtra("uid", uid);
                            context.sendBroadcast(forceUpdateBrocast);
                        }

                    } catch (Exception e) {
                        // A reply that is not JSON ends here after logging, without upgrading.
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * 用来比较app版本更新
     * 比较服务器的版本，和appUi里面的版本oldVersion
     * @param newVersion
     * @param oldVersion
     * @return true 需要更新false最新版本，不需要更新
     */
    public static boolean judgeAppVersionUpdate(String newVersion, String oldVersion){
        String[] fiList = newVersion.replace("\"","").split("\\.");
        String[] fiList1 = oldVersion.replace("\"","").split("\\.");

        // Anything but exactly three parts on either side counts as no update.
        if(fiList.length!=3 || fiList1.length!=3){
            return false;
        }

        for(int i=0;i<3;i++){
            try {
                // The first differing part decides, compared as numbers: "1.2.10" against "1.2.9"
                // differs at index 2 and gives true, and "1.10.0" beats "1.9.0".
                if(!(Integer.valueOf(fiList[i]).equals(Integer.valueOf(fiList1[i])))){
                    return Integer.valueOf(fiList[i])>=Integer.valueOf(fiList1[i])?true:false;
                }
            }catch (NumberFormatException ee){
                // A non-numeric part reached before a difference gives false.
                return false;
            }
        }
        // Identical versions need no update.
        return false;
    }


}
