// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): hotspot search (only stopped here).
package com.mirobex.smartdevice.Utils;

import android.content.Context;

public class SearchDeviceAP {
    public static void stopSearch(Context context) {
    }
}
