/*
 * Door model that loads tones and plays one on the phone and on the device.
 */
package com.mirobex.mqttsmart.mk.door.model;

public interface IPicDoorSoundSettingModel extends IPicDoorBaseModel{
    void initSoundData(int[] resids);
    void playSound(int index);
}
