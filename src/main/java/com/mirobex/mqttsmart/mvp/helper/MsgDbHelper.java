/*
 * Keeps one SQLite file per account, named from the stored user id, so another sign-in opens
 * another file. Marks are unique per camera and day, while alarm rows carry no key and can repeat.
 * msg_select reads the message-filter settings at query time, so a change applies to the next
 * query. All methods lock this helper instance, which serialises its readers and writers.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.MsgMarkBean;
import com.mirobex.mqttsmart.bean.results.MsgSelectorBean;
import com.mirobex.mqttsmart.bean.results.SelectCondition;
import com.mirobex.mqttsmart.mvp.thread.MsgDataHelper;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's message centre: MARK holds the (camera, day) pairs already fetched, MSG the alarm rows.
 */
public class MsgDbHelper extends SQLiteOpenHelper {
    private final Context context;

    public MsgDbHelper(Context context) {
        // Version 1 means onCreate runs only for a new file and onUpgrade is never called.
        super(context, "msgcenter_" + MySharedPreferenceUtil.getString(context, "userid", "") + ".db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mark_insert's CONFLICT_IGNORE depends on this unique pair, which makes a repeated mark a
        // no-op; saving the same alarm rows twice stores them twice.
        db.execSQL("create table MARK (_id integer primary key autoincrement, uid text, date text, unique(uid, date))");
        db.execSQL("create table MSG (_id integer primary key autoincrement, uid text, dz text, date text, tfcard text, fileid text, type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<MsgMarkBean> mark_getMarkList() {
        List<MsgMarkBean> list = new ArrayList<>();
        // Newest first by the text order of date, which matches time order for fixed-width forms
        // such as yyyyMMdd.
        try (Cursor c = getReadableDatabase().query("MARK", new String[]{"uid", "date"}, null, null, null, null, "date DESC")) {
            while (c.moveToNext()) list.add(new MsgMarkBean(c.getString(0), c.getString(1)));
        }
        return list;
    }

    public synchronized void mark_insert(String uid, String date) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("date", date);
        getWritableDatabase().insertWithOnConflict("MARK", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized boolean mark_contain(String uid, String date) {
        try (Cursor c = getReadableDatabase().query("MARK", new String[]{"_id"}, "uid=? and date=?", new String[]{uid, date}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    public synchronized void msg_save(List<MsgCenterDeatilsBean> list) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows are written or none: if an exception escapes the loop, endTransaction rolls
        // back because setTransactionSuccessful was not reached.
        db.beginTransaction();
        try {
            for (MsgCenterDeatilsBean b : new ArrayList<>(list)) {
                ContentValues v = new ContentValues();
                v.put("uid", b.getUid());
                v.put("dz", b.getDz());
                v.put("date", b.getDate());
                v.put("tfcard", b.getTfcard());
                v.put("fileid", b.getFileid());
                v.put("type", b.getType());
                db.insert("MSG", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The rows of one day ("yyyy-MM-dd") that the message filter lets through, newest first. */
    public synchronized List<MsgCenterDeatilsBean> msg_select(String date) {
        MsgFireareHelper f = MsgFireareHelper.getHelper(context);
        // Both filter states are parsed as integers, so a non-numeric stored state throws
        // NumberFormatException; the where clause and its arguments come from the condition built
        // for this date.
        SelectCondition sc = MsgDataHelper.getCondition(new MsgSelectorBean(Integer.parseInt(f.getUidState()),
                Integer.parseInt(f.getDzState()), f.getAllUid(), f.getAllDz()), date);
        List<MsgCenterDeatilsBean> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("MSG", new String[]{"uid", "dz", "date", "tfcard", "fileid", "type"},
                sc.getWhere(), sc.getArgs(), null, null, "date DESC")) {
            while (c.moveToNext()) {
                list.add(new MsgCenterDeatilsBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
            }
        }
        return list;
    }

    /** Deletes the rows whose date starts with date. */
    public synchronized void msg_delete(String date) {
        // LIKE prefix match: a day removes that day's rows, a shorter prefix removes more, an
        // empty string removes every row, and _ or % inside date also act as wildcards.
        getWritableDatabase().delete("MSG", "date like ?", new String[]{date + "%"});
    }

    /** Forgets every mark and row (the account has no camera left). */
    public synchronized void drapAllData() {
        // The two deletes run as separate statements, not in one transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("MARK", null, null);
        db.delete("MSG", null, null);
    }
}
