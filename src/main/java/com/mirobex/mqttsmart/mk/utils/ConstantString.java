/*
 * Shared constant keys for intents, preferences and push extras, plus device type codes and the
 * playback source enum.
 */
package com.mirobex.mqttsmart.mk.utils;

public class ConstantString {


    public static final String EDIT_URGENT_PHONE = "urgent_phone";

    public static final String DB1_IP = "192.168.168.1:81";
    /**
     * Not final, so code elsewhere can assign it at run time, unlike DB1_IP.
     */
    public static String DB1_NATIVECALLER_IP = "";

    public static final int VIDEODORR_TYPE_DB1 = 3;
    public static final int VIDEODORR_TYPE_S18 = 4;



    // 从消息那里进入
    public static final String FROM_MSG_CENTER = "FROM_MSG_CENTER";

    /**
     * Broadcast action sent by CameraForceUpdateTools after starting a forced firmware upgrade,
     * with the camera id in the "uid" extra.
     */
    public static final String FORCE_UPDATE_FIRMWARE = "force_update_camera_firmware";

    public static final String PUSH_CONTENT = "pushBean";
    public static final String PUSH_DZ = "push_dz";
    public static final String PUSH_MESSSAGE_URL = "push_messsage_url";

    // 推送过来，跳转到
    public static final String PUSH_VIEW_TYEP = "where_push";

    // 显示手动添加引导图
    public static final String SHOW_NETADDCAMMERA_TIP = "handadd_guide";
    public static final String PUSH_FROM = "from";
    public static final String PUSH_CONTENT_ = "doorbell";

    // 搜索记录播放入口
    public enum  VIDEO_PLAY_TYPE{
        TF,//TF视频
        YUN,//云视频
        VIDEO//在线视频
    };
}
