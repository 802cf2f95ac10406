/*
 * Sends Wi-Fi credentials with no connection to the device. Each byte of "ssid\0pwd" is encoded as
 * the length of a UDP broadcast datagram, sent after a datagram that carries its index. start runs
 * the loop on its own thread until stop is called. stop clears the thread field and interrupts,
 * which ends the sleep or the send.
 */
package elle.home.airkiss;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import com.mirobex.mqttsmart.net.okhttp.HttpConstants;

/**
 * Tells a device that listens to the air which network to join: "ssid\0pwd" is broadcast byte by byte as the
 * lengths of UDP datagrams to port 10000 (index 0x80|i, then 0x100|byte), over and over until stopped.
 */
public class AirKiss {
    private final byte[] text;
    private volatile Thread thread;

    public AirKiss(String ssid, String pwd) {
        // UTF-8 bytes with a NUL byte between the network name and the password, so the receiver
        // can split them.
        text = (ssid + "\0" + pwd).getBytes(StandardCharsets.UTF_8);
    }

    public void start() {
        // If start is called again, the earlier thread no longer matches the field, so it stops
        // after finishing its current pass over the text.
        thread = new Thread(() -> {
            try (DatagramSocket s = new DatagramSocket()) {
                s.setBroadcast(true);
                InetAddress to = InetAddress.getByName(HttpConstants.redirect("255.255.255.255"));
                // 0x200 = 512 bytes covers the largest length sent, 0x1FF = 511.
                byte[] pad = new byte[0x200];
                while (thread == Thread.currentThread()) {
                    for (int i = 0; i < text.length; i++) {
                        // Indexes wrap every 128 bytes: byte 130 is sent with length 0x80|2 = 130.
                        s.send(new DatagramPacket(pad, 0x80 | (i & 0x7f), to, 10000));
                        // A byte value of 0x41 is sent as a datagram of length 0x141 = 321; the
                        // 0x100 bit keeps value lengths apart from index lengths, which are all
                        // below 0x100.
                        s.send(new DatagramPacket(pad, 0x100 | (text[i] & 0xff), to, 10000));
                        // The 5 ms sleep paces the datagrams, and it is also where stop's
                        // interrupt usually ends the loop.
                        Thread.sleep(5);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // stopped or no network
            }
        }, "AirKiss");
        thread.start();
    }

    public void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }
}
