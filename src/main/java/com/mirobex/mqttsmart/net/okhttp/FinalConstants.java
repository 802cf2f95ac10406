/*
 * Process-wide mutable statics that any code may read or change directly; a new process starts
 * again from these initial values.
 */
package com.mirobex.mqttsmart.net.okhttp;

import java.util.ArrayList;
import java.util.List;

public class FinalConstants {
    /** TF卡录像下载中 */
    public static boolean doSdFlag = false;
    /** 这些摄像机的状态总是报 20 */
    public static List<String> personUidLists = new ArrayList<String>();
    public static int radiogroupFlag = 0;
}
