/*
 * Plays one raw sound resource at a time through a lazily created single-stream SoundPool, reached
 * through a holder-based singleton. playSound loads the resource and starts it from the
 * load-complete callback, which stores the stream id that stopSound stops; releaseSound frees the
 * pool, so the next playSound builds a new one.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class LinkCameraSound {
    private int playingId = -1;
    private SoundPool sp;

    private static class LinkCameraSoundHolder{
        private static LinkCameraSound instance = new LinkCameraSound();
    }

    public static LinkCameraSound getInstance(){
        return LinkCameraSoundHolder.instance;
    }

    private LinkCameraSound(){

    }

    public void playSound(int raw, int loop, Context mContext){
        if (sp == null){
            sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Playback follows the current music volume, e.g. level 5 of a maximum 15 gives 0.33 for
        // both channels.
        final float volumeRatio = volumeCurrent/audioMaxVolume;
        final int soundId = sp.load(mContext, raw, 1);
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                // The loop value goes straight to SoundPool.play, where 0 plays once and -1
                // repeats until stopped.
                playingId = sp.play(soundId, volumeRatio, volumeRatio, 1, loop, 1.0f);
            }
        });
    }

    public void stopSound(){
        // playingId stays -1 until a first load completes, so stopping before then does nothing.
        if (sp != null && playingId != -1){
            sp.stop(playingId);
        }
    }

    public void releaseSound(){
        if (sp != null){
            sp.release();
            sp = null;
        }
    }
}
