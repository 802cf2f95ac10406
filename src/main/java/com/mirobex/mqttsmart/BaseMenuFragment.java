/*
 * Abstract fragment base that only requires each page to provide its value-filling and
 * listener-wiring steps.
 */
package com.mirobex.mqttsmart;

import android.support.v4.app.Fragment;

/** A page of a settings pager: onCreateView fills the values, then hooks up the listeners. */
public abstract class BaseMenuFragment extends Fragment {

    public abstract void initValues();

    public abstract void initListener();
}
