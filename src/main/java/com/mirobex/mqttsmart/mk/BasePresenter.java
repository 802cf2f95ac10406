/*
 * Empty marker interface for presenters; it declares no methods.
 */
package com.mirobex.mqttsmart.mk;

public interface BasePresenter {

}
