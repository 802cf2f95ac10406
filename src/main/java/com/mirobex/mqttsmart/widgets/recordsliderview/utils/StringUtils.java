/*
 * Turns "X:HH" into "X HH:00:00" by replacing colons with spaces and appending minutes and
 * seconds, then converts that with TimeStringUtils.time2string.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;

public class StringUtils {
    /**
     * 连接时间
     */
    public static long appandDate(String totime) {
        return TimeStringUtils.time2string(totime.replace(":", " ") + ":00:00");
    }

}
