/*
 * Parses a received datagram into header fields, checking the head, the lengths and the checksum
 * in that order. Any failure leaves ok false and the later fields at their defaults, which is why
 * toString allows a null mac and xdata.
 */
package elle.home.protocol;

import java.net.InetAddress;

import elle.home.publicfun.DataExchange;

/** A received datagram checked against the packet format of {@link BasicPacket}; {@link #ok} tells whether it is one. */
public class PacketCheck {
    public boolean ok;
    public boolean reply;
    public int seq;
    public byte cmd;
    public byte[] mac;
    public byte[] xdata;
    public int xdatalen;
    public InetAddress ip;
    public int port;

    public PacketCheck(byte[] b, int len, InetAddress ip, int port) {
        this.ip = ip;
        this.port = port;
        // Checking the minimum size first makes b[5] readable. The second size check makes the two
        // length bytes after the mac readable.
        if (len < 9 || b[0] != BasicPacket.HEAD || len < (b[5] & 0xff) + 9) return;
        int ml = b[5] & 0xff;
        xdatalen = DataExchange.twoByteToInt(b[6 + ml], b[7 + ml]);
        // The length must match exactly: an 8-byte mac with 2 data bytes needs 19. The relay bit
        // of the flags byte is not read.
        if (len != ml + xdatalen + 9 || BasicPacket.sum(b, len - 1) != b[len - 1]) return;
        reply = (b[1] & 2) != 0;
        seq = DataExchange.twoByteToInt(b[2], b[3]);
        cmd = b[4];
        mac = new byte[ml];
        System.arraycopy(b, 6, mac, 0, ml);
        xdata = new byte[xdatalen];
        System.arraycopy(b, 8 + ml, xdata, 0, xdatalen);
        ok = true;
    }

    @Override
    public String toString() {
        return "PacketCheck{cmd=" + cmd + ", seq=" + seq + ", mac=" + (mac == null ? null : DataExchange.dbBytesToString(mac))
                + ", from=" + ip + ":" + port + ", xdata=" + (xdata == null ? null : DataExchange.dbBytesToString(xdata)) + "}";
    }
}
