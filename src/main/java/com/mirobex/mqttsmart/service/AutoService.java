/*
 * A SmartHomeService that also starts a UdpCheckNewThread in onCreate and interrupts it in
 * onDestroy. Bound clients get an AutoBinder, which exposes that thread and builds a new
 * AllDevInfo on every call.
 */
package com.mirobex.mqttsmart.service;

import android.content.Intent;
import android.os.IBinder;

import elle.home.database.AllDevInfo;
import elle.home.hal.UdpCheckNewThread;
import elle.home.hal.sdk.SmartHomeService;

/**
 * The app's smart-device service: sends EllE packets like SmartHomeService and, while it runs, searches the LAN for
 * devices that are not stored yet (UdpCheckNewThread).
 */
public class AutoService extends SmartHomeService {
    private UdpCheckNewThread checkNew;
    private final AutoBinder binder = new AutoBinder();

    public class AutoBinder extends SmartHomeService.AutoBinder {
        public UdpCheckNewThread getUdpCheckNew() {
            return checkNew;
        }

        /** The stored devices, read now. */
        public AllDevInfo getAllInfo() {
            return new AllDevInfo(AutoService.this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread is created after super.onCreate, so the base service is set up before the
        // search starts.
        checkNew = new UdpCheckNewThread(this);
        checkNew.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // interrupt only signals the thread; it does not wait for the thread to end.
        checkNew.interrupt();
        super.onDestroy();
    }
}
