/*
 * Plays an RTMP file through NativeCaller and receives its audio and video through BridgeService
 * callbacks, registering itself for both in the constructor. start creates the audio buffer and
 * player, then, on the ThreadUtils single-thread runner, stops any running native playback, starts
 * the file and starts audio. Video frames with a positive size and result 0 are passed to
 * refreshListenner as RenderBean objects, while result 100 or 101 triggers stop and then
 * finishListenner. Audio frames are queued only while audio is playing and pid equals
 * CloudPresenter.PID. stop sends the native stop only once until setCanRun re-arms it, and release
 * stops audio and clears the audio callback.
 */
package com.mirobex.mqttsmart.mvp.thread;

import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.mvp.presenter.CloudPresenter;
import com.mirobex.mqttsmart.rx.RxClickListenner;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.utilss.CustomBufferData;
import com.mirobex.mqttsmart.utilss.CustomBufferHead;
import com.mirobex.mqttsmart.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class RtmpPlayer extends BasePlayer implements BridgeService.RTMPVideoCallback, BridgeService.AudioRTMPCallback {
    private String path;
    private long pid;
    /**
     * This start code is written into the head of every queued audio chunk.
     */
    private final static int AUDIO_BUFFER_START_CODE = 0x00FF00FF;
    private AudioPlayer audioPlayer = null;
    private RxOnFinishListenner<String> finishListenner;

    public void setRefreshListenner(RxClickListenner<RenderBean> refreshListenner) {
        this.refreshListenner = refreshListenner;
    }

    private RxClickListenner<RenderBean> refreshListenner;
    private CustomBuffer AudioBuffer = null;

    public void setFinishListenner(RxOnFinishListenner<String> finishListenner) {
        this.finishListenner = finishListenner;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    /**
     * Starts as true so the first stop call takes effect; setCanRun(true) lets a later stop run
     * again.
     */
    private boolean isCanRun = true;

    public void setCanRun(boolean canRun) {
        isCanRun = canRun;
    }

    public RtmpPlayer(String path, long pid, RxOnFinishListenner<String> finishListenner) {
        this.path = path;
        this.pid = pid;
        this.finishListenner = finishListenner;

        // The callbacks are registered at construction, before start, so audio frames may arrive
        // while audioPlayer is still null; start must therefore run before audio is delivered.
        BridgeService.setAudioRTMPCallback(this);
        BridgeService.setRtmpVideoCallback(this);
    }

    public void start() {
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        LogTools.print("Player:start()");
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                // A running playback is stopped on this thread before StartPlayRTMPFile runs.
                if (NativeCaller.IsRTMPPlayIng() == 1) {
                    NativeCaller.StopRTMPPlayer();
                }
                LogTools.print("文件路径" + pid + "：" + path);
                NativeCaller.StartPlayRTMPFile(path);
                StartAudio();
            }
        });
    }

    @Override
    public void call(byte[] data, final int length) {//播放声音
        if (audioPlayer.isAudioPlaying() == false)
            return;

        // Audio is buffered only when this player's pid matches CloudPresenter.PID, and frames for
        // any other pid are dropped.
        if (pid == CloudPresenter.PID) {
            CustomBufferHead head = new CustomBufferHead();
            CustomBufferData bufferData = new CustomBufferData();
            head.length = length;
            head.startcode = AUDIO_BUFFER_START_CODE;
            bufferData.head = head;
            bufferData.data = data;
            AudioBuffer.addData(bufferData);


        }
    }

    @Override
    public void call(String path, byte[] data, int offset, final int speed, int width, int height, int length, int timestamp, int result, int type) {

        // A frame with a positive width and height and result 0 is passed on for rendering. A
        // result of 100 or 101 is treated as the end of playback.
        if (width > 0 && height > 0 && result == 0) {//数据返回
            if (refreshListenner != null)
                refreshListenner.onFinish(new RenderBean(data, width, height, type, length));

        } else if (result == 100 || result == 101) {//结束
            LogTools.print("播放完毕setRtmpVideoCallback");
            // stop runs before finishListenner, so the native stop is already queued when the
            // listener runs.
            stop();
            if (finishListenner != null) finishListenner.onFinish("");
        }

    }

    private void StartAudio() {
        // Synchronizing on this keeps clearing and starting from interleaving with StopAudio.
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        }
    }

    private void StopAudio() {
        synchronized (this) {
            if (audioPlayer != null)
                audioPlayer.AudioPlayStop();
            if (AudioBuffer != null)
                AudioBuffer.ClearAll();
        }
        // Only the audio callback is cleared here; the video callback stays registered.
        BridgeService.setAudioRTMPCallback(null);
    }

    public void seekTo(final int nSencod) {
        LogTools.print("seekto:" + nSencod);
        // The seek is queued on the same single-thread runner that start uses.
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                NativeCaller.SeekRTMPPlayer(nSencod);
            }
        });
    }


    public void stop() {
        LogTools.print("Player:start()");
        if (isCanRun) {
            isCanRun = false;
            // The native stop is posted to the main thread, and isCanRun was cleared first so
            // repeated calls post nothing more.
            ThreadUtils.getIns().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.StopRTMPPlayer();
                }
            });
        }
    }


    /**
     * release only stops audio and clears the audio callback; ending native playback needs stop.
     */
    public void release() {
        StopAudio();
    }
}
