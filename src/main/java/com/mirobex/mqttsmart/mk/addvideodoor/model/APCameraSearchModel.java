/*
 * Door search model for cameras reached over their own access point. It joins the camera's Wi-Fi
 * with SSID prefix "IPC-" and an empty password, then asks the camera at strIp for its status over
 * HTTP on a pooled thread and reads deviceid from the reply. A valid id not already in
 * LocalCameraData.listItems is broadcast once as a new camera and reported to the view as success.
 * A known id reports alreadyHaveDevice, and an invalid one reports connectWifiFail. The handler
 * set in reset moves from a completed connection to the search, and a failed request is retried
 * every second while a view callback is present.
 */
package com.mirobex.mqttsmart.mk.addvideodoor.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.net.myhttp.MyCallback;
import com.mirobex.mqttsmart.net.myhttp.MyHttpUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.MyStringUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

public class APCameraSearchModel extends AddVideoDoorSearchModel {


    /**
     * Set once the new camera has been broadcast and never reset here, so later successful replies
     * neither broadcast nor report success again.
     */
    boolean searchCamera = false;
    public APCameraSearchModel(Context context) {
        super(context);
        // These run after super(context), so this prefix and the handler from reset replace any
        // values the parent constructor assigned.
        wifiPrefix = "IPC-";
        reset();
    }

    @Override
    public void connectDoorWifi(String doorSSID, String password) {
        this.doorSSID = doorSSID;
        // The given password is discarded, so the camera's access point is joined without one and
        // doorPWD stays empty for the handler's reconnect.
        doorPWD = "";
        LogTools.info("ap_debug","s1 connect ：connect door wifi doorSSID="+this.doorSSID+", doorPWD="+doorPWD);
        // Quotes are stripped before comparing because the current SSID may come back quoted. If
        // the phone is already on the camera's network, the search starts at once.
        if (WifiUtils.getCurrentSSIDName(mContext).replace("\"", "").equals(doorSSID)) {
            startCameraSearch();
        } else {
            super.connectDoorWifi(doorSSID, "");
        }
    }

    private void reset() {
        wifiHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 103:
                        break;
                    case 110:
                        LogTools.info("ap_debug", "s1 connect ：wifiHandler connected doorSSID=" + doorSSID +",msg.obj="+msg.obj);
                        // msg.obj carries the SSID now connected. A match moves status to
                        // SEND_WIFI_CGI and starts the search, and a mismatch tries the camera
                        // network again. doorSSID is expected to be set by connectDoorWifi before
                        // this message arrives.
                        if (doorSSID.equals((String)msg.obj)) {
                            status = STATUS.SEND_WIFI_CGI;
                            startCameraSearch();
                        } else {
                            // The reconnect goes through the override above, so the password stays
                            // empty and the already-connected check runs again.
                            if (doorSSID != null && doorPWD != null) {
                                connectDoorWifi(doorSSID, doorPWD);
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void release() {
        super.release();
    }

    public void startCameraSearch() {
        // The request is built and sent off the calling thread, and the reply comes back through
        // GetCameraUidCallBack.
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = "http://" + strIp;
                StringBuilder sb = new StringBuilder(url);
                sb.append("/get_status.cgi?");
                sb.append("loginuse=admin");
                sb.append("&loginpas=888888");
                MyHttpUtils.getInstances().get(sb.toString(), new GetCameraUidCallBack());
            }
        });
    }

    private class GetCameraUidCallBack implements MyCallback {

        @Override
        public void onSuccess(String event) {
            // deviceid is taken from the status text and unquoted, so a quoted value "X" becomes
            // X. The id must then pass uidFormat, or the raw reply is passed to connectWifiFail.
            uid = MyStringUtils.spitValue(event, "deviceid");
            uid = uid.replace("\"", "");
            LogTools.info("ap_debug", "s1 connect ：get device uid=" + uid);
            if (!StringUtils.uidFormat(uid)) {
                mCallBackView.connectWifiFail(event);
                return;
            }
            // Linear scan of the saved cameras by their cameraid entry. A match ends the handling
            // here without broadcasting.
            for (int i =0; i< LocalCameraData.listItems.size(); i++) {
                if (LocalCameraData.listItems.get(i).get("cameraid").equals(uid)) {
                    if (mCallBackView != null) {
                        mCallBackView.alreadyHaveDevice();
                    }
                    return;
                }
            }
            // The broadcast registers the camera with option -1, the stored doorName and the
            // device's default account. Success is then reported, and the id is marked as not yet
            // pushed to the server.
            if (!searchCamera) {
                Intent intent = new Intent();
                intent.setAction("object.ipcam.client.camerainforeceiver");
                intent.putExtra("camera_option", -1);
                intent.putExtra("camera_name", doorName);
                intent.putExtra("cameraid", uid);
                intent.putExtra("camera_user", "admin");
                intent.putExtra("camera_pwd", "888888");
                mContext.sendBroadcast(intent);
                searchCamera = true;
                LogTools.info("ap_debug", "s1 connect ：bind device searchCamera=" + searchCamera);
                if (mCallBackView != null) {
                    mCallBackView.setWIFISuccess();
                }
                MySharedPreferenceUtil.saveIsPush2Server(mContext, uid, false);
            }
        }

        @Override
        public void onError() {
            LogTools.info("ap_debug", "s1 connect ：get device uid error!!!!!!");
            // release() clears the view: the screen is gone, so the retries stop.
            if (mCallBackView == null) {
                return;
            }
            try {
                // Each failure waits 1 s on the callback thread and sends the same request again,
                // so retries continue until a success or the release.
                Thread.sleep(1000);
                String url = "http://" + strIp;
                StringBuilder sb = new StringBuilder(url);
                sb.append("/get_status.cgi?");
                sb.append("loginuse=admin");
                sb.append("&loginpas=888888");
                MyHttpUtils.getInstances().get(sb.toString(), new GetCameraUidCallBack());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
