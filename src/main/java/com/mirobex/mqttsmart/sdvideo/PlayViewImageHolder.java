/*
 * Applies PlayViewHolder's orientation sizing to the JPEG video wrapper, and clears the picture
 * inside that wrapper.
 */
package com.mirobex.mqttsmart.sdvideo;

import android.view.View;
import android.widget.ImageView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.ITFPlayActivity;

/** Sizes the area of the JPEG recordings and clears its last picture when another kind of frame plays. */
public class PlayViewImageHolder {
    private final ITFPlayActivity activity;
    private final View wrapper;

    public PlayViewImageHolder(ITFPlayActivity activity) {
        this.activity = activity;
        wrapper = activity.findViewById(R.id.videoWrapperimage);
    }

    public void onReLayout() {
        PlayViewHolder.fit(activity, wrapper);
    }

    /**
     * Only removes the drawable; the view's visibility is left unchanged.
     */
    public void hideImageView() {
        ((ImageView) wrapper.findViewById(R.id.videoFragmentimage)).setImageDrawable(null);
    }
}
