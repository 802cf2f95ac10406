/*
 * On each broadcast it receives, asks NetUtils.isNetworkAvailable and stores the answer in the
 * static netAble. setNetAble lets other code set the same flag directly.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirobex.mqttsmart.utils.NetUtils;

/** Keeps a flag of whether the network is up, refreshed on every Wi-Fi change. */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    private static boolean netAble;

    public static void setNetAble(boolean able) {
        netAble = able;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        setNetAble(NetUtils.isNetworkAvailable(context));
    }
}
