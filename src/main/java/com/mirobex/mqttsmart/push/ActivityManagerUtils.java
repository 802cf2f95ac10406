/*
 * A locked list of registered activities that can be closed one at a time or all of one class.
 * Screens must add themselves; the list does not follow their lifecycle on its own.
 */
package com.mirobex.mqttsmart.push;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The push screens still open, so that a handler can close them by class. */
public class ActivityManagerUtils {
    private static final ActivityManagerUtils INSTANCE = new ActivityManagerUtils();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removes one occurrence, and calls finish only if the activity is not already finishing.
     */
    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public synchronized void finishActivityclass(Class<?> cls) {
        // Loops over a copy because finishActivity removes from the live list. The class must
        // match exactly, so subclasses stay open.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls) {
                finishActivity(a);
            }
        }
    }
}
