/*
 * Handles one push payload delivered through the Google path, keyed on two inputs: whether
 * PushConsoleManager.checkRunforGoogle reports true, and the pushStatus code from PushConfig. When
 * that check is true, PUSH_RUNNING shows dialogs or starts playback directly, and PUSH_START
 * starts playback for alarm, doorbell and notice. When it is false, only PUSH_BACK reacts, mostly
 * by handing the raw payload to PushTools with PUSH_START as the status. Several paths then close
 * PushCallbackActivity through ActivityManagerUtils. The news flag, the broadcasts and the
 * timestamp conversion work as in GeHandle.
 */
package com.mirobex.mqttsmart.push.data;

import android.content.Context;
import android.content.Intent;

import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.ActivityManagerUtils;
import com.mirobex.mqttsmart.push.PushCallbackActivity;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleHandle {

    /**
     * pushStatus chooses the branch, while pushType is only logged or passed on to PushTools
     * inside the PUSH_BACK branch.
     */
    public static void deal(Context context, String res, int pushType, int pushStatus,
                              String event, String alert, String datetime) {

        LogTools.info("push", "GoogleHandle deal content=" + res);
        LogTools.info("push", "GoogleHandle deal pushType=" + pushType);
        LogTools.info("push", "GoogleHandle deal pushStatus=" + pushStatus);

        MySharedPreferenceUtil.putBoolean(context, "news", true);
        Intent intent = new Intent();
        intent.setAction("com.message.news");
        context.sendBroadcast(intent);

        // If res fails to parse, resj stays null, and every branch that reads it throws into the
        // outer catch, which prints the trace without logging it.
        JSONObject resj = null;
        try {
            resj = new JSONObject(res);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            // Same conversion as GeHandle: a "20" form shorter than 12 characters is kept as
            // received, and a "1" prefix (epoch seconds) is taken as a Unix timestamp.
            if (datetime.startsWith("20")) {
                datetime = new StringBuffer().append(datetime.substring(0, 4)).append("-").append(datetime.substring(4, 6))
                        .append("-").append(datetime.substring(6, 8)).append(" ").append(datetime.substring(8, 10)).append(":")
                        .append(datetime.substring(10, 12)).toString();
            } else if (datetime.startsWith("1")) {
                datetime = DateUtils.getUnixToNormal(datetime);
            }
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {

        }

        // Only a non-null payload gets the com.message.add.items broadcast and an event reaction.
        if (res != null) {
            context.sendBroadcast(new Intent("com.message.add.items"));
            try {
                // This check, not pushStatus alone, decides which half below runs, so the same
                // status can lead to different reactions.
                if (PushConsoleManager.getInstance().checkRunforGoogle(context)) {
                    LogTools.info("push", "GoogleHandle deal app running......");
                    // While checkRunforGoogle reports true, pushStatus splits the work three ways;
                    // any status other than PUSH_RUNNING and PUSH_START only closes
                    // PushCallbackActivity.
                    if (pushStatus == PushConfig.PUSH_RUNNING) {
                        if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                            LogTools.info("push", "GoogleHandle deal event(D1,D2)");
                            PushTools.startD1(context, res, datetime, event, alert);
                        } else if ("doorbell".equals(event)) {//门铃
                            LogTools.info("push", "GoogleHandle deal event(doorbell)");
                            try {
                                JSONObject ress = new JSONObject(res);
                                String imgurl = "";
                                String tfcard = "";
                                if (ress.has("imgurl")) {
                                    imgurl = ress.getString("imgurl");
                                }
                                if (ress.has("tfcard")) {
                                    tfcard = ress.getString("tfcard");
                                }
                                // Same doorbell dialog call as in GeHandle's running branch: alert
                                // is passed twice, followed by dz or an empty string.
                                PushTools.showDoorWindowDiolog(context, ress.getString("uid"), alert, datetime, imgurl, tfcard, alert, ress.has("dz") ? ress.getString("dz") : "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.equals("notice")) {
                            LogTools.info("push", "GoogleHandle deal event(notice)");
                            // A notice whose dz is neither in this list nor 4005 produces no
                            // reaction, though PushCallbackActivity is still finished below.
                            String dz = resj.getString("dz");
                            // These dz values match GeHandle's notice list, and "dismantle" is not
                            // among them.
                            if ("25".equals(dz) || "18".equals(dz) || "21".equals(dz)
                                    || "1".equals(dz) || "7".equals(dz) || "19".equals(dz)
                                    || "24".equals(dz) || "34".equals(dz)|| "handmove".equals(dz)) {
                                PushBean pushBean = new PushBean(datetime, resj.getString("tfcard"), resj.getString("alert"), resj.getString("uid"));
                                PushTools.startPushPlay(context, pushBean);
                            } else if ("4005".equals(dz)) {
                                // dz 4005 calls startSpeak, which also reads the payload's imgurl.
                                PushTools.startSpeak(context, resj.getString("uid"), dz, datetime, event, alert, resj.getString("imgurl"));
                            }
                        } else if (event.equals("alarm")) {
                            LogTools.info("push", "GoogleHandle deal event(alarm)");
                            // An alarm builds its PushBean without a dz check; tfcard, alert and
                            // uid must all be present in the payload.
                            PushBean pushBean = new PushBean(datetime, resj.getString("tfcard"), resj.getString("alert"), resj.getString("uid"));
                            PushTools.startPushPlay(context, pushBean);
                        }
                        // Closing PushCallbackActivity is skipped if any call above throws,
                        // because control jumps to the outer catch.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else if (pushStatus == PushConfig.PUSH_START) {
                        LogTools.info("push", "GoogleHandle deal app start");
                        if (event.equals("alarm")) {
                            LogTools.info("push", "GoogleHandle deal event(alarm)");
                            PushBean pushBean = new PushBean(datetime, resj.getString("tfcard"), resj.getString("alert"), resj.getString("uid"));
                            PushTools.startPushPlay(context, pushBean);
                        } else if (event.equals("doorbell")) {//门铃
                            LogTools.info("push", "GoogleHandle deal event(doorbell)");
                            // Unlike the alarm case, a missing tfcard is allowed for doorbell and
                            // becomes an empty string.
                            PushBean pushBean = new PushBean(datetime, resj.has("tfcard") ? resj.getString("tfcard") : "", resj.getString("alert"), resj.getString("uid"));
                            PushTools.startPushPlay(context, pushBean);
                        } else if (event.equals("notice")) {
                            LogTools.info("push", "GoogleHandle deal event(notice)");
                            String dz = resj.getString("dz");
                            if (resj != null && ("25".equals(dz) || "18".equals(dz) || "21".equals(dz)
                                    || "1".equals(dz) || "7".equals(dz) || "19".equals(dz)
                                    || "24".equals(dz) || "34".equals(dz)|| "handmove".equals(dz))) {
                                PushBean pushBean = new PushBean(datetime, resj.getString("tfcard"), resj.getString("alert"), resj.getString("uid"));
                                PushTools.startPushPlay(context, pushBean);
                            }
                        }
                    } else {
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }
                } else {
                    // When checkRunforGoogle reports false, only PUSH_BACK gets a reaction;
                    // PUSH_RUNNING and PUSH_START just close PushCallbackActivity.
                    if (pushStatus == PushConfig.PUSH_BACK) {
                        LogTools.info("push", "GoogleHandle deal app back");
                        if (event.equals("expire")) {//过期
                            // expire, babyCry and any event without its own branch all end in
                            // startNormal.
                            PushTools.startNormal(context);
                        } else if (event.equals("alarm")) {//报警
                            try {
                                // The raw payload and pushType are passed on with
                                // PushConfig.PUSH_START as the status, rather than a PushBean
                                // built here.
                                PushTools.startPushPlay(context, pushType, PushConfig.PUSH_START, res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.equals("notice")) {//通知
                            // The same dz list as in the running branch chooses between playback,
                            // startSpeak and startMsg.
                            String dz = resj.getString("dz");
                            if (resj != null && ("25".equals(dz) || "18".equals(dz) || "21".equals(dz)
                                    || "1".equals(dz) || "7".equals(dz) || "19".equals(dz)
                                    || "24".equals(dz) || "34".equals(dz)|| "handmove".equals(dz))) {
                                PushTools.startPushPlay(context, pushType, PushConfig.PUSH_START, res);
                            } else if ("4005".equals(dz)) {
                                PushTools.startSpeak(context, resj.getString("uid"), dz, datetime, event, alert, resj.getString("imgurl"));
                            } else {
                                // A notice with any other dz calls startMsg, where the running
                                // branch would show nothing.
                                PushTools.startMsg(context);
                            }
                        } else if (event.equals("doorbell")) {//门铃
                            try {
                                JSONObject ress = new JSONObject(res);
                                String imgurl = "";
                                String tfcard = "";
                                if (ress.has("imgurl")) {
                                    imgurl = ress.getString("imgurl");
                                }
                                if (ress.has("tfcard")) {
                                    tfcard = ress.getString("tfcard");
                                }
                                // This overload also takes pushType, PUSH_START and the raw
                                // payload, ahead of the same fields the running branch passes.
                                PushTools.showDoorWindowDiolog(context, pushType, PushConfig.PUSH_START, res, ress.getString("uid"), alert, datetime, imgurl, tfcard, alert, ress.has("dz") ? ress.getString("dz") : "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.equals("cancel")) {//取消报警
                            PushTools.stopAlarm(context);
                        } else if (event.equals("babyCry")) {//哭声
                            PushTools.startNormal(context);
                        } else if (event.equals("D1")) {//D1
                            // The D1 family uses the startD1 overload that also takes pushType and
                            // PUSH_START.
                            PushTools.startD1(context, res, pushType, PushConfig.PUSH_START, datetime, event, alert);
                        } else if (event.equals("D1-alarm")) {//D1
                            PushTools.startD1(context, res, pushType, PushConfig.PUSH_START, datetime, event, alert);
                        } else if (event.equals("D2")) {//D2
                            PushTools.startD1(context, res, pushType, PushConfig.PUSH_START, datetime, event, alert);
                        } else if (event.equals("lock")) {
                            //门锁事件不做处理
                        } else {
                            PushTools.startNormal(context);
                        }
                        // Reached after every PUSH_BACK event unless a call outside the inner try
                        // blocks throws.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else {
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }
                }
            } catch (Exception e) {
                // Exceptions are only printed here, not logged through LogTools as they are in
                // GeHandle.
                e.printStackTrace();
            }
        }
        // Garbage collection is requested after each handled payload.
        System.gc();
    }
}
