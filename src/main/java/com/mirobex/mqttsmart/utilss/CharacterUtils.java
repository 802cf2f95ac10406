/*
 * Makes random identifiers from the lowercase letters plus RandomUtils.NUMBERS.
 */
package com.mirobex.mqttsmart.utilss;

import com.mirobex.mqttsmart.utils.RandomUtils;

public class CharacterUtils {
    /** 16 random lowercase letters and digits, e.g. a new database name. */
    public static String getRandomString() {
        return RandomUtils.getRandom("abcdefghijklmnopqrstuvwxyz" + RandomUtils.NUMBERS, 16);
    }
}
