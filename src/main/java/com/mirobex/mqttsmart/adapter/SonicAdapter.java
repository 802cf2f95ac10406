package com.mirobex.mqttsmart.adapter;

import android.widget.BaseAdapter;

/** Thumbnails under the found-device cards (declared by ShowCheckShareDevActivity, never filled). */
public abstract class SonicAdapter extends BaseAdapter {
}
