/*
 * Builds an AudioInOut from a context, server address, channel index and status listener. It
 * forwards start, stop and audio-routing calls to it, logging a line for each.
 */
package com.ixlelio.speakring;

import android.content.Context;
import android.util.Log;

public class SpeakRing {


    public  static final String TAG = "SpeakRing";

    //音频的输入输出
    AudioInOut audioInOut = null;


    public SpeakRing(Context context,String serverip,int channelindex,SpeakRingListener speakRingListener)
    {

        Log.d(TAG,"初始化语音通话id"+channelindex);
        audioInOut = new AudioInOut(context,serverip,channelindex,speakRingListener);

    }


    /**
     * 启动语音通话
     */
    public int startSpeakRing()
    {
        Log.d(TAG,"启动通话门铃");
        audioInOut.startAudioInOut();

        // Always returns 1, whatever startAudioInOut did.
        return 1;
    }

    /**
     * 结束语音通话
     */
    public int stopSpeakRing()
    {
        Log.d(TAG,"结束通话门铃");
        audioInOut.stopAudioInOut();
        return 1;
    }

    /**
     * 切换到外放模式
     */
    public int changeToSpeaker()
    {
        Log.d(TAG,"外放模式");
        // Unlike start and stop, routing calls return AudioInOut's own result.
        return audioInOut.changeToSpeaker();
    }


    /**
     * 切换到听筒模式
     */
    public int changeToHeadset()
    {
        Log.d(TAG,"听筒模式");
        return audioInOut.changeToHeadset();
    }

    /**
     * 启动聪明回音
     */
    public int startSmartEchoCancellation()
    {
        return 1;
    }
    /**
     * 结束聪明回音
     */
    public int stopSmartEchoCancellation()
    {
        return 1;
    }



}
