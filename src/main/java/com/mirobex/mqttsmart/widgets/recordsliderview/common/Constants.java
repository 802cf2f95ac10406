/*
 * Process-wide screen size in public static fields; both read as 0 until they are assigned.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.common;

/** The screen size in pixels, set by the home screen when it starts. */
public class Constants {
    public static int SCREENWIDTH;
    public static int SCREENHIGHT;
}
