package com.mirobex.mqttsmart.smart;

/** The found-device card after a web-page Wi-Fi set-up: the same screen as {@link ShowCheckShareDevActivity}. */
public class ShowCheckNewDevActivity extends ShowCheckShareDevActivity {
}
