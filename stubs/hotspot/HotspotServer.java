// Stands in for the devices' own HTTP CGIs. (1) The soft-AP of a doorbell or camera in hotspot mode (192.168.168.1:81,
// pointed here by -Dmqttsmart.fixed.ip): get_status.cgi (deviceid), wifi_scan.cgi (support_correct),
// get_wifi_scan_result.cgi (the Wi-Fi list it keeps) and set_wifi.cgi (remembered), login admin/888888.
// (2) The LAN HTTP CGIs of each camera with a "lan" entry in the camera stand-in's cameras.json, on its port:
// get_camera_params.cgi and get_status.cgi (user/pwd; "Auth Failed" for a wrong password) and snapshot.cgi (JPEG).
// Test calls on the soft-AP port: /_test/set?uid=U&support_correct=0|1&wifi=SSID,SSID… (state), /_test/last
// (query of the last set_wifi.cgi, "" when none), /_test/reset.
// Run: java stubs/hotspot/HotspotServer.java [cameras.json]   (JDK only)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class HotspotServer {
    static final String DEF_UID = "VSTB000003KLMNO", DEF_WIFI = "HomeWiFi,Office";
    static volatile String uid = DEF_UID, supportCorrect = "0", last = "";
    static volatile List<String> wifi = List.of(DEF_WIFI.split(","));

    public static void main(String[] a) throws Exception {
        HttpServer ap = HttpServer.create(new InetSocketAddress("127.0.0.1", 81), 0);
        ap.createContext("/", HotspotServer::softAp);
        ap.start();
        String json = Files.readString(Path.of(a.length > 0 ? a[0] : "stubs/android/vstc2/nativecaller/cameras.json"));
        for (String cam : json.split("\"uid\"")) {
            Matcher port = Pattern.compile("\"lan\"[^}]*\"port\"\\s*:\\s*(\\d+)").matcher(cam);
            if (!port.find()) continue;
            String pwd = field(cam, "pwd"), ver = field(cam, "sys_ver"), id = cam.replaceAll("(?s)^\\s*:\\s*\"([^\"]*)\".*", "$1");
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port.group(1))), 0);
            s.createContext("/", x -> camera(x, id, pwd, ver));
            s.start();
        }
        System.out.println("hotspot stand-in ready");
    }

    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static Map<String, String> query(HttpExchange x) {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) q.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void softAp(HttpExchange x) throws IOException {
        Map<String, String> q = query(x);
        String path = x.getRequestURI().getPath(), out;
        switch (path) {
            case "/_test/set" -> {
                uid = q.getOrDefault("uid", uid);
                supportCorrect = q.getOrDefault("support_correct", supportCorrect);
                if (q.containsKey("wifi")) wifi = List.of(q.get("wifi").split(","));
                out = "ok";
            }
            case "/_test/reset" -> {
                uid = DEF_UID; supportCorrect = "0"; last = ""; wifi = List.of(DEF_WIFI.split(","));
                out = "ok";
            }
            case "/_test/last" -> out = last;
            default -> {
                if (!"admin".equals(q.get("loginuse")) || !"888888".equals(q.get("loginpas"))) out = "var result=\"Auth Failed\";\r\n";
                else if (path.equals("/get_status.cgi")) out = "var deviceid=\"" + uid + "\";\r\nvar sys_ver=\"48.60.1.10\";\r\n";
                else if (path.equals("/wifi_scan.cgi")) out = "var support_correct=" + supportCorrect + ";\r\n";
                else if (path.equals("/get_wifi_scan_result.cgi")) out = scanResult();
                else if (path.equals("/set_wifi.cgi")) {
                    last = x.getRequestURI().getRawQuery();
                    out = "var result=\"ok\";\r\n";
                } else out = null;
            }
        }
        send(x, out == null ? null : out.getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    static String scanResult() {
        List<String> w = new ArrayList<>(wifi);
        StringBuilder b = new StringBuilder("var ap_number=" + w.size() + ";\r\n");
        for (int i = 0; i < w.size(); i++) {
            b.append(String.format("var ap_ssid[%d]=\"%s\";\r\nvar ap_mac[%d]=\"00:11:22:33:44:%02X\";\r\nvar ap_security[%d]=4;\r\n"
                    + "var ap_dbm0[%d]=80;\r\nvar ap_dbm1[%d]=0;\r\nvar ap_mode[%d]=0;\r\nvar ap_channel[%d]=%d;\r\n",
                    i, w.get(i), i, i, i, i, i, i, i, 1 + i % 11));
        }
        return b.toString();
    }

    static void camera(HttpExchange x, String id, String pwd, String ver) throws IOException {
        Map<String, String> q = query(x);
        String path = x.getRequestURI().getPath();
        boolean auth = "admin".equals(q.get("user")) && pwd.equals(q.get("pwd"));
        if (path.startsWith("/snapshot.cgi") && auth) {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) for (int j = 0; j < 48; j++) img.setRGB(i, j, (id.hashCode() + i * 4) << 8 | j * 5);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", o);
            send(x, o.toByteArray(), "image/jpeg");
            return;
        }
        String out = !auth ? "var result=\"Auth Failed\";\r\n"
                : "var deviceid=\"" + id + "\";\r\nvar sys_ver=\"" + ver + "\";\r\nvar alias=\"" + id + "\";\r\n";
        send(x, path.startsWith("/get_camera_params.cgi") || path.startsWith("/get_status.cgi") ? out.getBytes(StandardCharsets.UTF_8) : null, "text/plain");
    }

    /** 200 with the body, or 404 when it is null. */
    static void send(HttpExchange x, byte[] body, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body == null) {
            x.close();
            return;
        }
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }
}
