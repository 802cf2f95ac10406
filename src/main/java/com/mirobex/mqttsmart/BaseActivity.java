/*
 * Gives subclasses empty callbacks, so any home screen can be handed these events whether or not
 * it overrides them.
 */
package com.mirobex.mqttsmart;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the home screen. The two hooks receive the camera link's status changes and snapshots;
 * they do nothing until a screen overrides them.
 */
public class BaseActivity extends FragmentActivity {
    public void setPPPPMsgNotifyData(String did, int type, int param) {
    }

    public void setPPPPSnapshotNotify(String did, byte[] imgBuf, int size) {
    }
}
