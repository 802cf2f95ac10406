/*
 * Looks up the newest firmware for the door device on a web service and, when asked, tells the
 * device to install it. setLocationVersion stores the current version and starts the lookup on the
 * common pool, and the JSON reply fills the version, file, server, MD5 and size fields and reports
 * the version to the callback. updateFirmware then packs those fields into a D1 update packet and
 * queues it on the service binder.
 */
package com.mirobex.mqttsmart.mk.door.model;

import android.content.Context;

import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.net.WebData;

import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.D1ControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PicDoorUpdateActivityModel extends PicDoorBaseModel implements IPicDoorUpdateActivityModel{

    private String serverVer;
    private String md5;
    private String filePath_sys;
    private String download_server;
    private String updateSize;
    private String localSysver;
    private String language;
    private Context mContext;
    private IPicDoorUpdateActivityModelCallBack modelCallBack;

    public PicDoorUpdateActivityModel(Context context) {
        this.mContext = context;
        // Only the country code of the default locale, such as US, is sent with the lookup.
        language  = Locale.getDefault().getCountry();
    }

    @Override public void setIPicDoorUpdateActivityModelCallBack(IPicDoorUpdateActivityModelCallBack modelCallBack) {
        this.modelCallBack = modelCallBack;
    }

    @Override public void setLocationVersion(String localSysver) {
        this.localSysver = localSysver;
        // The callback runs on the worker thread, so it has to be set before this call to receive
        // the version, and it has to switch threads itself.
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new getFirmwareData());
    }

    @Override public void updateFirmware() {
        if (serverVer == null || serverVer.isEmpty()) {
            return;
        }
        D1ControlPacket controlPacket = new D1ControlPacket(ip, port);
        controlPacket.setPacketRemote(isRemote);
        controlPacket.setImportance(2);
        // The fields come from getFirmwareData; with no firmware found there, nothing is sent.
        controlPacket.D1Update(mac, serverVer,md5,filePath_sys,updateSize,download_server,new OnRecvListener() {
            @Override public void OnRecvData(PacketCheck packetCheck) {

            }
        });

        autoBinder.addPacketToSend(controlPacket);
    }

    @Override public void setSmartHomeServiceAutoBinder(SmartHomeService.AutoBinder autoBinder) {
        this.autoBinder = autoBinder;
    }

    class getFirmwareData implements Runnable {

        @Override public void run() {
            String result = WebData.sendHttpMessge("firmware", "firmware", localSysver, language);

            // A null or empty reply leaves every field as it was; optString gives an empty string
            // for a missing key, and an empty name makes updateFirmware do nothing.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject json = new JSONObject(result);
                    serverVer = json.optString("name");
                    filePath_sys = json.optString("download_file");
                    download_server = json.optString("download_server");
                    md5 = json.optString("MD5");
                    updateSize = json.optString("Size");

                    if (modelCallBack != null) {
                        modelCallBack.updateServerVersion(serverVer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }


}
