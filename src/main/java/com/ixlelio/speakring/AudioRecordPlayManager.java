/*
 * Captures 16 kHz mono 16-bit PCM from the voice-communication microphone and plays PCM on the
 * voice-call stream, each on its own worker thread, behind one lazily created instance. Capture
 * hands each chunk it reads to a record listener, and playback polls a play listener for the next
 * chunk. The stop methods clear a shared flag, and the worker loop then stops and releases its
 * audio object and sets the field to null. The next start call therefore builds a fresh object.
 * Speaker and earpiece routing go through the system AudioManager.
 */
package com.ixlelio.speakring;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

/**
 * 录音和播放的类
 * 实现了单例
 */
public class AudioRecordPlayManager {


    // 录音接口
    public interface OnAudioRecordListener {
        void onVoiceRecord(byte[] buf, int lens);
    }

    //播放接口
    public interface OnAudioPlayListener {
        byte[] onVoicePlay();
    }

    //录音播放回调接口
    private OnAudioRecordListener onAudioRecordListener;
    private OnAudioPlayListener onAudioPlayListener;


    private static AudioRecordPlayManager  instance;

    /**
     * Loop flag of the recording thread: the thread itself sets it true and stopRecording clears
     * it, so the loop ends after the read in progress returns.
     */
    boolean isRecording = false;

    boolean isPlaying = false;

    AudioRecord audioRecord = null;

    /**
     * Bytes asked for in each read. The constructor caps it at 320, which at 16000 samples/s of
     * 2-byte mono is 160 samples, or 10 ms of audio per callback.
     */
    int recordBufferSize = 0;       // 录音的缓存区尺寸

    int playBufferSize = 0;         //播放的缓存区尺寸


    int sampleRateInHz = 16000;    //采集频率
    int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


    AudioTrack audioTrack;          //播放的类
    AudioManager audioManager;      //播放管理者，用于调节声音的模式

    String TAG = "AudioRecordManager";

    //创建一个最大缓冲区
    final   int maxXtmpLen = 30000*16;
    /**
     * 480000 bytes (30000*16), which at this format's 32000 bytes per second holds 15 seconds of
     * audio.
     */
    byte[] xtmp = new byte[maxXtmpLen];
    int xtmpRecordLen = 0;
    int xtmpPlayLen = 0;


    private AudioRecordPlayManager(Context context) {
        recordBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig,audioFormat);
        playBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,channelConfig,audioFormat);

        Log.d(TAG,"录音缓冲区大小"+recordBufferSize+" 播放缓冲区大小:" + playBufferSize);
        //录音缓冲区最大为320
        recordBufferSize = recordBufferSize>320?320:recordBufferSize;

        // The recorder's internal buffer gets the uncapped platform minimum; only the per-read
        // size above is limited to 320 bytes.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig,
                audioFormat, AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat));


        audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,sampleRateInHz,channelConfig,
               audioFormat,playBufferSize,AudioTrack.MODE_STREAM);




        // Only logs whether the platform offers acoustic echo cancellation; no canceler is
        // attached to the recorder here.
        if(isDeviceSupport())
        {
            Log.d(TAG,"支持消回音");
        }
        else
        {
            Log.d(TAG,"不支持消回音");
        }


        // audioManager must be assigned before changeToSpeaker, which uses it directly.
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        changeToSpeaker();//默认是外放模式
    }


    public boolean isDeviceSupport() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Double-checked creation under the class lock. Only the first call uses its context; later
     * calls return the existing instance and ignore their argument.
     */
    public static AudioRecordPlayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecordPlayManager.class) {
                if (instance == null) {
                    instance = new AudioRecordPlayManager(context);
                }
            }
        }
        return instance;
    }

    /**     * 开始录音     */
    public void startRecording(OnAudioRecordListener onAudioRecordListener) {
        setOnAudioRecordListener(onAudioRecordListener);

        // The field is null after an earlier session released it, and the replacement uses the
        // plain MIC source instead of the constructor's VOICE_COMMUNICATION source.
        if (audioRecord == null) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig,
                    audioFormat, AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat));
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                isRecording = true;
                try {
                    byte[] data = new byte[recordBufferSize];
                    audioRecord.startRecording();


                    while (isRecording)
                    {
                        // Blocks until up to recordBufferSize bytes arrive. A zero or negative
                        // result is only logged, and the loop reads again.
                        int read = audioRecord.read(data, 0, recordBufferSize);
                        if (read > 0) {
                            // The listener is fetched through the getter each time, so
                            // stopRecording's null stops delivery at once even if one more read
                            // completes. The same data array is reused, so a listener must copy
                            // any bytes it keeps.
                            if (getOnAudioRecordListener() != null) {
                                getOnAudioRecordListener().onVoiceRecord(data, read);
                            }
                        } else {
                            Log.e(TAG,"record data 0");
                        }
                    }

                    // Stop, release and null in this order so the next startRecording sees null
                    // and builds a new recorder.
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;

                } catch (Throwable t) {
                    // Any Throwable from the recorder or the listener ends the thread with only
                    // this log line.
                    Log.e(TAG,"Recording Failed");
                }
            }
        }).start();
    }


    /**  * 结束录音  */
    public void stopRecording() {
        isRecording = false;
        setOnAudioRecordListener(null);

    }


    /**  * 开始播放  */
    public void startPlaying(OnAudioPlayListener onAudioPlayListener) {

        setOnAudioPlayListener(onAudioPlayListener);


        if (audioTrack == null) {
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,sampleRateInHz,channelConfig,
                    audioFormat,playBufferSize,AudioTrack.MODE_STREAM);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                isPlaying = true;
                audioTrack.play();
                // onAudioPlayListener here is the method parameter captured by the thread, not the
                // field, so clearing the field in stopPlaying does not end the loop; only
                // isPlaying does.
                while (isPlaying && onAudioPlayListener != null) {
                    byte[] playdata = onAudioPlayListener.onVoicePlay();
                    // A null or empty chunk means nothing is ready: the thread sleeps 1 ms and
                    // polls again instead of writing.
                    if (playdata != null && playdata.length > 0) {
                        // In streaming mode the write blocks until the whole chunk is queued,
                        // which paces the loop to the playback rate.
                        audioTrack.write(playdata, 0, playdata.length);
                    } else {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Nulling the field makes the next startPlaying create a new track.
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        }).start();
    }



    /**   * 结束播放   */
    public void stopPlaying() {
        isPlaying = false;
        setOnAudioPlayListener(null);
    }



    /**
     * 录音释放
     */
    public void onDestroy() {

        // Releases only the recorder; the playback thread releases its own track when playback
        // stops.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }


    public OnAudioRecordListener getOnAudioRecordListener() {
        return onAudioRecordListener;
    }

    public void setOnAudioRecordListener(OnAudioRecordListener onAudioRecordListener) {
        this.onAudioRecordListener = onAudioRecordListener;
    }

    public OnAudioPlayListener getOnAudioPlayListener() {
        return onAudioPlayListener;
    }

    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }



    /**
     * 切换到外放模式
     */
    public void changeToSpeaker() {
        Log.d(TAG,"外放模式");
        audioManager.setSpeakerphoneOn(true);// 开了扬声器
        // Normal mode with the speakerphone on sends voice-call output to the loudspeaker;
        // changeToHeadset turns the speaker off and switches to MODE_IN_COMMUNICATION.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }


    /**
     * 切换到听筒模式
     */
    public void changeToHeadset() {
        Log.d(TAG,"听筒模式");
        audioManager.setSpeakerphoneOn(false);// 关闭扬声器
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }



}
