/*
 * Converts between numbers, hex text and bytes, high byte first.
 */
package elle.home.publicfun;

/** Byte helpers of the EllE protocol (big-endian). */
public class DataExchange {

    public static byte[] longToEightByte(long value) {
        byte[] b = new byte[8];
        // For example, 0x0102 gives six zero bytes followed by 01 02.
        for (int i = 0; i < 8; i++) b[i] = (byte) (value >> (56 - 8 * i));
        return b;
    }

    public static int twoByteToInt(byte hi, byte lo) {
        // Masking stops sign extension, so 0x12 and 0xFF give 4863 rather than a negative value.
        return (hi & 0xff) << 8 | (lo & 0xff);
    }

    /** "0A1B2C" → {0x0A, 0x1B, 0x2C}. */
    public static byte[] dbStringToBytesNoSpace(String hex) {
        // Reads two characters per byte; an odd trailing character is dropped, and non-hex text
        // throws NumberFormatException.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** {0x0A, 0x1B} → "0A 1B". */
    public static String dbBytesToString(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(s.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xff));
        return s.toString();
    }
}
