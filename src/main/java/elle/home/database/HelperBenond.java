/*
 * Opens the "elle_home" database through one TableDbHelper shared by all instances. The helper is
 * rebuilt only when a different application context is passed in. The package-private db() gives
 * OneDev and DevLocationInfo direct access to the table. The other methods rename or delete rows
 * by id, and some also match on name or type.
 */
package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirobex.mqttsmart.db.TableDbHelper;

/**
 * The smart-device database (file "elle_home"): table onedev, one row per device keyed by id (the decimal mac, or
 * mac32 for 32-character ids); the infrared units of a hub (type 49) are kept under the hub's id.
 */
public class HelperBenond {
    static final String TABLE = "onedev";
    /**
     * Shared by every instance and replaced only under the class lock, so concurrent constructors
     * agree on one helper.
     */
    private static TableDbHelper helper;
    private static Context helperContext;
    private final TableDbHelper h;

    public HelperBenond(Context context) {
        synchronized (HelperBenond.class) {
            if (helper == null || helperContext != context.getApplicationContext()) {
                helperContext = context.getApplicationContext();
                helper = new TableDbHelper(helperContext, "elle_home",
                        "create table onedev (id text, mac integer, mac32 text, ismac32 integer, type integer, ver integer,"
                                + " devname text, remoteip text, remoteport integer, isremote integer, user text, pwd text,"
                                + " fromuser text)");
            }
            // Each instance keeps the helper it saw, so a later rebuild does not change an
            // instance already made.
            h = helper;
        }
    }

    SQLiteDatabase db() {
        return h.getWritableDatabase();
    }

    public void updataName(String newName, String mac, String oldName) {
        ContentValues v = new ContentValues();
        v.put("devname", newName);
        // Only a row whose id and current name both match is renamed; a wrong oldName updates
        // nothing.
        db().update(TABLE, v, "id=? and devname=?", new String[]{mac, oldName});
    }

    public String getDataName(String mac) {
        return TableDbHelper.firstString(db().query(TABLE, new String[]{"devname"}, "id=?", new String[]{mac}, null, null, null));
    }

    public void delDev(String mac, String name) {
        db().delete(TABLE, "id=? and devname=?", new String[]{mac, name});
    }

    public void delInfraDev(String mac) {
        // Type 49 is 0x31, one of the infrared types, so only that hub's infrared rows are removed
        // and the hub row itself stays.
        db().delete(TABLE, "id=? and type=49", new String[]{mac});
    }
}
