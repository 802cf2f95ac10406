/*
 * A mutable holder for one push type; it stays 0 until initStrategy sets it.
 */
package com.mirobex.mqttsmart.push.strategy;

/** The vendor push channel chosen for this phone (PushConfig: 1 Xiaomi, 2 Huawei, 3 Google). */
public class StrategyPara {
    public int pushType;
}
