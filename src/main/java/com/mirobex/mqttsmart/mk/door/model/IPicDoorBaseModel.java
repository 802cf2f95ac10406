/*
 * Common contract of the door models: device address, remote flag, MAC, port and the service
 * binder used to send packets, plus the two target endpoints.
 */
package com.mirobex.mqttsmart.mk.door.model;

import elle.home.hal.sdk.SmartHomeService;

public interface IPicDoorBaseModel {

    String  NETIP  = "control-reg.door.example";
    String  IN_NETIP = "255.255.255.255";
    int     NETPROT = 30002;
    int     IN_NETPROT = 30002;

    void  setIp(String ip);
    void  setIsRemote(boolean remote);
    void  setMac(byte[]mac);
    void  setPort(int port);
    void  setSmartHomeServiceAutoBinder(SmartHomeService.AutoBinder autoBinder);
}
