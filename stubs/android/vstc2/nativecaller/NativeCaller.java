// Stand-in for the camera maker's native P2P library (JNI facade vstc2.nativecaller.NativeCaller). It simulates the
// cameras listed in cameras.json beside this file (or the file named by -Dnativecaller.cameras): uid, password,
// CGI parameters, PTZ presets, TF-card files and LAN address. Like the library it answers on its own worker thread,
// through the entry points of the BridgeService that registered itself with SetCallbackContext.
// Video is YUV 4:2:0 (320x240). Its "H.264" frames (DecodeH264Frame) are width and height as little-endian
// 16-bit numbers followed by the YUV 4:2:0 bytes; its "audio codec" (DecodeAudio) is 16-bit PCM.
package vstc2.nativecaller;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.service.BridgeService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class NativeCaller {
    private static final int W = 320, H = 240, TICK = 200, RTMP_SECONDS = 30;
    private static final byte[] PCM = new byte[TICK * 16];
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "NativeCaller");
        t.setDaemon(true);
        return t;
    });
    private static volatile BridgeService bridge;
    private static Map<String, Cam> cams = new HashMap<>();
    private static String camsFile;
    private static ScheduledFuture<?> search;
    private static volatile ScheduledFuture<?> rtmp;
    private static int rtmpFrame;

    static class Tf {
        String name;
        int size, seconds = 10;
    }

    static class Lan {
        String ip = "127.0.0.1", version = "";
        int port = 81;
    }

    static class Cam {
        String uid, pwd;
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        TreeSet<Integer> presets = new TreeSet<>();
        List<Tf> tf = new ArrayList<>();
        Lan lan;
        transient volatile boolean online;
        transient volatile Tf playing;
        transient boolean audio, paused;
        transient int frame, playFrame;
        transient ScheduledFuture<?> live, play;
        transient OutputStream rec;
    }

    static class Data {
        List<Cam> cameras = new ArrayList<>();
    }

    public static void SetCallbackContext(BridgeService service) {
        bridge = service;
    }

    /**
     * Unlike the native library, no P2P layer is started here: Init and PPPPInitialOther do
     * nothing, and the cameras are read from the JSON file on their first lookup.
     */
    public static void Init() {
    }

    /** A P2P connection takes a moment, as with a real camera. */
    private static final long CONNECT_MS = 1500;

    public static void PPPPInitialOther(String server) {
    }

    public static void Free() {
        post(() -> cams().values().forEach(NativeCaller::stop));
    }

    /**
     * This stub uses only the uid and password, ignoring user, localIp, userId, server and flag,
     * and always returns 1; the outcome arrives later through PPPPMsgNotify rather than from a
     * network connection.
     */
    public static int StartPPPPExt(String did, String user, String pwd, int localIp, String userId, String server, int flag) {
        worker.schedule(safe(() -> connect(did, pwd)), CONNECT_MS, TimeUnit.MILLISECONDS);
        return 1;
    }

    public static void StartLiteos(String did, String user, String pwd, int mode, String userId, String server) {
        worker.schedule(safe(() -> connect(did, pwd)), CONNECT_MS, TimeUnit.MILLISECONDS);
    }

    public static void StopPPPP(String did) {
        post(() -> {
            Cam c = cam(did);
            if (c != null) stop(c);
        });
    }

    /**
     * The low-power calls return a fixed 1 and change nothing in this stub; no device is actually
     * woken or set up.
     */
    public static int MagLowpowerDeviceConnect(String ip) {
        return 1;
    }

    public static int MagLowpowerInitDevice(String did) {
        return 1;
    }

    public static void MagLowpowerAwakenDevice(String did) {
    }

    public static void TransferMessage(String did, String msg, int n) {
        post(() -> cgi(did, msg));
    }

    public static void PPPPGetSystemParams(String did, int type) {
        post(() -> {
            Cam c = online(did);
            if (c == null || type != 13 || bridge == null) return;
            bridge.DatetimeParams(did, (int) (System.currentTimeMillis() / 1000), Integer.parseInt(get(c, "tz", "0")),
                    Integer.parseInt(get(c, "ntp_enable", "1")), get(c, "ntp_svr", "time.windows.com"));
            bridge.CameraStatusParams(did, get(c, "sys_ver", "0"), "0", "0");
        });
    }

    public static void PPPPDatetimeSetting(String did, int now, int tz, int ntpEnable, String ntpServer) {
        post(() -> {
            Cam c = online(did);
            if (c == null) return;
            c.params.put("tz", String.valueOf(tz));
            c.params.put("ntp_enable", String.valueOf(ntpEnable));
            c.params.put("ntp_svr", ntpServer);
        });
    }

    public static void PPPPRebootDevice(String did) {
        post(() -> {
            Cam c = online(did);
            if (c == null) return;
            stop(c);
            if (bridge != null) bridge.PPPPMsgNotify(did, 0, 4);
        });
    }

    /**
     * Empty in this stub: no firmware reaches any simulated camera.
     */
    public static void UpgradeFirmware(String did, String server, String file, int n) {
    }

    /**
     * The channel and quality arguments are ignored here: every stream is the same generated
     * 320x240 picture, one frame each 200 ms, and the camera must already be online or 0 is
     * returned.
     */
    public static int StartPPPPLivestream(String did, int n, int quality) {
        Cam c = cam(did);
        if (c == null || !c.online) return 0;
        post(() -> {
            if (c.online && c.live == null) c.live = every(() -> liveTick(c));
        });
        return 1;
    }

    public static int StopPPPPLivestream(String did) {
        post(() -> {
            Cam c = cam(did);
            if (c != null) c.live = cancel(c.live);
        });
        return 1;
    }

    public static void PPPPCameraControl(String did, int param, int value) {
        post(() -> control(online(did), param, String.valueOf(value)));
    }

    public static void PPPPPTZControl(String did, int cmd) {
        post(() -> {
            Cam c = online(did);
            if (c != null) c.params.merge("ptz_log", String.valueOf(cmd), (a, b) -> a + "," + b);
            if (c == null || cmd % 2 != 0) return;
            if (cmd >= 30 && cmd <= 38) c.presets.add((cmd - 30) / 2 + 1);
            if (cmd >= 62 && cmd <= 70) c.presets.remove((cmd - 62) / 2 + 1);
        });
    }

    public static void PPPPStartAudio(String did) {
        post(() -> audio(did, true));
    }

    public static void PPPPStopAudio(String did) {
        post(() -> audio(did, false));
    }

    /**
     * Talk start and stop do nothing in this stub, and PPPPTalkAudioData below only adds the byte
     * count to talk_bytes; no sound reaches a camera.
     */
    public static void PPPPStartTalk2(String did, int echoCancel) {
    }

    public static void PPPPStartTalk(String did) {
    }

    public static void PPPPStopTalk(String did) {
    }

    public static void PPPPTalkAudioData(String did, byte[] pcm, int len) {
        post(() -> {
            Cam c = online(did);
            if (c != null) c.params.merge("talk_bytes", String.valueOf(len), (a, b) -> String.valueOf(Integer.parseInt(a) + Integer.parseInt(b)));
        });
    }

    /** For tests: a parameter the camera keeps (also "ptz_log", the PTZ commands it got, "talk_bytes" and "playback", the card file last asked for), or null. */
    public static String param(String did, String key) {
        Cam c = cam(did);
        return c == null ? null : c.params.get(key);
    }

    public static int RecordLocal(String did, String path, int start) {
        post(() -> {
            Cam c = online(did);
            if (c == null) return;
            close(c.rec);
            c.rec = null;
            try {
                if (start == 1) c.rec = new FileOutputStream(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        return 1;
    }

    public static void PPPPGetSDCardRecordFileList(String did, int page, int pageSize) {
        post(() -> {
            Cam c = online(did);
            if (c == null || bridge == null) return;
            int n = c.tf.size(), from = page * pageSize, to = Math.min(n, from + pageSize);
            for (int i = from; i < to; i++) {
                Tf f = c.tf.get(i);
                bridge.RecordFileSearchResult(did, f.name, f.size, n, (n + pageSize - 1) / pageSize, page, to - from,
                        i == to - 1 ? 1 : 0);
            }
        });
    }

    /**
     * offset, size, cacheDir, sdk and hd are ignored in this stub; playback always begins at the
     * first generated frame of the named card file.
     */
    public static void StartPlayBack(String did, String name, int offset, int size, String cacheDir, int sdk, int hd) {
        post(() -> {
            Cam c = online(did);
            if (c == null || bridge == null) return;
            c.play = cancel(c.play);
            c.playing = null;
            for (Tf f : c.tf) if (f.name.equals(name)) c.playing = f;
            c.params.put("playback", name);
            if (c.playing == null) {
                bridge.PlaybackData(did, new byte[0], -2, 0, 0, 0, 0, 0, 0);
                return;
            }
            c.playFrame = 0;
            c.paused = false;
            c.play = every(() -> playTick(c));
        });
    }

    public static void StopPlayBack(String did) {
        post(() -> {
            Cam c = cam(did);
            if (c != null) c.play = cancel(c.play);
        });
    }

    /** mode 2 pauses, 3 resumes, 4 pauses while a download switches files. */
    public static void PausePlayBack(String did, int mode) {
        post(() -> {
            Cam c = cam(did);
            if (c != null) c.paused = mode != 3;
        });
    }

    /** The frame position of fraction in the playing file, for SetPlayBackPos. */
    public static long PlayBackMovePos(String did, float fraction) {
        Cam c = cam(did);
        Tf f = c == null ? null : c.playing;
        return f == null ? 0 : Math.max(1, (long) (fraction * frames(f)));
    }

    public static void SetPlayBackPos(String did, long pos) {
        post(() -> {
            Cam c = cam(did);
            if (c != null) c.playFrame = (int) pos;
        });
    }

    /**
     * Rather than copying camera data, this writes every generated frame of the playing file at
     * once and reports progress in quarter steps: with 50 frames, after frames 13, 26, 39 and 50.
     */
    public static void StrarRecordPlayBack(String did, String path) {
        post(() -> {
            Cam c = online(did);
            Tf f = c == null ? null : c.playing;
            if (f == null || bridge == null) return;
            try (OutputStream out = new FileOutputStream(path)) {
                int n = frames(f);
                for (int i = 0; i < n; i++) {
                    out.write(yuv(c.uid.hashCode(), i));
                    if ((i + 1) % (n / 4 + 1) == 0 || i == n - 1) bridge.TFCardRecord(did, i == n - 1 ? 1f : (i + 1f) / n, 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public static int DecodeH264Frame(byte[] in, int offset, byte[] out, int len, int[] size) {
        if (len < 4) return 0;
        int w = (in[offset] & 0xff) | (in[offset + 1] & 0xff) << 8, h = (in[offset + 2] & 0xff) | (in[offset + 3] & 0xff) << 8;
        int n = w * h * 3 / 2;
        if (n <= 0 || len - 4 < n || out.length < n) return 0;
        System.arraycopy(in, offset + 4, out, 0, n);
        size[0] = w;
        size[1] = h;
        return n;
    }

    /**
     * Empty because this stub's decoder only copies bytes and keeps no state between frames;
     * FreeDecodeAudio likewise has nothing to free.
     */
    public static void ResetDecodeH264() {
    }

    /**
     * mode and sample are ignored and nothing is decoded; the bytes are copied first, since the
     * caller may reuse its buffer, then handed to CloudAudio with an empty device id.
     */
    public static void DecodeAudio(byte[] frame, int len, int mode, int sample, int index) {
        byte[] pcm = Arrays.copyOf(frame, len);
        post(() -> {
            if (bridge != null) bridge.CloudAudio("", pcm, len, index, 0, 0, 0, 0, 6, 16);
        });
    }

    public static void FreeDecodeAudio() {
    }

    public static int IsRTMPPlayIng() {
        return rtmp != null ? 1 : 0;
    }

    /** Plays a clip of RTMP_SECONDS; frames report their second in length and timestamp, the byte count in type. */
    public static void StartPlayRTMPFile(String path) {
        post(() -> {
            rtmp = cancel(rtmp);
            rtmpFrame = 0;
            rtmp = every(() -> rtmpTick(path));
        });
    }

    public static void SeekRTMPPlayer(int seconds) {
        post(() -> rtmpFrame = seconds * 1000 / TICK);
    }

    public static void StopRTMPPlayer() {
        post(() -> rtmp = cancel(rtmp));
    }

    /** LAN search: every camera with a "lan" entry answers once, shortly after. */
    public static void StartSearch() {
        post(() -> {
            search = cancel(search);
            search = worker.schedule(safe(() -> {
                search = null;
                for (Cam c : cams().values()) {
                    if (c.lan != null && bridge != null) bridge.SearchResult("0", c.uid, c.lan.ip, c.lan.port, c.lan.version);
                }
            }), 300, TimeUnit.MILLISECONDS);
        });
    }

    public static void StopSearch() {
        post(() -> search = cancel(search));
    }

    private static void post(Runnable r) {
        worker.execute(safe(r));
    }

    private static ScheduledFuture<?> every(Runnable r) {
        return worker.scheduleAtFixedRate(safe(r), 0, TICK, TimeUnit.MILLISECONDS);
    }

    /** A listener's exception must not stop the library's thread or a stream. */
    private static Runnable safe(Runnable r) {
        return () -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }

    /** The cameras, loaded again whenever the file named by the property is not the one loaded. */
    private static synchronized Map<String, Cam> cams() {
        String file = System.getProperty("nativecaller.cameras", "stubs/android/vstc2/nativecaller/cameras.json");
        if (!file.equals(camsFile)) {
            cams.values().forEach(NativeCaller::stop);
            cams = new HashMap<>();
            camsFile = file;
            try (Reader in = new FileReader(file)) {
                for (Cam c : new Gson().fromJson(in, Data.class).cameras) {
                    c.tf.sort((a, b) -> b.name.compareTo(a.name)); // a camera lists its card newest first
                    cams.put(c.uid, c);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cams;
    }

    private static Cam cam(String did) {
        return cams().get(did);
    }

    private static Cam online(String did) {
        Cam c = cam(did);
        return c != null && c.online ? c : null;
    }

    private static void connect(String did, String pwd) {
        Cam c = cam(did);
        int status = c == null ? 5 : c.pwd.equals(pwd) ? 2 : 8;
        if (c != null) c.online = status == 2;
        if (bridge == null) return;
        if (status == 2) bridge.PPPPMsgNotify(did, 1, 1);
        bridge.PPPPMsgNotify(did, 0, status);
    }

    private static void stop(Cam c) {
        c.online = false;
        c.audio = false;
        c.live = cancel(c.live);
        c.play = cancel(c.play);
        close(c.rec);
        c.rec = null;
    }

    private static void audio(String did, boolean on) {
        Cam c = online(did);
        if (c != null) c.audio = on;
    }

    private static void liveTick(Cam c) {
        byte[] f = yuv(c.uid.hashCode(), c.frame++);
        if (c.rec != null) {
            try {
                c.rec.write(f);
            } catch (IOException e) {
                close(c.rec);
                c.rec = null;
            }
        }
        if (bridge == null) return;
        bridge.VideoData(c.uid, f, 1, f.length, W, H, 1000 / TICK, f.length);
        if (c.audio) bridge.AudioData(c.uid, PCM, PCM.length);
    }

    private static void playTick(Cam c) {
        Tf f = c.playing;
        if (c.paused || f == null || bridge == null) return;
        int n = frames(f);
        if (c.playFrame >= n) {
            c.play = cancel(c.play);
            bridge.PlaybackData(c.uid, new byte[0], 100, 0, 0, 0, 0, 1f, 1f);
            return;
        }
        byte[] y = yuv(c.uid.hashCode() + f.name.hashCode(), c.playFrame);
        bridge.PlaybackData(c.uid, y, 1, y.length, W, H, start(f) + c.playFrame * TICK / 1000, (float) c.playFrame / n, 1f);
        c.playFrame++;
    }

    private static void rtmpTick(String path) {
        if (bridge == null) return;
        int sec = rtmpFrame * TICK / 1000;
        if (sec >= RTMP_SECONDS) {
            rtmp = cancel(rtmp);
            bridge.RTMPVideo(path, new byte[0], 0, 1, 0, 0, sec, sec, 100, 0);
            return;
        }
        byte[] f = yuv(path.hashCode(), rtmpFrame++);
        bridge.RTMPVideo(path, f, 0, 1, W, H, sec, sec, 0, f.length);
        bridge.RTMPAudio(PCM, PCM.length);
    }

    /** One CGI request "name.cgi?key=value&…": get_* answer from the camera's parameters, the others change them. */
    private static void cgi(String did, String msg) {
        Cam c = online(did);
        int q = msg.indexOf('?');
        if (c == null || q < 0 || bridge == null) return;
        Map<String, String> a = new LinkedHashMap<>();
        for (String kv : msg.substring(q + 1).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) a.put(kv.substring(0, e), kv.substring(e + 1));
        }
        if (!c.pwd.equals(a.get("loginpas"))) return;
        switch (msg.substring(0, q)) {
            case "get_status.cgi":
                bridge.GetStatus(did, text(c), 24577);
                if (c.params.containsKey("batteryRate")) bridge.Pwer(did, "batteryRate", get(c, "charging", "0"), get(c, "batteryRate", "0"));
                break;
            case "get_factory_param.cgi":
                bridge.GetCameraPam(did, text(c), 0);
                break;
            case "get_camera_params.cgi":
                bridge.LowPwer(did, "involume", "", get(c, "involume", "0"));
                bridge.LowPwer(did, "outvolume", "", get(c, "outvolume", "0"));
                bridge.LowPwer(did, "2106", "5", get(c, "outvolume", "0"));
                break;
            case "snapshot.cgi":
                byte[] jpeg = jpeg(yuv(c.uid.hashCode(), c.frame));
                bridge.SnapshotNotify(did, jpeg, jpeg.length);
                break;
            case "get_sensor_preset.cgi":
                bridge.PresetMessage(did, "sensorid=" + a.get("sensorid") + ";presetid=" + get(c, "sensor_preset" + a.get("sensorid"), "0") + ";", 0x60B9);
                break;
            case "set_sensor_preset.cgi":
                c.params.put("sensor_preset" + a.get("sensorid"), a.get("presetid"));
                break;
            case "set_users.cgi":
                if (a.get("pwd3") != null && !a.get("pwd3").isEmpty()) c.pwd = a.get("pwd3");
                break;
            case "set_sensorname.cgi":
                c.params.put("sensorname" + a.get("sensorid"), a.get("sensorname"));
                break;
            case "camera_control.cgi":
                control(c, Integer.parseInt(a.get("param")), a.get("value"));
                break;
            case "del_file.cgi":
                c.tf.removeIf(f -> f.name.equals(a.get("name")));
                break;
            case "trans_cmd_string.cgi":
                trans(c, a);
                break;
            default:
                if (msg.startsWith("set_")) store(c, a);
        }
    }

    private static void trans(Cam c, Map<String, String> a) {
        String did = c.uid;
        switch (a.get("cmd") + ":" + a.get("command")) {
            case "2109:2":
                bridge.LowPwer(did, "2109", "2", get(c, "light", "0") + get(c, "siren", "0"));
                break;
            case "2109:0":
                store(c, a);
                if (a.containsKey("light")) bridge.LowPwer(did, "o10_light", "0", a.get("light"));
                if (a.containsKey("siren")) bridge.LowPwer(did, "o10_siren", "0", a.get("siren"));
                break;
            case "2106:1":
                bridge.LowPwer(did, "2106", "1", get(c, "lowPower", "0"));
                break;
            case "2106:2":
                store(c, a);
                bridge.LowPwer(did, "2106", "1", get(c, "lowPower", "0"));
                break;
            case "2110:0":
                store(c, a);
            case "2110:1":
                bridge.LowPwer(did, "2110", "1", get(c, "lightLevel", "0"));
                break;
            case "2017:5":
            case "2017:6":
                store(c, a);
                plan(c, a.get("command"));
                break;
            case "2017:11":
                plan(c, a.get("type"));
                break;
            case "2013:1":
                c.params.put("privacyflag", "1".equals(a.get("posturn")) ? "1" : "0");
                break;
            case "2013:2":
                bridge.TransCMDString(did, "cmd=2013;command=2;privacyflag=" + get(c, "privacyflag", "0") + ";");
                break;
            case "2121:0":
                store(c, a);
                bridge.TransCMDString(did, "2121:" + a.get("ControlLock"));
                break;
            case "2001:0":
                if (c.params.containsKey("current_charge")) bridge.BabyCall(did, "current_temp=" + get(c, "current_temp", "0")
                        + ";current_rh=" + get(c, "current_rh", "0") + ";current_power=" + get(c, "current_power", "0")
                        + ";current_charge=" + get(c, "current_charge", "0") + ";");
                break;
            default:
                store(c, a);
        }
    }

    /** The light (type 5) or motion (type 6) plan: 21 slots, -1 for an empty one, and the enable flag. */
    private static void plan(Cam c, String type) {
        String prefix = "5".equals(type) ? "light_plan" : "alarm_light_plan";
        String[] plan = new String[21];
        for (int i = 0; i < 21; i++) plan[i] = get(c, prefix + (i + 1), "-1");
        bridge.DevicePlan(c.uid, "0", type, plan, get(c, prefix + "_enable", "0"));
    }

    private static void control(Cam c, int param, String value) {
        if (c != null) c.params.put(param == 24 ? "involume" : param == 25 ? "outvolume" : "control" + param, value);
    }

    private static void store(Cam c, Map<String, String> a) {
        for (Map.Entry<String, String> e : a.entrySet()) {
            if (!Arrays.asList("loginuse", "loginpas", "user", "pwd", "cmd", "command", "mark").contains(e.getKey())) {
                c.params.put(e.getKey(), e.getValue());
            }
        }
    }

    private static String get(Cam c, String key, String def) {
        String v = c.params.get(key);
        return v == null ? def : v;
    }

    private static String text(Cam c) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : c.params.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append(";\r\n");
        return sb.toString();
    }

    private static int frames(Tf f) {
        return f.seconds * 1000 / TICK;
    }

    /** The file's start, from the yyyyMMddHHmmss its name begins with, in seconds. */
    private static int start(Tf f) {
        try {
            return (int) (new SimpleDateFormat("yyyyMMddHHmmss").parse(f.name.substring(0, 14)).getTime() / 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A grey picture with a bright bar that moves with n, tinted by seed. */
    private static byte[] yuv(int seed, int n) {
        byte[] f = new byte[W * H * 3 / 2];
        int bar = n * 8 % W;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) f[y * W + x] = (byte) (Math.abs(x - bar) < 8 ? 235 : 40 + y * 150 / H);
        }
        Arrays.fill(f, W * H, W * H * 5 / 4, (byte) (64 + (seed & 0x7f)));
        Arrays.fill(f, W * H * 5 / 4, f.length, (byte) (64 + (seed >> 8 & 0x7f)));
        return f;
    }

    private static byte[] jpeg(byte[] yuv) {
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
        img.getRaster().setDataElements(0, 0, W, H, Arrays.copyOf(yuv, W * H));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static ScheduledFuture<?> cancel(ScheduledFuture<?> f) {
        if (f != null) f.cancel(false);
        return null;
    }

    private static void close(OutputStream out) {
        try {
            if (out != null) out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
