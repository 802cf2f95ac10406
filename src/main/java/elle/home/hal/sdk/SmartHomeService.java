/*
 * Keeps one UDP socket, a two-thread scheduler and a map of sent packets waiting for a reply,
 * keyed by sequence number. The binder's addPacketToSend queues attempt, which resends every
 * TRY_MS until the packet's tries are used up. A daemon thread receives replies and matches them
 * to waiting packets by sequence number. Each packet's listener is called once, with the reply or
 * with null. Replies also update watched devices through UdpCheckLine.
 */
package elle.home.hal.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mirobex.mqttsmart.net.okhttp.HttpConstants;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;

/**
 * Sends EllE packets over UDP and hands each packet's listener the reply, or null when none came after
 * {@code importance} tries of {@link #TRY_MS} each. Listeners are called on the service's threads.
 */
public class SmartHomeService extends Service {
    static final int TRY_MS = 700;
    private final AutoBinder binder = new AutoBinder();
    /**
     * At most one packet per sequence number is waiting; sending a new packet with the same number
     * replaces the old one, whose retries then stop.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final UdpCheckLine checkLine = new UdpCheckLine();
    private ScheduledExecutorService timer;
    private DatagramSocket socket;

    private static class Pending {
        final BasicPacket packet;
        int tries;

        Pending(BasicPacket packet) {
            this.packet = packet;
        }
    }

    /** The devices being watched: a reply from one of them records where it answered from. */
    public static class UdpCheckLine {
        private final List<OneDev> devs = new ArrayList<>();

        public synchronized void addOneDev(OneDev dev) {
            // OneDev does not override equals, so this only stops the same object from being added
            // twice.
            if (!devs.contains(dev)) devs.add(dev);
        }

        synchronized void heard(PacketCheck reply, boolean remote) {
            for (OneDev dev : devs) {
                // Every watched device with this mac is updated with the address and port it
                // replied from.
                if (Arrays.equals(reply.mac, BasicPacket.devMac(dev))) {
                    dev.remoteip = reply.ip;
                    dev.remoteport = reply.port;
                    dev.connectStatus = remote ? 2 : 1;
                }
            }
        }

        synchronized void clear() {
            devs.clear();
        }
    }

    public class AutoBinder extends Binder {

        public void addPacketToSend(BasicPacket packet) {
            Pending p = new Pending(packet);
            // Checked before the packet is put in the map, so after onDestroy no entry is left
            // that could never be resolved.
            if (timer.isShutdown()) return;
            pending.put(packet.seq, p);
            timer.execute(() -> attempt(p));
        }

        public UdpCheckLine getUdpCheckLine() {
            return checkLine;
        }

        public void clearUdpCheckLine() {
            checkLine.clear();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = Executors.newScheduledThreadPool(2);
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        } catch (IOException e) {
            // Without a socket the service cannot start.
            throw new IllegalStateException(e);
        }
        Thread receiver = new Thread(this::receive, "SmartHomeService");
        receiver.setDaemon(true);
        receiver.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // shutdownNow cancels pending retries, and closing the socket ends the receive loop;
        // packets still waiting get no further call.
        timer.shutdownNow();
        socket.close();
        super.onDestroy();
    }

    /** Sends once more, or gives the listener null once every try is used. */
    private void attempt(Pending p) {
        // Stops when a reply has already removed this entry or a newer packet has taken its
        // sequence number.
        if (pending.get(p.packet.seq) != p) return;
        // Importance 3 sends at 0, 700 and 1400 ms, then calls back with null at 2100 ms.
        // Importance 0 or below still gets one send.
        if (p.tries++ >= Math.max(1, p.packet.importance)) {
            pending.remove(p.packet.seq);
            if (p.packet.listener != null) p.packet.listener.OnRecvData(null);
            return;
        }
        try {
            socket.send(new DatagramPacket(p.packet.data, p.packet.data.length, target(p.packet.ip), p.packet.port));
        } catch (IOException e) {
            // Unreachable now: counts as a try without answer.
        }
        if (!timer.isShutdown()) timer.schedule(() -> attempt(p), TRY_MS, TimeUnit.MILLISECONDS);
    }

    /** The broadcast address and the relays are reached at the machine named by the mqttsmart.fixed.ip setting. */
    static InetAddress target(InetAddress address) throws IOException {
        String ip = System.getProperty("mqttsmart.fixed.ip");
        if (ip == null) return address;
        // The text of an InetAddress begins with its host name only when the address was created
        // from a name.
        if (address.toString().startsWith("control-reg.")) return InetAddress.getByName(ip);
        return InetAddress.getByName(HttpConstants.redirect(address.getHostAddress()));
    }

    private void receive() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket d = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(d);
            } catch (IOException e) {
                // A receive error is skipped while the socket is open; once onDestroy closes it,
                // the loop condition ends the thread.
                continue;
            }
            PacketCheck reply = new PacketCheck(buf, d.getLength(), d.getAddress(), d.getPort());
            if (!reply.ok || !reply.reply) continue;
            // Removing the entry first means a retry that runs at the same time finds no match and
            // stops, so the listener gets the reply and never also gets null.
            Pending p = pending.remove(reply.seq);
            if (p == null) continue;
            // The packet's remote flag decides whether the device is marked as reached through the
            // relay (2) or on the LAN (1).
            checkLine.heard(reply, p.packet.remote);
            if (p.packet.listener != null) p.packet.listener.OnRecvData(reply);
        }
    }
}
