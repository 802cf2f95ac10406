/*
 * Writes a JSON file describing one camera with its password and light and siren params, and
 * points the "nativecaller.cameras" system property at it before BridgeService is created.
 * Connection status callbacks of type 0 for that camera are queued. The tests connect through
 * DisplayStatusUtil and poll the queues with timeouts, so an answer that never arrives fails as
 * null rather than hanging.
 */
package com.mirobex.mqttsmart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import vstc2.nativecaller.Native_CGI;

/** The camera stand-in answers through BridgeService, to the listener registered for each answer. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    private static final String DID = "VSTC000009TESTA", PWD = "right-pwd";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ServiceController<BridgeService> service;
    private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();

    @Before
    public void cameraAndService() throws Exception {
        File cameras = tmp.newFile("cameras.json");
        Files.write(cameras.toPath(), ("{\"cameras\":[{\"uid\":\"" + DID + "\",\"pwd\":\"" + PWD
                + "\",\"params\":{\"light\":\"0\",\"siren\":\"1\"}}]}").getBytes(StandardCharsets.UTF_8));
        // The property is set before the service is created and cleared in @After, so each test
        // gets its own camera file.
        System.setProperty("nativecaller.cameras", cameras.getPath());
        service = Robolectric.buildService(BridgeService.class).create();
        service.get().setCameraSettingStatusDao((did, type, param) -> {
            // Only type-0 statuses for DID are queued; every other callback is dropped.
            if (did.equals(DID) && type == 0) statuses.add(param);
        });
    }

    @After
    public void stop() {
        service.destroy();
        // mLowPwerInterface is static; clearing it stops a listener from one test receiving
        // answers in the next.
        BridgeService.mLowPwerInterface = null;
        System.clearProperty("nativecaller.cameras");
    }

    @Test
    public void connectReportsOnlineOrWrongPassword() throws Exception {
        DisplayStatusUtil.connectByService(DID, "wrong", RuntimeEnvironment.getApplication());
        // A wrong password yields status 8 and the correct one yields 2, each within five seconds.
        assertEquals(Integer.valueOf(8), statuses.poll(5, TimeUnit.SECONDS));
        DisplayStatusUtil.connectByService(DID, PWD, RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(2), statuses.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void lightAndSirenAnsweredToLowPowerListenerAndChanged() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Each answer is flattened into "did type name extra" so that one string comparison checks
        // all four fields.
        BridgeService.mLowPwerInterface = (did, type, name, extra) -> answers.add(did + " " + type + " " + name + " " + extra);
        DisplayStatusUtil.connectByService(DID, PWD, RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(2), statuses.poll(5, TimeUnit.SECONDS));

        Native_CGI.getLightAndSirenStatte(DID, PWD);
        // The params light "0" and siren "1" come back as extra "01"; after setLightState(true)
        // the same query returns "11".
        assertEquals(DID + " 2109 2 01", answers.poll(5, TimeUnit.SECONDS));
        Native_CGI.setLightState(DID, PWD, true);
        assertEquals(DID + " o10_light 0 1", answers.poll(5, TimeUnit.SECONDS));
        // The query with the wrong password gets no answer: the next answer is the correct
        // query's, and nothing else arrives within 300 ms.
        Native_CGI.getLightAndSirenStatte(DID, "wrong");
        Native_CGI.getLightAndSirenStatte(DID, PWD);
        assertEquals(DID + " 2109 2 11", answers.poll(5, TimeUnit.SECONDS));
        assertNull(answers.poll(300, TimeUnit.MILLISECONDS));
    }
}
