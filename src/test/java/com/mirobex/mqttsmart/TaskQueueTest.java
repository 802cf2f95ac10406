/*
 * Expects that tasks handed to the queue from b.a() while another task runs will wait, then run in
 * order on that same thread. It also expects a task queued after the queue has drained to run on a
 * different thread. Latches fix the order of events, with only one short pause.
 */
package com.mirobex.mqttsmart;

import static org.junit.Assert.*;

import com.alipay.apmobilesecuritysdk.g.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The decompiled SDK's single-worker task queue. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    @Test
    public void queuedTasksRunInOrderOnOneWorkerAndANewWorkerFollowsADrain() throws Exception {
        final List<String> ran = new CopyOnWriteArrayList<>();
        final List<Thread> workers = new CopyOnWriteArrayList<>();
        // firstStarted proves task 1 is running, release holds it there, and done counts all four
        // tasks.
        final CountDownLatch firstStarted = new CountDownLatch(1), release = new CountDownLatch(1), done = new CountDownLatch(4);
        b queue = b.a();
        queue.a(() -> {
            workers.add(Thread.currentThread());
            firstStarted.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ran.add("1");
            done.countDown();
        });
        assertTrue(firstStarted.await(5, TimeUnit.SECONDS));
        for (final String n : new String[]{"2", "3"}) {
            queue.a(() -> {
                workers.add(Thread.currentThread());
                ran.add(n);
                done.countDown();
            });
        }
        // The pause gives tasks 2 and 3 a chance to run early, which the next assertion rules out.
        Thread.sleep(100);
        assertTrue("tasks wait while the first one runs", ran.isEmpty());
        release.countDown();
        Thread first = workers.get(0);
        // Joining returns once the first worker has run tasks 1 to 3 and ended, so the order can
        // be read without waiting on done.
        first.join(5000);
        assertEquals("[1, 2, 3]", ran.toString());
        assertEquals(first, workers.get(1));
        assertEquals(first, workers.get(2));

        queue.a(() -> {
            workers.add(Thread.currentThread());
            ran.add("4");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[1, 2, 3, 4]", ran.toString());
        assertNotSame("a drained queue gets a new worker", first, workers.get(3));
    }
}
