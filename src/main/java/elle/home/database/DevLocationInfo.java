/*
 * Loads every stored device from HelperBenond's table. It can also register the stored MQTT plugs
 * and lights with SmartDeviceManager, so that library connects to them.
 */
package elle.home.database;

import android.content.Context;
import android.database.Cursor;

import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.List;

/** The devices of one place; the app keeps a single place holding every stored device. */
public class DevLocationInfo {
    public List<OneDev> devLocationList;

    public DevLocationInfo(Context context) {
        devLocationList = getAllDev(context);
    }

    public static List<OneDev> getAllDev(Context context) {
        List<OneDev> list = new ArrayList<>();
        // Ordered by rowid, which is insertion order. A device saved again moves to the end,
        // because addToDatabase deletes it and inserts it anew.
        Cursor c = new HelperBenond(context).db().query(HelperBenond.TABLE, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                OneDev dev = new OneDev();
                dev.read(c);
                list.add(dev);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Hands the stored MQTT plugs and lights (0x90, 0xA0, 0xB0) to the device library so it connects them. */
    public static void checkMqttlDev(Context context) {
        for (OneDev dev : getAllDev(context)) {
            // The casts are needed because type is a signed byte: 0x90 stored in a byte is -112,
            // and it would never equal the int 144. Other types get no mark and are skipped.
            String mark = dev.type == (byte) 0x90 ? "WS01" : dev.type == (byte) 0xA0 ? "WL01" : dev.type == (byte) 0xB0 ? "WW01" : null;
            // Devices the library already knows by this id are skipped, so repeated calls add no
            // duplicates.
            if (mark != null && SmartDeviceManager.getInstance().getSmartDevice(dev.getDeviceID()) == null) {
                SmartDeviceManager.getInstance().addSmartDevice(dev.getDeviceID(), mark, dev.devname, dev.getCameraPassWord(),
                        null, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            }
        }
    }
}
