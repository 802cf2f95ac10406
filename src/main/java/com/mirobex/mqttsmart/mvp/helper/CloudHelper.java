/*
 * Turns cloud-storage answers for one camera into map rows, date rows and timeline segments, and
 * resolves a chosen segment to a cached clip or a download address. Segments on the bar carry clip
 * times shifted by GreemTime; findFile removes the shift to rebuild the cache key. IP_SERVCE and
 * licenseKey are static and read at call time, so every later request uses their latest values.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.bean.CheckTimeBean;
import com.mirobex.mqttsmart.bean.reqeust.KeyValue;
import com.mirobex.mqttsmart.bean.reqeust.VideoAddresseRequestBean;
import com.mirobex.mqttsmart.bean.results.CloudTimeBean;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxCallTIBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.rx.RxVoidCallBack;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.FileType;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Shared state of the cloud-storage screens (the server and licence key the area request named) and the steps of
 * the cloud screen: map saving, date records, clip lookup.
 */
public class CloudHelper {
    public static String IP_SERVCE = "https://api.cloud.example";
    public static String licenseKey;
    private static final CloudHelper ins = new CloudHelper();
    private static final long DAY = 86400000L;

    public static CloudHelper init() {
        return ins;
    }

    public ArrayList<String> getN_day_Pamams(Context context, int days, String uid) {
        return CloudStringUtils.getN_day_Pamams(context, days, uid);
    }

    /** Stores the TIMELIST answer (hour key → clip list) in the map database. */
    public void saveDataLog(Context context, String json, String uid, final RxVoidCallBack callBack) {
        List<KeyValue> items = new ArrayList<>();
        // A parse error keeps and saves the items read before it; a reply that is not a JSON
        // object saves an empty list.
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values stay raw JSON text, so an array of a and b is stored as ["a","b"].
                items.add(new KeyValue(key, o.get(key).toString()));
            }
        } catch (JSONException ignored) {
        }
        // callBack runs on both outcomes, so the caller always continues and cannot tell whether
        // the rows were written.
        new CsMapHelper(context, uid).saveMapData(items, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                callBack.callback();
            }

            @Override
            public void onFailed(int code, String info) {
                callBack.callback();
            }
        });
    }

    /** One date row per local day of the cycle, marked by whether it has clips; older days are dropped. */
    public void update_Date_Record(boolean is7Day, CsMapHelper helper, RxOnFinishListenner<Integer> listenner) {
        int days = is7Day ? 7 : 30;
        // Now in bar time, so long2string's UTC formatting gives the local date, and substring
        // keeps its yyyy-MM-dd part.
        long today = System.currentTimeMillis() + CTimeHelper.GreemTime;
        List<String> dates = new ArrayList<>();
        for (int i = days - 1; i >= 0; i--) dates.add(CTimeHelper.long2string(today - i * DAY).substring(0, 10));
        ArrayList<String> stored = helper.getDateList();
        if (stored != null) {
            // Rows outside the current window are deleted, e.g. the 23 oldest of 30 stored rows
            // when the cycle changes from 30 days to 7.
            for (String d : stored) if (!dates.contains(d)) helper.deleteFormDate(d);
        }
        for (String d : dates) {
            // A null stored list counts as empty. The flag is rewritten for every date, new or
            // kept, so a day whose clips arrived since the last run turns to 1.
            if (stored == null || !stored.contains(d)) helper.insetDate(d);
            helper.out_update(d, helper.isHasData(d) ? 1 : 0);
        }
        listenner.onFinish(0);
    }

    public void getRecordTimeBean(ArrayList<KeyValue> list, String uid, RxCallBack<List<CloudTimeBean>> back) {
        List<CloudTimeBean> beans = new ArrayList<>();
        for (KeyValue kv : list) {
            // Each value must be a String holding array text; another type throws
            // ClassCastException.
            String value = (String) kv.getValue();
            // An hour with no clips, written exactly as [], adds nothing.
            if (value.equals("[]")) continue;
            // Quotes and brackets are stripped and the rest is split on commas, so the text
            // ["a","b"] yields the pieces a and b, each turned into a bean with the hour key.
            for (String s : value.replaceAll("\"", "").replace("[", "").replace("]", "").split(",")) {
                beans.add(TimeStringUtils.CloudTimeBean_time2string(uid, kv.getKey(), s));
            }
        }
        // 20000 marks "no clips", the same code findFile passes through from a server error.
        if (beans.isEmpty()) back.onFailed(20000, null);
        else back.onSuccess(beans);
    }

    /** Bar segments of the clips, oldest first. */
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegment(Context context, List<CloudTimeBean> beans) {
        List<RecordAlarmTimeSegment> list = new ArrayList<>();
        for (CloudTimeBean b : beans) {
            list.add(new RecordAlarmTimeSegment(TimeStringUtils.time2string(b.getStartTime()) + CTimeHelper.GreemTime,
                    TimeStringUtils.time2string(b.getEndTime()) + CTimeHelper.GreemTime));
        }
        // Long.compare avoids the overflow that subtracting two millisecond values could hit.
        Collections.sort(list, (a, b) -> Long.compare(a.getStartTimeInMillisecond(), b.getStartTimeInMillisecond()));
        return list;
    }

    /**
     * The cached clip of the segment (onSuccess), or its download address as onFailed(1, [url, dir, name, position]);
     * no segment: onSuccess(null, 9999).
     */
    public void findFile(Context context, final String uid, final CheckTimeBean bean, final RxCallTIBack<VideoDbBean> callBack) {
        if (bean.getSegment() == null) {
            callBack.onSuccess(null, bean.getPosition());
            return;
        }
        // The cache key is the segment's epoch start and end joined by a dash: a segment shown
        // from 1000 + G to 5000 + G (G = GreemTime) gives 1000-5000.
        String timeKey = (bean.getSegment().getStartTimeInMillisecond() - CTimeHelper.GreemTime) + "-" + (bean.getSegment().getEndTimeInMillisecond() - CTimeHelper.GreemTime);
        final FileType fileType = MyFileUtils.getInstances().FindFile(timeKey, uid);
        // A cached file is reused only when the video table also has its row; a file without a row
        // is deleted and the address is fetched as if nothing were cached.
        if (fileType.isFile) {
            VideoDbBean video = MyDBUtils.getDbUtils(context).findSingleVideo(timeKey);
            if (video != null) {
                callBack.onSuccess(video, bean.getPosition());
                return;
            }
            new File(fileType.getFilePath()).delete();
        }
        List<String> names = new ArrayList<>();
        final String time = TimeStringUtils.getDataString(bean.getSegment());
        names.add(time);
        RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(new VideoAddresseRequestBean(names, licenseKey, uid)), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean json) {
                try {
                    // The reply is keyed by uid, an underscore and the time string sent; a missing
                    // key is reported as 404.
                    String address = new JSONObject(json.getJson()).getString(uid + "_" + time);
                    // Code 1 is the normal path when a download is needed: it carries the address,
                    // the folder and file name FindFile chose, and the position as text.
                    callBack.onFailed(1, address, fileType.getPath(), fileType.getName(), bean.getPosition() + "");
                } catch (JSONException e) {
                    callBack.onFailed(404);
                }
            }

            @Override
            public void onError(JsonBean json) {
                // Only 20000 passes through; every other server error becomes 404.
                callBack.onFailed(json.getCode() == 20000 ? 20000 : 404);
            }
        });
    }
}
