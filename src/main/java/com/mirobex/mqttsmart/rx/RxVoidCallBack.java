/*
 * Callback with no arguments, used only to signal that something happened.
 */
package com.mirobex.mqttsmart.rx;

public interface RxVoidCallBack {
    void callback();
}
