/*
 * Plays a recorded video file on a background thread by reading, for each frame, a 32-byte
 * little-endian header and then the payload whose size the header gives. Video frames (types 0 and
 * 1) are paced against the wall clock by CLocalPlaySleep and sent to the native H.264 decoder, and
 * decoded pictures reach refreshListenner as RenderBean. Audio frames (types 6 and 8) go to the
 * native audio decoder. Separately, audio packets from the BridgeService cloud callback are queued
 * in AudioBuffer for AudioPlayer. Callers construct the player, call start(), and later call
 * cancle(), which stops the loop, frees the audio decoder, unregisters the callback and stops
 * audio; video is decoded only while playID equals the static SINGLE_THREAD_VERIFY.
 */
package com.mirobex.mqttsmart.mvp.thread;

import android.content.Context;

import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.rx.RxClickListenner;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.utilss.CustomBufferData;
import com.mirobex.mqttsmart.utilss.CustomBufferHead;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.FrameInfo;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.FrameInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

import vstc2.nativecaller.NativeCaller;

public class VideoPlayer extends BasePlayer {
    private FrameInfo frameInfo;
    private Context context;
    private String filePath;
    private RxClickListenner<RenderBean> refreshListenner;
    private RxOnFinishListenner<String> finishListenner;
    private RxOnFinishListenner<Long> timeRefresh;
    private long playID;
    /**
     * Set to false by checkVideo when the path is null or the file does not exist; once false,
     * start() launches no thread.
     */
    private boolean isVideoPlaying = true;
    private int frameInfo_order = 0;
    /**
     * Stream timestamp in milliseconds (seconds * 1000 + millis) of the last paced frame; zero
     * means pacing has no anchor yet.
     */
    private long lastFrameTime = 0;
    /**
     * Wall-clock time at which lastFrameTime was anchored; zero also means no anchor.
     */
    private long lastFrameWallTime = 0;
    /**
     * Filled by the BridgeService audio callback and drained by audioPlayer, which is built around
     * this same buffer.
     */
    private CustomBuffer AudioBuffer = null;    //音频
    private AudioPlayer audioPlayer = null;
    /**
     * Recorded by checkVideo; it bounds each frame's length and is the denominator of the progress
     * percentage.
     */
    private long fileLength = 0;

    public interface ProgerssListenner {
        public void callback(int progress);
    }

    private ProgerssListenner mProgerssListenner;
    /**
     * While false, type-1 video frames are skipped; it becomes true after the first video frame
     * that reaches the decoder, so every later type-1 frame is decoded.
     */
    boolean isIPlayTpye;

    public VideoPlayer(Context context, long playID, String filePath,
                       RxClickListenner<RenderBean> refreshListenner,
                       RxOnFinishListenner<String> finishListenner,
                       RxOnFinishListenner<Long> timeRefresh, boolean IPlayTpye) {
        super();
        this.context = context;
        this.filePath = filePath;
        this.refreshListenner = refreshListenner;
        this.finishListenner = finishListenner;
        this.timeRefresh = timeRefresh;
        this.playID = playID;
        frameInfo_order = 0;
        isIPlayTpye = IPlayTpye;
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);

        isThreadRunning = true;

        // Registers a process-wide audio callback; only packets with samplerate 6 are queued, each
        // tagged with length 640 and the audio start code; cancle() removes it by registering
        // null.
        BridgeService.setCloudAudioInterface(new BridgeService.CloudAudioInterface() {
            @Override
            public void CloudAudioCallback(String json, byte[] data, int len, int index, int ts, int status, int type, int codec, int samplerate, int bit) {
                if (samplerate == 6) {
                    CustomBufferHead head = new CustomBufferHead();
                    CustomBufferData single = new CustomBufferData();
                    head.length = 640;
                    head.startcode = AUDIO_BUFFER_START_CODE;
                    single.head = head;
                    single.data = data;
                    AudioBuffer.addData(single);
                    // Copied into a local first because the playback thread sets frameInfo to null
                    // after every frame.
                    FrameInfo info = frameInfo;
                    LogTools.api((info != null ? String.valueOf(info.getType()) : "") + "播放音频");
                }
            }


        });
    }

    /**
     * Returns a File for filePath, or null when the path is null, and stores its length first;
     * File.length() gives 0 for a missing file, which is also marked not playable here.
     */
    private File checkVideo() {
        File in = null;
        if (filePath == null) {
            isVideoPlaying = false;
        } else {
            in = new File(filePath);
            fileLength = in.length();
            LogTools.print("长度计数-文件总长度:" + in.length());
            if (!in.exists()) {
                isVideoPlaying = false;
            }
        }

        return in;
    }

    private FileInputStream in;
    /**
     * Start code placed in the head of every audio packet queued from the cloud callback.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;
    /**
     * Size in bytes of each frame header; set to 32 only after the file opens, so header arrays
     * are never 0 bytes long during the loop.
     */
    private int firstCode = 0;
    private byte[] header;
    /**
     * Bytes available when the file opened; if opening throws it stays 0 from start(), and the
     * read loop never runs.
     */
    private int fileSumLength = 0;
    /**
     * Running total of header and payload bytes consumed, used for progress and the
     * remaining-length check.
     */
    private int fileReadCount = 0;

    private boolean isThreadRunning = true;
    /**
     * Volatile because it is set from other threads while playback threads read it; a player
     * decodes video only while its playID equals this value.
     */
    public static volatile long SINGLE_THREAD_VERIFY;

    /**
     * Resets counters and, if the file is playable, starts a new thread that opens the file and
     * reads frames until end of file, a bad header, or cancle().
     */
    public void start() {
        isThreadRunning = true;
        firstCode = 0;
        fileSumLength = 0;
        fileReadCount = 0;
        if (isVideoPlaying && checkVideo() != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Resets native H.264 decoder state so decoding of this file starts clean.
                    NativeCaller.ResetDecodeH264();

                    try {
                        in = new FileInputStream(checkVideo());
                        firstCode = 32;
                        fileSumLength = in.available();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fileReadCount = 0;
                    StartAudio();
                    // Version of the latest video frame header, starting at 128; it selects the
                    // audio decode parameters below.
                    int reversion = 128;
                    while (isThreadRunning && (fileSumLength != 0) && playID != -1) {
                        try {
                            if (fileSumLength != 0) {
                                header = new byte[firstCode];
                                // Counted before reading, so at end of file the total includes one
                                // header that was not present.
                                fileReadCount += firstCode;
                                int readCount = in.read(header);
                                // End of file: reports 100 percent, calls finishListenner and
                                // leaves the thread.
                                if (readCount == -1 || readCount == 0) {//文件结束
                                    isThreadRunning = false;
                                    LogTools.print("长度计数-文件累加长度:" + fileReadCount);
                                    if (mProgerssListenner != null) {
                                        mProgerssListenner.callback(100);
                                    }
                                    finishListenner.onFinish("");
                                    return;
                                }
                            }
                            ByteBuffer b = ByteBuffer.wrap(header, 0, firstCode);
                            b.order(ByteOrder.LITTLE_ENDIAN);
                            frameInfo = FrameInfoUtils.getFrameInfo(b);
                            long time = new Date().getTime();

                            int status = 0;
                            byte[] cn_pwd = new byte[4];
                            status = FrameInfoUtils.byteToInt(cn_pwd);
                            int cn_key = FrameInfoUtils.byteToInt(cn_pwd);

                            // A zero-length frame ends the loop without calling finishListenner or
                            // the progress listener.
                            if (frameInfo.length == 0) {
                                break;
                            }
                            // A header without this start code is treated as the end: progress 100
                            // and the finish callback.
                            if (frameInfo.getStartCode() != 0xa815aa55) {
                                LogTools.api("异常数据0xa815aa55");
                                if (mProgerssListenner != null) {
                                    mProgerssListenner.callback(100);
                                }
                                finishListenner.onFinish("");
                                break;
                            }

                            // The payload must fit in what is left of the file; e.g. with
                            // fileLength 1000 and 32 bytes read, lengths up to 968 pass.
                            if (frameInfo.length < 0 || frameInfo.length > fileLength - fileReadCount) {
                                LogTools.api("异常数据length");
                                if (mProgerssListenner != null) {
                                    mProgerssListenner.callback(100);
                                }
                                finishListenner.onFinish("");
                                break;
                            }

                            byte[] frm = new byte[(int) (frameInfo.length)];
                            in.read(frm);
                            fileReadCount += (int) (frameInfo.length);
                            if (mProgerssListenner != null) {
                                // Percent of the file read; e.g. 500 of 2000 bytes gives 500 *
                                // 100L / 2000 = 25, and the long multiply keeps files over about
                                // 21 MB from overflowing int.
                                if (fileReadCount > (int) fileLength) {
                                    mProgerssListenner.callback(100);
                                } else {
                                    mProgerssListenner.callback((int) (fileReadCount * 100L / (int) (fileLength)));

                                }
                            }

                            int size[] = new int[2];
                            int width = 0, height = 0;
                            // Room for one 1280x720 picture in YUV 4:2:0 layout (width * height *
                            // 3 / 2 bytes).
                            byte[] outBuffer = new byte[1280 * 720 * 3 / 2];

                            if (frameInfo.getType() == 6 ||
                                    frameInfo.getType() == 8) {//音频
                                // If audio is not playing, the thread returns here, ending
                                // playback without the finish callback.
                                if (!audioPlayer.isAudioPlaying()) {
                                    return;
                                }
                                // Same lock as cancle(), so once cancle() has set playID to -1 and
                                // freed the decoder, no audio decode can start.
                                synchronized (VideoPlayer.this) {
                                    if (playID == -1) {
                                        //已停止，不再解码
                                    } else if (((reversion == 128) || (reversion == 126))
                                            && (frameInfo.getSample() != 0 || frameInfo.getIndex() != 0 || reversion != 128)) {
                                        NativeCaller.DecodeAudio(frm, (int) frameInfo.length, 0, frameInfo.getSample(), frameInfo.getIndex());
                                    } else {
                                        NativeCaller.DecodeAudio(frm, (int) frameInfo.length, 1, 0, 0);
                                    }
                                }
                            } else if (!isThreadRunning) {
                                //已停止，不再解码
                            } else {
                                // Only frames that are not audio update the version, and only
                                // while the thread is running.
                                reversion = frameInfo.getVersion();
                                if (frameInfo.getType() == 0
                                        || frameInfo.getType() == 1) {
                                    CLocalPlaySleep(frameInfo, timeRefresh);
                                }
                                if (frameInfo.getType() == 0 || frameInfo.getType() == 1) {
                                    if (isIPlayTpye || frameInfo.type != 1) {
                                        int ret = 0;
                                        // If another player's playID is in SINGLE_THREAD_VERIFY,
                                        // ret stays 0 and nothing is rendered.
                                        if (playID == getSingleThreadVerify()) {
                                            ret = NativeCaller.DecodeH264Frame(frm, 0, outBuffer,
                                                    (int) frameInfo.length, size);
                                        }

                                        if (ret > 0) {
                                            width = size[0];
                                            height = size[1];
                                            if (isThreadRunning) {
                                                // The timestamp passed is in milliseconds: seconds *
                                                // 1000 + millis.
                                                refreshListenner.onFinish(new RenderBean(outBuffer, width, height, (int) frameInfo.getLength(), frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime()));
                                            }
                                        }
                                        isIPlayTpye = true;
                                    }
                                }
                            }
                            frameInfo = null;
                            frameInfo_order++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
            }.start();
        }

    }

    /**
     * Under the lock, the first call sets playID to -1, which ends the read loop, and frees the
     * native audio decoder; repeated calls skip both steps but still unregister the callback and
     * stop audio.
     */
    public void cancle() {
        synchronized (this) {
            if (playID != -1) {
                playID = -1;
                isThreadRunning = false;
                NativeCaller.FreeDecodeAudio();
            }
        }

        BridgeService.setCloudAudioInterface(null);
        StopAudio();

    }

    /**
     * The first call, or any call with a zero anchor, only records the anchor. Later calls sleep
     * for the stream-time gap minus the elapsed wall time; e.g. frames at 10000 and 10040 ms with
     * 15 ms elapsed give a 25 ms sleep. Waits of 1000 ms or more are not slept, but every call
     * moves the anchor to the current frame.
     */
    private void CLocalPlaySleep(FrameInfo frameInfo, RxOnFinishListenner<Long> timeRefresh) {
        long waitTime;
        if (lastFrameTime == 0) {
            lastFrameTime = frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime();
            lastFrameWallTime = System.currentTimeMillis();
        } else if (lastFrameWallTime == 0) {
            lastFrameTime = frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime();
            lastFrameWallTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            long videoTimes = frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime();
            long videoTimeDiff = videoTimes - lastFrameTime;
            long systemTimeDiff = (currentTime - lastFrameWallTime);
            waitTime = videoTimeDiff - systemTimeDiff;
            if (waitTime > 0) {
                if (waitTime < 1000) {
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                currentTime = System.currentTimeMillis();
                lastFrameTime = videoTimes;
                lastFrameWallTime = currentTime;
            } else {
                lastFrameTime = frameInfo.getSecondTime() * 1000 + frameInfo.getMiliTime();
                lastFrameWallTime = System.currentTimeMillis();
            }
        }
    }

    //音频播放的打开和关闭
    private void StartAudio() {
        // Clears stale packets before starting; StopAudio stops first and then clears. Both hold
        // the same lock as cancle().
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        }
    }

    private void StopAudio() {
        synchronized (this) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
        }
    }

    public void setProgerssListenner(ProgerssListenner mProgerssListenner) {
        this.mProgerssListenner = mProgerssListenner;
    }

    public static long getSingleThreadVerify() {
        return SINGLE_THREAD_VERIFY;
    }

    /**
     * The caller sets this to the playID of the one player that may decode video.
     */
    public static void setSingleThreadVerify(long singleThreadVerify) {
        SINGLE_THREAD_VERIFY = singleThreadVerify;
    }
}
