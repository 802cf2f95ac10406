// Stand-in for the decode handler of the ZXing Android sample ("MipcaActivityCapture" demo): takes preview frames from
// CameraManager, decodes them with zxing core's QRCodeReader and calls the capture screen's handleDecode(Result, Bitmap).
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CommonActivityHandler extends Handler {
    private static final int DECODE = 1;
    private final Activity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean running = true;

    /**
     * decodeFormats is ignored and only QR codes are read, whereas the sample's MultiFormatReader
     * reads the formats it is given.
     */
    public CommonActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this, DECODE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running || msg.what != DECODE) return;
        // Decoding runs on the main thread here, not in the sample's separate decode thread, and
        // handleDecode gets a null Bitmap instead of the scanned frame.
        try {
            Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false))), hints);
            running = false;
            activity.getClass().getMethod("handleDecode", Result.class, Bitmap.class).invoke(activity, r, null);
        } catch (com.google.zxing.ReaderException e) {
            CameraManager.get().requestPreviewFrame(this, DECODE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        removeMessages(DECODE);
    }
}
