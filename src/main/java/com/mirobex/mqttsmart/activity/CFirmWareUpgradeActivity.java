/*
 * Builds one name label and one hidden button per camera from LocalCameraData.listItems, keyed by
 * camera id. It then binds BridgeService and registers itself as the service's CameraMainDao. Once
 * bound, it asks each listed camera for system params of kind 13. The camera-status callback's
 * status argument is treated as the current version and sent to a web lookup on a background
 * thread. The reply's name, download server and file decide, on the UI thread, whether that
 * camera's button appears. The pending count rises when a button appears, falls when one is
 * tapped, and is saved after each change.
 */
package com.mirobex.mqttsmart.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * Lists the cameras, asks each for its firmware version and the server for the latest one, and
 * offers the upgrade; the number still to upgrade is kept in "upgrade_count".
 */
public class CFirmWareUpgradeActivity extends BaseActivity implements CameraMainDao {
    /**
     * The key set decides which cameras are queried once the service binds. A status callback for
     * an id not in this map is ignored.
     */
    private final Map<String, Button> buttons = new HashMap<>();
    /**
     * Starts at 0 on each opening of the screen, so the save in initData resets the stored count
     * before any camera answers.
     */
    private int upgradeCount;
    private BridgeService bridgeService;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is kept so onDestroy can clear the listener.
            bridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
            bridgeService.setCameraMainDao(CFirmWareUpgradeActivity.this);
            // Queries go out only after this screen is set as the listener, so their replies reach
            // it.
            for (String did : buttons.keySet()) {
                NativeCaller.PPPPGetSystemParams(did, 13);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_cfirmware_upgrade);
    }

    @Override
    public void initView() {
        LinearLayout list = findViewById(R.id.firmware_list);
        for (Map<String, Object> camera : LocalCameraData.listItems) {
            String did = (String) camera.get("cameraid");
            TextView name = new TextView(this);
            name.setText(camera.get("camera_name") + " " + did);
            Button upgrade = new Button(this);
            // Stays hidden until a different version is found for this camera.
            upgrade.setVisibility(View.GONE);
            list.addView(name);
            list.addView(upgrade);
            buttons.put(did, upgrade);
        }
    }

    @Override
    public void initData() {
        // Saving here writes 0, clearing any count left from a previous visit.
        saveCount();
        bindService(new Intent(this, BridgeService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void setListenner() {
    }

    private void saveCount() {
        MySharedPreferenceUtil.putInt(this, "upgrade_count", upgradeCount);
    }

    @Override
    public void CallBack_CameraStatusParams(final String uid, final String status, String type, String switchs) {
        // Each callback starts its own thread for the lookup. The view change is posted back with
        // runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = WebData.sendHttpMessge("firmware", "firmware", status, Locale.getDefault().getCountry());
                // A null result ends the work for this camera; its button stays hidden.
                if (result == null) return;
                try {
                    JSONObject json = new JSONObject(result);
                    final String latest = json.optString("name").trim();
                    final String server = json.optString("download_server");
                    final String file = json.optString("download_file");
                    // An offer needs a non-empty version name that differs from the reported
                    // status, plus both download fields. For example, status "2.1" with name "2.1"
                    // shows nothing.
                    if (latest.isEmpty() || latest.equals(status) || server.isEmpty() || file.isEmpty()) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            offerUpgrade(uid, latest, server, file);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void offerUpgrade(final String did, String latest, final String server, final String file) {
        final Button upgrade = buttons.get(did);
        // A button that is already visible is left alone, so repeated status callbacks count the
        // camera once. An id with no button is skipped.
        if (upgrade == null || upgrade.getVisibility() == View.VISIBLE) return;
        upgrade.setText(getString(R.string.firmware_latest, latest));
        upgrade.setVisibility(View.VISIBLE);
        // Saved at once, so the stored count matches the number of offers currently shown.
        upgradeCount++;
        saveCount();
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade uses the server and file captured from this offer. Disabling the
                // button stops further taps, so the count drops only once per camera.
                NativeCaller.UpgradeFirmware(did, server, file, 0);
                upgrade.setEnabled(false);
                upgradeCount--;
                saveCount();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before unbinding so the service stops calling into this closed
        // screen. bridgeService is still null if the bind never connected.
        if (bridgeService != null) bridgeService.setCameraMainDao(null);
        unbindService(connection);
    }

    /**
     * The interface requires these callbacks; this screen only uses the camera-status callback.
     */
    @Override
    public void setCallBackTransCMDString(String did, String cmd, String result, String channel, String value1,
            String value2, String value3, String value4, String value5, String value6, String tips) {
    }

    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
    }

    @Override
    public void setVideoData(String uid, byte[] data, int bytes, int w, int h, int size, int fps, int avFrameSize, int i) {
    }
}
