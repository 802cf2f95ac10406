/*
 * Lets a presenter of type T be injected into a view.
 */
package com.mirobex.mqttsmart.mk;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
