/*
 * Adds the picture doorbell's commands to the packet builder. Each method packs one command for
 * the given mac, sends the caller's bytes as data, and sets the listener that will get the reply.
 */
package elle.home.protocol;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Picture doorbell commands. Replies: check [1]; version the ASCII version; getdata [volume, ring 0..6]; the setters [1]. */
public class D1ControlPacket extends BasicPacket {
    public static final byte CHECK = 0x41, VERSION = 0x42, GETDATA = 0x43, SETVOL = 0x44, SAVESOUND = 0x45, ID = 0x46,
            UPDATE = 0x47;

    public D1ControlPacket(InetAddress ip, int port) {
        super(ip, port);
    }

    public static byte[] intToByteArrayOne(int value) {
        // Keeps only the low 8 bits, so 300 becomes {44}.
        return new byte[]{(byte) value};
    }

    public void D1Check(byte[] mac, OnRecvListener listener) {
        pack(CHECK, mac, null, listener);
    }

    public void D1Version(byte[] mac, OnRecvListener listener) {
        pack(VERSION, mac, null, listener);
    }

    public void D1getdata(byte[] mac, OnRecvListener listener) {
        pack(GETDATA, mac, null, listener);
    }

    public void D1setVol(byte[] mac, byte[] vol, OnRecvListener listener) {
        // The vol array goes out exactly as given; a null array sends no data.
        pack(SETVOL, mac, vol, listener);
    }

    /** data = {volume, ring}. */
    public void saveSoundData(byte[] mac, byte[] data, OnRecvListener listener) {
        pack(SAVESOUND, mac, data, listener);
    }

    /** Plays and selects ring tone {@code id[0]}. */
    public void D1ID(byte[] mac, byte[] id, OnRecvListener listener) {
        pack(ID, mac, id, listener);
    }

    /** Tells the doorbell to fetch new firmware: the fields joined by newlines. */
    public void D1Update(byte[] mac, String serverVer, String md5, String filePath, String size, String downloadServer,
                         OnRecvListener listener) {
        // A newline inside any field would read as one more separator. The joined text must also
        // stay under 65536 UTF-8 bytes to fit the two-byte data length.
        String s = serverVer + "\n" + md5 + "\n" + filePath + "\n" + size + "\n" + downloadServer;
        pack(UPDATE, mac, s.getBytes(StandardCharsets.UTF_8), listener);
    }
}
