/*
 * Runs the external servers the app talks to as separate local processes and gives tests small
 * command channels to them. Used as a JUnit rule, the cloud server is started and reset before
 * each use and is reached over HTTP on fixed ports. The speak-ring and LAN device servers take UDP
 * text commands and are started the first time a command goes unanswered. The hotspot server and
 * the MQTT broker are started when their ports do not answer. Each process this JVM starts is kept
 * in a static field and destroyed by a shutdown hook; the fixed-ip property points the app at
 * 127.0.0.1.
 */
package com.mirobex.mqttsmart.testsupport;

import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The stand-ins the app talks to, for every test: {@code @ClassRule public static StandIns standIns = new StandIns();}
 * (or as a {@code @Rule}). It starts the cloud stand-in ({@code stubs/cloud/CloudServer.java}) once per JVM, points the
 * app's fixed IP addresses at this machine, and resets the cloud's state before each use.
 */
public class StandIns extends ExternalResource {
    /**
     * The cloud server counts as up only when all three of these ports accept connections.
     */
    private static final int[] CLOUD_PORTS = {443, 80, 3000};
    /**
     * Set only when this JVM started the cloud process; it stays null when another JVM's server is
     * reused.
     */
    private static Process cloud;

    @Override
    protected void before() throws Throwable {
        // start must run first, so that the reset below has a server to reach.
        start();
        // The reset runs before every use, so state from earlier tests does not carry into the
        // next.
        cloud("/_test/reset", "{}");
    }

    /**
     * Synchronized so that parallel callers in one JVM start at most one process.
     */
    public static synchronized void start() throws Exception {
        System.setProperty("mqttsmart.fixed.ip", "127.0.0.1");
        if (cloud == null && open(CLOUD_PORTS)) {
            // Another JVM's cloud stand-in already answers: trust its certificate.
            Files.write(new File("target/cloud.jks").toPath(), http("/_test/jks", null));
            return;
        }
        // Skipped when this JVM already owns the process; then only the wait loop below runs,
        // which returns at once when the ports answer.
        if (cloud == null) {
            File log = new File("target/cloud.log");
            log.getParentFile().mkdirs();
            // The java launcher of this JVM runs the server source file directly, with output and
            // errors appended to target/cloud.log.
            cloud = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/cloud/CloudServer.java")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
            // The shutdown hook stops the process when this JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(cloud::destroy));
        }
        // Polls every 200 ms for up to 120 s; a process that exits early fails at once instead of
        // waiting out the deadline.
        for (long end = System.currentTimeMillis() + 120_000; !open(CLOUD_PORTS); Thread.sleep(200)) {
            if (!cloud.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the cloud stand-in did not start; see target/cloud.log");
            }
        }
    }

    /**
     * Calls the cloud stand-in over plain HTTP: POSTs {@code json}, or GETs when it is null, and returns the reply.
     * Admin calls: /_test/reset, /_test/state (GET: the whole state; POST: merged into it), /_test/alarm,
     * /_test/cloud, /_test/expire, /_test/fail, /_test/requests?path=… (see stubs/cloud/CloudServer.java).
     */
    public static String cloud(String path, String json) throws IOException {
        // The reply is decoded as UTF-8, and an error status still returns the body rather than
        // throwing.
        return new String(http(path, json), StandardCharsets.UTF_8);
    }

    /** Signs userid in as the login screen leaves it: a valid cloud token "tok" + userid, the app's token and userid. */
    public static String signIn(String userid) throws IOException {
        // For userid 42 the token is tok42, recorded in the cloud state with that userid and an
        // expiry.
        String token = "tok" + userid;
        // The JSON is built by concatenation, so userid must not contain quotes or backslashes.
        cloud("/_test/state", "{\"tokens\":{\"" + token + "\":{\"userid\":\"" + userid + "\",\"expires\":4102444800000}}}");
        // This is a static field, so the token stays set for the rest of the JVM unless something
        // overwrites it.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = token;
        MySharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "userid", userid);
        return token;
    }

    private static byte[] http(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        // A null body makes a GET; writing a body turns the request into a POST.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above reads the error stream, so an error reply's body is returned
        // instead of an IOException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The error stream can be null when the reply has no body, which gives an empty array.
            return in == null ? new byte[0] : in.readAllBytes();
        }
    }

    /**
     * Holds the speak-ring server process once this JVM has started it.
     */
    private static Process speakRing;

    /**
     * Sends a text command to the speak-ring stand-in (stubs/speakring/SpeakRingServer.java, UDP 17880), starting it
     * on first use, and returns its answer: "refuse ID", "hangup ID", "stats ID" ("reg=N voice=N sent=N"), "reset".
     */
    public static synchronized String speakRing(String command) throws Exception {
        // Opens a fresh socket per call with a 500 ms receive timeout; each timeout resends the
        // command, so a server that starts late still receives it.
        try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
            s.setSoTimeout(500);
            for (long end = System.currentTimeMillis() + 60_000; ; ) {
                // Replies longer than 256 bytes are cut to the buffer size.
                byte[] out = command.getBytes(StandardCharsets.UTF_8), in = new byte[256];
                s.send(new java.net.DatagramPacket(out, out.length, java.net.InetAddress.getByName("127.0.0.1"), 17880));
                try {
                    java.net.DatagramPacket p = new java.net.DatagramPacket(in, in.length);
                    s.receive(p);
                    return new String(in, 0, p.getLength(), StandardCharsets.UTF_8);
                } catch (java.net.SocketTimeoutException e) {
                    // The first unanswered command starts the server; later timeouts only retry
                    // until it answers or 60 s pass.
                    if (speakRing == null) {
                        speakRing = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/speakring/SpeakRingServer.java")
                                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/speakring.log"))).start();
                        Runtime.getRuntime().addShutdownHook(new Thread(speakRing::destroy));
                    }
                    // Fails after 60 s of unanswered attempts, whether or not a process was
                    // started here.
                    if (System.currentTimeMillis() > end) throw new IllegalStateException("the speak-ring stand-in did not start");
                }
            }
        }
    }

    private static Process hotspot;

    /**
     * GETs {@code path} from the hotspot stand-in (stubs/hotspot/HotspotServer.java: device soft-AP on port 81 and the
     * LAN CGIs of the cameras in cameras.json), starting it on first use: /_test/set?uid=…&support_correct=…&wifi=A,B,
     * /_test/last (the last set_wifi.cgi query), /_test/reset.
     */
    public static synchronized String hotspot(String path) throws Exception {
        // Set here too, because the hotspot can be used without the cloud rule.
        System.setProperty("mqttsmart.fixed.ip", "127.0.0.1");
        // Starts a process only when port 81 does not answer, so a server left by another JVM is
        // reused.
        if (hotspot == null && !open(81)) {
            hotspot = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/hotspot/HotspotServer.java")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/hotspot.log"))).start();
            Runtime.getRuntime().addShutdownHook(new Thread(hotspot::destroy));
            // Waits until both 81 and 8081 accept connections before sending any request.
            for (long end = System.currentTimeMillis() + 60_000; !open(81, 8081); Thread.sleep(200)) {
                if (!hotspot.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("the hotspot stand-in did not start");
            }
        }
        // Requests always go to port 81, and the reply is read whole as UTF-8; an HTTP error
        // status throws.
        try (InputStream in = new URL("http://127.0.0.1:81" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Process mosquitto;

    /** Starts mosquitto on 127.0.0.1:1883 (stubs/mqtt/mosquitto.conf) unless that port already answers. */
    public static synchronized void mqtt() throws Exception {
        // Skips starting when port 1883 already answers, for example with a broker run by another
        // JVM or by the system.
        if (mosquitto == null && !open(1883)) {
            // Runs the broker binary from a fixed system path with the config in stubs/mqtt.
            mosquitto = new ProcessBuilder("/usr/sbin/mosquitto", "-c", "stubs/mqtt/mosquitto.conf")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/mosquitto.log"))).start();
            Runtime.getRuntime().addShutdownHook(new Thread(mosquitto::destroy));
            for (long end = System.currentTimeMillis() + 30_000; !open(1883); Thread.sleep(200)) {
                if (!mosquitto.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("mosquitto did not start");
            }
            // Pauses half a second after the port opens, before returning to callers.
            Thread.sleep(500);
        }
    }

    private static Process lan;

    /**
     * Sends a text command to the LAN device stand-in (stubs/lan/LanDevices.java, UDP 5880 and 30002), starting it on
     * first use, and returns its answer: "reset", "get MAC" (the device's state line), "set MAC k=v ...".
     */
    public static synchronized String lan(String command) throws Exception {
        // Uses the same send-and-retry scheme as speakRing, on port 5880 with a 512-byte reply
        // buffer.
        try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
            s.setSoTimeout(500);
            for (long end = System.currentTimeMillis() + 60_000; ; ) {
                byte[] out = command.getBytes(StandardCharsets.UTF_8), in = new byte[512];
                s.send(new java.net.DatagramPacket(out, out.length, java.net.InetAddress.getByName("127.0.0.1"), 5880));
                try {
                    java.net.DatagramPacket p = new java.net.DatagramPacket(in, in.length);
                    s.receive(p);
                    return new String(in, 0, p.getLength(), StandardCharsets.UTF_8);
                } catch (java.net.SocketTimeoutException e) {
                    // The first unanswered command starts the LAN server; later timeouts only
                    // retry until the 60 s deadline.
                    if (lan == null) {
                        lan = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/lan/LanDevices.java")
                                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/lan.log"))).start();
                        Runtime.getRuntime().addShutdownHook(new Thread(lan::destroy));
                    }
                    if (System.currentTimeMillis() > end) throw new IllegalStateException("the LAN device stand-in did not start");
                }
            }
        }
    }

    private static boolean open(int... ports) {
        for (int port : ports) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            } catch (IOException e) {
                // The first refused or timed-out port ends the check.
                return false;
            }
        }
        return true;
    }
}
