/*
 * Makes every page change of a ViewPager take the same time. Its private scroller is swapped for
 * this one by reflection, and each scroll's requested duration is replaced with the configured
 * one.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** A Scroller whose page changes take a fixed time; initViewPagerScroll puts it into a ViewPager. */
public class FixedSpeedScroller extends Scroller {
    private int duration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void initViewPagerScroll(ViewPager pager) {
        try {
            // This depends on the support ViewPager keeping its scroller in a private field named
            // mScroller. If the field cannot be found or set, the call throws
            // IllegalStateException.
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(pager, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
