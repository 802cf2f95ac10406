/*
 * AudioPlayStart spawns one thread that owns an AudioTrack for its whole life. That thread polls
 * the shared CustomBuffer, sleeps 10 ms when the buffer is empty, and writes each block whose
 * header carries the expected start code. AudioPlayStop clears the flag and interrupts the thread,
 * and the thread releases the track in its finally.
 */
package com.mirobex.mqttsmart.utilss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays the camera's 8 kHz 16-bit mono PCM from a {@link CustomBuffer} on its own thread. */
public class AudioPlayer {
    private final CustomBuffer buffer;
    private volatile boolean playing;
    private Thread thread;

    public AudioPlayer(CustomBuffer buffer) {
        this.buffer = buffer;
    }

    public boolean isAudioPlaying() {
        return playing;
    }

    public synchronized void AudioPlayStart() {
        // A second start while playing is ignored, so only one thread reads from the buffer at a
        // time.
        if (playing) return;
        playing = true;
        thread = new Thread(this::play, "AudioPlayer");
        thread.start();
    }

    public synchronized void AudioPlayStop() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void play() {
        int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200), AudioTrack.MODE_STREAM);
        try {
            track.play();
            while (playing) {
                CustomBufferData block = buffer.removeData();
                if (block == null) {
                    Thread.sleep(10);
                } else if (block.head != null && (block.head.startcode & 0xffffff) == 0xff00ff) {
                    // At most head.length bytes are written and never past the array: length 700
                    // with a 640-byte array writes 640.
                    track.write(block.data, 0, Math.min(block.head.length, block.data.length));
                }
            }
        } catch (InterruptedException ignored) {
        } finally {
            // Reached on a normal stop, on an interrupt and on any error, so the track is always
            // freed.
            track.release();
        }
    }
}
