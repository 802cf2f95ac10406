/*
 * Wraps AutoService's binder as an app-wide singleton. reInit binds the service and destroy
 * unbinds it. The binder field is filled asynchronously by the connection callbacks. Each toggle
 * builds a control packet for one device mac and passes it to the binder. Only bulb packets carry
 * the shared listener.
 */
package com.mirobex.mqttsmart.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirobex.mqttsmart.service.AutoService;

import java.net.InetAddress;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.CurtainControlPacket;
import elle.home.protocol.LightControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.publicfun.DataExchange;

/**
 * Switches bulbs and curtains from the home list through the app's AutoService, which the home screen binds with
 * reInit and lets go with destroy. Commands made while it is not bound are dropped.
 */
public class SmartHomeUtils implements ServiceConnection {
    private static final SmartHomeUtils INSTANCE = new SmartHomeUtils();
    /**
     * The application context of the current binding, null while unbound. destroy uses it to
     * unbind.
     */
    private Context context;
    /**
     * Volatile, because the binding callbacks and the toggle calls can run on different threads.
     */
    private volatile AutoService.AutoBinder binder;
    private volatile OnRecvListener bulbListener;

    public static SmartHomeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Unbinding first means that a repeated reInit never leaves an earlier binding open. The
     * application context keeps the binding independent of the calling activity's lifetime.
     */
    public void reInit(Context context) {
        destroy();
        this.context = context.getApplicationContext();
        this.context.bindService(new Intent(this.context, AutoService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void destroy() {
        // Does nothing when unbound, so calling destroy twice is harmless.
        if (context != null) context.unbindService(this);
        context = null;
        binder = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only from this point are packets accepted. Commands sent between reInit and this
        // callback are dropped.
        binder = (AutoService.AutoBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    /** Hears each bulb's answer to a switch; the answer carries the bulb's state as one to a check does. */
    public void setBulbListener(OnRecvListener listener) {
        bulbListener = listener;
    }

    public void toggleBulbSwitch(boolean on, InetAddress ip, int port, boolean remote, long mac) {
        LightControlPacket p = new LightControlPacket(ip, port);
        p.setPacketRemote(remote);
        // The mac goes out as eight bytes. The listener may be null, and then the bulb's answer is
        // not reported.
        if (on) p.lightOpen(DataExchange.longToEightByte(mac), bulbListener);
        else p.lightClose(DataExchange.longToEightByte(mac), bulbListener);
        send(p);
    }

    /** cmd 1 open, 2 close, 3 stop. */
    public void toggleCurtainSwitch(int cmd, InetAddress ip, int port, boolean remote, long mac) {
        CurtainControlPacket p = new CurtainControlPacket(ip, port);
        p.setPacketRemote(remote);
        byte[] mac8 = DataExchange.longToEightByte(mac);
        // Curtain packets pass no listener, so their answers are not handled. Any cmd other than 1
        // or 2, for example 0, sends stop.
        if (cmd == 1) p.curtainOn(mac8, null);
        else if (cmd == 2) p.curtainOff(mac8, null);
        else p.curtainStop(mac8, null);
        send(p);
    }

    private void send(BasicPacket p) {
        // Reads the volatile field once, so the null check and the send use the same binder.
        AutoService.AutoBinder b = binder;
        if (b != null) b.addPacketToSend(p);
    }
}
