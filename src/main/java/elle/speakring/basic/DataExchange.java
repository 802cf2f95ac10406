/*
 * Converts an int to four big-endian bytes and back. For example, 0x01020304 gives 01 02 03 04,
 * and masking each byte keeps the reverse conversion from sign extending.
 */
package elle.speakring.basic;

/**
 * Byte order helpers of the speak-ring protocol (big-endian).
 */
public class DataExchange {

    public static byte[] intToFourByte(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int fourByteToInt(byte b1, byte b2, byte b3, byte b4) {
        return (b1 & 0xff) << 24 | (b2 & 0xff) << 16 | (b3 & 0xff) << 8 | (b4 & 0xff);
    }
}
