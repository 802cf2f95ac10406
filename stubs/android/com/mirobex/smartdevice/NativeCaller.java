// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): its native entry points. The
// web service is the phone-side page a device calls after its own set-up page: here a plain HTTP listener on
// 127.0.0.1:8899 that hands each request's query to the listener.
package com.mirobex.smartdevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class NativeCaller {
    public static final int WEB_SERVICE_PORT = 8899;
    private static volatile ServerSocket server;

    public interface AddSmartDeviceListener {
        void addSmartDevice(boolean success, String deviceId, String mqttAddress);
    }

    public interface WebServiceListener {
        void handleMessage(String query, String path);
    }

    /** Serves until stopWebService (blocks the calling thread). */
    public static void startWebService(WebServiceListener listener) {
        try (ServerSocket s = new ServerSocket(WEB_SERVICE_PORT, 5, InetAddress.getByName("127.0.0.1"))) {
            server = s;
            while (!s.isClosed()) {
                try (Socket c = s.accept()) {
                    String line = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    String target = line == null ? "/" : line.split(" ")[1];
                    int q = target.indexOf('?');
                    OutputStream out = c.getOutputStream();
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 2\r\n\r\nOK".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    listener.handleMessage(q < 0 ? "" : target.substring(q + 1), q < 0 ? target : target.substring(0, q));
                }
            }
        } catch (Exception e) {
            server = null;
        }
    }

    public static void stopWebService() {
        try {
            if (server != null) server.close();
        } catch (Exception ignored) {
        }
        server = null;
    }
}
