/*
 * Contract for a firmware update screen: a controller supplies both version strings, and the view
 * reports back, update and success actions through its callback.
 */
package com.mirobex.mqttsmart.mk.door.view;

public interface IPicDoorUpdateActivityView {
    interface IPicDoorUpdateActivityViewCallBack{
        void backActivity();
        void update();
        void updateSucess();
    }
    void setIPicDoorUpdateActivityViewCallBack(IPicDoorUpdateActivityViewCallBack iPicDoorUpdateActivityViewCallBack);
    void setCurrentVersion(String version);
    void setServerVersion(String serverVersion);
}
