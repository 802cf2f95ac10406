/*
 * Answers feature questions about a camera from the series field, which is the text before the
 * first dot of its firmware version. Almost every test goes through series, which compares that
 * whole field exactly. supportVR60 instead checks the string prefix itself. Several tests only
 * rename, combine or negate others, so two methods can agree on the same series, such as focus and
 * enlarge on 57.
 */
package com.mirobex.mqttsmart.utilss;

/**
 * Feature tests on a camera's firmware version ("system_firm" preference, "a.b.c.d", "0" when
 * unknown); the first field names the product series.
 */
public class SystemVer {

    /** 360° panorama (VR) cameras: firmware series 60. */
    public static boolean supportVR60(String uid, String ver) {
        return ver.startsWith("60.");
    }

    private static boolean series(String ver, String... names) {
        String first = ver == null ? "" : ver.split("\\.")[0];
        for (String n : names) {
            if (n.equals(first)) {
                return true;
            }
        }
        return false;
    }

    /** Battery (low-power) cameras: series 10. */
    public static boolean supportLowPower(String ver) {
        return series(ver, "10");
    }

    /** Battery cameras report their charge. */
    public static boolean supportPowerInfo(String ver) {
        return supportLowPower(ver);
    }

    /** S1 doorbells: series 11. */
    public static boolean isS1Deices(String ver) {
        return series(ver, "11");
    }

    /** Light-and-siren cameras: series 20, and 21 for the OEM build. */
    public static boolean supportLightAndSiren(String ver) {
        // Series "21" passes both this test and supportOEM, so an OEM light-and-siren camera
        // answers true to both.
        return series(ver, "20", "21");
    }

    public static boolean supportOEM(String ver) {
        return series(ver, "21");
    }

    /** Light-and-siren cameras O10 and O13 (dusk and motion light, doorbell volume): series 22; the GENIUSCM OEM ones: series 23. */
    public static boolean supportLightAndSirenO13AndO10(String ver) {
        return series(ver, "22");
    }

    public static boolean supportLightAndSirenOEMOther(String ver) {
        return series(ver, "23");
    }

    /** Video doorbells: series 12; T cameras: series 13. */
    public static boolean isDoorBellVer(String uid, String ver) {
        return series(ver, "12");
    }

    public static boolean getIsTCamera(String uid, String ver) {
        return series(ver, "13");
    }

    /** Alarm cameras (light and siren). */
    public static boolean supportAlarm(String uid, String ver) {
        // This is true for series 20 and 21. It is not the same test as isAlarmCamera, which
        // checks series 45.
        return supportLightAndSiren(ver);
    }

    /** Cameras hosting 433 MHz alarm sensors (arm/disarm, sensor list): series 45. */
    public static boolean supportSensorCgi(String uid, String ver) {
        return series(ver, "45");
    }

    public static boolean isAlarmCamera(String uid, String ver) {
        return supportSensorCgi(uid, ver);
    }

    /** Door-lock cameras: series 30. */
    public static boolean supportLockDevice(String ver) {
        return series(ver, "30");
    }

    /** C46s cameras (privacy position and watch position): series 46. */
    public static boolean supportC46s(String uid, String ver) {
        return series(ver, "46");
    }

    /** Cameras with infrared partner devices: series 42; with Zigbee partners: series 43. */
    public static boolean isSupportRzi(String uid, String ver) {
        return series(ver, "42");
    }

    public static boolean isSupportRzi_zigbee(String uid, String ver) {
        return series(ver, "43");
    }

    /** H.265 cameras: series 48. */
    public static boolean support265(String uid, String ver) {
        return series(ver, "48");
    }

    /** Baby monitors (temperature, humidity): series 49; music (MP3) cameras: series 50. */
    public static boolean isBaByVer(String uid, String ver) {
        return series(ver, "49");
    }

    public static boolean isMP3Ver(String uid, String ver) {
        return series(ver, "50");
    }

    /** The 54 series. */
    public static boolean support54(String uid, String ver) {
        return series(ver, "54");
    }

    /** Zoom lens cameras (focus and enlarge): series 57. */
    public static boolean isSupportFocus(String uid, String ver) {
        return series(ver, "57");
    }

    /**
     * Same series as isSupportFocus; only the uid parameter differs.
     */
    public static boolean isSupportEnlarge(String ver) {
        return series(ver, "57");
    }

    /** Every camera with a motor keeps presets except battery ones. */
    public static boolean supportPreset(String uid, String ver) {
        // This negates the battery test, so a null version, the unknown "0" and every series
        // except 10 report presets.
        return !supportLowPower(ver);
    }

    /** Mains cameras start in the first (high) stream, battery ones in the second. */
    public static boolean isDefaultQ(String ver) {
        // Like supportPreset, anything that is not series 10, including null or "0", defaults to
        // the first stream.
        return !supportLowPower(ver);
    }
}
