/*
 * This is VolSelectView under another class name, built from the same context and attributes with
 * no added behaviour.
 */
package com.mirobex.mqttsmart.mk.widgts;

import android.content.Context;
import android.util.AttributeSet;

/** The level picker of the light and siren cameras' brightness; the level count comes from rest2LeverBar. */
public class VolSelectView_NEW extends VolSelectView {
    public VolSelectView_NEW(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
