/*
 * Pins down MyStringUtils.spitValue on sample camera answers. It returns the text after a key up
 * to the next ';', keeps any quotes, works whether or not the key ends in '=', and gives null for
 * a key that is absent.
 */
package com.mirobex.mqttsmart.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Values read out of camera answers. */
public class MyStringUtilsTest {
    private static final String STATUS = "var sys_ver=\"48.53.64.33\";\r\nhaveMotor=1;\r\ncurrent_temp=22;current_rh=45;";

    @Test
    public void valueAfterKeyWithOrWithoutEquals() {
        assertEquals("\"48.53.64.33\"", MyStringUtils.spitValue(STATUS, "sys_ver="));
        assertEquals("1", MyStringUtils.spitValue(STATUS, "haveMotor"));
        assertEquals("45", MyStringUtils.spitValue(STATUS, "current_rh="));
        // The answer must come from the command entry, not from the cmd entry before it.
        assertEquals("2", MyStringUtils.spitValue("cmd=2013;command=2;privacyflag=1", "command="));
        assertNull(MyStringUtils.spitValue(STATUS, "haveHorn"));
    }
}
