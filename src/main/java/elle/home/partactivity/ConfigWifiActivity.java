/*
 * Sends a Wi-Fi set command for the device in the "dev" extra as a UDP broadcast through the bound
 * SmartHomeService. Only after the device replies does it send the restart command and close. The
 * click handler saves the entered network and sends the set packet with a reply listener; that
 * listener builds the restart packet with no listener of its own. Both sends need the binder from
 * the service connection, so nothing goes out before onServiceConnected or after a disconnect.
 */
package elle.home.partactivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.EditText;

import com.mirobex.mqttsmart.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.utils.SaveDataPreferences;
import elle.home.utils.ShowToast;

/** Gives the device of extra "dev" a new router network: Wi-Fi set, then restart once it acknowledges (reply [4]). */
public class ConfigWifiActivity extends Activity {
    private OneDev dev;
    /**
     * Null until the service connects and again after it disconnects; both send paths check it.
     */
    private SmartHomeService.AutoBinder binder;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (SmartHomeService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elle_config_wifi);
        dev = (OneDev) getIntent().getSerializableExtra("dev");
        bindService(new Intent(this, SmartHomeService.class), connection, BIND_AUTO_CREATE);
        findViewById(R.id.ecw_ok).setOnClickListener(v -> {
            String ssid = ((EditText) findViewById(R.id.ecw_ssid)).getText().toString();
            String pwd = ((EditText) findViewById(R.id.ecw_pwd)).getText().toString();
            if (ssid.isEmpty()) {
                ShowToast.show(this, R.string.user_name);
            } else if (binder != null) {
                SaveDataPreferences.putString(this, "key", ssid + ":" + dev.type);
                SaveDataPreferences.putString(this, ssid, pwd);
                send(packet(new OnRecvListener() {
                    @Override
                    public void OnRecvData(PacketCheck p) {
                        // A null packet means the device did not answer in time; then nothing is
                        // sent and the screen stays open for another try.
                        if (p != null && p.xdatalen > 0 && p.xdata[0] == 4) {
                            BasicPacket restart = packet(null);
                            restart.packWifiConfigRestart(dev);
                            send(restart);
                            // The listener runs on the service's thread, so finishing is posted to
                            // the UI thread.
                            runOnUiThread(() -> finish());
                        }
                    }
                }), ssid, pwd);
            }
        });
    }

    private BasicPacket packet(OnRecvListener listener) {
        try {
            // A literal address makes getByName do no name lookup, so the catch only turns the
            // checked exception into an unchecked one.
            BasicPacket p = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
            p.setImportance(2);
            p.setListener(listener);
            return p;
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(BasicPacket p, String ssid, String pwd) {
        // packWifiConfigSet passes on the listener already stored by setListener, so the reply
        // still reaches it.
        p.packWifiConfigSet(dev, ssid, pwd);
        send(p);
    }

    private void send(BasicPacket p) {
        if (binder != null) binder.addPacketToSend(p);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}
