/*
 * Routes one incoming push message to a screen or alert, chosen by the app's state, the push
 * status and the event type. deal first raises the unread "news" flag and broadcasts it, then
 * parses the JSON payload and normalises the time string, and then broadcasts a list refresh. When
 * PushConsoleManager's checkRunforPublic returns true, both PUSH_BACK and PUSH_START pick a
 * PushTools call from fields read out of the payload. Otherwise only PUSH_BACK dispatches, mostly
 * through the overloads that take pushType, the fixed value 2 and the raw content.
 * PushCallbackActivity is then closed on each path that does not throw, except PUSH_START in the
 * first table.
 */
package com.mirobex.mqttsmart.push.data;

import android.content.Context;
import android.content.Intent;

import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.ActivityManagerUtils;
import com.mirobex.mqttsmart.push.PushCallbackActivity;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送处理类
 */

public class MiHandle {

    /**
     * 小米推送消息处理
     */
    public static void deal(Context context, String content, int pushType, int pushStatus,
                            String event, String alert, String time) {
        LogTools.info("push", "MiHandle deal content=" + content);
        LogTools.info("push", "MiHandle deal pushType=" + pushType);
        LogTools.info("push", "MiHandle deal pushStatus=" + pushStatus);
        // The flag is set and com.message.news is broadcast before any parsing, so the unread
        // marker goes up even when the payload later fails to parse.
        MySharedPreferenceUtil.putBoolean(context, "news", true);
        Intent message = new Intent();
        message.setAction("com.message.news");
        context.sendBroadcast(message);

        // When content is not valid JSON, the JSONException is only printed and jsonObjet stays
        // null. Branches that later call getString on it then throw, and the outer catch absorbs
        // that.
        JSONObject jsonObjet = null;
        try {
            jsonObjet = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null time makes startsWith throw NullPointerException. That exception is swallowed
        // here, so time stays null for the calls below.
        try {
            // The first twelve characters are read as yyyyMMddHHmm and become "yyyy-MM-dd HH:mm";
            // anything after them is dropped. A shorter one (a date without time) is kept as
            // received.
            if (time.startsWith("20")) {
                time = new StringBuffer().append(time.substring(0, 4))
                        .append("-").append(time.substring(4, 6))
                        .append("-").append(time.substring(6, 8))
                        .append(" ").append(time.substring(8, 10))
                        .append(":").append(time.substring(10, 12)).toString();
            } else if (time.startsWith("1")) {
                // Values starting with 1 (epoch seconds) are passed to DateUtils.getUnixToNormal as
                // Unix timestamps; any other value is used unchanged.
                time = DateUtils.getUnixToNormal(time);
            }
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {
        }
        // Dispatch runs only for non-null content. A null content has already raised the news flag
        // but gets no list refresh and no screen.
        if (content != null) {
            //消息列表更新
            context.sendBroadcast(new Intent("com.message.add.items"));
            // Any exception during dispatch is printed and ends handling, including getString on a
            // missing key. Any PushCallbackActivity finish call after the failing step is then
            // skipped.
            try {

                // Picks between two dispatch tables. The first builds PushBean objects or passes
                // fields extracted from the payload; the second mostly hands pushType, the value 2
                // and the raw content to PushTools.
                if (PushConsoleManager.getInstance().checkRunforPublic(context)) {

                    if (pushStatus == PushConfig.PUSH_BACK) {
                        // event is compared with event.equals, so a null event throws here and the
                        // outer catch ends handling.
                        if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                            PushTools.startD1(context, content, time, event, alert);
                        } else if ("doorbell".equals(event)) {
                            try {
                                // content is parsed again here, independently of jsonObjet. Only
                                // uid is required: a missing imgurl, tfcard or dz becomes an empty
                                // string. A failure is caught locally, so the callback activity is
                                // still finished below.
                                JSONObject jsonObject = new JSONObject(content);
                                PushTools.showDoorWindowDiolog(context,
                                        jsonObject.getString("uid"),
                                        alert,
                                        time,
                                        jsonObject.has("imgurl") ? jsonObject.getString("imgurl") : "",
                                        jsonObject.has("tfcard") ? jsonObject.getString("tfcard") : "",
                                        alert,
                                        jsonObject.has("dz") ? jsonObject.getString("dz") : ""
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.equals("notice")) {
                            // getString throws JSONException when dz is absent, which also skips
                            // finishing the callback activity.
                            String dz = jsonObjet.getString("dz");
                            // dz values in this set start playback with a PushBean of time,
                            // tfcard, alert and uid. Note that alert comes from the payload, not
                            // from the alert argument. "4005" opens the speak screen with the
                            // payload's imgurl, and any other dz does nothing here.
                            if ("25".equals(dz) ||
                                    "18".equals(dz) ||
                                    "21".equals(dz) ||
                                    "1".equals(dz) ||
                                    "7".equals(dz) ||
                                    "19".equals(dz) ||
                                    "24".equals(dz) ||
                                    "34".equals(dz) ||
                                    "handmove".equals(dz)
                                    ) {
                                PushTools.startPushPlay(context, new PushBean(time, jsonObjet.getString("tfcard"), jsonObjet.getString("alert"), jsonObjet.getString("uid")));
                            } else if ("4005".equals(dz)) {
                                String imgurl = jsonObjet.getString("imgurl");
                                PushTools.startSpeak(context, jsonObjet.getString("uid"), dz, time, event, alert, imgurl);
                            }
                        } else if (event.equals("alarm")) {
                            PushTools.startPushPlay(context, new PushBean(time, jsonObjet.getString("tfcard"), jsonObjet.getString("alert"), jsonObjet.getString("uid")));
                        }
                        // Runs after every PUSH_BACK dispatch that did not throw, including events
                        // that matched no branch.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else if (pushStatus == PushConfig.PUSH_START) {
                        // With PUSH_START the callback activity is left open. Alarm requires
                        // tfcard in the payload, whereas doorbell below substitutes an empty
                        // string when it is missing.
                        if (event.equals("alarm")) {
                            PushTools.startPushPlay(context, new PushBean(time, jsonObjet.getString("tfcard"), jsonObjet.getString("alert"), jsonObjet.getString("uid")));
                        } else if (event.equals("doorbell")) {
                            PushTools.startPushPlay(context, new PushBean(time, jsonObjet.has("tfcard") ? jsonObjet.getString("tfcard") : "", jsonObjet.getString("alert"), jsonObjet.getString("uid")));
                        } else if (event.equals("notice")) {
                            // Unlike the PUSH_BACK case, dz "4005" and unlisted values start
                            // nothing here.
                            String dz = jsonObjet.getString("dz");
                            if (jsonObjet != null && (
                                    "25".equals(dz) ||
                                            "18".equals(dz) ||
                                            "21".equals(dz) ||
                                            "1".equals(dz) ||
                                            "7".equals(dz) ||
                                            "19".equals(dz) ||
                                            "24".equals(dz) ||
                                            "34".equals(dz) ||
                                            "handmove".equals(dz)
                            )) {
                                PushTools.startPushPlay(context, new PushBean(time, jsonObjet.getString("tfcard"), jsonObjet.getString("alert"), jsonObjet.getString("uid")));
                            }
                        }
                    } else {
                        // Any status other than PUSH_BACK or PUSH_START only closes the callback
                        // activity.
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }

                } else {
                    // In the second table only PUSH_BACK dispatches; every other status just
                    // closes the callback activity.
                    if (pushStatus == PushConfig.PUSH_BACK) {
                        if (event.equals("expire")) {
                            PushTools.startNormal(context);
                        } else if (event.equals("alarm")) {
                            try {
                                // The alarm call has its own try, so a failure inside it still
                                // reaches the finish call below.
                                PushTools.startPushPlay(context, pushType, 2, content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.equals("notice")) {
                            // Uses the same dz set as the first table, but a dz outside the set
                            // and other than "4005" falls through to the message list via
                            // startMsg.
                            String dz = jsonObjet.getString("dz");
                            if (jsonObjet != null && (
                                    "25".equals(dz) ||
                                            "18".equals(dz) ||
                                            "21".equals(dz) ||
                                            "1".equals(dz) ||
                                            "7".equals(dz) ||
                                            "19".equals(dz) ||
                                            "24".equals(dz) ||
                                            "34".equals(dz) ||
                                            "handmove".equals(dz)
                            )) {
                                PushTools.startPushPlay(context, pushType, 2, content);
                            } else if ("4005".equals(dz)) {
                                String imgurl = jsonObjet.getString("imgurl");
                                PushTools.startSpeak(context, jsonObjet.getString("uid"), dz, time, event, alert, imgurl);
                            } else {
                                PushTools.startMsg(context);
                            }

                        } else if (event.equals("doorbell")) {
                            try {
                                // The doorbell dialog receives both the raw content with pushType
                                // and 2, and the extracted fields. Missing optional keys become
                                // empty strings, while a missing uid is caught locally.
                                JSONObject jsonObject = new JSONObject(content);
                                PushTools.showDoorWindowDiolog(context,
                                        pushType,
                                        2,
                                        content,
                                        jsonObject.getString("uid"),
                                        alert,
                                        time,
                                        jsonObject.has("imgurl") ? jsonObject.getString("imgurl") : "",
                                        jsonObject.has("tfcard") ? jsonObject.getString("tfcard") : "",
                                        alert,
                                        jsonObject.has("dz") ? jsonObject.getString("dz") : ""
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (event.equals("cancel")) {
                            // A cancel event only stops a running alarm and opens no screen.
                            PushTools.stopAlarm(context);
                        } else if (event.equals("babyCry")) {
                            PushTools.startNormal(context);
                        } else if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                            //D1 通知
                            PushTools.startD1(context, content, pushType, 2, time, event, alert);
                        } else if (!event.equals("lock")) {   //智能门锁不处理
                            // Any event not matched above falls back to startNormal, except
                            // "lock", which produces no screen.
                            PushTools.startNormal(context);
                        }
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    } else {
                        ActivityManagerUtils.getInstance().finishActivityclass(PushCallbackActivity.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // System.gc only requests a collection; the runtime may ignore the request.
        System.gc();
    }
}
