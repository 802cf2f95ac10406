/*
 * Keeps, in one SQLite file per account, a changecheck table of camera ids, each with an int flag;
 * rows are stored, read and removed by did. setDbName picks the file, and db() opens it lazily as
 * <dbName>_act.db, so setDbName should come before open(). The open and close counts let several
 * users share one connection.
 */
package com.mirobex.mqttsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Per account (setDbName): the cameras whose user list still has to be pushed to the camera once.
 */
public class ACTOneByOneDB {
    private final Context context;
    private String dbName = "account";
    /**
     * Null until db() first runs, and again after setDbName.
     */
    private TableDbHelper helper;
    /** open() calls not yet closed: one instance is shared by several threads, the last close() closes the file. */
    private int opened;

    public ACTOneByOneDB(Context context) {
        this.context = context;
    }

    /**
     * Closes the old account's file and drops the helper; the next db() call makes a helper for
     * the new name. The open count is left as it is.
     */
    public synchronized void setDbName(String dbName) {
        if (helper != null) helper.close();
        helper = null;
        this.dbName = dbName;
    }

    public synchronized void open() {
        opened++;
        db();
    }

    public synchronized void close() {
        // Only the call that brings the count to zero, or a close with no open pending, closes the
        // helper. For example, two open() calls then one close() leave the count at 1, and close()
        // returns early.
        if (opened > 0 && --opened > 0) return;
        if (helper != null) helper.close();
    }

    public void saveChangeClientCheck(String did, int flag) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("flag", flag);
        // CONFLICT_REPLACE on the did primary key means saving a camera again overwrites its flag
        // instead of adding a row.
        db().insertWithOnConflict("changecheck", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The caller closes the cursor. */
    public Cursor getChangeCheck(String did) {
        return db().query("changecheck", null, "did=?", new String[]{did}, null, null, null);
    }

    public void deleteChangeClientCheck(String did) {
        db().delete("changecheck", "did=?", new String[]{did});
    }

    /**
     * The CREATE statement runs only when the file is first made for that name.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new TableDbHelper(context, dbName + "_act.db",
                    "create table changecheck (did text primary key, flag integer)");
        }
        return helper.getWritableDatabase();
    }
}
