/*
 * Tests for MqttService. The first test starts the service, waits for the static client to
 * connect, then uses a second client to publish commands to the "inject/" topic followed by the
 * service's token. The other tests call messageArrived directly, which checks the parsing without
 * a broker. Private state is read by reflection: the static mClient and postLogFlag, and the
 * per-instance mqtt_token. Confirmations are read back from the cloud request log.
 */
package com.mirobex.mqttsmart.service;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.mirobex.mqttsmart.mk.data.source.Injection;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyFileUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MQTT push channel: MQTT_INIT from the cloud stand-in, mosquitto on 127.0.0.1:1883 (stubs/mqtt/mosquitto.conf). */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        StandIns.signIn("10001");
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 30 seconds, idling the main looper on each round so posted work runs,
        // then sleeps 100 ms.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Object field(String name) throws Exception {
        java.lang.reflect.Field f = MqttService.class.getDeclaredField(name);
        f.setAccessible(true);
        // Reads with a null receiver, so only static fields of MqttService work here.
        return f.get(null);
    }

    /**
     * Wraps the checked exception so the call can be used inside waitFor conditions.
     */
    private static String confirms() {
        try {
            return StandIns.cloud("/_test/requests?path=/confirm", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String push(MqttService service, String topic, String payload) throws Exception {
        // Skips the broker and hands the message to the service as if it had arrived on that
        // topic.
        service.messageArrived(topic, new MqttMessage(payload.getBytes("UTF-8")));
        return payload;
    }

    @Test
    public void afterLoginThePushChannelActsOnItsEvents() throws Exception {
        StandIns.mqtt();
        MqttService service = Robolectric.setupService(MqttService.class);
        service.onStartCommand(new Intent(app, MqttService.class).setAction("MqttService.START"), 0, 1);
        // It asks MQTT_INIT for the broker, registers its token and connects.
        waitFor(() -> {
            try {
                MqttClient c = (MqttClient) field("mClient");
                return c != null && c.isConnected();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // (connecting follows a 200 from /push/token for the token MQTT_INIT gave)
        java.lang.reflect.Field t = MqttService.class.getDeclaredField("mqtt_token");
        t.setAccessible(true);
        // mqtt_token is an instance field, so it is read from the service object rather than with
        // field().
        String token = (String) t.get(service);
        assertTrue(token.startsWith("mt"));
        // A crash log is written so that the upload can be seen: the file is gone afterwards.
        File log = new File(MyFileUtils.getSaveFolder(app.getPackageName()), "log/crash.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "crash log".getBytes());

        MqttClient operator = new MqttClient("tcp://127.0.0.1:1883", "operator", new MemoryPersistence());
        operator.connect();
        // The array holds a start-picture event with taskId t1 and a D004 event whose payload
        // names UID.
        String splash = "[{\"event\":\"更换启动页\",\"resourceLink\":\"https://api.vendor.example/pic/splash.jpg\",\"jumpLink\":\"http://www.vendor.example/sale\","
                + "\"displayPeriod\":\"2020-01-01 00:00:00 ~ 2099-01-01 00:00:00\",\"display\":\"3\",\"host\":\"push.vendor.example\",\"taskId\":\"t1\",\"taskType\":\"start\"},"
                + "{\"event\":\"D004\",\"payload\":[{\"uid\":\"VSTA100001ABCDE\",\"expirationTime\":\"2099-01-01\"}]}]";
        // Published with QoS 1, not retained, on the topic that carries the service's own token.
        operator.publish("inject/" + token, splash.getBytes("UTF-8"), 1, false);
        // The start picture is saved for the next start, the D004 task is kept, the event is confirmed.
        waitFor(() -> new File(Environment.getExternalStorageDirectory(), "eye4/push/advertisement.jpg").length() > 0);
        assertEquals("http://www.vendor.example/sale", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_start_link"));
        assertEquals("https://api.vendor.example/pic/splash.jpg", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_start_img"));
        assertNotNull(Injection.provideTasksManager().getMqttPushTask("VSTA100001ABCDE"));
        waitFor(() -> confirms().contains("t1"));
        // Logging on uploads the log files; logging off stops the publishing.
        operator.publish("inject/" + token, "开启日志".getBytes("UTF-8"), 1, false);
        waitFor(() -> !log.exists());
        // The first command string sets postLogFlag to true; the second, sent next, must clear it.
        assertTrue((Boolean) field("postLogFlag"));
        operator.publish("inject/" + token, "关闭日志".getBytes("UTF-8"), 1, false);
        waitFor(() -> {
            try {
                return !(Boolean) field("postLogFlag");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        operator.disconnect();
        // The STOP action disconnects, and the static client must end up null.
        service.onStartCommand(new Intent(app, MqttService.class).setAction("MqttService.STOP"), 0, 2);
        waitFor(() -> {
            try {
                return field("mClient") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void adEventsAreSavedAndConfirmedButD004IsNot() throws Exception {
        MqttService service = Robolectric.setupService(MqttService.class);
        // Before connecting, the service's topic is its initial one.
        push(service, "Android_test", "[{\"event\":\"popUp\",\"resourceLink\":\"-\",\"jumpLink\":\"http://www.vendor.example/pop\",\"displayPeriod\":\"p\","
                + "\"host\":\"push.vendor.example\",\"taskId\":\"pop1\",\"taskType\":\"2\"},"
                + "{\"event\":\"首页顶部广告\",\"resourceLink\":\"https://api.vendor.example/pic/top.jpg\",\"displayPeriod\":\"q\",\"host\":\"push.vendor.example\",\"taskId\":\"top1\",\"taskType\":\"3\"},"
                + "{\"event\":\"D004\",\"payload\":[],\"host\":\"push.vendor.example\",\"taskId\":\"d1\",\"taskType\":\"4\"}]");
        assertEquals("http://www.vendor.example/pop", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_pop_link"));
        assertEquals("p", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_pop_img_display_time"));
        assertEquals("https://api.vendor.example/pic/top.jpg", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_index_link"));
        waitFor(() -> confirms().contains("top1"));
        // Only the first recorded confirm request is parsed. Its confirmList holds pop1 and then
        // top1 in that order, and the D004 task d1 is left out.
        JSONObject body = new JSONObject(new JSONArray(confirms()).getJSONObject(0).getString("body"));
        JSONArray list = body.getJSONArray("confirmList");
        assertEquals(2, list.length());
        assertEquals("pop1", list.getJSONObject(0).getString("taskId"));
        assertEquals("top1", list.getJSONObject(1).getString("taskId"));
        // Not yet connected, the client id is still the initial one.
        assertEquals("123456", body.getString("userId"));
    }

    @Test
    public void messagesOnOtherTopicsAreIgnored() throws Exception {
        MqttService service = Robolectric.setupService(MqttService.class);
        // A message on another topic must leave the pop-up link empty and add no task.
        push(service, "$SYS/other", "[{\"event\":\"popUp\",\"jumpLink\":\"http://x.example/\",\"host\":\"push.vendor.example\",\"taskId\":\"x\"}]");
        assertEquals("", MySharedPreferenceUtil.getMqttPushInformation(app, "mqtt_push_pop_link"));
        assertNull(Injection.provideTasksManager().getMqttPushTask("nope"));
    }
}
