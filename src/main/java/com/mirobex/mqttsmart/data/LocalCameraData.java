/*
 * Keeps two in-memory camera lists of string-keyed maps: listItems for cameras in the app and
 * serviceData for those the server reports. A set of newly added ids and the power states of
 * low-power devices sit alongside them. Every lookup goes through find, which matches cameraid
 * ignoring case, and most writes go through put. The static synchronized methods share the class
 * lock, but the lists are public fields, and code that uses them directly does not take that lock.
 */
package com.mirobex.mqttsmart.data;

import com.mirobex.mqttsmart.bean.CameraParamsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地摄像机列表(内存). listItems 的每项: cameraid, camera_name, camera_user, camera_pwd (String),
 * pppp_status, camera_type, camera_type_zoom (Integer), camera_type_link (String);
 * serviceData 为服务器上的摄像机: cameraid, camera_name, camera_user, camera_pwd, camera_push, status.
 */
public class LocalCameraData {
    public static ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> serviceData = new ArrayList<Map<String, Object>>();
    /** 低功耗设备的状态, 21 为在线 */
    public static Map<String, Integer> LowerPowerDevices = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Matches ids exactly, unlike the case-insensitive lists, so an id that differs only in case
     * is a separate entry here.
     */
    private static final Set<String> newCameras = new HashSet<String>();

    /**
     * Linear scan that returns the first match. A null did matches nothing, and a map whose
     * cameraid is null is skipped.
     */
    private static Map<String, Object> find(List<Map<String, Object>> list, String did) {
        for (Map<String, Object> map : list) {
            if (did != null && did.equalsIgnoreCase((String) map.get("cameraid"))) {
                return map;
            }
        }
        return null;
    }

    /**
     * Returns false when no camera has that id. The setters built on it ignore the result, so an
     * update for an unknown id is dropped without notice.
     */
    private static synchronized boolean put(String did, String key, Object value) {
        Map<String, Object> map = find(listItems, did);
        if (map == null) {
            return false;
        }
        map.put(key, value);
        return true;
    }

    /** vender 和 nvs 标志不保存; 已有的 did 不再添加 */
    public static synchronized void AddCamera(String name, String did, String user, String pwd, String vender, String nvs) {
        // Duplicates are caught ignoring case: adding ABC after abc keeps the first entry, with
        // its name, user and password.
        if (find(listItems, did) != null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cameraid", did);
        map.put("camera_name", name);
        map.put("camera_user", user);
        map.put("camera_pwd", pwd);
        // A new camera starts with status 0, type 0, zoom 0 and link "0" until the setters below
        // change them.
        map.put("pppp_status", 0);
        map.put("camera_type", 0);
        map.put("camera_type_zoom", 0);
        map.put("camera_type_link", "0");
        listItems.add(map);
    }

    public static void newAddCamera(String name, String did, String user, String pwd) {
        AddCamera(name, did, user, pwd, "0", "0");
    }

    public static synchronized void AddServiceCamera(String name, String did, String user, String pwd, int status, String push) {
        // Unlike AddCamera, a known id is updated in place rather than ignored, so calling again
        // overwrites all six values, including the stored case of the id.
        Map<String, Object> map = find(serviceData, did);
        if (map == null) {
            map = new HashMap<String, Object>();
            serviceData.add(map);
        }
        map.put("cameraid", did);
        map.put("camera_name", name);
        map.put("camera_user", user);
        map.put("camera_pwd", pwd);
        map.put("status", status);
        map.put("camera_push", push);
    }

    /** true: 摄像机还没有添加 */
    public static synchronized boolean CheckCameraInfo(String did) {
        return find(listItems, did) == null;
    }

    /** true: 摄像机还没有添加 */
    public static boolean CheckCameraID(String did) {
        return CheckCameraInfo(did);
    }

    /** true: 已有同名摄像机 */
    public static synchronized boolean getCameraSameName(String name) {
        // Compares names exactly, case included, and only within listItems; a null name never
        // matches.
        for (Map<String, Object> map : listItems) {
            if (name != null && name.equals(map.get("camera_name"))) {
                return true;
            }
        }
        return false;
    }

    /** 没有该摄像机时名称和密码为 null */
    public static synchronized CameraParamsBean getCameraParams(String did) {
        // Returns a bean even when the camera is missing, so callers check its fields for null
        // rather than the result itself.
        Map<String, Object> map = find(listItems, did);
        return map == null ? new CameraParamsBean(null, null)
                : new CameraParamsBean((String) map.get("camera_name"), (String) map.get("camera_pwd"));
    }

    /** 没有该摄像机时为 "" */
    public static String getCameraPwd(String did) {
        String pwd = getCameraParams(did).getPwd();
        return pwd == null ? "" : pwd;
    }

    /** 没有该摄像机时为 "" */
    public static String getCameraName(String did) {
        String name = getCameraParams(did).getName();
        return name == null ? "" : name;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the stored camera outside
     * the class lock.
     */
    public static synchronized Map<String, Object> getCurrentLinkCamera(String did) {
        return find(listItems, did);
    }

    /** 修改 oldDid 的摄像机; false: 没有这个摄像机 */
    public static synchronized boolean UpdateCamera(String oldDid, String name, String did, String user, String pwd) {
        // The new did is not checked against other entries, so renaming to an id already in use
        // leaves two maps with that id, and find returns the earlier one. The status and type keys
        // are kept.
        Map<String, Object> map = find(listItems, oldDid);
        if (map == null) {
            return false;
        }
        map.put("cameraid", did);
        map.put("camera_name", name);
        map.put("camera_user", user);
        map.put("camera_pwd", pwd);
        return true;
    }

    public static synchronized void updateCameraInfo(String did, String name, String pwd) {
        // Both puts run under one lock, so other synchronized readers never see the new name
        // paired with the old password.
        put(did, "camera_name", name);
        put(did, "camera_pwd", pwd);
    }

    public static synchronized void UpdateCameraInfoFromNet(String did, String name, String pwd) {
        Map<String, Object> map = find(serviceData, did);
        if (map != null) {
            map.put("camera_name", name);
            map.put("camera_pwd", pwd);
        }
    }

    public static void upDateCameraName(String did, String name) {
        put(did, "camera_name", name);
    }

    /**
     * NVS 主机报来的摄像机: 2 本地没有; 0 密码变了(需要重连); 1 其它. 本地的名称和密码随之更新.
     */
    public static synchronized int sourceIsFromNVS(String did, String name, String pwd) {
        Map<String, Object> map = find(listItems, did);
        if (map == null) {
            return 2;
        }
        // Example with a stored password "a": an incoming "a" returns 1, while an incoming "b"
        // returns 0 and stores "b". A null incoming password always returns 0, and the name is
        // overwritten in every case.
        boolean samePwd = pwd != null && pwd.equals(map.get("camera_pwd"));
        map.put("camera_name", name);
        map.put("camera_pwd", pwd);
        return samePwd ? 1 : 0;
    }

    public static void upDateCameraStatus(String did, int status) {
        put(did, "pppp_status", status);
    }

    public static void addOnlineCamera(String did) {
        put(did, "pppp_status", 2);
    }

    public static void UpdataCameraType(String did, int type) {
        put(did, "camera_type", type);
    }

    public static synchronized void UpdataCameraDeviceType(String did, String link, int zoom) {
        put(did, "camera_type_link", link);
        put(did, "camera_type_zoom", zoom);
    }

    public static void upDateCameraDeviceTypeLink(String did, String link) {
        put(did, "camera_type_link", link);
    }

    public static void upDateCameraSystemFrim(String did, String sysver) {
        // The system_ver and sensor_status keys exist only after these setters run, so reading
        // them from a fresh map gives null.
        put(did, "system_ver", sysver);
    }

    /** 布防状态 */
    public static void UpdataSensorStatus(String did, int status) {
        put(did, "sensor_status", status);
    }

    /** 记下新添加的摄像机 */
    public static synchronized void newAddCamera(String did) {
        // Shares its name with the four-argument method that adds to listItems, but this one only
        // marks the id; delCamera and clearAllData remove the mark.
        newCameras.add(did);
    }

    public static synchronized boolean queryIsNewCamera(String did) {
        return newCameras.contains(did);
    }

    public static synchronized void removeNewAddCamera(String did) {
        newCameras.remove(did);
    }

    public static synchronized void delCamera(String did) {
        // Removes only the first matching map, then drops the id from newCameras by exact match.
        Map<String, Object> map = find(listItems, did);
        if (map != null) {
            listItems.remove(map);
        }
        newCameras.remove(did);
    }

    public static synchronized void clearAllData() {
        // Empties every collection but keeps the same list objects, so references held elsewhere
        // now see them empty.
        listItems.clear();
        serviceData.clear();
        LowerPowerDevices.clear();
        newCameras.clear();
    }
}
