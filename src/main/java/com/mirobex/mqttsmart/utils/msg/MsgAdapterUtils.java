/*
 * Sets up click handling for message-center rows and their pictures and sends each click to the
 * matching screen. Row clicks and non-D1 picture clicks both go to sendLinkageMachineMsg, which
 * reads the entry's dz code. Some codes do nothing, arm and disarm codes open live playback
 * through normalClick, and the rest open PushPlayAcitvity. For that last case it first asks the
 * server for the entry's cloud files when a file id, user id and auth key are all present, and
 * passes on the video file names it gets back. If any of the three is missing, or the request
 * fails, it passes an empty array instead.
 */
package com.mirobex.mqttsmart.utils.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirobex.mqttsmart.activity.tools.PicDetailsActivity;
import com.mirobex.mqttsmart.bean.reqeust.RqpushFileid;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.PushFileidBean;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.mk.cameraplay.CameraPlayActivity;
import com.mirobex.mqttsmart.mk.cameraplay.PushPlayAcitvity;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgAdapterUtils {
    public static void setListenner(Context mContext, View view, MsgCenterDeatilsBean msgCenterDeatilsBean) {
        view.setOnClickListener(new View.OnClickListener() {
            final String uid = msgCenterDeatilsBean.getUid();

            @Override
            public void onClick(View v) {
                // Codes 25 and 32 are filtered only here; picture clicks reach
                // sendLinkageMachineMsg without this check.
                if (msgCenterDeatilsBean.getDz().equals("25") || msgCenterDeatilsBean.getDz().equals("32")) {
                    // “进入”、“离开”日志点击不跳转界面
                } else {
                    LogTools.print("======================" + msgCenterDeatilsBean.toString());
                    sendLinkageMachineMsg(mContext, msgCenterDeatilsBean);
                }
            }
        });
    }
    /////////////////////////////////////////////////pic点击/////////////////////////////////////////////////////////////////////////////////

    public static void setPicListenner(Context mContext, View view, MsgCenterDeatilsBean msgCenterDeatilsBean, String pic) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // D1 entries open the picture viewer with the pic string passed in; every other
                // type takes the same routing as a row click.
                if (msgCenterDeatilsBean.getType().equals("D1")) {
                    mContext.startActivity(new Intent(mContext, PicDetailsActivity.class).putExtra("file", pic));
                } else {
                    sendLinkageMachineMsg(mContext, msgCenterDeatilsBean);

                }
            }
        });
    }

    private static void sendLinkageMachineMsg(Context mContext, MsgCenterDeatilsBean msgCenterDeatilsBean) {
        D1MemoryCache.getInstance();
        // 离线、在线、低电量消息不跳转
        if (msgCenterDeatilsBean.getDz().equalsIgnoreCase("offline") || msgCenterDeatilsBean.getDz().equalsIgnoreCase("online") || msgCenterDeatilsBean.getDz().equals("lowPower")) {
            return;
        }
        // 布防、撤防消息直接进入实时播放
        if (msgCenterDeatilsBean.getDz().equalsIgnoreCase("5") || msgCenterDeatilsBean.getDz().equalsIgnoreCase("6")) {
            normalClick(mContext, msgCenterDeatilsBean.getUid());
        } else {
            // 其他消息跳转 PushPlayAcitvity
            if (msgCenterDeatilsBean.getFileid().equals("0") || (MsgCenterFragment.userid == null) || LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                PushBean pushBean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(), MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                Intent intent = new Intent(mContext, PushPlayAcitvity.class);
                intent.putExtra("pushBean", pushBean);
                intent.putExtra("where_push", 3);
                intent.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                    intent.putExtra("doorbell", "doorbell");
                }
                intent.putExtra("push_messsage_url", new String[]{});
                intent.putExtra("FROM_MSG_CENTER", true);
                LogTools.print("没有视频地址传递信息：" + pushBean.toString());
                mContext.startActivity(intent);
                return;
            } else {
                LogTools.print("跳往db1云存储播放界面:" + msgCenterDeatilsBean.toString());
                String file_id = msgCenterDeatilsBean.getFileid();
                // D005 is the default type; an id containing "d009***" has every such marker
                // removed and is sent as D009, so "d009***abc" becomes file id "abc" with type
                // D009.
                String dType = "D005";
                if (file_id.contains("d009***")) {
                    file_id = file_id.replace("d009***", "");
                    dType = "D009";
                }
                String json = new Gson().toJson(new RqpushFileid(MsgCenterFragment.userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, file_id, dType));
                RxHelper.runPost(HttpConstants.Dpush_fileid, json, new HttpCallBack() {
                    @Override
                    public void onFinish(JsonBean jsonBean) {
                        ArrayList<String> file_url = new ArrayList<String>();
                        String json = jsonBean.getJson();
                        // The reply is read as a JSON array of file records; only records whose
                        // File_Type is "video" contribute their file_name, so a reply of only
                        // pictures yields an empty URL array.
                        List<PushFileidBean> bean = new Gson().fromJson(json, new TypeToken<List<PushFileidBean>>() {
                        }.getType());
                        for (int i = 0; i < bean.size(); i++) {
                            //媒体类型(video或pic)
                            if (bean.get(i).getFile_Type().equals("video")) {
                                String file_name = bean.get(i).getFile_name();
                                LogTools.print("下载地址：" + file_name);
                                file_url.add(file_name);
                            }
                        }
                        // The extras match the no-lookup and error branches; only the URL array
                        // differs.
                        PushBean pushBean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(), MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                        Intent intent = new Intent(mContext, PushPlayAcitvity.class);
                        intent.putExtra("pushBean", pushBean);
                        intent.putExtra("where_push", 3);
                        intent.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                        if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                            intent.putExtra("doorbell", "doorbell");
                        }
                        intent.putExtra("FROM_MSG_CENTER", true);
                        intent.putExtra("push_messsage_url", file_url.toArray(new String[]{}));
                        mContext.startActivity(intent);
                    }


                    @Override
                    public void onError(JsonBean jsonBean) {
                        PushBean pushBean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(), MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                        Intent intent = new Intent(mContext, PushPlayAcitvity.class);
                        intent.putExtra("pushBean", pushBean);
                        intent.putExtra("where_push", 3);
                        intent.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                        if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                            intent.putExtra("doorbell", "doorbell");
                        }
                        intent.putExtra("push_messsage_url", new String[]{});
                        intent.putExtra("FROM_MSG_CENTER", true);
                        LogTools.print("传递信息：" + pushBean.toString());
                        intent.putExtra("FROM_MSG_CENTER", true);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 打开对应摄像机的实时播放界面
     */
    private static void normalClick(Context context, String uid) {
        // Scans the shared camera list for maps whose cameraid equals uid; no match starts
        // nothing, and since the loop never stops early, each match starts its own
        // CameraPlayActivity.
        for (int k = 0; k < LocalCameraData.listItems.size(); k++) {
            Map<String, Object> map = LocalCameraData.listItems.get(k);
            String camera_id = (String) map.get("cameraid");
            if (uid.equals(camera_id)) {
                int pppp_status = (Integer) map.get("pppp_status");
                String camera_name = (String) map.get("camera_name");
                String admin = (String) map.get("camera_user");
                String pwd = (String) map.get("camera_pwd");
                String camera_type = (String) map.get("camera_type_link");
                Intent playIntent = new Intent(context, CameraPlayActivity.class);
                playIntent.putExtra("camera_name", camera_name);
                playIntent.putExtra("pppp_status", pppp_status);
                playIntent.putExtra("cameraid", camera_id);
                playIntent.putExtra("camera_pwd", pwd);
                playIntent.putExtra("camera_user", admin);
                // The whole camera list goes along as listobj, and doSdFlag is cleared before the
                // activity starts.
                playIntent.putExtra("listobj", LocalCameraData.listItems);
                FinalConstants.doSdFlag = false;
                context.startActivity(playIntent);
            }
        }
    }

}
