/*
 * Builds a pick list of network names from the current scan. Choosing one fills the account field
 * with that name and the password field with the value stored for it.
 */
package com.mirobex.mqttsmart.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.EditText;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import elle.home.hal.WifiAdmin;

/** Lets the user pick a router Wi-Fi from the last scan into the account field, with its saved password. */
public class ApWiFiSelectDialog {
    private final Context context;

    public ApWiFiSelectDialog(Context context) {
        this.context = context;
    }

    public void showDialog(final EditText account, final EditText pwd) {
        final List<String> ssids = new ArrayList<>();
        // Hidden networks report an empty SSID and are skipped. Routers seen on several bands or
        // access points appear once, in the order of their first scan result.
        for (ScanResult r : new WifiAdmin(context).getWifiList()) {
            if (!r.SSID.isEmpty() && !ssids.contains(r.SSID)) ssids.add(r.SSID);
        }
        new AlertDialog.Builder(context).setTitle(R.string.select_available_wifi)
                .setItems(ssids.toArray(new String[0]), (d, which) -> {
                    account.setText(ssids.get(which));
                    pwd.setText(MySharedPreferenceUtil.getD1Info(context, ssids.get(which)));
                }).show();
    }
}
