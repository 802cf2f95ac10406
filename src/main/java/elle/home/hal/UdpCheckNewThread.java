/*
 * Background thread that searches the LAN for one second per round, then waits five seconds, so a
 * round runs about every six seconds. After each round it tells the listener whether any answering
 * device is missing from the device table. Listener calls run on this thread.
 */
package elle.home.hal;

import android.content.Context;

import elle.home.database.OneDev;
import elle.home.hal.sdk.CheckNewDevice;

/** Searches the LAN every few seconds and tells whether a device answered that is not stored yet. */
public class UdpCheckNewThread extends Thread {
    private final Context context;
    private volatile OnNewDevNow listener;

    public interface OnNewDevNow {
        void onnonew();

        void onnewdev();
    }

    public UdpCheckNewThread(Context context) {
        super("UdpCheckNewThread");
        this.context = context.getApplicationContext();
        // As a daemon it does not keep the process alive.
        setDaemon(true);
    }

    public void setListener(OnNewDevNow listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            boolean any = false;
            // A device counts as new when its toString id has no row in the table.
            for (OneDev dev : CheckNewDevice.search(1000)) any |= !OneDev.checkSameDeviceS(context, dev.toString());
            // The listener is read once per round, so a setListener(null) from another thread
            // cannot cause a null call between the check and the use.
            OnNewDevNow l = listener;
            if (l != null) {
                if (any) l.onnewdev();
                else l.onnonew();
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the thread; an interrupt during a search ends
                // it at the loop check.
                return;
            }
        }
    }
}
