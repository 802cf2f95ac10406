// Stands in for the native Speex codec (com.ixlelio.peephole.speex, not served). A plain codec instead of Speex:
// a frame of samples is sent as the high byte of every 4th sample, and decoding repeats each byte 4 times.
package com.ixlelio.peephole.speex;

public class SpeexUtil {
    private static final SpeexUtil INSTANCE = new SpeexUtil();

    public static SpeexUtil getInstance() {
        return INSTANCE;
    }

    public int encode(short[] pcm, int offset, byte[] out, int samples) {
        int n = Math.min(samples / 4, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (pcm[offset + i * 4] >> 8);
        }
        return n;
    }

    public int decode(byte[] in, short[] out, int inLen) {
        int n = Math.min(inLen * 4, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = (short) (in[i / 4] << 8);
        }
        return n;
    }
}
