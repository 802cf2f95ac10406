/*
 * Builds random strings from a given alphabet.
 */
package com.mirobex.mqttsmart.utils;

import java.util.Random;

public class RandomUtils {
    public static final String NUMBERS = "0123456789";
    private static final Random RANDOM = new Random();

    /** len 个取自 chars 的随机字符 */
    public static String getRandom(String chars, int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Each character is picked uniformly from chars. For example, getRandom(NUMBERS, 4)
            // can give "0382". len 0 gives "", and an empty chars throws IllegalArgumentException.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
