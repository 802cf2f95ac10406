/*
 * Checks that push tasks added through the repository are still there once the process-wide
 * singletons are rebuilt. restart() clears the static INSTANCE fields of the repository and its
 * local source by reflection, so the next Injection.provideTasksRepository call builds new objects
 * that must read back what the old ones stored. The test adds two tasks, restarts, loads them
 * through the asynchronous callback and checks their count, their order and the expiry-based
 * camera list.
 */
package com.mirobex.mqttsmart.mk.data.source;

import android.app.Application;

import com.mirobex.mqttsmart.mk.data.MqttPushTask;
import com.mirobex.mqttsmart.mk.data.source.local.MqttPushTaskLocalSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MqttPushTaskRepositoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void d004TasksAreKeptAndReadBackAfterARestart() throws Exception {
        // Clears singletons an earlier test in the same runner may have left, so the writes below
        // go through newly built objects.
        restart();
        // Two days ahead: 2 * 86400000 ms is 172800000 ms, formatted as yyyy-MM-dd; t2's date is
        // long past.
        String soon = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        Injection.provideTasksRepository(app).addMqttPushTask(new MqttPushTask("t1", "D004",
                "[{\"uid\":\"VSTA100001ABCDE\",\"expirationTime\":\"" + soon + "\"}]"));
        Injection.provideTasksRepository(app).addMqttPushTask(new MqttPushTask("t2", "D004",
                "[{\"uid\":\"VSTA100002FGHIJ\",\"expirationTime\":\"2020-01-01\"}]"));

        restart();
        MqttPushTaskRepository repository = Injection.provideTasksRepository(app);
        // The one-element array lets the anonymous callback hand its list out; if
        // onDataNotAvailable fires instead, tasks[0] stays null and the size check throws.
        CountDownLatch loaded = new CountDownLatch(1);
        List<?>[] tasks = new List<?>[1];
        repository.getMqttPushTasks(new MqttPushTaskDataSource.LoadMqttPushTasksCallback() {
            @Override
            public void onTasksLoaded(List<MqttPushTask> pushTasks) {
                tasks[0] = pushTasks;
                loaded.countDown();
            }

            @Override
            public void onDataNotAvailable() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(2, tasks[0].size());
        // t1 was added first, so the reload keeps insertion order.
        assertEquals("t1", ((MqttPushTask) tasks[0].get(0)).getTaskId());
        // only the camera whose cloud service ends within the reminder window is listed
        assertEquals(List.of("VSTA100001ABCDE"), repository.getMqttPushYunTasks());
    }

    /** A new process: the singletons are gone, the preferences file stays. */
    private static void restart() throws Exception {
        for (Class<?> c : new Class<?>[]{MqttPushTaskRepository.class, MqttPushTaskLocalSource.class}) {
            // Throws NoSuchFieldException, failing the test, if either class has no field named
            // INSTANCE.
            java.lang.reflect.Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
