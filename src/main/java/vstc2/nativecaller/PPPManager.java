/*
 * Converts each pixel with integer YUV-to-RGB arithmetic, reading one chroma pair for each 2×2
 * block of pixels. It is reached through one shared instance and returns a new buffer on every
 * call.
 */
package vstc2.nativecaller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Turns decoded camera frames (YUV 4:2:0 planar, Y then U then V) into RGB 565 pixels for a Bitmap. */
public class PPPManager {
    private static final PPPManager INSTANCE = new PPPManager();

    public static PPPManager shareInstance() {
        return INSTANCE;
    }

    /** One decoded frame; length is width * height * 3 / 2 bytes, sampleTime the camera's seconds. */
    public static class VideoFrame {
        public byte[] videoBuffer;
        public int width;
        public int height;
        public int h264Data;
        public int length;
        public int sampleTime;
    }

    /** Pixels in the order Bitmap.copyPixelsFromBuffer reads for Bitmap.Config.RGB_565. */
    public ByteBuffer getRgb565(VideoFrame frame) {
        // The chroma planes are rounded up for odd sizes. For a 4×2 frame, Y takes bytes 0..7, U
        // takes 8..9 and V starts at 10, 12 bytes in all.
        int w = frame.width, h = frame.height, ySize = w * h, cw = (w + 1) / 2, vStart = ySize + cw * ((h + 1) / 2);
        byte[] yuv = frame.videoBuffer;
        ByteBuffer out = ByteBuffer.allocate(ySize * 2).order(ByteOrder.nativeOrder());
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = (j / 2) * cw + i / 2;
                int y = (yuv[j * w + i] & 0xff) - 16;
                int u = (yuv[ySize + c] & 0xff) - 128;
                int v = (yuv[vStart + c] & 0xff) - 128;
                // The offsets are removed, the products are scaled by 256, and the result is
                // shifted back with 128 added for rounding. Y 235 with U and V at 128 gives 255 in
                // each channel, which is white.
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                // Packs five bits of red, six of green and five of blue, with red in the high
                // bits.
                out.putShort((short) ((r >> 3) << 11 | (g >> 2) << 5 | b >> 3));
            }
        }
        // Rewinding lets the reader start at the first pixel.
        out.rewind();
        return out;
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : Math.min(x, 255);
    }
}
