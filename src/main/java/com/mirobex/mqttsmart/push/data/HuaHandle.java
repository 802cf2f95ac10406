package com.mirobex.mqttsmart.push.data;

import android.content.Context;
import android.content.Intent;

import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.ActivityManagerUtils;
import com.mirobex.mqttsmart.push.PushCallbackActivity;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes one push payload to a UI action, chosen by whether the app is in the foreground, then by
 * showtype, then by the type string.
 */
public class HuaHandle {

    public static void deal(Context context, String msg, int activeStates, int showtype, String type, String ms, String mtime) {
        LogTools.info("push", "HuaHandle deal content=" + msg);
        LogTools.info("push", "HuaHandle deal pushType=" + activeStates);
        LogTools.info("push", "HuaHandle deal pushStatus=" + showtype);
        // The news flag and broadcast are sent on every call, before the payload is parsed, so
        // even a payload that fails to parse still marks news.
        MySharedPreferenceUtil.putBoolean(context, "news", true);
        Intent minIntent = new Intent();
        minIntent.setAction("com.message.news");
        context.sendBroadcast(minIntent);
        // Stays null if msg is not valid JSON; a later getString on it then throws and is
        // swallowed by the outer catch, so nothing is shown.
        JSONObject jsonObjMsg = null;
        try {
            jsonObjMsg = new JSONObject(msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Falls back to the raw mtime when it matches neither prefix or is too short; a null mtime
        // leaves time null because the NullPointerException is caught.
        String time = mtime;
        try {
            // 将推送时间转换为 yyyy-MM-dd HH:mm 格式
            if (mtime.startsWith("20")) {
                // Reads 12 characters laid out as yyyyMMddHHmm, giving "yyyy-MM-dd HH:mm"; any
                // characters after the minutes are dropped.
                time = new StringBuffer().append(mtime.substring(0, 4))
                        .append("-").append(mtime.substring(4, 6)).append("-")
                        .append(mtime.substring(6, 8)).append(" ")
                        .append(mtime.substring(8, 10)).append(":")
                        .append(mtime.substring(10, 12)).toString();
            } else if (mtime.startsWith("1")) {
                // Values starting with 1 (epoch seconds) are taken as Unix time.
                time = DateUtils.getUnixToNormal(mtime);
            }
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {
        }
        if (msg != null) {
            context.sendBroadcast(new Intent("com.message.add.items"));
            try {
                // 判断程序是否在前台运行
                if (PushConsoleManager.getInstance().checkRunforPublic(context)) {
                    if (showtype == 1) {
                        // A null type throws here, and the outer catch then skips all dispatch.
                        if (type.equals("D1") || type.equals("D1-alarm") || type.equals("D2")) {
                            PushTools.startD1(context, msg, time, type, ms);
                        } else if ("doorbell".equals(type)) {
                            try {
                                JSONObject jso = new JSONObject(msg);
                                // Only uid is required; a missing imgurl, tfcard or dz is passed
                                // as an empty string.
                                PushTools.showDoorWindowDiolog(context,
                                        jso.getString("uid"),
                                        ms, time,
                                        jso.has("imgurl") ? jso.getString("imgurl") : "",
                                        jso.has("tfcard") ? jso.getString("tfcard") : "",
                                        ms,
                                        jso.has("dz") ? jso.getString("dz") : "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("notice")) {// 消息提醒
                            String dz = jsonObjMsg.getString("dz");
                            // Only these dz codes open playback and 4005 opens talk; in the
                            // foreground any other code does nothing.
                            if ("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "34".equals(dz) || "handmove".equals(dz)) {
                                PushTools.startPushPlay(context, new PushBean(time, jsonObjMsg.getString("tfcard"), jsonObjMsg.getString("alert"), jsonObjMsg.getString("uid")));
                            } else if ("4005".equals(dz)) {
                                PushTools.startSpeak(context, jsonObjMsg.getString("uid"), dz, time, type, ms, jsonObjMsg.getString("imgurl"));
                            }

                        } else if (type.equals("alarm")) {// 报警消息

                            PushTools.startPushPlay(context, new PushBean(time, jsonObjMsg.getString("tfcard"), jsonObjMsg.getString("alert"), jsonObjMsg.getString("uid")));
                        }
                        // For showtype 1 the callback activity is closed only after the dispatch
                        // has run.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else if (showtype == 2) {

                        if (type.equals("alarm")) {// 报警消息
                            // With showtype 2 in the foreground, playback is started but the
                            // callback activity is left open.
                            PushTools.startPushPlay(context, new PushBean(time, jsonObjMsg.getString("tfcard"), jsonObjMsg.getString("alert"), jsonObjMsg.getString("uid")));
                        } else if (type.equals("doorbell")) {// 访客--门铃
                            PushTools.startPushPlay(context, new PushBean(time, jsonObjMsg.has("tfcard") ? jsonObjMsg.getString("tfcard") : "", jsonObjMsg.getString("alert"), jsonObjMsg.getString("uid")));

                        } else if (type.equals("notice")) {
                            String dz = jsonObjMsg.getString("dz");
                            if (jsonObjMsg != null && ("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "34".equals(dz) || "handmove".equals(dz))) {
                                PushTools.startPushPlay(context, new PushBean(time, jsonObjMsg.getString("tfcard"), jsonObjMsg.getString("alert"), jsonObjMsg.getString("uid")));
                            }
                        }
                    } else {
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }
                } else {
                    // The background paths use overloads that take activeStates and the fixed
                    // value 2, and pass the raw msg instead of a PushBean.
                    if (showtype == 1) {
                        if (type.equals("expire")) {
                            PushTools.startNormal(context);
                        } else if (type.equals("alarm")) {
                            try {
                                PushTools.startPushPlay(context, activeStates,
                                        2, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("notice")) {
                            String dz = jsonObjMsg.getString("dz");
                            if (jsonObjMsg != null && ("25".equals(dz) || "18".equals(dz) || "21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz) || "34".equals(dz) || "handmove".equals(dz))) {
                                PushTools.startPushPlay(context, activeStates, 2, msg);
                            } else if ("4005".equals(dz)) {
                                PushTools.startSpeak(context, jsonObjMsg.getString("uid"), dz, time, type, ms, jsonObjMsg.getString("imgurl"));
                            } else {
                                // In the background an unrecognised notice code opens the message
                                // list instead of being dropped.
                                PushTools.startMsg(context);
                            }
                        } else if (type.equals("doorbell")) {// 访客--门铃
                            try {
                                JSONObject jso = new JSONObject(msg);
                                PushTools.showDoorWindowDiolog(context,
                                        activeStates, 2, msg,
                                        jso.getString("uid"),
                                        ms, time,
                                        jso.has("imgurl") ? jso.getString("imgurl") : "",
                                        jso.has("tfcard") ? jso.getString("tfcard") : "",
                                        ms,
                                        jso.has("dz") ? jso.getString("dz") : "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("cancel")) {
                            PushTools.stopAlarm(context);
                        } else if ("babyCry".equals(type)) {
                            PushTools.startNormal(context);
                        } else if (type.equals("D1") || type.equals("D1-alarm") || type.equals("D2")) {
                            PushTools.startD1(context, msg, activeStates, 2, time, type, ms);
                        } else if ("lock".equals(type)) {
                        } else {
                            PushTools.startNormal(context);
                        }
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else if (showtype == 2) {

                        // In the background any showtype other than 1 only closes the callback
                        // activity.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else {
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
    }
}
