/*
 * Each call starts a new thread, so startin returns at once, before the library is ready, and two
 * calls run their set-ups side by side. On that thread the server string is handed over before
 * Init runs.
 */
package com.mirobex.mqttsmart.data;

import com.mirobex.mqttsmart.content.ContentCommon;

import vstc2.nativecaller.NativeCaller;

/** Starts the camera library off the main thread: 0 at app start, 1 again after a login. */
public class InitP2PServer {
    public static void startin(int from) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPInitialOther(ContentCommon.initString);
                NativeCaller.Init();
            }
        }, "InitP2PServer").start();
    }
}
