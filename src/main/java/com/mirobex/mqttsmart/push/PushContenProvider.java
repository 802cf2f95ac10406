/*
 * A content provider over the push table. Reads return every row, or only the rows for one time
 * value, newest first; inserts return the new row's URI. The database helper is made once in
 * onCreate and used by both.
 */
package com.mirobex.mqttsmart.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mirobex.mqttsmart.push.data.PushDbHelper;

/** The push store (push.db, table MSGTABLE) for content://com.mirobex.mqttsmart.push.PushContenProvider/MSGTABLE/…: query by time, insert. */
public class PushContenProvider extends ContentProvider {
    private PushDbHelper helper;

    @Override
    public boolean onCreate() {
        helper = new PushDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only selectionArgs[0] is used, against a fixed "time=?" clause; the selection string
        // passed in is ignored. With {"X"} only rows whose time equals X come back; null or empty
        // args return the whole table.
        boolean byTime = selectionArgs != null && selectionArgs.length > 0;
        return helper.getReadableDatabase().query("MSGTABLE", projection, byTime ? "time=?" : null,
                byTime ? new String[]{selectionArgs[0]} : null, null, null, "_id DESC");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("MSGTABLE", null, values);
        // SQLiteDatabase.insert gives -1 on failure, which is reported as null; row id 42 becomes
        // the incoming URI plus "/42".
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
