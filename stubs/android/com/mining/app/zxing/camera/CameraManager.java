// Stand-in for the camera glue of the ZXing Android sample ("MipcaActivityCapture" demo), not in zxing core: opens the
// phone camera (android.hardware.Camera, the device's part) on the preview surface and hands preview frames on.
package com.mining.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager cameraManager;
    private Camera camera;

    /**
     * The context is ignored here; the sample's init builds its camera configuration from it.
     */
    public static void init(Context context) {
        if (cameraManager == null) cameraManager = new CameraManager();
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) return;
        // No camera parameters are set here, unlike the sample, which chooses the preview size
        // before previewing.
        camera = Camera.open();
        if (camera == null) throw new IOException("no camera");
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) camera.stopPreview();
    }

    /** The next preview frame goes to handler as message what: obj = YUV bytes, arg1/arg2 = width/height. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null) return;
        camera.setOneShotPreviewCallback((data, c) -> {
            Camera.Size s = c.getParameters().getPreviewSize();
            handler.obtainMessage(what, s.width, s.height, data).sendToTarget();
        });
    }
}
