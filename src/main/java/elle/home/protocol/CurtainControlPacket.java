/*
 * Adds curtain commands to the packet builder. Each method packs one command for the given mac and
 * replaces the packet's listener with the one passed in.
 */
package elle.home.protocol;

import java.net.InetAddress;

/** Curtain commands; the curtain answers each with [motion (0 stopped, 1 opening, 2 closing), progress 0..100 (100 = open)]. */
public class CurtainControlPacket extends BasicPacket {
    public static final byte CHECK = 0x51, ON = 0x52, OFF = 0x53, STOP = 0x54, PROGRESS = 0x55, REBOOT = 0x56;

    public CurtainControlPacket(InetAddress ip, int port) {
        super(ip, port);
    }

    /**
     * Sent with no data, so the packet is the 9 fixed bytes plus the mac.
     */
    public void packetCheck(byte[] mac, OnRecvListener listener) {
        pack(CHECK, mac, null, listener);
    }

    public void curtainOn(byte[] mac, OnRecvListener listener) {
        pack(ON, mac, null, listener);
    }

    public void curtainOff(byte[] mac, OnRecvListener listener) {
        pack(OFF, mac, null, listener);
    }

    public void curtainStop(byte[] mac, OnRecvListener listener) {
        pack(STOP, mac, null, listener);
    }

    public void curtainProgress(byte[] mac, int progress, OnRecvListener listener) {
        // A progress of 0 to 100 fits whole in the single data byte.
        pack(PROGRESS, mac, new byte[]{(byte) progress}, listener);
    }

    public void curtainReboot(byte[] mac, OnRecvListener listener) {
        pack(REBOOT, mac, null, listener);
    }
}
