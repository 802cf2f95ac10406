/*
 * Keeps the running Application as a static instance, sets up the shared ImageLoader, and tracks
 * screens so exit() can finish them all.
 */
package com.mirobex.mqttsmart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else; getInstance and getContext return null until this has run.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every registered screen. */
    public void exit() {
        for (Activity activity : activities) {
            // A screen added twice is finished once, because after finish() isFinishing() is true
            // for the duplicate entry.
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
