/*
 * Builds packets with the app's packet classes and feeds their bytes back through PacketCheck. The
 * command, sequence number, device address and payload must come back as sent. Damaged, shortened
 * or plain-text input must be rejected, and the byte, hex and timer-day helpers are held to fixed
 * examples.
 */
package elle.home.protocol;

import org.junit.Test;

import java.net.InetAddress;

import elle.home.database.OneDev;
import elle.home.publicfun.DataExchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The EllE packet format: what the packets carry, and which received bytes count as a packet. */
public class PacketTest {

    private static PacketCheck check(byte[] b) throws Exception {
        return new PacketCheck(b, b.length, InetAddress.getByName("127.0.0.1"), 5880);
    }

    @Test
    public void colourPacketCarriesMacAndSixValuesAndChecksOut() throws Exception {
        LightControlPacket p = new LightControlPacket(InetAddress.getByName("255.255.255.255"), 5880);
        p.setPacketRemote(true);
        // The payload is six two-byte big-endian values, so 300 becomes 1, 44 (0x012C). The long
        // 161 becomes an eight-byte address ending in 0xA1.
        p.lightColor(DataExchange.longToEightByte(161), null, 255, 0, 16, 0, 300, 2);
        PacketCheck c = check(p.data);
        assertTrue(c.ok);
        assertFalse(c.reply);
        assertEquals(LightControlPacket.COLOR, c.cmd);
        assertEquals(p.seq, c.seq);
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) 0xA1}, c.mac);
        assertArrayEquals(new byte[]{0, (byte) 255, 0, 0, 0, 16, 0, 0, 1, 44, 0, 2}, c.xdata);
        // setPacketRemote(true) shows up as the low bit of the second byte.
        assertEquals(1, p.data[1] & 1);
    }

    @Test
    public void corruptedTruncatedOrForeignBytesAreNoPacket() throws Exception {
        D1ControlPacket p = new D1ControlPacket(InetAddress.getByName("255.255.255.255"), 5880);
        p.D1setVol(DataExchange.dbStringToBytesNoSpace("534D4F4B450000000000000000000001"), D1ControlPacket.intToByteArrayOne(7), null);
        assertTrue(check(p.data).ok);
        // A one-bit change near the end, one byte cut off, or text that is no packet at all must
        // each fail the check.
        byte[] bad = p.data.clone();
        bad[bad.length - 2] ^= 1;
        assertFalse(check(bad).ok);
        assertFalse(check(java.util.Arrays.copyOf(p.data, p.data.length - 1)).ok);
        assertFalse(check("get 00000000000000A1".getBytes()).ok);
    }

    @Test
    public void wifiSetPacketsCarrySsidAndPasswordWithLengths() throws Exception {
        OneDev dev = new OneDev();
        // With ismac32 set, the 32 hex digits of mac32 go out as a 16-byte address. The payload is
        // each string's length byte followed by its bytes.
        dev.ismac32 = true;
        dev.mac32 = "534D4F4B450000000000000000000001";
        BasicPacket p = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
        p.packWifiConfigSet(dev, "Home", "pw1");
        PacketCheck c = check(p.data);
        assertEquals(16, c.mac.length);
        assertArrayEquals(new byte[]{4, 'H', 'o', 'm', 'e', 3, 'p', 'w', '1'}, c.xdata);
    }

    @Test
    public void byteHelpersAndTimerDays() {
        // twoByteToInt is big-endian (0xAB high, 0xCD low). dbBytesToString writes uppercase hex
        // pairs separated by spaces.
        assertEquals(0xABCD, DataExchange.twoByteToInt((byte) 0xAB, (byte) 0xCD));
        assertEquals("0A FF", DataExchange.dbBytesToString(DataExchange.dbStringToBytesNoSpace("0AFF")));
        TimeData t = new TimeData((byte) 7, (byte) 5, true, (byte) 0);
        // Array index n sets bit n, so indexes 0, 1 and 6 give 0b1000011 (67), named Sun, Mon and
        // Sat.
        t.setDayArray(new boolean[]{true, true, false, false, false, false, true});
        assertEquals(0b1000011, t.getDay());
        assertEquals(" Sun Mon Sat", t.getWeakStr());
        // getHM returns the two constructor bytes in reverse order.
        assertArrayEquals(new byte[]{5, 7}, t.getHM());
    }
}
