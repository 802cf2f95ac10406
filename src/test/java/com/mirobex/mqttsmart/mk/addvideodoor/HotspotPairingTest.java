package com.mirobex.mqttsmart.mk.addvideodoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.apconnection.NewWifiReceiver;
import com.mirobex.mqttsmart.bean.BindSmartBean;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.addvideodoor.model.APCameraSearchModel;
import com.mirobex.mqttsmart.mk.addvideodoor.model.AddVideoDoorSearchModel;
import com.mirobex.mqttsmart.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import com.mirobex.mqttsmart.mk.utils.CameraToos;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.widgets.BindSmartDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Hotspot pairing through the search models, the way AddVideoDoorSearchView drives them: the device hotspot is found
 * in the phone's scan, picked in BindSmartDialog and joined; the device (hotspot stand-in) gets the router Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotPairingTest {
    @ClassRule
    public static StandIns standIns = new StandIns();
    private Application app;
    private WifiManager wifi;
    private volatile boolean success;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        scanResults();
        LocalCameraData.listItems.clear();
        StandIns.hotspot("/_test/reset");
    }

    /** Signs in demo user 10001 just before a step posts to the (shared) cloud stand-in. */
    private void login() throws Exception {
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = new JSONObject(StandIns.cloud("/login/common",
                "{\"userid\":\"10001\",\"pwd\":\"demo1234\"}")).getString("authkey");
        MySharedPreferenceUtil.putString(app, "userid", "10001");
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** What AddVideoDoorSearchView does with the model's answers, reduced to the list dialog and the outcome. */
    private IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView view(Activity host, AddVideoDoorSearchModel model) {
        Handler main = new Handler(Looper.getMainLooper());
        return new IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView() {
            public void showDoorList(ArrayList<BindSmartBean> list) {
                main.post(() -> {
                    BindSmartDialog d = new BindSmartDialog(host);
                    d.setBindSmartCallback((ssid, pwd, name, intent, ok) -> model.connectDoorWifi(ssid, pwd, name));
                    d.showDialog(list, "DB1");
                });
            }

            public void setWIFISuccess() {
                success = true;
            }

            public void connectWifiFail(String cgi) {
            }

            public void connectWifiFailOther(String cgi) {
            }

            public void connectTimeOut(int actualTime, int searchTime) {
            }

            public void resetConnectTimeOutView() {
            }

            public void alreadyHaveDevice() {
            }
        };
    }

    private void scanResults(String... ssids) {
        List<ScanResult> list = new ArrayList<>();
        for (String s : ssids) {
            ScanResult r = new ScanResult();
            r.SSID = s;
            r.capabilities = "[ESS]";
            r.frequency = 2412;
            list.add(r);
        }
        shadowOf(wifi).setScanResults(list);
    }

    /** The phone joins ssid: what the system reports once the join that quickConnWifi started succeeds. */
    private void join(String ssid) throws InterruptedException {
        until(() -> Screens.configured(wifi, ssid)
                && shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof NewWifiReceiver));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickFirstHotspot(String expected) throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() instanceof BindSmartDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.dbs_list);
        assertEquals(1, lv.getCount());
        assertEquals(expected, lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
    }

    private Intent lastAdd() {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) if ("object.ipcam.client.camerainforeceiver".equals(all.get(i).getAction())) return all.get(i);
        return null;
    }

    @Test
    public void doorbellGetsTheRouterWifiAndIsRegistered() throws Exception {
        Activity host = Robolectric.buildActivity(ScanAddInstructionActivity.class).setup().get();
        AddVideoDoorSearchModel model = new AddVideoDoorSearchModel(host);
        model.setIAddVideoDoorSearchModelCallBackView(view(host, model));
        model.setWifi("HomeWiFi", "secret123", "123456");
        scanResults("HomeWiFi", "DoorBell-123456", "DoorBell-999999");
        pickFirstHotspot("DoorBell-123456");
        join("DoorBell-123456");
        until(() -> {
            try {
                return !StandIns.hotspot("/_test/last").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String set = StandIns.hotspot("/_test/last");
        assertTrue(set, set.contains("ssid=HomeWiFi") && set.contains("wpa_psk=secret123"));
        login();
        join("HomeWiFi");
        until(() -> success);
        assertEquals("VSTB000003KLMNO", lastAdd().getStringExtra("cameraid"));
        assertEquals(-1, lastAdd().getIntExtra("camera_option", 0));
        assertEquals("DB1", MySharedPreferenceUtil.getModel(app, "VSTB000003KLMNO"));
        assertTrue(StandIns.cloud("/_test/state", null).contains("VSTB000003KLMNO"));
        model.release();
    }

    @Test
    public void apOnlyCameraIsBoundLocallyAndUploadedLater() throws Exception {
        StandIns.hotspot("/_test/set?uid=VSTC777777ABCDE");
        Activity host = Robolectric.buildActivity(ScanAddInstructionActivity.class).setup().get();
        APCameraSearchModel model = new APCameraSearchModel(host);
        model.setIAddVideoDoorSearchModelCallBackView(view(host, model));
        model.setWifi("", "", "777777");
        scanResults("IPC-777777", "IPC-123456");
        pickFirstHotspot("IPC-777777");
        join("IPC-777777");
        until(() -> success);
        Intent added = lastAdd();
        assertEquals("VSTC777777ABCDE", added.getStringExtra("cameraid"));
        assertEquals("888888", added.getStringExtra("camera_pwd"));
        assertFalse(MySharedPreferenceUtil.isPush2Server(app, "VSTC777777ABCDE"));
        assertFalse(StandIns.cloud("/_test/state", null).contains("VSTC777777ABCDE"));
        model.release();

        Map<String, Object> cam = new HashMap<>();
        cam.put("cameraid", "VSTC777777ABCDE");
        cam.put("camera_name", added.getStringExtra("camera_name"));
        cam.put("camera_pwd", "888888");
        LocalCameraData.listItems.add(cam);
        login();
        CameraToos.postCameraMessage(app);
        until(() -> MySharedPreferenceUtil.isPush2Server(app, "VSTC777777ABCDE"));
        assertTrue(StandIns.cloud("/_test/state", null).contains("VSTC777777ABCDE"));
    }
}
