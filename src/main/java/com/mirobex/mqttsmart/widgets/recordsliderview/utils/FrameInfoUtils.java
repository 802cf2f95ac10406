/*
 * Decodes the fixed-size header at the start of a clip record into a FrameInfo, and turns four
 * little-endian bytes into an int.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import com.mirobex.mqttsmart.widgets.recordsliderview.bean.FrameInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads record headers of cloud clip files: int startcode, byte type, byte stream, short
 * milliseconds, int seconds, int frame number, int length, byte version, byte, short sample, byte
 * index (little-endian, 32 bytes).
 */
public class FrameInfoUtils {

    /**
     * Uses absolute reads at fixed offsets, so the buffer's position is left unchanged. Multi-byte
     * fields use the buffer's own byte order, which the caller must set. Byte 5 and bytes 12 to 15
     * are not read.
     */
    public static FrameInfo getFrameInfo(ByteBuffer b) {
        FrameInfo f = new FrameInfo();
        f.startCode = b.getInt(0);
        f.type = b.get(4) & 0xff;
        f.miliTime = b.getShort(6) & 0xffff;
        // The mask keeps the seconds unsigned, so stored bytes that read as -1 become 4294967295.
        f.secondTime = b.getInt(8) & 0xffffffffL;
        f.length = b.getInt(16);
        f.version = b.get(20) & 0xff;
        f.sample = b.getShort(22);
        f.index = b.get(24);
        return f;
    }

    public static int byteToInt(byte[] b) {
        // Reads the first four bytes, so {1,0,0,0} gives 1; an array shorter than four bytes
        // throws BufferUnderflowException.
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
