/*
 * Door model that looks up the server firmware version and sends the update command, reporting the
 * version through the nested callback.
 */
package com.mirobex.mqttsmart.mk.door.model;

public interface IPicDoorUpdateActivityModel extends IPicDoorBaseModel{

    void setIPicDoorUpdateActivityModelCallBack(IPicDoorUpdateActivityModelCallBack modelCallBack);

    void setLocationVersion(String localSysver);

    void updateFirmware();

    interface IPicDoorUpdateActivityModelCallBack{
        void updateServerVersion(String serverVersion);
    }
}
