package com.mirobex.mqttsmart.able;

/**
 * Listener notified with the index of the sub view now shown.
 */
public interface OnViewChangeListener {

    /**
     * 当view发生变化，由subView索引指示
     *
     * @param subView 子视图索引
     */
    void onViewChange(int subView);
}
