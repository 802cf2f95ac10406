/*
 * Adds bulb commands to the packet builder. The colour and sleep commands send their numbers as
 * big-endian two-byte values built by shorts.
 */
package elle.home.protocol;

import java.net.InetAddress;

/** Bulb commands; the bulb answers each with its 16-byte state (on, random, r, g, b, w, 0, lux, sleep; two bytes each from r on). */
public class LightControlPacket extends BasicPacket {
    public static final byte CHECK = 0x21, COLOR = 0x22, OPEN = 0x23, CLOSE = 0x24, SLEEP = 0x25, FREE = 0x26;

    public LightControlPacket(InetAddress ip, int port) {
        super(ip, port);
    }

    public void lightCheck(byte[] mac, OnRecvListener listener) {
        pack(CHECK, mac, null, listener);
    }

    public void lightColor(byte[] mac, OnRecvListener listener, int r, int g, int b, int w, int lux, int time) {
        // Sends twelve data bytes in argument order. For example, r 255, b 128, lux 100 and time 5
        // with the rest 0 give 00 FF 00 00 00 80 00 00 00 64 00 05.
        pack(COLOR, mac, shorts(r, g, b, w, lux, time), listener);
    }

    public void lightOpen(byte[] mac, OnRecvListener listener) {
        pack(OPEN, mac, null, listener);
    }

    public void lightClose(byte[] mac, OnRecvListener listener) {
        pack(CLOSE, mac, null, listener);
    }

    public void lightSleep(byte[] mac, OnRecvListener listener, int time) {
        pack(SLEEP, mac, shorts(time), listener);
    }

    public void lightFree(byte[] mac, OnRecvListener listener, boolean on) {
        // The data is a single byte, 1 when on is true.
        pack(FREE, mac, new byte[]{(byte) (on ? 1 : 0)}, listener);
    }

    static byte[] shorts(int... v) {
        byte[] b = new byte[v.length * 2];
        for (int i = 0; i < v.length; i++) {
            // The high byte comes first; values above 65535 lose their upper bits.
            b[2 * i] = (byte) (v[i] >> 8);
            b[2 * i + 1] = (byte) v[i];
        }
        return b;
    }
}
