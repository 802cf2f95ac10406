/*
 * Turns a message's dz action code into what the message list shows for it: getDZ gives a
 * localized label and getBG an icon drawable. Both compare the code as a string, and both end in a
 * fallback for codes they do not know. getBG also reads numeric codes a second way, parsing them
 * as decimal and matching their hexadecimal form, so its mapping for a number can differ from
 * getDZ's.
 */
package com.mirobex.mqttsmart.utils.msg;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utilss.LogTools;

public class MsgDzUtils {
    /**
     * Tests run in order and the first match returns. Numeric codes must match exactly, while word
     * codes such as online or doorbell ignore case. "4001" and "4005" share the visit label, and
     * "34" shares handmove's label.
     */
    public static String getDZ(Context context, String dz) {
        if (dz.equals("0"))
            return context.getResources().getString(R.string.m0);
        if (dz.equals("1"))
            return context.getResources().getString(R.string.sensor_Alarm);
        if (dz.equals("2"))
            return context.getResources().getString(R.string.sensor_Lowbattery);
        if (dz.equals("5"))
            return context.getResources().getString(R.string.sensor_list_Arming);
        if (dz.equals("6"))
            return context.getResources().getString(R.string.sensor_list_disArming);
        if (dz.equals("7"))//return "紧急求救";
            return context.getResources().getString(R.string.sensor_sos);
        if (dz.equals("8"))//return "设备码";
            return context.getResources().getString(R.string.sensor_code);
        if (dz.equals("10"))//return "门铃呼叫";
            return context.getResources().getString(R.string.sensor_Doorbell);
        if (dz.equals("11"))//return "门开了";
            return context.getResources().getString(R.string.sensor_open);
        if (dz.equals("12"))//return "门关了";
            return context.getResources().getString(R.string.sensor_close);
        if (dz.equals("13"))//return "集锦"
            return context.getResources().getString(R.string.sensor_CameraGroups);
        if (dz.equals("14"))//return "取消报警";
            return context.getResources().getString(R.string.sensor_cancel_alarm);
        if (dz.equals("15"))
            return context.getResources().getString(R.string.mF);
        if (dz.equals("16"))
            return context.getResources().getString(R.string.m10);
        if (dz.equals("17"))
            return context.getResources().getString(R.string.m11);
        if (dz.equals("18"))//return "移动侦测";
            return context.getResources().getString(R.string.alerm_motion_alarm);
        if (dz.equals("19"))
            return context.getResources().getString(R.string.m13);
        if (dz.equals("20"))
            return context.getResources().getString(R.string.net_doorname);
        if (dz.equals("21"))
            return context.getResources().getString(R.string.c_device_hyperthermia);
        if (dz.equals("22"))
            return context.getResources().getString(R.string.c_device_lowtemperature);
        if (dz.equals("23"))
            return context.getResources().getString(R.string.c_device_lowvoltage);
        if (dz.equals("24"))
            return context.getResources().getString(R.string.sensor_babycry);//哭声报警
        if (dz.equals("25"))//return "进入";
            return context.getResources().getString(R.string.privacy_instra_enter);
        if (dz.equals("32"))
            return context.getResources().getString(R.string.privacy_instra_exit);
        if (dz.equals("34"))
            return context.getResources().getString(R.string.csvs_human_move);
        if (dz.equals("4001"))//return "访客";
            return context.getResources().getString(R.string.visit);
        if (dz.equals("4002"))//return "被撬";
            return context.getResources().getString(R.string.be_pryed);
        if (dz.equals("4003"))//return "有烟雾";
            return context.getResources().getString(R.string.smoke_alarm);
        if (dz.equals("4005"))//return "来访";
            return context.getResources().getString(R.string.visit);
        if (dz.equalsIgnoreCase("doorbell"))
            return context.getResources().getString(R.string.db_visitors);
        if (dz.equalsIgnoreCase("online"))
            return context.getResources().getString(R.string.log_online);
        if (dz.equalsIgnoreCase("offline"))
            return context.getResources().getString(R.string.safety_off_line);
        if (dz.equalsIgnoreCase("handmove"))
            return context.getResources().getString(R.string.csvs_human_move);
        if (dz.equalsIgnoreCase("dismantle"))
            return context.getResources().getString(R.string.dz_dismantle);
        if (dz.equalsIgnoreCase("lowpower"))
            return context.getResources().getString(R.string.dz_lowpower);
        if (dz.equalsIgnoreCase("门被打开"))
            return context.getResources().getString(R.string.door_is_open);
        if (dz.equalsIgnoreCase("门被关闭"))
            return context.getResources().getString(R.string.door_is_close);
        // Unknown codes are logged and shown with the same m0 label used for code "0".
        LogTools.print("no action dz:" + dz);
        return context.getResources().getString(R.string.m0);
    }

    /**
     * Any code not handled below, and any exception thrown while resolving, ends in the sos_log
     * icon.
     */
    public static Drawable getBG(Context context, String dz) {
        try {
            // Codes 21, 22 and 23 skip these direct checks, miss the keyword checks and reach the
            // hex lookup as "15", "16" and "17"; none of these is listed, so all three get the
            // default icon.
            if (!dz.equals("21") && !dz.equals("22") && !dz.equals("23")) {
                if (dz.equals("25"))//进入
                {
                    return context.getResources().getDrawable(R.drawable.doorbell_log);
                }
                if (dz.equals("32"))//离开
                {
                    return context.getResources().getDrawable(R.drawable.doorbell_log);
                }
                if (dz.equals("34"))//人来了
                {
                    return context.getResources().getDrawable(R.drawable.move_log);
                }
                if (dz.equals("4001"))//访客
                    return context.getResources().getDrawable(R.drawable.d1_log);
                if (dz.equals("4003"))//有烟雾
                    return context.getResources().getDrawable(R.drawable.log_newalarm);
                if (dz.equals("4005"))//来访
                    return context.getResources().getDrawable(R.drawable.visible_log);
                // D1 is matched here by name because parseInt below would throw on it.
                if (dz.equals("D1"))//D1
                    return context.getResources().getDrawable(R.drawable.d1_log);
            }
            if (dz.equalsIgnoreCase("doorbell")) {
                return context.getResources().getDrawable(R.drawable.visible_log);
            } else if (dz.equalsIgnoreCase("offline")) {
                return context.getResources().getDrawable(R.drawable.doorbell_log);
            } else if (dz.equalsIgnoreCase("online")) {
                return context.getResources().getDrawable(R.drawable.doorbell_log);
            } else if (dz.equalsIgnoreCase("handmove")) {
                return context.getResources().getDrawable(R.drawable.log_newalarm);
            } else if (dz.equalsIgnoreCase("dismantle")) {
                return context.getResources().getDrawable(R.drawable.log_newalarm);
            } else if (dz.equalsIgnoreCase("lowpower")) {
                return context.getResources().getDrawable(R.drawable.low_log);
            }
            // Remaining codes are read as decimal and compared in hexadecimal: "10" becomes "a"
            // and gets visible_log, "18" becomes "12" and gets move_log, "24" becomes "18" and
            // gets baby_log, and "100" becomes "64" and gets timing_log. An unknown word throws
            // NumberFormatException, and the catch lets the default icon be used.
            int str = Integer.parseInt(dz);
            String mdz = Integer.toHexString(str);
            // Empty branches here and below return nothing, so those codes fall through to the
            // default sos_log icon, as do hex values with no branch at all.
            if (mdz.equals("0"))
            {// 使用默认图标
            }
            if (mdz.equals("1"))
            {
                return context.getResources().getDrawable(R.drawable.log_newalarm);
            }
            if (mdz.equals("2"))//低压报警
            {
                return context.getResources().getDrawable(R.drawable.low_log);
            }
            if (mdz.equals("5"))//布防
            {
                return context.getResources().getDrawable(R.drawable.deployment_log);
            }
            if (mdz.equals("6"))//撤防
            {
                return context.getResources().getDrawable(R.drawable.disarming_log);
            }
            if (mdz.equals("7"))//紧急求救
            {
                return context.getResources().getDrawable(R.drawable.sos_log);
            }
            if (mdz.equals("8"))//设备码，使用默认图标
            {
            }
            if (mdz.equals("10"))//使用默认图标
            {
            }
            if (mdz.equals("11"))//使用默认图标
            {
            }
            if (mdz.equals("12"))
            {
                return context.getResources().getDrawable(R.drawable.move_log);
            }
            if (mdz.equals("13"))//集锦，使用默认图标
            {
            }
            if (mdz.equals("a"))//门铃呼叫
            {
                return context.getResources().getDrawable(R.drawable.visible_log);
            }
            if (mdz.equals("b"))//走廊呼叫，使用默认图标
            {
            }
            if (mdz.equals("c"))//室内呼叫，使用默认图标
            {
            }
            if (mdz.equals("d"))//走廊求助，使用默认图标
            {
            }
            if (mdz.equals("e"))//室内求助，使用默认图标
            {
            }
            // Decimal 20 arrives here as hex "14", not decimal 14, which becomes "e".
            if (mdz.equals("14"))
            {
                return context.getResources().getDrawable(R.drawable.visible_log);
            }
            if (mdz.equals("18"))
            {
                return context.getResources().getDrawable(R.drawable.baby_log);
            }
            if (mdz.equals("64"))//定时拍照
            {
                return context.getResources().getDrawable(R.drawable.timing_log);
            }
            if (mdz.equals("65"))//使用默认图标
            {
            }
        } catch (Exception E) {
        }
        // Shared default for unmatched codes and for the exception path.
        return context.getResources().getDrawable(R.drawable.sos_log);
    }

}
