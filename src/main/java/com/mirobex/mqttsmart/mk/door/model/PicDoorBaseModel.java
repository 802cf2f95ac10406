/*
 * Holds the addressing state that the door models share: target address, remote flag, MAC, port
 * and service binder, which subclasses read when they build control packets. Local mode targets
 * the broadcast address and remote mode targets the NETIP host, and both are resolved into ip.
 */
package com.mirobex.mqttsmart.mk.door.model;

import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;

import elle.home.hal.sdk.SmartHomeService;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class  PicDoorBaseModel implements IPicDoorBaseModel{

    protected boolean isRemote;
    protected InetAddress ip;
    protected byte[] mac;
    protected int port;
    protected SmartHomeService.AutoBinder autoBinder;

    public PicDoorBaseModel() {
    }

    @Override public void setIp(String inIp) {
        try {
            // The literal broadcast address parses without a network lookup, so it is resolved
            // inline; the hostname needs DNS, so it is resolved on the common pool and ip keeps
            // its previous value until that finishes.
            if( inIp.contains("255.255.255.255") ) {
                ip = InetAddress.getByName(IN_NETIP);
            }else {
                ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                    @Override public void run() {
                        try{
                            ip = InetAddress.getByName(NETIP);
                        }catch (UnknownHostException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override public void setIsRemote(boolean isRemote) {
        this.isRemote = isRemote;
        try {
            // Makes the same choice as setIp but from the flag: false gives the broadcast address
            // at once, and true resolves NETIP off the calling thread.
            if (!isRemote ) {
                ip = InetAddress.getByName(IN_NETIP);
            } else {
                ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                    @Override public void run() {
                        try {
                            ip = InetAddress.getByName(NETIP);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override public void setMac(byte[] mac) {
        this.mac = mac;
        // A null MAC becomes the one-byte array {0}, so packets built after this call get a
        // non-null MAC.
        if( this.mac == null) this.mac = new byte[]{0};
    }

    @Override public void setPort(int port) {
        this.port = port;
    }

    @Override public void setSmartHomeServiceAutoBinder(SmartHomeService.AutoBinder autoBinder) {
        this.autoBinder = autoBinder;
    }
}
