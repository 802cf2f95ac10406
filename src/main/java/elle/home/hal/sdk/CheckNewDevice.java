/*
 * Runs search in a loop on a background thread. Each round broadcasts once and collects replies
 * for one second. New devices build up in newdevs, and duplicates are dropped by their toString
 * id. stopCheck clears the flag; the loop ends once the current round finishes. Listener calls run
 * on that background thread.
 */
package elle.home.hal.sdk;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

/**
 * Looks for devices on the network the phone is on: broadcasts a search packet on port 5880 every second while
 * {@link #isneedcheck}; each device answers with [type, ver] from its mac.
 */
public class CheckNewDevice {
    public boolean isneedcheck;
    /**
     * Grows for the whole run and is never cleared, so a device reported once is not reported
     * again.
     */
    public List<OneDev> newdevs = new ArrayList<>();
    private final OnDeviceListener listener;
    private Thread thread;

    public interface OnDeviceListener {
        void onOneDeviceFound(OneDev dev);

        void onDeviceFound(List<OneDev> devs);
    }

    public CheckNewDevice(Context context, OnDeviceListener listener) {
        this.listener = listener;
    }

    public void startCheck() {
        isneedcheck = true;
        thread = new Thread(() -> {
            while (isneedcheck) {
                List<OneDev> found = search(1000);
                for (OneDev dev : found) {
                    if (!contains(newdevs, dev)) {
                        newdevs.add(dev);
                        listener.onOneDeviceFound(dev);
                    }
                }
                // The full list so far is handed over after every round in which any device
                // answered, even if all of them were already known.
                if (isneedcheck && !found.isEmpty()) listener.onDeviceFound(newdevs);
            }
        }, "CheckNewDevice");
        thread.start();
    }

    public void stopCheck() {
        isneedcheck = false;
        if (thread != null) thread.interrupt();
    }

    static boolean contains(List<OneDev> devs, OneDev dev) {
        // Compares table ids, so the same mac always matches, whether it is a decimal mac or a
        // mac32.
        for (OneDev d : devs) if (d.toString().equals(dev.toString())) return true;
        return false;
    }

    /** One search round: the devices that answered within waitMs. */
    public static List<OneDev> search(int waitMs) {
        List<OneDev> found = new ArrayList<>();
        try (DatagramSocket s = new DatagramSocket()) {
            s.setBroadcast(true);
            BasicPacket p = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
            byte[] b = BasicPacket.build(false, false, p.seq, BasicPacket.CMD_SEARCH, new byte[0], null);
            // The destination passes through SmartHomeService.target, so the fixed-address setting
            // also affects searches.
            s.send(new DatagramPacket(b, b.length, SmartHomeService.target(p.ip), p.port));
            byte[] buf = new byte[512];
            for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end; ) {
                // The timeout is recomputed so the whole round stays within waitMs: with 1000 ms
                // and 400 ms gone, the next wait is 600 ms. It is at least 1 ms because 0 would
                // mean wait forever.
                s.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket d = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(d);
                } catch (SocketTimeoutException e) {
                    break;
                }
                PacketCheck r = new PacketCheck(buf, d.getLength(), d.getAddress(), d.getPort());
                // Drops bad packets, requests, replies to other sequence numbers, and replies too
                // short to hold type and version.
                if (!r.ok || !r.reply || r.seq != p.seq || r.xdatalen < 2) continue;
                OneDev dev = new OneDev();
                dev.type = r.xdata[0];
                dev.ver = r.xdata[1];
                if (r.mac.length > 8) {
                    dev.ismac32 = true;
                    // Ids longer than eight bytes do not fit in a long, so they are kept as text
                    // with the spaces removed.
                    dev.mac32 = DataExchange.dbBytesToString(r.mac).replace(" ", "");
                } else {
                    // Bytes are packed with the first byte highest, so {0x01, 0x02} gives 0x0102,
                    // which is 258.
                    for (byte x : r.mac) dev.mac = dev.mac << 8 | (x & 0xff);
                }
                dev.remoteip = r.ip;
                dev.remoteport = r.port;
                if (!contains(found, dev)) found.add(dev);
            }
        } catch (IOException e) {
            // no network: nothing found this round
        }
        // A network error returns whatever was collected before it, which may be an empty list.
        return found;
    }
}
