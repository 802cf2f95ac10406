package com.mirobex.mqttsmart.smart;

/** Settings of a plug: the same page as a LAN plug's. */
public class SmartPlugSettingActivity extends PlugSettingActivity {
}
