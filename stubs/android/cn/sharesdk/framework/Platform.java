// Stand-in for ShareSDK's Platform: authorize() signs in at once as "stand-in-<name>" and reports onComplete.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    private final PlatformDb db = new PlatformDb();
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * Never calls onError or onCancel, which ShareSDK uses for a failed or dismissed sign-in.
     */
    public void authorize() {
        db.set("token-" + name, "stand-in-" + name, name + " user");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            HashMap<String, Object> res = new HashMap<>();
            res.put("openid", db.getUserId());
            res.put("id", db.getUserId());
            res.put("name", db.getUserName());
            res.put("nickname", db.getUserName());
            listener.onComplete(this, 1, res);
        });
    }
}
