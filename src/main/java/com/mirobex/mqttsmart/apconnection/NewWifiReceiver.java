/*
 * A broadcast receiver that turns Wi-Fi system broadcasts into messages for the handler it was
 * built with. A network-state change whose NetworkInfo is connected sends what 110 with the
 * current SSID from WifiUtils. A supplicant-state change that carries an authentication error
 * sends what 103. Every other broadcast is ignored.
 */
package com.mirobex.mqttsmart.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.mirobex.mqttsmart.utils.WifiUtils;

/** Tells the handler which Wi-Fi the phone joined (what 110, obj = SSID without quotes) and a refused password (what 103). */
public class NewWifiReceiver extends BroadcastReceiver {
    private final Handler handler;

    public NewWifiReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Disconnected and connecting states send nothing.
            if (info != null && info.isConnected()) handler.obtainMessage(110, WifiUtils.getCurrentSSID(context)).sendToTarget();
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())
                && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
            // Sent with no payload; ERROR_AUTHENTICATING is the supplicant's report that joining
            // the network failed authentication.
            handler.sendEmptyMessage(103);
        }
    }
}
