// Stands in for the EllE LAN smart devices (bulbs, curtains, picture doorbells, smoke sensors): answers the app's UDP
// packets (format of elle.home.protocol.BasicPacket) on 127.0.0.1:5880 (LAN broadcast) and :30002 (the relays), from
// the devices in devices.txt beside this file; each command changes the device's state.
// Text commands on :5880 for tests: "reset", "get MAC" (the state line), "set MAC k=v ...".
// Run: java stubs/lan/LanDevices.java [dataDir]
import java.io.File;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class LanDevices {
    static final byte HEAD = (byte) 0xE1;
    static final Map<String, Map<String, String>> DEVS = new LinkedHashMap<>();
    static File dir;

    public static void main(String[] a) throws Exception {
        dir = new File(a.length > 0 ? a[0] : "stubs/lan");
        reset();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        for (int port : new int[]{5880, 30002}) {
            DatagramSocket s = new DatagramSocket(new InetSocketAddress(lo, port));
            new Thread(() -> serve(s)).start();
        }
        System.out.println("LAN device stand-in up on 127.0.0.1:5880 and :30002, data " + dir);
    }

    static synchronized void reset() throws Exception {
        DEVS.clear();
        for (String line : Files.readAllLines(new File(dir, "devices.txt").toPath())) {
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            if (w.length < 3) continue;
            Map<String, String> d = new LinkedHashMap<>();
            d.put("type", w[1]);
            d.put("ver", w[2]);
            for (int i = 3; i < w.length; i++) d.put(w[i].split("=", 2)[0], w[i].split("=", 2)[1]);
            DEVS.put(w[0].toUpperCase(), d);
        }
    }

    static void serve(DatagramSocket s) {
        byte[] buf = new byte[2048];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                List<byte[]> out = buf[0] == HEAD ? answer(Arrays.copyOf(buf, p.getLength()), s.getLocalPort() == 30002)
                        : List.of(command(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).trim()).getBytes(StandardCharsets.UTF_8));
                for (byte[] o : out) s.send(new DatagramPacket(o, o.length, p.getSocketAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static synchronized String command(String c) throws Exception {
        String[] w = c.split("\\s+");
        if (w[0].equals("reset")) { reset(); return "reset"; }
        Map<String, String> d = w.length > 1 ? DEVS.get(w[1].toUpperCase()) : null;
        if (d == null) return "unknown";
        if (w[0].equals("set")) for (int i = 2; i < w.length; i++) d.put(w[i].split("=", 2)[0], w[i].split("=", 2)[1]);
        if (d.containsKey("moving")) curtain(d);
        StringBuilder s = new StringBuilder();
        d.forEach((k, v) -> s.append(s.length() == 0 ? "" : " ").append(k).append('=').append(v));
        return s.toString();
    }

    /** The replies to one packet: none for a bad packet, an unknown or offline device; one per device for a search. */
    static synchronized List<byte[]> answer(byte[] b, boolean relay) {
        int len = b.length;
        List<byte[]> out = new ArrayList<>();
        if (len < 9) return out;
        int ml = b[5] & 0xff;
        if (len != ml + ((b[6 + ml] & 0xff) << 8 | (b[7 + ml] & 0xff)) + 9 || sum(b, len - 1) != b[len - 1]) return out;
        byte cmd = b[4];
        byte[] mac = Arrays.copyOfRange(b, 6, 6 + ml), x = Arrays.copyOfRange(b, 8 + ml, len - 1);
        int seq = (b[2] & 0xff) << 8 | (b[3] & 0xff);
        if (cmd == 0x05) {
            for (Map.Entry<String, Map<String, String>> e : DEVS.entrySet()) {
                Map<String, String> d = e.getValue();
                if (is(d, "ap") && !is(d, "offline"))
                    out.add(reply(seq, cmd, hex(e.getKey()), new byte[]{(byte) num(d, "type"), (byte) num(d, "ver")}, relay));
            }
            return out;
        }
        Map<String, String> d = DEVS.get(hex(mac));
        if (d == null || is(d, "offline")) return out;
        d.put("last", String.valueOf(cmd));
        byte[] r = switch (num(d, "type")) {
            case 32 -> bulb(d, cmd, x);
            case 80 -> curtain(d, cmd, x);
            default -> bell(d, cmd, x);
        };
        if (r == null) r = base(d, cmd, x);
        if (r != null) out.add(reply(seq, cmd, mac, r, relay));
        return out;
    }

    static byte[] base(Map<String, String> d, byte cmd, byte[] x) {
        switch (cmd) {
            case 0x01 -> {
                int sl = x[0] & 0xff;
                d.put("ssid", new String(x, 1, sl, StandardCharsets.UTF_8));
                d.put("pwd", new String(x, sl + 2, x[sl + 1] & 0xff, StandardCharsets.UTF_8));
                return new byte[]{4};
            }
            case 0x02 -> {
                d.put("ap", "0");
                byte[] s = d.getOrDefault("ssid", "").getBytes(StandardCharsets.UTF_8), p = d.getOrDefault("pwd", "").getBytes(StandardCharsets.UTF_8);
                byte[] r = new byte[s.length + p.length + 3];
                r[0] = 2;
                r[1] = (byte) s.length;
                System.arraycopy(s, 0, r, 2, s.length);
                r[s.length + 2] = (byte) p.length;
                System.arraycopy(p, 0, r, s.length + 3, p.length);
                return r;
            }
            case 0x03, 0x04 -> {
                d.put("ap", "1");
                d.remove("ssid");
                d.remove("pwd");
                return new byte[]{1};
            }
        }
        return null;
    }

    static byte[] bulb(Map<String, String> d, byte cmd, byte[] x) {
        switch (cmd) {
            case 0x22 -> {
                String[] k = {"r", "g", "b", "w", "lux", "sleep"};
                for (int i = 0; i < 6; i++) d.put(k[i], String.valueOf((x[2 * i] & 0xff) << 8 | (x[2 * i + 1] & 0xff)));
                d.put("on", "1");
                d.put("random", "0");
            }
            case 0x23 -> d.put("on", "1");
            case 0x24 -> d.put("on", "0");
            case 0x25 -> d.put("sleep", String.valueOf((x[0] & 0xff) << 8 | (x[1] & 0xff)));
            case 0x26 -> d.put("random", String.valueOf(x[0]));
            case 0x21 -> { }
            default -> { return null; }
        }
        if (is(d, "on") && num(d, "r") + num(d, "g") + num(d, "b") + num(d, "w") == 0) d.put("w", "255");
        int[] v = {num(d, "r"), num(d, "g"), num(d, "b"), num(d, "w"), 0, num(d, "lux"), num(d, "sleep")};
        byte[] r = new byte[16];
        r[0] = (byte) (is(d, "on") ? 1 : 0);
        r[1] = (byte) (is(d, "random") ? 1 : 0);
        for (int i = 0; i < 7; i++) { r[2 + 2 * i] = (byte) (v[i] >> 8); r[3 + 2 * i] = (byte) v[i]; }
        return r;
    }

    /** Moves 20 % a second towards the target (100 open, 0 closed) while moving; replies [motion, progress]. */
    static byte[] curtain(Map<String, String> d, byte cmd, byte[] x) {
        curtain(d);
        switch (cmd) {
            case 0x52 -> move(d, 100);
            case 0x53 -> move(d, 0);
            case 0x54 -> { d.put("motion", "0"); d.remove("moving"); }
            case 0x55 -> move(d, x[0] & 0xff);
            case 0x56 -> { d.put("motion", "0"); d.remove("moving"); return new byte[]{1}; }
            case 0x51 -> { }
            default -> { return null; }
        }
        return new byte[]{(byte) num(d, "motion"), (byte) num(d, "progress")};
    }

    static void move(Map<String, String> d, int target) {
        int p = num(d, "progress");
        d.put("target", String.valueOf(target));
        d.put("motion", target > p ? "1" : target < p ? "2" : "0");
        d.put("moving", String.valueOf(System.currentTimeMillis()));
    }

    static void curtain(Map<String, String> d) {
        if (!d.containsKey("moving")) return;
        long now = System.currentTimeMillis(), since = Long.parseLong(d.get("moving"));
        int p = num(d, "progress"), t = num(d, "target"), step = (int) ((now - since) / 50);
        if (step == 0) return;
        p = t > p ? Math.min(t, p + step) : Math.max(t, p - step);
        d.put("progress", String.valueOf(p));
        d.put("moving", String.valueOf(since + step * 50L));
        if (p == t) { d.put("motion", "0"); d.remove("moving"); }
    }

    static byte[] bell(Map<String, String> d, byte cmd, byte[] x) {
        switch (cmd) {
            case 0x41 -> { return new byte[]{1}; }
            case 0x42 -> { return d.getOrDefault("version", "").getBytes(StandardCharsets.US_ASCII); }
            case 0x43 -> { return new byte[]{(byte) num(d, "vol"), (byte) num(d, "ring")}; }
            case 0x44 -> d.put("vol", String.valueOf(x[0] & 0xff));
            case 0x45 -> { d.put("vol", String.valueOf(x[0] & 0xff)); d.put("ring", String.valueOf(x[1] & 0xff)); }
            case 0x46 -> d.put("ring", String.valueOf(x[0] & 0xff));
            case 0x47 -> d.put("update", new String(x, StandardCharsets.UTF_8).split("\n")[0]);
            default -> { return null; }
        }
        return new byte[]{1};
    }

    static byte[] reply(int seq, byte cmd, byte[] mac, byte[] x, boolean relay) {
        byte[] b = new byte[mac.length + x.length + 9];
        b[0] = HEAD;
        b[1] = (byte) (2 | (relay ? 1 : 0));
        b[2] = (byte) (seq >> 8);
        b[3] = (byte) seq;
        b[4] = cmd;
        b[5] = (byte) mac.length;
        System.arraycopy(mac, 0, b, 6, mac.length);
        b[6 + mac.length] = (byte) (x.length >> 8);
        b[7 + mac.length] = (byte) x.length;
        System.arraycopy(x, 0, b, 8 + mac.length, x.length);
        b[b.length - 1] = sum(b, b.length - 1);
        return b;
    }

    static byte sum(byte[] b, int len) {
        int s = 0;
        for (int i = 0; i < len; i++) s += b[i] & 0xff;
        return (byte) s;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xff));
        return s.toString();
    }

    static byte[] hex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static boolean is(Map<String, String> d, String k) {
        return "1".equals(d.get(k));
    }

    static int num(Map<String, String> d, String k) {
        return Integer.parseInt(d.getOrDefault(k, "0"));
    }
}
