/*
 * Checks LoginTokenDB against the Robolectric app's database. One test walks a token through save,
 * update and read across three instances opened one after another. The other has four threads
 * share one ACTOneByOneDB and one LoginTokenDB, each opening, querying and closing them in turn.
 * Every instance is opened before use and closed after, and values written by one instance are
 * expected to be seen by a new one.
 */
package com.mirobex.mqttsmart.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class LoginTokenDBTest {

    /** The login screen's rule: "0" means first login (save), otherwise update; later screens read the newest. */
    @Test
    public void tokenSavedOnFirstLoginUpdatedLaterAndReadByOtherInstances() {
        LoginTokenDB login = new LoginTokenDB(RuntimeEnvironment.getApplication());
        login.open();
        // No token is stored yet for this pair, so the read gives the "0" that marks a first
        // login.
        assertEquals("0", login.getLastLoginToken("vstarcam", "a@b.example"));
        login.saveFristLoginToken("vstarcam", "a@b.example", "key1");
        login.close();

        // A fresh instance shows the token was written to the database and was not just kept in
        // the first object.
        LoginTokenDB again = new LoginTokenDB(RuntimeEnvironment.getApplication());
        again.open();
        assertEquals("key1", again.getLastLoginToken("vstarcam", "a@b.example"));
        again.updateLastLoginToken("vstarcam", "a@b.example", "key2");
        again.close();

        LoginTokenDB home = new LoginTokenDB(RuntimeEnvironment.getApplication());
        home.open();
        assertEquals("key2", home.getLastLoginToken("vstarcam", "a@b.example"));
        // A different second argument under the same first one still reads "0", so tokens are kept
        // per pair and not per first argument.
        assertEquals("0", home.getLastLoginToken("vstarcam", "other@b.example"));
        home.close();
    }

    /** Home's status threads share one of each and open and close it at once: one's close() must not close it under another. */
    @Test
    public void sharedInstancesHoldUpUnderThreadsOpeningAndClosingThem() throws Exception {
        ACTOneByOneDB act = new ACTOneByOneDB(RuntimeEnvironment.getApplication());
        LoginTokenDB login = new LoginTokenDB(RuntimeEnvironment.getApplication());
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> runs = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            runs.add(pool.submit(() -> {
                for (int i = 0; i < 100; i++) {
                    act.open();
                    Cursor cursor = act.getChangeCheck("VSTA100001ABCDE");
                    // getCount makes the query run. The cursor is closed before act.close() so no
                    // open cursor outlives its database.
                    cursor.getCount();
                    cursor.close();
                    act.close();
                    login.open();
                    login.checkSuporrtInfo("VSTA100001ABCDE");
                    login.close();
                }
                return null;
            }));
        }
        // get() rethrows any exception from a worker as an ExecutionException, so a database
        // closed under another thread fails the test here.
        for (Future<?> run : runs) run.get();
        pool.shutdown();
    }
}
