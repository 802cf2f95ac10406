/*
 * Adds no behaviour to Gallery; it only passes the layout attributes to the Gallery constructor.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The card strip of the found-device screen. */
public class MyGallery extends Gallery {
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
