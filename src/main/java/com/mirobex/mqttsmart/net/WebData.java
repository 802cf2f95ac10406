/*
 * Builds GET URLs as server + command + query p1..pn and reads the whole reply as UTF-8 text.
 * Encoding, connection, timeout and non-200 failures all come back as the same null, so callers
 * cannot tell them apart.
 */
package com.mirobex.mqttsmart.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Blocking calls to the app's web-data server (password reset, firmware versions, special
 * devices, app update); call them off the main thread. Each returns the reply text, or null.
 */
public class WebData {
    private static final String SERVER = "https://api.vendor.example/webdata/";

    /** Calls the command args[0]; the other values go as p1..pn, in order. */
    public static String sendHttpMessge(String... args) {
        // args[0] is appended unencoded and must be present; calling with no arguments throws.
        StringBuilder url = new StringBuilder(SERVER).append(args[0]);
        try {
            for (int i = 1; i < args.length; i++) {
                // Values are URL-encoded and null becomes empty, so ("partShow2New", "a b") gives
                // partShow2New?p1=a+b.
                url.append(i == 1 ? '?' : '&').append('p').append(i).append('=')
                        .append(URLEncoder.encode(args[i] == null ? "" : args[i], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return update(url.toString());
    }

    public static String specialDevices() {
        return update(SERVER + "specialDevices");
    }

    /** GET of a JSON document, e.g. the app-update description. */
    public static String update(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may wait up to 10 s apiece, so one call can block well
            // beyond 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
