/*
 * Keeps a single view reference that each attach replaces and each detach clears; checkViewAttach
 * throws IllegalStateException so a call can stop before it drives a screen that is gone.
 */
package com.mirobex.mqttsmart.mvp.base;

/**
 * Holds the view while it is attached; getMvpView() is null once it is detached.
 */
public class BaseMvpPresenter<V extends BaseMvpView> {
    private V mvpView;

    public void attachMvpView(V view) {
        mvpView = view;
    }

    public void detachMvpView() {
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    /** Calls that drive the view need it attached. */
    public void checkViewAttach() {
        if (mvpView == null) throw new IllegalStateException("MVP view not attached");
    }
}
