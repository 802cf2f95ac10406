/*
 * Plain holder; AudioPlayer compares only the low 24 bits of startcode.
 */
package com.mirobex.mqttsmart.utilss;

/** Header of one audio block: byte count and the start code that marks a valid block. */
public class CustomBufferHead {
    public int length;
    public int startcode;
}
