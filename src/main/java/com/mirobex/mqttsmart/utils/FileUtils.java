/*
 * Picks a cache folder and makes upload-sized JPEG copies of picked images.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** The app's external cache folder while storage is mounted, else its internal cache folder. */
    public static String getDiskCacheDir(Context context) {
        // External storage is used only when it is mounted and the app's external cache folder
        // exists. Otherwise the always-present internal cache is used.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    /**
     * Copy of the image at a file uri, scaled so its longer side is at most 1280 px and saved as
     * JPEG beside it ("scal_<name>"), for upload. The original is returned when it cannot be decoded.
     */
    public static File scal(Uri uri) {
        File src = new File(uri.getPath());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the image size, without loading any pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), opts);
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1280) opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(src.getPath(), opts);
        if (bmp == null) return src;
        // Any earlier copy with the same name is overwritten.
        File out = new File(src.getParentFile(), "scal_" + src.getName());
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Always re-encodes as JPEG at quality 80, even for PNG sources.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            return src;
        }
        return out;
    }
}
