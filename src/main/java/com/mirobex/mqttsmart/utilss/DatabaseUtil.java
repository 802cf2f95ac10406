/*
 * Keeps one SQLite file per account behind a lazily built helper. Every read and write goes
 * through db(), which creates the helper with seven create-table statements and rebuilds it
 * whenever the static dbName no longer matches the file held. open and close keep a count so that
 * threads sharing an instance do not close the file under each other. Reads return raw Cursors
 * that the caller must close. Apart from camera's autoincrement _id, rows are found by text
 * columns such as did, and inserts never check for existing rows.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirobex.mqttsmart.db.TableDbHelper;

/**
 * The camera database of the signed-in account (file named by setDbName, which applies to every instance): cameras,
 * NVS cameras, sensors and their pictures, connection marks per network, and RZI / ZigBee devices.
 * fetchAllCameras columns: 0 _id, 1 name, 2 did, 3 user, 4 pwd, 5 link type, 6 status, 7 zoom (int), then the push
 * flags, mac and defense.
 */
public class DatabaseUtil {
    private static final String CAMERA = "camera";
    /**
     * Static, so setDbName on any instance switches every instance. The next db() on each one
     * closes its old helper and opens the new file.
     */
    private static String dbName = "camera";
    private final Context context;
    /**
     * Null until the first db() call; replaced whenever dbName changes.
     */
    private TableDbHelper helper;
    /** open() calls not yet closed: one instance is shared by several threads, the last close() closes the file. */
    private int opened;

    public DatabaseUtil(Context context) {
        this.context = context;
    }

    public void setDbName(String name) {
        dbName = name;
    }

    public synchronized void open() {
        // The count goes up first, then db() opens the current account's file right away.
        opened++;
        db();
    }

    public synchronized void close() {
        // Two opens give a count of 2. The first close only lowers it to 1 and returns; the second
        // lowers it to 0 and closes the helper. With the count already 0, close goes straight to
        // closing. The helper is kept, not nulled, so a later db() reuses it.
        if (opened > 0 && --opened > 0) return;
        if (helper != null) helper.close();
    }

    public Cursor fetchAllCameras() {
        // Ordering by _id returns cameras in the order they were inserted.
        return db().query(CAMERA, null, null, null, null, null, "_id");
    }

    public void createCamera(String name, String did, String user, String pwd, String link, String push1,
                             String push2, String doorPush, String wxPush) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("did", did);
        v.put("user", user);
        v.put("pwd", pwd);
        v.put("link", link);
        v.put("push1", push1);
        v.put("push2", push2);
        v.put("doorpush", doorPush);
        v.put("wxpush", wxPush);
        // status starts at '0' and zoom at 0 from the table defaults; cameramac and defense stay
        // null until updateCameraInfo. Inserting the same did twice gives two rows.
        db().insert(CAMERA, null, v);
    }

    /** Rewrites the rows of oldDid (the camera may get a new did); true when a row changed. */
    public boolean updateCamera(String oldDid, String name, String did, String user, String pwd, String push1,
                                String push2, String doorPush) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("did", did);
        v.put("user", user);
        v.put("pwd", pwd);
        v.put("push1", push1);
        v.put("push2", push2);
        v.put("doorpush", doorPush);
        // link, wxpush, status, zoom, cameramac and defense keep their old values. Every row with
        // oldDid changes, so after a move from A to B all later lookups must use B.
        return db().update(CAMERA, v, "did=?", new String[]{oldDid}) > 0;
    }

    public void updateCameraInfo(String did, String link, String mac, int defense, int zoom) {
        ContentValues v = new ContentValues();
        v.put("link", link);
        v.put("cameramac", mac);
        v.put("defense", defense);
        v.put("zoom", zoom);
        // Writes all four columns at once, with defense and zoom as integers; nothing happens, and
        // nothing is reported, when no row has the did.
        updateCameraRow(did, v);
    }

    public void updateCameraName(String did, String name) {
        updateCameraColumn(did, "name", name);
    }

    public void updateCameraPwd(String did, String pwd) {
        updateCameraColumn(did, "pwd", pwd);
    }

    public void updateCameraStatus(String did, String status) {
        updateCameraColumn(did, "status", status);
    }

    public void updateCameraPush1(String did, String push) {
        updateCameraColumn(did, "push1", push);
    }

    public void updateCameraPushWX(String did, String push) {
        updateCameraColumn(did, "wxpush", push);
    }

    public void updateCameraDoorPush(String did, String push) {
        updateCameraColumn(did, "doorpush", push);
    }

    /** The camera's push2 flag, null when the camera is not stored. */
    public String fetchAllCamerasPush(String did) {
        return cameraValue(did, "push2");
    }

    /** "" when the camera is not stored. */
    public String fetchAllCameraName(String did) {
        String name = cameraValue(did, "name");
        return name == null ? "" : name;
    }

    public String fetchAllCameraPwd(String did) {
        String pwd = cameraValue(did, "pwd");
        // Like the name lookup, a missing camera gives "" rather than null.
        return pwd == null ? "" : pwd;
    }

    public void deleteCamera(String did) {
        // Only camera rows are removed; nvscamera, sensor, netmark and rzi rows for the same did
        // remain until their own delete methods run.
        db().delete(CAMERA, "did=?", new String[]{did});
    }

    /** Column "cameramac" of the camera's rows. */
    public Cursor getCameraMac(String did) {
        return db().query(CAMERA, new String[]{"cameramac"}, "did=?", new String[]{did}, null, null, "_id");
    }

    /** Columns 0 did, 1 pwd of every camera. */
    public Cursor getPwdCamera() {
        return db().query(CAMERA, new String[]{"did", "pwd"}, null, null, null, null, "_id");
    }

    public void addNVSCameraToDb(String nvsId, String did, String name, String user, String pwd) {
        ContentValues v = new ContentValues();
        v.put("nvsid", nvsId);
        v.put("did", did);
        v.put("name", name);
        v.put("user", user);
        v.put("pwd", pwd);
        // vender and status are not set here, so they start at the table default '0'.
        db().insert("nvscamera", null, v);
    }

    public void updateNVSDBCamera(String name, String did, String user, String pwd) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("user", user);
        v.put("pwd", pwd);
        // Rows are matched by did alone, whatever their nvsid; nvsid and did themselves stay
        // unchanged.
        db().update("nvscamera", v, "did=?", new String[]{did});
    }

    public void deleteNVSCamera(String did) {
        db().delete("nvscamera", "did=?", new String[]{did});
    }

    /** Columns 0 nvs id, 1 did, 2 name, 3 user, 4 pwd, 5 vender, 6 status. */
    public Cursor getAllNVSCameraFromDb() {
        return db().query("nvscamera", new String[]{"nvsid", "did", "name", "user", "pwd", "vender", "status"},
                null, null, null, null, null);
    }

    /** Column 0: did of each camera behind the NVS. */
    public Cursor getCameraByNVSUID(String nvsId) {
        return db().query("nvscamera", new String[]{"did"}, "nvsid=?", new String[]{nvsId}, null, null, null);
    }

    public void addSensorToDb(String bindDevice, int id, String name, int type, int sensorId1, int sensorId2,
                              int sensorId3) {
        ContentValues v = new ContentValues();
        v.put("binddevice", bindDevice);
        v.put("id", id);
        v.put("name", name);
        v.put("type", type);
        v.put("sensorid1", sensorId1);
        v.put("sensorid2", sensorId2);
        v.put("sensorid3", sensorId3);
        // A plain insert; deleteSensorByUID later removes every sensor of the bind device at once.
        db().insert("sensor", null, v);
    }

    public void createSensorPic(String did, String path, String type, String date) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("path", path);
        v.put("type", type);
        v.put("date", date);
        // type and date are stored as the text given; no format is checked.
        db().insert("sensorpic", null, v);
    }

    public void deleteSensorByUID(String bindDevice) {
        db().delete("sensor", "binddevice=?", new String[]{bindDevice});
    }

    public void addNetWorkMark(String did, String mark, int type, int sum) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("mark", mark);
        v.put("type", type);
        v.put("sum", sum);
        // An insert with no duplicate check; if the same did and mark are added twice,
        // queryNetMarkDB returns both rows and the update methods change both.
        db().insert("netmark", null, v);
    }

    /** Columns 0 did, 1 connection type, 2 lookup count. */
    public Cursor queryNetMarkDB(String did, String mark) {
        return db().query("netmark", new String[]{"did", "type", "sum"}, "did=? and mark=?",
                new String[]{did, mark}, null, null, null);
    }

    public void updateNetMarkSum(String did, String mark, int sum) {
        ContentValues v = new ContentValues();
        v.put("sum", sum);
        // Only the count changes, leaving the stored type as it was.
        db().update("netmark", v, "did=? and mark=?", new String[]{did, mark});
    }

    public void updateNetMarkType(String did, String mark, int type) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        // Only the type changes, leaving the stored count as it was.
        db().update("netmark", v, "did=? and mark=?", new String[]{did, mark});
    }

    /** obj: did, name, type, mac, kind ("m" library / "p" learned). */
    public void insertRZIData(String[] obj) {
        ContentValues v = new ContentValues();
        String[] columns = {"did", "name", "type", "mac", "kind"};
        // obj needs at least five entries in the order of columns; fewer throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored.
        for (int i = 0; i < columns.length; i++) v.put(columns[i], obj[i]);
        db().insert("rzi", null, v);
    }

    public Cursor findRZIDev(String did) {
        // All columns come back in table order: did, name, type, mac, kind.
        return db().query("rzi", null, "did=?", new String[]{did}, null, null, null);
    }

    public void deleteRZIDataForDidAndName(String did, String name) {
        // Every row matching both did and name goes, including duplicates.
        db().delete("rzi", "did=? and name=?", new String[]{did, name});
    }

    public void insertRZIZIGBEEData(String did, String cameraType, String mac, String mark, String name, String user) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("cameratype", cameraType);
        v.put("mac", mac);
        v.put("mark", mark);
        v.put("name", name);
        v.put("user", user);
        // A plain insert; the same did can hold several ZigBee rows, and findRZIZIGBEEDev returns
        // them all.
        db().insert("rzizigbee", null, v);
    }

    public Cursor findRZIZIGBEEDev(String did) {
        return db().query("rzizigbee", null, "did=?", new String[]{did}, null, null, null);
    }

    public void deleteRZIZIGBEEDataForDid(String did) {
        // Removes every ZigBee row of the did in one statement.
        db().delete("rzizigbee", "did=?", new String[]{did});
    }

    private void updateCameraColumn(String did, String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        updateCameraRow(did, v);
    }

    private void updateCameraRow(String did, ContentValues v) {
        // Every camera row with the did is updated; a did that is not stored changes nothing.
        db().update(CAMERA, v, "did=?", new String[]{did});
    }

    private String cameraValue(String did, String column) {
        // The cursor is sorted by _id before TableDbHelper.firstString turns it into the value.
        return TableDbHelper.firstString(db().query(CAMERA, new String[]{column}, "did=?", new String[]{did},
                null, null, "_id"));
    }

    /** Opens the file of the current account, reopening when the account changed. */
    private SQLiteDatabase db() {
        // The name is compared with the one the helper was built for. After setDbName with a new
        // account name, a helper for "camera" is closed here and a new one is built for the new
        // name.
        if (helper == null || !dbName.equals(helper.getDatabaseName())) {
            if (helper != null) helper.close();
            // The column order in these statements fixes the cursor indices named in the comments
            // above, for example zoom at 7 in camera.
            helper = new TableDbHelper(context, dbName,
                    "create table camera (_id integer primary key autoincrement, name text, did text, user text,"
                            + " pwd text, link text default '0', status text default '0', zoom integer default 0,"
                            + " push1 text, push2 text, doorpush text, wxpush text, cameramac text, defense integer)",
                    "create table nvscamera (nvsid text, did text, name text, user text, pwd text,"
                            + " vender text default '0', status text default '0')",
                    "create table sensor (binddevice text, id integer, name text, type integer, sensorid1 integer,"
                            + " sensorid2 integer, sensorid3 integer)",
                    "create table sensorpic (did text, path text, type text, date text)",
                    "create table netmark (did text, mark text, type integer, sum integer)",
                    "create table rzi (did text, name text, type text, mac text, kind text)",
                    "create table rzizigbee (did text, cameratype text, mac text, mark text, name text, user text)");
        }
        // Reads use the writable database as well, so every method shares one connection from this
        // helper.
        return helper.getWritableDatabase();
    }
}
