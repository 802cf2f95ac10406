/*
 * Empty base class with no members, extended by RtmpPlayer.
 */
package com.mirobex.mqttsmart.mvp.thread;

public class BasePlayer {
}
