// Stands in for the speak-ring intercom server (UDP 17880): a phone registers a call by its channel id (frame cmd 8)
// and gets 9 (accepted) or 0x0A (refused); while accepted, the server sends the doorbell's voice (cmd 4, a tone in the
// app's plain codec, every 20 ms) and counts the phone's voice (cmd 2). Frames: 0x01, version 0x02, cmd, id (4 bytes
// big-endian), payload. Test commands are text datagrams answered to the sender: "refuse ID", "hangup ID" (sends
// 0x0A to the phone), "stats ID" ("reg=N voice=N sent=N"), "reset".
// Run: java stubs/speakring/SpeakRingServer.java [port]   (JDK only)
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SpeakRingServer {
    static DatagramSocket udp;
    static final Set<Integer> REFUSED = ConcurrentHashMap.newKeySet();
    static final Map<Integer, SocketAddress> CALLS = new ConcurrentHashMap<>();
    static final Map<Integer, Long> LAST = new ConcurrentHashMap<>();
    static final Map<String, Integer> COUNT = new ConcurrentHashMap<>();
    static final byte[] TONE = new byte[80];

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 17880;
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        for (int i = 0; i < TONE.length; i++) TONE[i] = (byte) (i % 8 < 4 ? 40 : -40);
        ScheduledExecutorService voice = Executors.newSingleThreadScheduledExecutor();
        voice.scheduleAtFixedRate(SpeakRingServer::speak, 20, 20, TimeUnit.MILLISECONDS);
        System.out.println("speak-ring stand-in up on 127.0.0.1:" + port + " (udp)");
        byte[] buf = new byte[1024];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udp.receive(p);
            if (p.getLength() > 0 && Character.isLetter(buf[0])) {
                String reply = command(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).trim());
                send(reply.getBytes(StandardCharsets.UTF_8), p.getSocketAddress());
            } else if (p.getLength() >= 7) {
                frame(buf[2], ByteBuffer.wrap(buf, 3, 4).getInt(), p.getSocketAddress());
            }
        }
    }

    static void frame(int cmd, int id, SocketAddress from) {
        LAST.put(id, System.currentTimeMillis());
        if (cmd == 8) {
            count("reg", id);
            if (REFUSED.contains(id)) {
                send(pack(0x0A, id, null), from);
            } else {
                CALLS.put(id, from);
                send(pack(9, id, null), from);
            }
        } else if (cmd == 2) {
            count("voice", id);
        }
    }

    static String command(String line) {
        String[] w = line.split("\\s+");
        int id = w.length > 1 ? (int) Long.parseLong(w[1]) : 0;
        switch (w[0]) {
            case "refuse" -> REFUSED.add(id);
            case "hangup" -> {
                SocketAddress to = CALLS.remove(id);
                if (to != null) send(pack(0x0A, id, null), to);
            }
            case "stats" -> {
                return "reg=" + COUNT.getOrDefault("reg" + id, 0) + " voice=" + COUNT.getOrDefault("voice" + id, 0)
                        + " sent=" + COUNT.getOrDefault("sent" + id, 0);
            }
            case "reset" -> {
                REFUSED.clear();
                CALLS.clear();
                COUNT.clear();
            }
            default -> {
                return "unknown";
            }
        }
        return "ok";
    }

    /** The doorbell's voice to every accepted phone; a call that has been silent for 10 s is dropped. */
    static void speak() {
        for (Map.Entry<Integer, SocketAddress> c : CALLS.entrySet()) {
            if (System.currentTimeMillis() - LAST.getOrDefault(c.getKey(), 0L) > 10_000) {
                CALLS.remove(c.getKey());
            } else {
                send(pack(4, c.getKey(), TONE), c.getValue());
                count("sent", c.getKey());
            }
        }
    }

    static byte[] pack(int cmd, int id, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(7 + (payload == null ? 0 : payload.length));
        b.put((byte) 1).put((byte) 2).put((byte) cmd).putInt(id);
        if (payload != null) b.put(payload);
        return b.array();
    }

    static void count(String what, int id) {
        COUNT.merge(what + id, 1, Integer::sum);
    }

    static synchronized void send(byte[] data, SocketAddress to) {
        try {
            udp.send(new DatagramPacket(data, data.length, to));
        } catch (Exception e) {
            System.out.println("send failed: " + e);
        }
    }
}
