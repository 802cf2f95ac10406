/*
 * Builds the app's storage paths once, when the class loads, from the external storage root plus
 * eye4/. Each path ends in a slash, so file names can be appended directly.
 */
package com.mirobex.mqttsmart.content;

import android.os.Environment;

public class ContentCommon {
    /** P2P server string handed to NativeCaller.PPPPInitialOther. */
    public static final String initString = Custom.p2pservice;
    private static final String BASE = Environment.getExternalStorageDirectory() + "/eye4/";
    public static final String BASE_SDCARD_IMAGE_PATH = BASE + "snapshot/";
    /** A UIL URI: callers strip "file://" to get the file. */
    public static final String BASE_SDCARD_TEMP = "file://" + BASE + "temp/";
}
