/*
 * Mutable record for one device that can be written to and read from the onedev table. toString
 * gives the row's id, which every lookup by device uses. The device's last known address and port
 * start as broadcast on 5880. Reads go through read(Cursor), and writes replace the whole row.
 */
package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One smart device (bulb 0x20, plug 0x10, curtain 0x50, infrared 0x30/0x31, doorbell 0x43/0x44, MQTT plug and lights
 * 0x90/0xA0/0xB0) as the app stores it in {@link HelperBenond}'s table. Without a known address it is reached by
 * broadcast on port 5880.
 */
public class OneDev implements Serializable {
    public long mac;
    public byte type;
    public byte ver;
    public String devname;
    public String mac32;
    public boolean ismac32;
    public String from;
    /**
     * Unknown devices are reached by broadcast until a reply or a stored row gives their address.
     */
    public InetAddress remoteip = broadcast();
    public int remoteport = 5880;
    public boolean isOpen;
    public boolean isRemote;
    public String locateNmae;
    public int shownum;
    /** 0 = not heard from, 1 = answered on the LAN, 2 = answered through the relay. */
    public int connectStatus;
    private String cameraUserName;
    private String cameraPassWord;

    static InetAddress broadcast() {
        try {
            // Parsing an IP literal needs no name lookup, so the exception branch is not expected
            // in practice.
            return InetAddress.getByName("255.255.255.255");
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    public InetAddress getIp() {
        return remoteip;
    }

    public int getPort() {
        return remoteport;
    }

    public boolean getDevRemote() {
        return isRemote;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getDeviceID() {
        // Hex in upper case, so mac 255 gives "FF", while toString gives "255". The device library
        // and the table therefore use different keys for the same device.
        return Long.toHexString(mac).toUpperCase();
    }

    public void setCameraUserName(String name) {
        cameraUserName = name;
    }

    public String getCameraUserName() {
        return cameraUserName;
    }

    public void setCameraPassWord(String pwd) {
        cameraPassWord = pwd;
    }

    public String getCameraPassWord() {
        return cameraPassWord;
    }

    /** The key of the device's row: mac32 for 32-character ids, otherwise the decimal mac. */
    @Override
    public String toString() {
        return ismac32 ? mac32 : String.valueOf(mac);
    }

    /**
     * Looks up the decimal mac, so rows keyed by mac32 are never found here. When no row matches,
     * the fields stay as they were.
     */
    public void getFromDatabase(long mac, Context context) {
        Cursor c = new HelperBenond(context).db().query(HelperBenond.TABLE, null, "id=?", new String[]{String.valueOf(mac)},
                null, null, null);
        try {
            if (c.moveToFirst()) read(c);
        } finally {
            c.close();
        }
    }

    void read(Cursor c) {
        // getColumnIndexOrThrow throws if the table lacks a column, so the schema must match
        // HelperBenond's create statement.
        mac = c.getLong(c.getColumnIndexOrThrow("mac"));
        mac32 = c.getString(c.getColumnIndexOrThrow("mac32"));
        ismac32 = c.getInt(c.getColumnIndexOrThrow("ismac32")) != 0;
        // The signed value written by addToDatabase comes back to the same byte: -112 becomes
        // (byte) -112, which is 0x90.
        type = (byte) c.getInt(c.getColumnIndexOrThrow("type"));
        ver = (byte) c.getInt(c.getColumnIndexOrThrow("ver"));
        devname = c.getString(c.getColumnIndexOrThrow("devname"));
        try {
            remoteip = InetAddress.getByName(c.getString(c.getColumnIndexOrThrow("remoteip")));
        } catch (UnknownHostException e) {
            // A stored address that cannot be resolved falls back to broadcast.
            remoteip = broadcast();
        }
        remoteport = c.getInt(c.getColumnIndexOrThrow("remoteport"));
        isRemote = c.getInt(c.getColumnIndexOrThrow("isremote")) != 0;
        cameraUserName = c.getString(c.getColumnIndexOrThrow("user"));
        cameraPassWord = c.getString(c.getColumnIndexOrThrow("pwd"));
        from = c.getString(c.getColumnIndexOrThrow("fromuser"));
    }

    /** Stores the device, replacing an earlier row with the same id. */
    public void addToDatabase(Context context) {
        // Deleting first keeps one row per id; the new row gets a fresh rowid.
        delFromDatabase(context);
        ContentValues v = new ContentValues();
        v.put("id", toString());
        v.put("mac", mac);
        v.put("mac32", mac32);
        v.put("ismac32", ismac32 ? 1 : 0);
        // Stored as a signed number, so 0x90 is saved as -112.
        v.put("type", type);
        v.put("ver", ver);
        v.put("devname", devname);
        v.put("remoteip", remoteip == null ? "255.255.255.255" : remoteip.getHostAddress());
        // When there is no address, the default port is stored along with the broadcast address.
        v.put("remoteport", remoteip == null ? 5880 : remoteport);
        v.put("isremote", isRemote ? 1 : 0);
        v.put("user", cameraUserName);
        v.put("pwd", cameraPassWord);
        v.put("fromuser", from);
        new HelperBenond(context).db().insert(HelperBenond.TABLE, null, v);
    }

    public void delFromDatabase(Context context) {
        new HelperBenond(context).db().delete(HelperBenond.TABLE, "id=?", new String[]{toString()});
    }

    public void delFromDatabaseAll(Context context) {
        new HelperBenond(context).db().delete(HelperBenond.TABLE, null, null);
    }

    public void delFromDatabaseWithName(Context context) {
        // Removes every row with this name, including rows of other devices that share it.
        new HelperBenond(context).db().delete(HelperBenond.TABLE, "devname=?", new String[]{devname});
    }

    public boolean checkSameName(Context context, String name) {
        return exists(context, "devname=?", name);
    }

    public boolean checkSameSmartBell(Context context, String mac, byte type, byte ver) {
        // The type is compared as signed decimal text, for example "-112", which matches how
        // addToDatabase stores it.
        return exists(context, "id=? and type=? and ver=?", mac, String.valueOf(type), String.valueOf(ver));
    }

    public boolean checkSameDevice(Context context, String mac) {
        return checkSameDeviceS(context, mac);
    }

    public static boolean checkSameDeviceS(Context context, String mac) {
        return exists(context, "id=?", mac);
    }

    public void updateDevPwd(String pwd, Context context) {
        // The field and the row are both updated; when no row has this id, only the field changes.
        cameraPassWord = pwd;
        ContentValues v = new ContentValues();
        v.put("pwd", pwd);
        new HelperBenond(context).db().update(HelperBenond.TABLE, v, "id=?", new String[]{toString()});
    }

    private static boolean exists(Context context, String where, String... args) {
        // Selects only the id column; the result is true as soon as any row matches.
        Cursor c = new HelperBenond(context).db().query(HelperBenond.TABLE, new String[]{"id"}, where, args, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
