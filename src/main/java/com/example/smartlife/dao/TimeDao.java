/*
 * Stores plug timers as rows of six text columns and deletes them by matching every column.
 * values() supplies the bean's fields in the same order as COLS.
 */
package com.example.smartlife.dao;

import android.content.ContentValues;
import android.content.Context;

import com.mirobex.mqttsmart.bean.PulgTimeBean;
import com.mirobex.mqttsmart.db.TableDbHelper;

/** The plug timers kept on the phone, in the database "smartlife_time". */
public class TimeDao {
    private static final String[] COLS = {"mac", "start_hour", "start_min", "end_hour", "end_min", "week"};
    private final TableDbHelper helper;

    public TimeDao(Context context) {
        helper = new TableDbHelper(context.getApplicationContext(), "smartlife_time",
                "create table time (mac text, start_hour text, start_min text, end_hour text, end_min text, week text)");
    }

    public void insertData(PulgTimeBean b) {
        ContentValues v = new ContentValues();
        String[] vals = values(b);
        // COLS and values() share index order, so column i gets field i; reordering one without
        // the other stores fields under the wrong columns.
        for (int i = 0; i < COLS.length; i++) v.put(COLS[i], vals[i]);
        helper.getWritableDatabase().insert("time", null, v);
    }

    public void delete(PulgTimeBean b) {
        // The joined clause reads "mac=? and start_hour=? and … and week=?", bound to the six
        // values, so every row equal in all six columns is deleted, duplicates included.
        helper.getWritableDatabase().delete("time", String.join("=? and ", COLS) + "=?", values(b));
    }

    private static String[] values(PulgTimeBean b) {
        return new String[]{b.mac, b.startHour, b.startMin, b.endHour, b.endMin, b.week};
    }
}
