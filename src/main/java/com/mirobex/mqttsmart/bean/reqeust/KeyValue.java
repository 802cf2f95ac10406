/*
 * Immutable pair whose value may be any object. toString joins the two as key=value, so new
 * KeyValue("a", 3) prints "a=3" and a null value prints "a=null".
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * One hour of the cloud time map: the hour key "yyyy-MM-dd:HH" (UTC) and its clip list text, e.g. ["0000-0030"].
 */
public class KeyValue {
    private final String key;
    private final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
