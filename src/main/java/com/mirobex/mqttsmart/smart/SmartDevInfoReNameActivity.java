package com.mirobex.mqttsmart.smart;

/** Renaming from the device detail screen: the same screen as {@link DevInfoReNameActivity}. */
public class SmartDevInfoReNameActivity extends DevInfoReNameActivity {
}
