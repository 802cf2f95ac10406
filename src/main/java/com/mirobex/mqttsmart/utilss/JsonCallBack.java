/*
 * Pulls the command code out of a JSON reply, and offers a shared 500 ms guard against fast double
 * clicks.
 */
package com.mirobex.mqttsmart.utilss;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取返回的数据
 * json格式解析
 */
public class JsonCallBack {

    /**
     * 获取命令码
     * @param jsonData
     * @return
     */
    public static String getCMD_CODE(String jsonData){
        try {
            LogTools.logW("JsonCallBack:"+jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            // Both keys must be present; if either is missing, or the text is not JSON, the method
            // returns "-1". result_code is only logged.
            String result_code = jsonObject.getString("result_code");
            String cmd_code = jsonObject.getString("cmd_code");
            Log.e("info","cmd_code:"+cmd_code+",result_code:"+result_code);
            return cmd_code;
        } catch (JSONException e) {
            e.printStackTrace();
            return "-1";
        }
    }


    /**
     * 判断是否快速点击两次
     */
    private static final long SPACE_TIME = 500L;
    /**
     * This static value is shared by every caller, so one click anywhere in the app affects the
     * next check everywhere.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long gap = time - lastClickTime;
        // A fast click does not move the baseline. With clicks at 0, 300 and 600 ms, the results
        // are false, true, false: the third click is 600 ms after the stored time. A gap of zero
        // or less, such as after a clock change, counts as a normal click.
        if (0 < gap && gap < SPACE_TIME) {
            LogTools.LogWe("按太快了");
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
