/*
 * One callback with no arguments; the caller decides when it fires.
 */
package com.mirobex.mqttsmart.widgets;

/** Told when the basic-settings page sees its camera come online again. */
public interface OnCameraSettingListener {
    void updateSBasicSettingFragmentView();
}
