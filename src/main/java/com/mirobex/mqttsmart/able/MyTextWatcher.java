/*
 * Empty beforeTextChanged and onTextChanged leave afterTextChanged, still abstract, as the only
 * method a subclass must write.
 */
package com.mirobex.mqttsmart.able;

import android.text.TextWatcher;

/** A TextWatcher whose callers only override afterTextChanged. */
public abstract class MyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
