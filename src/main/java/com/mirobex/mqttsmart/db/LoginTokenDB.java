/*
 * Wraps logintoken.db, whose three tables TableDbHelper creates. token holds rows of login type,
 * account and token; dbname maps a user to the name of their camera database; nocheck maps a
 * camera id to a flag. Every method goes through db(), which opens the file on demand. open() and
 * close() therefore only share one connection among threads by counting.
 */
package com.mirobex.mqttsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Login data kept across runs: the last auth token of each account (by login type), the camera database name of
 * each account, and the cameras whose factory parameters are still to be checked.
 */
public class LoginTokenDB {
    private final TableDbHelper helper;
    /** open() calls not yet closed: one instance is shared by several threads, the last close() closes the file. */
    private int opened;

    public LoginTokenDB(Context context) {
        helper = new TableDbHelper(context, "logintoken.db",
                "create table token (type text, account text, token text)",
                "create table dbname (user text primary key, dbname text)",
                "create table nocheck (did text primary key, flag integer)");
    }

    public synchronized void open() {
        opened++;
        helper.getWritableDatabase();
    }

    public synchronized void close() {
        // Only the close that brings the count to zero, or one made with no open pending, closes
        // the file. For example, open, open, close leaves the file open with a count of 1.
        if (opened > 0 && --opened > 0) return;
        helper.close();
    }

    /** "0" when this account has no token yet. */
    public String getLastLoginToken(String type, String account) {
        // Rows are read newest first by rowid, so if an account was saved twice, the token saved
        // last is the one returned.
        String token = TableDbHelper.firstString(db().query("token", new String[]{"token"},
                "type=? and account=?", new String[]{type, account}, null, null, "rowid desc"));
        return token == null ? "0" : token;
    }

    public void saveFristLoginToken(String type, String account, String token) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("account", account);
        v.put("token", token);
        // Plain insert with no key: calling it again for the same type and account adds another
        // row rather than replacing one.
        db().insert("token", null, v);
    }

    public void updateLastLoginToken(String type, String account, String token) {
        ContentValues v = new ContentValues();
        v.put("token", token);
        // Rewrites the token of every row with this type and account. With no such row nothing
        // changes, so a first login has to go through saveFristLoginToken.
        db().update("token", v, "type=? and account=?", new String[]{type, account});
    }

    /** null when none is stored for this user. */
    public String getDBNameByLoginUser(String user) {
        return TableDbHelper.firstString(db().query("dbname", new String[]{"dbname"}, "user=?",
                new String[]{user}, null, null, null));
    }

    public void saveDBNameByLoginUser(String user, String dbName) {
        ContentValues v = new ContentValues();
        v.put("user", user);
        v.put("dbname", dbName);
        // Replaces on the user primary key, so each user keeps exactly one database name.
        db().insertWithOnConflict("dbname", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The flag stored for the camera, -1 when it is not waiting for a check. */
    public int checkSuporrtInfo(String did) {
        try (Cursor c = db().query("nocheck", new String[]{"flag"}, "did=?", new String[]{did}, null, null, null)) {
            // try-with-resources closes the cursor on both paths. A stored flag such as 1 comes
            // back as 1.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    public void insertNoInspectDid(String did, int flag) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("flag", flag);
        // Replaces on the did key, so inserting the same camera again only changes its flag.
        db().insertWithOnConflict("nocheck", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteCheck(String did) {
        db().delete("nocheck", "did=?", new String[]{did});
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }
}
