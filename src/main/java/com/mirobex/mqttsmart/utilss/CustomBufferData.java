/*
 * Pairs a header with the raw bytes; AudioPlayer plays data only up to head.length.
 */
package com.mirobex.mqttsmart.utilss;

/** One PCM block queued for playback. */
public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;
}
