// Stands in for the BeeCloud payment SDK (cn.beecloud.BeeCloud, not served): app id and secret are only kept.
package cn.beecloud;

public class BeeCloud {
    static String appId;

    public static void setAppIdAndSecret(String id, String secret) {
        appId = id;
    }
}
