/*
 * Turns one push payload into a reaction on the device. It marks that news arrived, normalizes the
 * timestamp, then picks a dialog, notification or screen from the event name and, for alarm and
 * notice, from the payload's dz field. PushConsoleManager.checkRunforPublic selects one of two
 * sets of reactions: a short list when it reports true, and a longer list with expire, cancel and
 * babyCry when it reports false. The work is handed to PushTools and NotificationHelper, and the
 * PermissionTool checks choose between showNotificationH and the other notification calls.
 */
package com.mirobex.mqttsmart.push.data;

import android.content.Context;
import android.content.Intent;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.BSplashActivity;
import com.mirobex.mqttsmart.activity.BStartActivity;
import com.mirobex.mqttsmart.mk.cameraplay.PushPlayAcitvity;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.mk.data.source.Injection;
import com.mirobex.mqttsmart.permissions.utils.NotificationHelper;
import com.mirobex.mqttsmart.permissions.utils.PermissionTool;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GeHandle {
    /**
     * res is parsed as the JSON payload, event picks the branch, alert is the shown text and
     * datetime is the raw time; pushStatus is only logged, and pushType is passed on only for
     * babyCry.
     */
    public static void deal(Context context, String res, int pushType, int pushStatus,
                              String event, String alert, String datetime) {

        LogTools.info("push", "GeHandle deal content=" + res);
        LogTools.info("push", "GeHandle deal pushType=" + pushType);
        LogTools.info("push", "GeHandle deal pushStatus=" + pushStatus);

        // The news flag and the com.message.news broadcast go out before the payload is parsed or
        // checked, so they happen even for events that are later ignored.
        MySharedPreferenceUtil.putBoolean(context, "news", true);
        Intent intent = new Intent();
        intent.setAction("com.message.news");
        context.sendBroadcast(intent);

        // If res is not valid JSON, resj stays null; any branch that reads resj then throws
        // NullPointerException, which the outer catch logs, so that push shows nothing.
        JSONObject resj = null;
        PushBean pushBean = null;
        try {
            resj = new JSONObject(res);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            // A "20" prefix is read as compact yyyyMMddHHmm: characters 0-4 year, 4-6 month, 6-8
            // day, 8-10 hour, 10-12 minute, joined as "yyyy-MM-dd HH:mm". Anything after 12
            // characters is dropped. A shorter one (a date without time) is kept as received.
            if (datetime.startsWith("20")) {
                datetime = new StringBuffer().append(datetime.substring(0, 4)).append("-").append(datetime.substring(4, 6))
                        .append("-").append(datetime.substring(6, 8)).append(" ").append(datetime.substring(8, 10)).append(":")
                        .append(datetime.substring(10, 12)).toString();
            } else if (datetime.startsWith("1")) {
                // A "1" prefix (epoch seconds, 2001-2033) is treated as a Unix timestamp. Any other prefix leaves
                // datetime unchanged, and a null datetime stays null.
                datetime = DateUtils.getUnixToNormal(datetime);
            }
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {

        }

        // com.message.add.items is broadcast for every non-null payload, before the event is
        // examined.
        if (res != null) {
            context.sendBroadcast(new Intent("com.message.add.items"));
            try {
                // When this reports true, only D1, D1-alarm, D2, doorbell, alarm and notice get a
                // reaction; any other event, such as expire or cancel, falls through with no
                // action.
                if (PushConsoleManager.getInstance().checkRunforPublic(context)) {
                    LogTools.info("push", "GeHandle running......");
                    // A null event throws on this first equals call, and on the matching one in
                    // the other branch, landing in the outer catch with nothing shown.
                    if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
                        PushTools.startD1(context, res, datetime, event, alert);
                    } else if ("doorbell".equals(event)) {//门铃
                        try {
                            // The payload is parsed again instead of using resj, so a bad payload
                            // fails only inside this try; imgurl and tfcard default to empty
                            // strings, while a missing uid aborts the dialog.
                            JSONObject ress = new JSONObject(res);
                            String imgurl = "";
                            String tfcard = "";
                            if (ress.has("imgurl")) {
                                imgurl = ress.getString("imgurl");
                            }
                            if (ress.has("tfcard")) {
                                tfcard = ress.getString("tfcard");
                            }
                            // alert is passed twice and dz is forwarded (empty if absent), whereas
                            // the doorbell call in the other branch passes empty strings in those
                            // last two places.
                            PushTools.showDoorWindowDiolog(context, ress.getString("uid"), alert, datetime, imgurl, tfcard, alert, ress.has("dz") ? ress.getString("dz") : "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("alarm") || event.equals("notice")) {
                        // getString throws JSONException when dz is missing, and the outer catch
                        // then logs it without showing anything.
                        String dz = resj.getString("dz");
                        // These dz values lead to a PushBean built from datetime and the payload's
                        // tfcard, alert and uid; each of those keys must be present or getString
                        // throws.
                        if ("25".equals(dz) || "18".equals(dz) || "21".equals(dz)
                                || "1".equals(dz) || "7".equals(dz) || "19".equals(dz)
                                || "24".equals(dz) || "34".equals(dz) || "handmove".equals(dz)
                                || "dismantle".equals(dz)) {
                            pushBean = new PushBean(datetime, resj.getString("tfcard"), resj.getString("alert"), resj.getString("uid"));
                            // When both permission checks pass, a notification is posted whose
                            // intent opens PushPlayAcitvity with the bean; otherwise
                            // PushTools.showNotify receives the bean directly.
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(context)) {
                                LogTools.info("push", "GeHandle event==alarm|notice H");
                                Intent mIntent = new Intent(context, PushPlayAcitvity.class);
                                mIntent.putExtra("pushBean", pushBean);
                                mIntent.putExtra("from", "push");
                                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity
                                // from a non-activity context, and context here can be any
                                // Context.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                NotificationHelper.getInstances().showNotificationH(context, alert, "", mIntent, true);
                            } else {
                                LogTools.info("push", "GeHandle event==alarm|notice L");
                                PushTools.showNotify(context, alert, datetime, false, pushBean);
                            }
                        } else if ("4005".equals(dz)) {
                            // dz 4005 goes to startSpeak, which also needs the payload's imgurl
                            // key.
                            PushTools.startSpeak(context, resj.getString("uid"), dz, datetime, event, alert, resj.getString("imgurl"));
                        } else {
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(context)) {
                                LogTools.info("push", "GeHandle event==alar H");
                                Intent mIntent;
                                // Both sides of each comparison are fixed literals, and "MQTT"
                                // equalsIgnoreCase "mqtt" holds, so this builds the BStartActivity
                                // intent.
                                if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
                                    mIntent = new Intent(context, BStartActivity.class);
                                    mIntent.putExtra("openMsg", true);
                                } else {
                                    mIntent = new Intent(context, BSplashActivity.class);
                                    mIntent.putExtra("openMsg", true);
                                }
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                NotificationHelper.getInstances().showNotificationH(context, alert, "", mIntent, false);
                            } else {
                                LogTools.info("push", "GeHandle event==alar L");
                                // The three-argument showNotify is used here, with true and no
                                // bean, unlike the camera branch above, which passes false and the
                                // bean.
                                PushTools.showNotify(context, alert, datetime, true);
                            }
                        }
                    }
                } else {
                    // When checkRunforPublic reports false, expire, alarm, notice, doorbell,
                    // cancel, babyCry, D1, D1-alarm, D2 and lock each have their own branch.
                    if (event.equals("expire")) {//过期
                        String uid = resj.getString("uid");
                        Intent mIntent;
                        // Same literal test as in the running branch, so mIntent targets
                        // BStartActivity.
                        if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
                            mIntent = new Intent(context, BStartActivity.class);
                        } else {
                            mIntent = new Intent(context, BSplashActivity.class);
                        }
                        // An expiry notification is posted only if the tasks manager reports
                        // notification wanted for this uid; the text is the cloud_buy_info1 string
                        // with the stored expiration time inserted through String.format.
                        if (Injection.provideTasksManager().getMqttPushTaskNotify(uid)) {
                            String expirationTime = Injection.provideTasksManager().getMqttPushTask(uid).getExpirationTime();
                            String expiration = String.format(context.getResources().getString(R.string.cloud_buy_info1), expirationTime);
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(context)) {
                                NotificationHelper.getInstances().showNotificationH(context, expiration, "", mIntent, true);
                            } else {
                                NotificationHelper.getInstances().showNotification(context, expiration, "", mIntent);
                            }
                        }
                    } else if (event.equals("alarm")) {//报警
                        try {
                            JSONObject ress = new JSONObject(res);
                            String tfcard = "";
                            if (ress.has("tfcard")) {
                                tfcard = ress.getString("tfcard");
                            }
                            // tfcard defaults to an empty string; a missing uid throws inside this
                            // try, and the error is printed with no dialog shown.
                            PushTools.showWindowDiolog(context, ress.getString("uid"), "0", tfcard, alert, datetime, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("notice")) {//通知
                        // Unlike the running branch, "dismantle" is not in this list, so a
                        // dismantle notice gets the openMsg intent instead of PushPlayAcitvity.
                        String dz = resj.getString("dz");
                        if (resj != null && ("25".equals(dz) || "18".equals(dz) || "21".equals(dz)
                                || "1".equals(dz) || "7".equals(dz) || "19".equals(dz)
                                || "24".equals(dz) || "34".equals(dz)|| "handmove".equals(dz))) {
                            PushBean pushBeanStart = new PushBean(datetime, resj.getString("tfcard"),
                                    resj.getString("alert"), resj.getString("uid"));
                            Intent mIntent = new Intent(context, PushPlayAcitvity.class);
                            mIntent.putExtra("pushBean", pushBeanStart);
                            mIntent.putExtra("from", "push");
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The notification is posted in both cases; the permission checks only
                            // choose showNotificationH or showNotification.
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(context)) {
                                NotificationHelper.getInstances().showNotificationH(context, alert, "", mIntent, true);
                            } else {
                                NotificationHelper.getInstances().showNotification(context, alert, "", mIntent);
                            }
                        } else if ("4005".equals(dz)) {
                            PushTools.startSpeak(context, resj.getString("uid"), dz, datetime, event, alert, resj.getString("imgurl"));
                        } else {
                            Intent mIntent;
                            if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
                                mIntent = new Intent(context, BStartActivity.class);
                            } else {
                                mIntent = new Intent(context, BSplashActivity.class);
                            }
                            mIntent.putExtra("openMsg", true);
                            if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(context)) {
                                NotificationHelper.getInstances().showNotificationH(context, alert, "", mIntent, true);
                            } else {
                                NotificationHelper.getInstances().showNotification(context, alert, "", mIntent);
                            }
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
                            PushTools.showDoorWindowDiolog(context, ress.getString("uid"), alert, datetime, imgurl, tfcard, "", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("cancel")) {//取消报警
                        PushTools.stopAlarm(context);
                    } else if (event.equals("babyCry")) {//哭声
                        try {
                            JSONObject ress = new JSONObject(res);
                            String uid = ress.getString("uid");
                            // optString yields an empty string when dz is absent, so only a
                            // missing uid stops the baby-cry dialog.
                            PushTools.showBabyWindowDiolog(context, pushType, true, uid, datetime, ress.optString("dz"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.equals("D1")) {//D1
                        PushTools.startD1(context, res, datetime, event, alert);
                    } else if (event.equals("D1-alarm")) {//D1
                        PushTools.startD1(context, res, datetime, event, alert);
                    } else if (event.equals("D2")) {//D2
                        PushTools.startD1(context, res, datetime, event, alert);
                    } else if (event.equals("lock")) {
                        //门锁事件不做处理
                    }
                }
            } catch (Exception e) {
                LogTools.info("push", "GeHandle e=" + e);
                e.printStackTrace();
            }
        }
        // A garbage collection is requested after each handled payload.
        System.gc();
    }
}
