/*
 * Wraps one process-wide xUtils DbUtils over the file "xUtils.db". Every call catches DbException,
 * logs it, and returns null or does nothing, so callers see a failure the same way as an empty
 * result. Besides generic save and find helpers, it keeps a per-uid bind-time table (InsertTime),
 * joins new devices to the MsgFieareUid filter, and removes a device's rows from three tables when
 * it is forgotten. getDbUtils must be called before anything else.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.mirobex.mqttsmart.bean.db.IsSupportCS;
import com.mirobex.mqttsmart.bean.db.MsgFieareUid;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The app's xUtils database (one file), with finders by column and each device's bind time. Errors are logged and
 * read as "nothing found".
 */
public class MyDBUtils {
    /**
     * Created on the first getDbUtils call; the context passed to that call is the one the
     * database keeps for the life of the process.
     */
    private static MyDBUtils ins;
    private final DbUtils db;

    private MyDBUtils(Context context) {
        db = DbUtils.create(context, "xUtils.db");
    }

    /**
     * synchronized, so two threads calling this at the same time cannot create two instances.
     */
    public static synchronized MyDBUtils getDbUtils(Context context) {
        if (ins == null) ins = new MyDBUtils(context);
        return ins;
    }

    /**
     * Gives direct access to the DbUtils; calls made through it bypass the logging and
     * null-on-error handling used here.
     */
    public DbUtils getDb() {
        return db;
    }

    public void save(Object entity) {
        try {
            db.save(entity);
        } catch (DbException e) {
            LogTools.e("MyDBUtils", "save: " + e);
        }
    }

    /**
     * Rows are matched by their id key, so a row loaded earlier and changed is updated in place,
     * while a new object is inserted.
     */
    public void saveOrUpdate(Object entity) {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            LogTools.e("MyDBUtils", "saveOrUpdate: " + e);
        }
    }

    public void dropTable(Class<?> entityType) {
        try {
            db.dropTable(entityType);
        } catch (DbException e) {
            LogTools.e("MyDBUtils", "dropTable: " + e);
        }
    }

    /**
     * Returns the first row of the table, or null when the table is empty or the query fails.
     */
    public <T> T findSingleBean(Class<T> entityType) {
        return first(Selector.from(entityType));
    }

    public <T> T findSingleBean(Class<T> entityType, String column, Object value) {
        return first(Selector.from(entityType).where(column, "=", value));
    }

    public <T> T findSingleBean(Class<T> entityType, String column, Object value, String column2, Object value2) {
        // Both conditions must hold, since they are joined with and.
        return first(Selector.from(entityType).where(column, "=", value).and(WhereBuilder.b(column2, "=", value2)));
    }

    /** null when the query fails. */
    public <T> List<T> findList(Class<T> entityType, String column, Object value) {
        try {
            return db.findAll(Selector.from(entityType).where(column, "=", value));
        } catch (DbException e) {
            LogTools.e("MyDBUtils", "findList: " + e);
            return null;
        }
    }

    /** The downloaded cloud clip named "start-end". */
    public VideoDbBean findSingleVideo(String fileName) {
        return findSingleBean(VideoDbBean.class, "fileName", fileName);
    }

    /** Records when the device was bound, as "yyyy-MM-dd HH:mm:ss". */
    public void forInsertTime(String uid, String time) {
        // Loads an existing row so its id is kept and saveOrUpdate replaces it, which leaves at
        // most one row per uid through this path.
        InsertTime row = findSingleBean(InsertTime.class, "uid", uid);
        if (row == null) row = new InsertTime();
        row.uid = uid;
        row.time = time;
        saveOrUpdate(row);
    }

    /** The bind time in milliseconds, 0 when none is stored. */
    public long getInsertTime(String uid) {
        InsertTime row = findSingleBean(InsertTime.class, "uid", uid);
        if (row == null || row.time == null) return 0;
        try {
            // Parsed in the phone's default time zone; Locale.US fixes the digits and separators.
            // A stored text that does not match the pattern gives 0, the same as no row.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(row.time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A newly added device joins the message filter, checked. */
    public void addUid(Context context, String uid) {
        // Skipped when the uid already has a row, so calling this again for the same device adds
        // nothing.
        if (findSingleBean(MsgFieareUid.class, "uid", uid) == null) {
            save(new MsgFieareUid(System.currentTimeMillis(), uid, true));
        }
    }

    /** Forgets a removed device: its bind time, filter entry and cloud-storage mark. */
    public void deleteFromUid(String uid) {
        // Each table gets its own try, so a failure on one table is logged and the other deletes
        // still run.
        for (Class<?> type : new Class<?>[]{InsertTime.class, MsgFieareUid.class, IsSupportCS.class}) {
            try {
                db.delete(type, WhereBuilder.b("uid", "=", uid));
            } catch (DbException e) {
                LogTools.e("MyDBUtils", "deleteFromUid: " + e);
            }
        }
    }

    /**
     * Shared by every findSingleBean overload; returns null both when nothing matches and when the
     * query throws.
     */
    private <T> T first(Selector selector) {
        try {
            return db.findFirst(selector);
        } catch (DbException e) {
            LogTools.e("MyDBUtils", "find: " + e);
            return null;
        }
    }

    /**
     * Table holding each device's bind time as text, one row per uid as forInsertTime keeps it.
     */
    private static class InsertTime {
        private int id;
        private String uid;
        private String time;
    }
}
