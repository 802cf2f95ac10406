/*
 * Reads the current Wi-Fi connection and scan results from the system WifiManager.
 */
package elle.home.hal;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiAdmin {
    private final WifiManager wifi;

    public WifiAdmin(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getWifiInfo() {
        return wifi.getConnectionInfo();
    }

    public void scanWifiList() {
        // The scan runs in the background, so getWifiList called right afterwards may still return
        // the previous results.
        wifi.startScan();
    }

    public List<ScanResult> getWifiList() {
        return wifi.getScanResults();
    }
}
