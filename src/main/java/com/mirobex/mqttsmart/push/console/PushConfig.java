/*
 * Collects the integer codes and fixed strings the push code shares: one code per push channel,
 * the worker thread count, the three app states a push can arrive in, and three push service
 * codes. GoogleHandle compares its pushStatus argument with PUSH_RUNNING, PUSH_START and PUSH_BACK
 * to pick a branch. Note that PUSH_BACK is 1 and PUSH_START is 2, although PUSH_START is declared
 * first.
 */
package com.mirobex.mqttsmart.push.console;

public class PushConfig {

    //推送类型
    //1、个推
    public static final int GETUI_TYPE = 0;
    //2、小米
    public static final int MITUI_TYPE = 1;
    //3、华为
    public static final int HUAWEITUI_TYPE = 2;
    //4、FCM
    public static final int GOOGLETUI_TYPE = 3;
    //5 MQTT
    public static final int MQTTTUI_TYPE = 4;
    //6 none
    public static final int NULLTUI_TYPE = 5;

    /**
     * Equals the number of channel codes 0 to 4, GETUI_TYPE through MQTTTUI_TYPE, so NULLTUI_TYPE
     * (5) and MIXTUI_TYPE (6) fall outside the range 0 to TUI_SIZE - 1.
     */
    public static final int TUI_SIZE = 5;

    public static final int MIXTUI_TYPE = 6;
    //推送线程数目
    public static final int THREAD_PUSH_NUM = 4;

    //小米推送标识
    public static final String miTAG = "com.mirobex.mqttsmart";
    public static final String miAPP_ID_HOMEGENIUS = "YOUR_MI_APP_ID_HOMEGENIUS";
    public static final String miAPP_KEY_HOMEGENIUS = "YOUR_MI_APP_KEY_HOMEGENIUS";
    public static final String miAPP_ID_EYE4SMART = "YOUR_MI_APP_ID_EYE4SMART";
    public static final String miAPP_KEY_EYE4SMART = "YOUR_MI_APP_KEY_EYE4SMART";

    //收到推送时应用正在运行
    public static final int PUSH_RUNNING = 0;
    //收到推送时应用正在启动
    public static final int PUSH_START = 2;
    //收到推送时应用在后台
    public static final int PUSH_BACK = 1;

    //推送服务
    public static final int PUSH_CH = 0;
    public static final int PUSH_TW = 1;
    public static final int PUSH_EN = 2;

    //华为
    public static final String huaweiSHA256 = "SHA256: 69:94:B1:38:41:5A:BD:F0:BF:8E:15:15:AF:08:98:01:FA:91:76:53:70:F5:B3:33:DC:0C:2E:C8:F5:DD:BC:5D";
    public static final String huaweiSHA1 = "SHA1: FA:FC:0D:7B:71:E4:26:2E:4E:10:64:EC:EA:03:30:B7:F9:31:A9:07";
    public static final String huaweiMD5 = "MD5: 03:68:3B:E6:63:38:EB:24:11:9C:6D:E3:3A:FA:24:E2";
}
