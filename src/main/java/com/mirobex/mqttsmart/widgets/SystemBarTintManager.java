/*
 * At construction, looks at which bars the window has set translucent. For each one it adds a view
 * to the decor view, sized to the platform's bar height and pinned to the top or bottom. The other
 * methods only change the visibility or background of views that were created. The translucent
 * flags must therefore be set before the manager is built.
 */
package com.mirobex.mqttsmart.widgets;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the system bars of a window made translucent: a view of the bar's height is laid under
 * each translucent bar. Without translucent bars the calls change nothing.
 */
public class SystemBarTintManager {
    private final View statusBarView;
    private final View navBarView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        // Flags are read once; setting a translucent flag after construction has no effect here.
        int flags = win.getAttributes().flags;
        ViewGroup decor = (ViewGroup) win.getDecorView();
        statusBarView = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                ? addBar(activity, decor, "status_bar_height", Gravity.TOP) : null;
        navBarView = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
                ? addBar(activity, decor, "navigation_bar_height", Gravity.BOTTOM) : null;
    }

    /**
     * Looks the height up by name in the framework's dimen resources; if the name is missing, the
     * id is 0 and the bar gets height 0.
     */
    private static View addBar(Activity activity, ViewGroup decor, String heightName, int gravity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(heightName, "dimen", "android");
        View bar = new View(activity);
        // FrameLayout params carry the gravity that pins the bar to the top or bottom of the decor
        // view.
        bar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                id > 0 ? res.getDimensionPixelSize(id) : 0, gravity));
        // Stays invisible until tinting is enabled.
        bar.setVisibility(View.GONE);
        // Added as the decor view's last child, so it draws above the window content in the bar
        // area.
        decor.addView(bar);
        return bar;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarView != null) statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navBarView != null) navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies to the status bar only; the navigation bar view keeps its own background.
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarView != null) statusBarView.setBackgroundResource(res);
    }

    /**
     * Sets the same colour on both bars; a missing bar is skipped.
     */
    public void setTintColor(int color) {
        if (statusBarView != null) statusBarView.setBackgroundColor(color);
        if (navBarView != null) navBarView.setBackgroundColor(color);
    }
}
