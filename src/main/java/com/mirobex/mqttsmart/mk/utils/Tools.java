/*
 * Static helpers for the camera screens: values handed to native playback, a file-name time stamp,
 * and JPEG saving of snapshots to external storage.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.mirobex.mqttsmart.content.ContentCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    /** API level handed to the native TF-card player. */
    public static int getPhoneSDKIntForPlayBack() {
        return Build.VERSION.SDK_INT;
    }

    /** 1 (HD playback) when the phone has at least 2.8 GB and API 23, else 0. */
    public static int getPhoneMemoryForPlayBack() {
        // For example, 3.9 GB on API 26 gives 1, while 3.9 GB on API 21, or 2 GB at any level,
        // gives 0. A failed read counts as 0 GB and so gives 0.
        return getPhoneTotalMemory() >= 2.8 && Build.VERSION.SDK_INT >= 23 ? 1 : 0;
    }

    /** MemTotal of /proc/meminfo in GB (kB / 1000 / 1000); 0 when it cannot be read. */
    public static double getPhoneTotalMemory() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Reads only the first line, expected as "MemTotal: <n> kB", and takes its second
            // whitespace-separated token, so 3900000 becomes 3.9. A missing line or a bad number
            // is caught as a RuntimeException.
            return Long.parseLong(r.readLine().split("\\s+")[1]) / 1000.0 / 1000.0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Time stamp for file names, "yyyyMMddHHmmss". */
    public static String getStrDate() {
        // The stamp has one-second resolution, so a second save for the same uid within one second
        // reuses the name and overwrites the first file.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Snapshot into DCIM/Eye4 as "<uid>_<date>.jpg", where the phone's gallery finds it. */
    public static void savePicToSDcard(Context context, String uid, Bitmap bmp) {
        save(new File(Environment.getExternalStorageDirectory(), "DCIM/Eye4"), uid + "_" + getStrDate() + ".jpg", bmp);
    }

    /** The camera's list picture, read back by GetSnapshotImage. */
    public static void saveFirstVideoPicToSDcard(String uid, Bitmap bmp) {
        save(new File(ContentCommon.BASE_SDCARD_IMAGE_PATH), uid + ".jpg", bmp);
    }

    /**
     * Creates the folder if needed and writes JPEG at quality 90. A null bitmap or any I/O failure
     * is dropped silently, so callers get no sign that nothing was saved.
     */
    private static void save(File dir, String name, Bitmap bmp) {
        if (bmp == null) return;
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(dir, name))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException ignored) {
        }
    }
}
