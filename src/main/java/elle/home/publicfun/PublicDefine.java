/*
 * Small helpers over Android system services for reading the Wi-Fi state, switching Wi-Fi and
 * giving a short vibration.
 */
package elle.home.publicfun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;

public class PublicDefine {

    public static boolean isWiFiConnect(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // When there is no Wi-Fi network info at all, the result is not connected.
        return info != null && info.isConnected();
    }

    /**
     * Uses the application context's WifiManager rather than the caller's context.
     */
    public static void toggleWiFi(Context context, boolean on) {
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
    }

    /**
     * The vibration lasts 100 milliseconds.
     */
    public static void vibratorNormal(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }
}
