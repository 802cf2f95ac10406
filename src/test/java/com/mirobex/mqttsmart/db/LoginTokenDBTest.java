package com.mirobex.mqttsmart.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTokenDBTest {

    /** The login screen's rule: "0" means first login (save), otherwise update; later screens read the newest. */
    @Test
    public void tokenSavedOnFirstLoginUpdatedLaterAndReadByOtherInstances() {
        LoginTokenDB login = new LoginTokenDB(RuntimeEnvironment.getApplication());
        login.open();
        assertEquals("0", login.getLastLoginToken("vstarcam", "a@b.example"));
        login.saveFristLoginToken("vstarcam", "a@b.example", "key1");
        login.close();

        LoginTokenDB again = new LoginTokenDB(RuntimeEnvironment.getApplication());
        again.open();
        assertEquals("key1", again.getLastLoginToken("vstarcam", "a@b.example"));
        again.updateLastLoginToken("vstarcam", "a@b.example", "key2");
        again.close();

        LoginTokenDB home = new LoginTokenDB(RuntimeEnvironment.getApplication());
        home.open();
        assertEquals("key2", home.getLastLoginToken("vstarcam", "a@b.example"));
        assertEquals("0", home.getLastLoginToken("vstarcam", "other@b.example"));
        home.close();
    }
}
