/*
 * Wraps one MediaPlayer that plays on the main looper's Handler. playMedia resets the player and
 * prepares the file asynchronously. The prepared flag stays false until preparation finishes, and
 * every control method checks it first. Once playing, a one-second tick reports position and
 * elapsed time until pause, stop, completion or release removes it. setMediaPlayCallBack must be
 * called before playMedia, because the listeners call the callback without a null check.
 */
package com.mirobex.mqttsmart.mk.cameraplay.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays a downloaded TF-card recording (a local .mp4) on a surface and reports duration, position
 * (ms, once a second), elapsed time, the end and failures to its callback.
 */
public class MediaPlayerModel {

    public interface MediaPlayCallBack {
        void setMaxProgressView(int max);

        void setProgressView(int position);

        void setTitleTimeView(String time);

        void setStartTimeView(String time);

        void playReceive();

        void errorCallBack(String path);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler;
    private MediaPlayCallBack callBack;
    private boolean prepared;
    /**
     * The tick reposts itself only while prepared and playing, so a pause or stop ends the loop
     * even if removeCallbacks is missed.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                int pos = player.getCurrentPosition();
                callBack.setProgressView(pos);
                callBack.setTitleTimeView(format(pos));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MediaPlayerModel(Context context) {
        handler = new Handler(context.getMainLooper());
        // On completion the tick is cancelled before playReceive, so no position report follows
        // the end.
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            callBack.playReceive();
        });
    }

    public void setMediaPlayCallBack(MediaPlayCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    /** Plays the file at path from time ms; an unreadable file goes to errorCallBack. */
    public void playMedia(final String path, final int time) {
        // Resetting first lets the player take a new file from any state, including after stop or
        // an error.
        player.reset();
        prepared = false;
        // The listeners are set again on each call so an error reports the path being played now.
        // Returning true marks the error as handled, so the completion listener is not called.
        player.setOnErrorListener((mp, what, extra) -> {
            callBack.errorCallBack(path);
            return true;
        });
        player.setOnPreparedListener(mp -> {
            prepared = true;
            callBack.setMaxProgressView(mp.getDuration());
            // Only a positive start time seeks. 0 plays from the start, and the start label still
            // shows 00:00:00.
            if (time > 0) mp.seekTo(time);
            callBack.setStartTimeView(format(time));
            playStart();
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            callBack.errorCallBack(path);
        }
    }

    public void playStart() {
        // Does nothing before preparation finishes. playMedia calls it again itself once the file
        // is prepared.
        if (!prepared) return;
        player.start();
        // Removing the tick before posting keeps a second loop from running when start is called
        // while already playing.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /** Pauses and returns the position in ms. */
    public int playPause() {
        if (!prepared) return 0;
        // Pausing an already paused player is skipped, and the current position is still returned.
        if (player.isPlaying()) player.pause();
        handler.removeCallbacks(tick);
        return player.getCurrentPosition();
    }

    /** Stops and returns the position in ms; the file must be played again with playMedia. */
    public int playStop() {
        // The tick is removed even when nothing was prepared, so a stop always silences the
        // progress reports.
        handler.removeCallbacks(tick);
        if (!prepared) return 0;
        int pos = player.getCurrentPosition();
        player.stop();
        // After stop, prepared is false, so start, pause and seek do nothing until playMedia
        // prepares a file again.
        prepared = false;
        return pos;
    }

    public boolean checkIsPlaying() {
        return prepared && player.isPlaying();
    }

    public void setPlayPosition(int position) {
        if (prepared) player.seekTo(position);
    }

    /**
     * Leaves the player idle, and every control waits for a new playMedia.
     */
    public void playReset() {
        prepared = false;
        player.reset();
    }

    public void playRelease() {
        handler.removeCallbacks(tick);
        // The released player cannot be used again, so this object is finished after the call.
        player.release();
    }

    private static String format(int ms) {
        int s = ms / 1000;
        // Whole seconds only: 3725000 ms gives 3725 s and prints 01:02:05. Hours go past two
        // digits above 99.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
