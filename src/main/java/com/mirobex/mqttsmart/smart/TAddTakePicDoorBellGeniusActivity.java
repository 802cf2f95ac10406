package com.mirobex.mqttsmart.smart;

/** Start page of adding a single-product device of a door_type (TOP_LIGHT, PIC_SMOKE, LIGHT, MQTT_PLUG): the same page as TAddTakePicDoorBellActivity's. */
public class TAddTakePicDoorBellGeniusActivity extends TAddTakePicDoorBellActivity {
}
