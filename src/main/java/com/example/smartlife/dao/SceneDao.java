/*
 * Wraps a TableDbHelper for the "smartlife_scene" database, which is created with a scene table of
 * name and macs columns, and lists the scene names stored in it.
 */
package com.example.smartlife.dao;

import android.content.Context;
import android.database.Cursor;

import com.mirobex.mqttsmart.db.TableDbHelper;

import java.util.ArrayList;
import java.util.List;

/** The smart scenes (a name and the devices it switches), in the database "smartlife_scene". */
public class SceneDao {
    private final TableDbHelper helper;

    public SceneDao(Context context) {
        helper = new TableDbHelper(context.getApplicationContext(), "smartlife_scene", "create table scene (name text, macs text)");
    }

    public List<String> getAll(Context context) {
        List<String> names = new ArrayList<>();
        // Only the name column is read, one entry per row in query order. An empty table gives an
        // empty list, and the cursor is closed even if reading fails.
        Cursor c = helper.getReadableDatabase().query("scene", new String[]{"name"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) names.add(c.getString(0));
        } finally {
            c.close();
        }
        return names;
    }
}
