/*
 * Both public methods call WebData.sendHttpMessge with an action name and two parameters. They
 * write the returned text as UTF-8 to a file named from the uid and name, replacing any earlier
 * file. A null answer writes nothing. I/O errors are logged and swallowed, so the caller gets no
 * failure signal either way.
 */
package com.mirobex.mqttsmart.utilss;

import android.os.Environment;

import com.mirobex.mqttsmart.net.WebData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the code library of a camera's infrared partner device from the web-data server into
 * eye4/lib/&lt;uid&gt;_&lt;name&gt; on external storage. Blocking; call it off the main thread.
 */
public class LoadRemoteLib {
    /** A library of the maker's own, by its library id. */
    public static void downLibMy(String uid, String type, String name, String libid) {
        save(uid, name, WebData.sendHttpMessge("downLibMy", type, libid));
    }

    /** A library of another brand, by its model number. */
    public static void downLib(String uid, String type, String name, String mum) {
        save(uid, name, WebData.sendHttpMessge("downLib", type, mum));
    }

    private static void save(String uid, String name, String lib) {
        if (lib == null) return;
        File dir = new File(Environment.getExternalStorageDirectory(), "eye4/lib");
        // The result of mkdirs is not checked; if the folder cannot be made, the open below fails
        // and is logged.
        dir.mkdirs();
        // FileOutputStream truncates an existing file, and try-with-resources closes it even when
        // the write throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, uid + "_" + name))) {
            out.write(lib.getBytes("UTF-8"));
        } catch (IOException e) {
            LogTools.e("LoadRemoteLib", "save " + uid + "_" + name + ": " + e);
        }
    }
}
