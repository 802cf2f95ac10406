/*
 * Sizes the TF-card video wrapper for the current orientation and toggles the playback overlay.
 * fit is shared with PlayViewImageHolder, so both video areas follow the same sizing rule. fit
 * reads the configuration at call time, so onReLayout has to be called again after an orientation
 * change. The tap toggle flips ITFPlayActivity.requestVisi and applies the result to three of that
 * activity's views.
 */
package com.mirobex.mqttsmart.sdvideo;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.ITFPlayActivity;
import com.mirobex.mqttsmart.utils.ScreenUtils;

/** Keeps the TF-card video area sized to the orientation and shows or hides its controls on a tap. */
public class PlayViewHolder {
    private final ITFPlayActivity activity;
    private final View wrapper;

    public PlayViewHolder(ITFPlayActivity activity) {
        this.activity = activity;
        wrapper = activity.findViewById(R.id.videoWrapper);
    }

    public void onReLayout() {
        fit(activity, wrapper);
    }

    /** 200 dp high in portrait, the whole screen in landscape. */
    static void fit(ITFPlayActivity activity, View view) {
        // Every orientation other than landscape, including an undefined one, is treated as
        // portrait.
        boolean portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // New FrameLayout params replace the old ones, so the given view is expected to sit in a
        // FrameLayout.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                portrait ? ScreenUtils.dipConvertPx(activity, 200) : ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCameraId(String did) {
        wrapper.setContentDescription(did);
    }

    /** Hides the back arrow, name and playback bar, or shows them again; requestVisi keeps them hidden. */
    public void onVideoViewTaped() {
        // requestVisi true means hidden. Starting from false, the first tap hides all three views
        // and the second shows them again.
        activity.requestVisi = !activity.requestVisi;
        int visibility = activity.requestVisi ? View.GONE : View.VISIBLE;
        activity.atp_playbottom_relative.setVisibility(visibility);
        activity.atp_back_iv.setVisibility(visibility);
        activity.atp_cameraname_tv.setVisibility(visibility);
    }
}
