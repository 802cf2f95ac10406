/*
 * Keeps at most one MediaPlayer for the whole app. Starting a clip releases the one before it.
 * Both methods lock the shared instance, so calls from different threads cannot interleave.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays one spoken guide clip at a time. */
public class LinkCameraMediaplay {
    private static final LinkCameraMediaplay INSTANCE = new LinkCameraMediaplay();
    private MediaPlayer player;

    public static LinkCameraMediaplay getInstance() {
        return INSTANCE;
    }

    public synchronized void startPlayerMedia(Context context, int rawRes) {
        stopPlayerMedia();
        // create returns null when the resource cannot be prepared. Nothing plays then, and player
        // stays null for the next stop.
        player = MediaPlayer.create(context, rawRes);
        if (player != null) player.start();
    }

    public synchronized void stopPlayerMedia() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
