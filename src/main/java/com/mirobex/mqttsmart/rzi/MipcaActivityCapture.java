/*
 * Turns a picked picture's Uri into a file path, reading the path straight from file: URIs and
 * querying the DATA column for other schemes.
 */
package com.mirobex.mqttsmart.rzi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** File path of a picture picked from the album. */
public class MipcaActivityCapture {
    /** The path of a file: URI, or the stored file of a content: URI; "" when unknown. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return "";
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Try-with-resources closes the cursor on every path; any RuntimeException from the query
        // also yields "".
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
