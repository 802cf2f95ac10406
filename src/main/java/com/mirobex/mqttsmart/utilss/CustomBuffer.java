/*
 * Queues audio blocks in arrival order behind the object's lock. Producers call addData;
 * AudioPlayer polls with removeData, which returns null at once when the queue is empty instead of
 * waiting.
 */
package com.mirobex.mqttsmart.utilss;

import java.util.LinkedList;

/** Thread-safe FIFO of PCM blocks between the camera callbacks and {@link AudioPlayer}. */
public class CustomBuffer {
    private final LinkedList<CustomBufferData> blocks = new LinkedList<>();

    public synchronized void addData(CustomBufferData data) {
        blocks.add(data);
    }

    /**
     * Package-private, so only classes in this package, such as AudioPlayer, can take blocks out.
     */
    synchronized CustomBufferData removeData() {
        return blocks.poll();
    }

    public synchronized void ClearAll() {
        blocks.clear();
    }

    public synchronized int getSize() {
        return blocks.size();
    }
}
