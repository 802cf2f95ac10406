/*
 * StartRecord starts a capture thread that reads the microphone in 640-byte blocks and hands each
 * block to the callback on that thread. When a read gives nothing, the thread calls AudioNoData
 * and waits 20 ms. StopRecord and releaseRecord only clear the flag. The thread sees this at its
 * next loop pass, stops and releases the recorder.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone as 8 kHz 16-bit mono PCM (the camera's talk format) on its own thread and
 * hands each block to the AudioRecordResult.
 */
public class CustomAudioRecorder {

    public interface AudioRecordResult {
        void AudioRecordData(byte[] data, int len);

        void AudioNoData();
    }

    private static final int RATE = 8000;
    /** 40 ms of audio per block. */
    private static final int BLOCK = 640;
    private final AudioRecordResult result;
    private volatile boolean recording;

    public CustomAudioRecorder(AudioRecordResult result, Context context) {
        this.result = result;
    }

    public synchronized void StartRecord() {
        // A second start while the flag is still set is ignored, so only one capture thread runs
        // from here.
        if (recording) {
            return;
        }
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The system minimum can be larger than one block; the buffer is never smaller
                // than 640 bytes.
                int size = Math.max(BLOCK, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                try {
                    record.startRecording();
                    while (recording) {
                        // A fresh array per read means the callback may keep the array after it
                        // returns without it being overwritten.
                        byte[] data = new byte[BLOCK];
                        // read returns the byte count, or a negative error code; zero or a
                        // negative value takes the AudioNoData branch.
                        int len = record.read(data, 0, BLOCK);
                        if (len > 0) {
                            result.AudioRecordData(data, len);
                        } else {
                            result.AudioNoData();
                            Thread.sleep(20);
                        }
                    }
                    record.stop();
                } catch (Exception e) {
                    LogTools.e("CustomAudioRecorder", "record failed: " + e);
                } finally {
                    record.release();
                }
            }
        }, "CustomAudioRecorder").start();
    }

    public synchronized void StopRecord() {
        recording = false;
    }

    public synchronized void releaseRecord() {
        recording = false;
    }
}
