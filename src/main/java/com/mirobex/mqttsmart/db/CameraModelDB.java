/*
 * Maps each project id to a state string in cameramodel.db through TableDbHelper. Callers look the
 * id up first, then insert it when it is new or update it when it is known.
 */
package com.mirobex.mqttsmart.db;

import android.content.ContentValues;
import android.content.Context;

/**
 * The server's camera function (project) list: each project id with its state.
 */
public class CameraModelDB extends TableDbHelper {

    public CameraModelDB(Context context) {
        super(context, "cameramodel.db", "create table project (id text primary key, state text)");
    }

    /** The stored state, null when the id is unknown. */
    public String getDBFunctionInfo(String id) {
        return firstString(getReadableDatabase().query("project", new String[]{"state"}, "id=?",
                new String[]{id}, null, null, null));
    }

    public void saveDBFunctionInfo(String id, String state) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("state", state);
        // Plain insert: for an id already stored, the primary key makes it fail and the old state
        // stays, so known ids go through updateDBFunctionInfo.
        getWritableDatabase().insert("project", null, v);
    }

    public void updateDBFunctionInfo(String id, String state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        // Changes nothing when the id is unknown; the row has to be saved first.
        getWritableDatabase().update("project", v, "id=?", new String[]{id});
    }
}
