/*
 * Keeps push info in memory, keyed by uid, and answers whether a device's expiration reminder
 * should show now. addMqttPushTask fills an insertion-ordered map that is created on first use.
 * getMqttPushTask and getMqttPushTaskNotify read that map and return null or false until something
 * has been added, or while mCacheIsDirty is set. The reminder check parses the stored yyyy-MM-dd
 * date and tests the current clock against a window from seven days before that date to three days
 * after it. One instance is shared process-wide through getIntance.
 */
package com.mirobex.mqttsmart.mk.data.source;

import com.mirobex.mqttsmart.mk.data.MqttPushInfo;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class MqttPushTaskManager implements MqttPushTaskInterface {


    /**
     * Maps uid to info in insertion order; it stays null until the first add.
     */
    Map<String, MqttPushInfo> mCachedInfoList;
    boolean mCacheIsDirty = false;
    private static MqttPushTaskManager INSTANCE;

    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

    private MqttPushTaskManager() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers end up sharing one
     * instance.
     */
    public static MqttPushTaskManager getIntance() {
        if (INSTANCE == null) {
            synchronized (MqttPushTaskManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MqttPushTaskManager();
                }
            }
        }
        return INSTANCE;
    }


    @Override
    public void addMqttPushTask(MqttPushInfo info) {
        if (mCachedInfoList == null) {
            mCachedInfoList = new LinkedHashMap<>();
        }

        LogTools.info("mqtt", "manager ：add uid=" + info.getUid() + ", time=" + info.getExpirationTime());
        // A second add with the same uid replaces the earlier info but keeps the key's original
        // position in the map.
        mCachedInfoList.put(info.getUid(), info);
    }

    @Override
    public MqttPushInfo getMqttPushTask(String uid) {
        if (mCachedInfoList == null || mCacheIsDirty) {
            return null;
        }

        if (mCachedInfoList.containsKey(uid)) {
            LogTools.info("mqtt", "manager ：get uid=" + uid);
            return mCachedInfoList.get(uid);
        }

        return null;
    }

    @Override
    public boolean getMqttPushTaskNotify(String uid) {
        if (mCachedInfoList == null || mCacheIsDirty) {
            return false;
        }
        /**
         * 服务有效期：到期前7天至到期后3天内提醒
         */

        if (mCachedInfoList.containsKey(uid)) {
            LogTools.info("mqtt", "manager ：getNotify uid=" + uid);
            String camera = mCachedInfoList.get(uid).getExpirationTime();
            try {
                // The date parses to midnight in the local time zone. A null or malformed string
                // throws, lands in the catch below, and the method returns false.
                long expirationTime = sd.parse(camera).getTime();
                LogTools.info("mqtt", "manager ：getNotify camera time=" + camera + ", expirationTime=" + expirationTime);
                // 24*60*60*1000*7 = 604,800,000 ms, which still fits in int before it is widened
                // to long. With date E at midnight the window runs from E minus 7 days to E plus 3
                // days (259,200,000 ms).
                long date1 = expirationTime - 24 * 60 * 60 * 1000 * 7;
                LogTools.info("mqtt", "manager ：getNotify date1 time=" + sd.format(longToDate(date1)) + ", expirationDate1=" + date1);
                long date2 = expirationTime + 24 * 60 * 60 * 1000 * 3;
                LogTools.info("mqtt", "manager ：getNotify date2 time=" + sd.format(longToDate(date2)) + ", expirationDate2=" + date2);
                long currentTime = System.currentTimeMillis();
                LogTools.info("mqtt", "manager ：getNotify current time=" + sd.format(longToDate(currentTime)) + ", currentTime=" + currentTime);

                // Both comparisons are strict, so a current time exactly on either bound returns
                // false.
                if (currentTime > date1 && currentTime < date2) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        return false;
    }


    public int getMqttPushTasksSize() {
        return mCachedInfoList == null ? 0 : mCachedInfoList.size();
    }


    /*** 按指定格式将字符串解析为日期*/
    private Date stringToDate(String time, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(time);
        return date;
    }

    /*** 将毫秒时间戳转换为日期*/
    private Date longToDate(long time) throws ParseException {
        Date dat = new Date(time);
        return dat;
    }

}
