/*
 * Reads and writes strings in the private "elle_home" preference file. A missing key reads as an
 * empty string, and apply writes the change in the background.
 */
package elle.home.utils;

import android.content.Context;

/** The EllE library's own preference file: "key" = "ssid:type" of the last set-up network, and each ssid's password. */
public class SaveDataPreferences {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("elle_home", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("elle_home", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
