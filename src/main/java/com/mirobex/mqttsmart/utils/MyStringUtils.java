/*
 * Pulls one value out of a camera's key=value text.
 */
package com.mirobex.mqttsmart.utils;

/**
 * Reads values out of camera answers such as {@code var sys_ver="1.2";\r\nhaveMic=1;}.
 */
public class MyStringUtils {

    /**
     * The text after {@code key} (and an '=' that follows it) up to ';', a line end or the end;
     * null when the key is absent. Quotes are kept.
     */
    public static String spitValue(String content, String key) {
        // Takes the first occurrence anywhere in the text, including one inside a longer name: key
        // "ver" also matches in "sys_ver".
        int i = content == null ? -1 : content.indexOf(key);
        if (i < 0) {
            return null;
        }
        i += key.length();
        // The '=' is optional, so "haveMic=1" and "haveMic 1" both give "1" after the trim.
        if (i < content.length() && content.charAt(i) == '=') {
            i++;
        }
        int end = i;
        // For example, "var sys_ver=\"1.2\";" with key "sys_ver" stops at ';' and returns
        // "\"1.2\"".
        while (end < content.length() && ";\r\n".indexOf(content.charAt(end)) < 0) {
            end++;
        }
        return content.substring(i, end).trim();
    }
}
