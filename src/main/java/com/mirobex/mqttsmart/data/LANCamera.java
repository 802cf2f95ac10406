/*
 * Keeps search results in two static concurrent collections, so the search callback can add
 * entries while screens read them. Start and stop only forward to the camera library, and cleanIp
 * empties both collections for a fresh search.
 */
package com.mirobex.mqttsmart.data;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import vstc2.nativecaller.NativeCaller;

/**
 * Cameras found on the local network. The camera library's search results reach BridgeService, which adds each
 * camera once: a map with cameraid, camera_addr, camera_port (Integer) and camera_version, and its id in localCameraset.
 */
public class LANCamera {
    public static List<Map<String, Object>> localCameraIp = new CopyOnWriteArrayList<Map<String, Object>>();
    public static Set<String> localCameraset = ConcurrentHashMap.newKeySet();

    public static void startSearchLANCamera() {
        NativeCaller.StartSearch();
    }

    public static void stopSearchLanCamera() {
        NativeCaller.StopSearch();
    }

    /**
     * The two clears are separate steps, so a reader in between can see the list already empty
     * while the set still holds ids.
     */
    public static void cleanIp() {
        localCameraIp.clear();
        localCameraset.clear();
    }
}
