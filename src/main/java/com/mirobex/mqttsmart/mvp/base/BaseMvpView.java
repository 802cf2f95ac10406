package com.mirobex.mqttsmart.mvp.base;

/**
 * Marker for the screens that MVP presenters drive.
 */
public interface BaseMvpView {
}
