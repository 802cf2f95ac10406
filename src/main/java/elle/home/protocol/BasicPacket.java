/*
 * Builds the bytes of one command packet and carries the target address, priority, relay flag and
 * reply listener with them. Each packet takes the next 16-bit sequence number when it is
 * constructed. A pack method then fills data through build and sum, and subclasses add their own
 * commands the same way. The relay flag is read when pack runs, so setPacketRemote must be called
 * before any pack method.
 */
package elle.home.protocol;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import elle.home.database.OneDev;
import elle.home.publicfun.DataExchange;

/**
 * One EllE UDP packet. Wire format: HEAD, flags (bit 0 sent through the relay, bit 1 reply), sequence (2 bytes),
 * command, mac length, mac, data length (2 bytes), data, and a checksum (sum of all the bytes before it).
 * A device answers with the same sequence, command and mac, the reply flag set and its own data.
 */
public class BasicPacket {
    public static final byte HEAD = (byte) 0xE1;
    public static final byte CMD_WIFI_SET = 0x01, CMD_WIFI_RESTART = 0x02, CMD_RESET = 0x03, CMD_ZIGBEE_RESET = 0x04,
            CMD_SEARCH = 0x05;
    /**
     * One counter shared by all packets, so sequence numbers stay distinct across threads; the
     * mask wraps them, so the 65536th packet gets 0.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    public final InetAddress ip;
    public final int port;
    public final int seq = SEQ.incrementAndGet() & 0xffff;
    public int importance = 1;
    public boolean remote;
    public OnRecvListener listener;
    /**
     * Null until a pack method runs; each later call replaces it.
     */
    public byte[] data;

    public BasicPacket(InetAddress ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setPacketRemote(boolean remote) {
        this.remote = remote;
    }

    public void setListener(OnRecvListener listener) {
        this.listener = listener;
    }

    public void packWifiConfigSet(OneDev dev, String ssid, String pwd) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8), p = pwd.getBytes(StandardCharsets.UTF_8);
        // The layout is [ssid length, ssid, password length, password]: "ab" and "xyz" give 2 a b
        // 3 x y z, 7 bytes. Each length takes one byte, so each field must stay under 256 UTF-8
        // bytes.
        byte[] x = new byte[s.length + p.length + 2];
        x[0] = (byte) s.length;
        System.arraycopy(s, 0, x, 1, s.length);
        x[s.length + 1] = (byte) p.length;
        System.arraycopy(p, 0, x, s.length + 2, p.length);
        // Passing the stored listener keeps the one set earlier by setListener.
        pack(CMD_WIFI_SET, devMac(dev), x, listener);
    }

    public void packWifiConfigRestart(OneDev dev) {
        pack(CMD_WIFI_RESTART, devMac(dev), null, listener);
    }

    public void packReset(OneDev dev) {
        pack(CMD_RESET, devMac(dev), null, listener);
    }

    public void packZigbeeReset(OneDev dev) {
        pack(CMD_ZIGBEE_RESET, devMac(dev), null, listener);
    }

    public static byte[] devMac(OneDev dev) {
        return dev.ismac32 ? DataExchange.dbStringToBytesNoSpace(dev.mac32) : DataExchange.longToEightByte(dev.mac);
    }

    /** Builds the bytes of this packet; a null listener means no one waits for the reply. */
    protected void pack(byte cmd, byte[] mac, byte[] xdata, OnRecvListener listener) {
        this.listener = listener;
        data = build(remote, false, seq, cmd, mac, xdata);
    }

    public static byte[] build(boolean remote, boolean reply, int seq, byte cmd, byte[] mac, byte[] xdata) {
        int xl = xdata == null ? 0 : xdata.length;
        // Nine header and checksum bytes plus the mac and data. An 8-byte mac with no data gives
        // 17 bytes: the mac at 6..13, the data length at 14..15 and the checksum at 16.
        byte[] b = new byte[mac.length + xl + 9];
        b[0] = HEAD;
        b[1] = (byte) ((remote ? 1 : 0) | (reply ? 2 : 0));
        b[2] = (byte) (seq >> 8);
        b[3] = (byte) seq;
        b[4] = cmd;
        b[5] = (byte) mac.length;
        System.arraycopy(mac, 0, b, 6, mac.length);
        b[6 + mac.length] = (byte) (xl >> 8);
        b[7 + mac.length] = (byte) xl;
        if (xl > 0) System.arraycopy(xdata, 0, b, 8 + mac.length, xl);
        b[b.length - 1] = sum(b, b.length - 1);
        return b;
    }

    static byte sum(byte[] b, int len) {
        int s = 0;
        // Bytes are added as unsigned values and the total is cut to its low byte, so E1 00 00 01
        // sums to 226, which is 0xE2.
        for (int i = 0; i < len; i++) s += b[i] & 0xff;
        return (byte) s;
    }
}
