/*
 * Keeps the downloaded TF-card recordings in the recoder table of recoderdown.db, with uid, name,
 * format and status columns and no key, so the same uid and name can be stored twice.
 * RecoderDownInfo objects go in through values() and come back out through search(). open() only
 * opens the file early and close() shuts it; every other call reopens it through db() when needed.
 */
package com.mirobex.mqttsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirobex.mqttsmart.data.RecoderDownInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The TF-card recordings downloaded to the phone: one row per camera (uid) and file name.
 */
public class RecoderDownDBManager {
    private final TableDbHelper helper;

    public RecoderDownDBManager(Context context) {
        helper = new TableDbHelper(context, "recoderdown.db",
                "create table recoder (uid text, name text, format text, status text)");
    }

    public void open() {
        helper.getWritableDatabase();
    }

    /**
     * Not counted: one close shuts the connection for this instance, and a later call through db()
     * opens the file again.
     */
    public void close() {
        helper.close();
    }

    public void add(RecoderDownInfo info) {
        db().insert("recoder", null, values(info));
    }

    public void addRow(List<RecoderDownInfo> list) {
        // All rows go in one transaction. If an insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every row of the list. An empty list commits
        // nothing.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (RecoderDownInfo info : list) db.insert("recoder", null, values(info));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Whether any download is recorded. */
    public boolean checkSqLite() {
        // Limit "1" reads at most one row, so the count is 0 or 1 however large the table is.
        try (Cursor c = db().query("recoder", new String[]{"uid"}, null, null, null, null, null, "1")) {
            return c.getCount() > 0;
        }
    }

    public void clearData() {
        // A null where clause deletes every row in the table.
        db().delete("recoder", null, null);
    }

    public void delDataForUid(String uid) {
        db().delete("recoder", "uid=?", new String[]{uid});
    }

    public void deleteDataForUidAndName(String uid, String name) {
        db().delete("recoder", "uid=? and name=?", new String[]{uid, name});
    }

    public ArrayList<RecoderDownInfo> searchDataForUid(String uid) {
        return search("uid=?", uid);
    }

    public ArrayList<RecoderDownInfo> searchDataForUidAndName(String uid, String name) {
        return search("uid=? and name=?", uid, name);
    }

    public void updateDataForUidAndName(String uid, String name, RecoderDownInfo info) {
        // Overwrites all four columns from info, uid and name included, so the matched rows can
        // move to another uid or name.
        db().update("recoder", values(info), "uid=? and name=?", new String[]{uid, name});
    }

    private ArrayList<RecoderDownInfo> search(String where, String... args) {
        ArrayList<RecoderDownInfo> list = new ArrayList<>();
        // Columns are listed in the order the getters below read them by index: 0 uid, 1 name, 2
        // format, 3 status. No match gives an empty list, not null.
        try (Cursor c = db().query("recoder", new String[]{"uid", "name", "format", "status"}, where, args,
                null, null, null)) {
            while (c.moveToNext()) {
                RecoderDownInfo info = new RecoderDownInfo();
                info.uid = c.getString(0);
                info.name = c.getString(1);
                info.format = c.getString(2);
                info.status = c.getString(3);
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Null fields in info are stored as SQL NULL.
     */
    private static ContentValues values(RecoderDownInfo info) {
        ContentValues v = new ContentValues();
        v.put("uid", info.uid);
        v.put("name", info.name);
        v.put("format", info.format);
        v.put("status", info.status);
        return v;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }
}
