/*
 * Opens one named SQLite file at version 1 and runs the given CREATE statements only when the file
 * is first created; later opens of an existing file skip them.
 */
package com.mirobex.mqttsmart.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite file whose tables are made by the given CREATE statements; shared by the app's small databases.
 */
public class TableDbHelper extends SQLiteOpenHelper {
    private final String[] creates;

    public TableDbHelper(Context context, String name, String... creates) {
        super(context, name, null, 1);
        this.creates = creates;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements run in the order given, inside the transaction that SQLiteOpenHelper
        // opens around onCreate.
        for (String sql : creates) db.execSQL(sql);
    }

    /**
     * The version passed is always 1, so an existing file is never upgraded. A table added to a
     * creates list therefore does not reach installs whose file already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The first column of the first row (null when there is none); closes the cursor. */
    public static String firstString(Cursor cursor) {
        try {
            // finally closes the cursor even when reading it throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
