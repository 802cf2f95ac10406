// Stand-in for InactivityTimer of the ZXing Android sample: closes the capture screen after 5 minutes without a scan.
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close;

    public InactivityTimer(Activity activity) {
        close = activity::finish;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(close);
        handler.postDelayed(close, DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(close);
    }
}
