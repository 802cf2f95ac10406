/*
 * Runs a two-way voice call over UDP. Microphone audio goes through VAD, keeps one sample of each
 * repeated pair, collects into 320-sample blocks, is Speex-encoded and queued for the send thread.
 * Voice frames from the receive thread are queued, decoded, widened back to repeated pairs and
 * handed to playback. runStatus links the parts: startAudioInOut sets it to registering,
 * DealThread queues registration frames while it stays there, and commands 9, 4 and 10 from the
 * server move it on. Voice is only sent and played while talking, and stopAudioInOut tears
 * everything down.
 */
package com.ixlelio.speakring;

import android.content.Context;
import android.util.Log;

import com.ixlelio.peephole.speex.SpeexUtil;
import com.github.vesung.vadsdk.asr.AsrLiveEngine;

import elle.speakring.basic.SpeakRingControlFrame;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 负责管理音频采集，编码，发送和接收，播放，解码的过程
 * 
 * 所有的数据，都以小端方式处理，低位字节在前，高位字节在后
 *
 */
public class AudioInOut {
	public static final String TAG = "AudioInOut";//TAG
	
	/**
	 * Values kept in runStatus; setAudioStatus maps each to a listener callback, with AudioTalking
	 * reusing devConnecting just as AudioConnecting does.
	 */
	public static final int AudioNull = 0;			//表示未准备好
	public static final int AudioRegServer = 1;		//表示正在注册
	public static final int AudioRegFailed = 2;		//注册失败
	public static final int AudioConnecting = 3;	//已经连接上，还没开始接收数据
	public static final int AudioTalking = 4;		//已经连接上，正常接收数据
	public static final int AudioRefuse = 5;		//直接被拒绝
	public static final int AudioOver = 6;			//之前已经连接上过，现在断开了
	
	String serverIp = null;						//服务器的Ip
	InetAddress realIp = null;					//服务器的地址
	int serverPort = 17880;						//服务器的端口
	int id;										//设备ID
	DatagramSocket udp = null;					//UDP通道
	SpeakRingUdpRecvThread recvThread = null;	//UDP收包线程
	SpeakRingUdpSendThread sendThread = null;	//UDP发包线程
	DealThread dealThread = null;				//协议处理线程，包括注册、心跳等的发送
	
	Timer debugTimer = null;					//用于统计各个缓存的项目
	
	/**
	 * 50 blocks of 640 bytes, giving 32000 bytes; 640 bytes is one 320-sample 16-bit block, the
	 * amount encoded per step.
	 */
	public static final int MaxAudioMicBufLen = 640*50;
	byte[] audioInBuf = new byte[MaxAudioMicBufLen];			//用于暂存输入音频的缓冲区
	int audioInLen = 0;							//缓冲区中的音频数据长度
	SpeexUtil speex = null;						//Speex贞管理器
	AsrLiveEngine asr = null;					//麦克风实时音频处理器，包括VAD等功能
	
	boolean isTalkNow = false;					//是否正在说话
	Context context = null;						//上下文
	AudioRecordPlayManager rp = null;			//音频采集播放管理器
	SpeakRingListener listener = null;			//外部传入的回调
	/**
	 * DealThread and the audio callbacks read this to decide what to do; it is changed by the
	 * receive callback, by DealThread on exit and by start and stop.
	 */
	int runStatus = AudioNull;					//当前状态
	
	/**
	 * debugTimer resets micInLen and speakOutLen every second; encodeNums and decodeNums only
	 * grow.
	 */
	int micInLen = 0;							//音频采集的数据长度统计
	int speakOutLen = 0;						//音频播放的数据长度统计
	int encodeNums = 0;							//编码贞数量统计
	int decodeNums = 0;							//解码贞数量统计
	
	/**
	 * This is both the capacity of the ArrayBlockingQueues and the limit the size checks compare
	 * against, so those checks drop frames instead of blocking.
	 */
	public static final int MaxQueueLen = 512;			//收发队列的长度
	BlockingQueue<SpeakRingControlFrame> sendQueue;
	BlockingQueue<SpeakRingControlFrame> recvQueue;
	
	/**
	 * UDP收包回调，根据收到的指令更新通话状态，并缓存语音包
	 */
	SpeakRingUdpRecvThread.OnRecvUdpPacket recvListener = new SpeakRingUdpRecvThread.OnRecvUdpPacket() {
		@Override
		public int dealPacket(SpeakRingControlFrame recvFrame) {
			if (recvFrame != null) {
				/**
				 * 如果有必要，在这里处理数据阻塞
				 */
				switch (recvFrame.cmd) {
					// Command 4 carries voice: the first one after the acknowledgement promotes
					// connecting to talking, and frames are queued only while talking and while
					// the queue has room, otherwise dropped.
					case 4: {
						//如果在前面收到过8包了，就说明已经注册上了，可以开始进入到Talking状态
						if (getAudioStatus() == AudioConnecting) {
							setAudioStatus(AudioTalking);
						}
						if (getAudioStatus() == AudioTalking) {
							if (recvQueue.size() < MaxQueueLen) {
								recvQueue.add(recvFrame);
							}
						}
					}
					break;
					// A rejection during registration means failure, and during connecting or
					// talking it ends the call; in any other state it is only logged.
					case 10: {
						if (getAudioStatus() == AudioRegServer) {
							setAudioStatus(AudioRegFailed);
						}
						if ((getAudioStatus() == AudioConnecting) || (getAudioStatus() == AudioTalking)) {
							setAudioStatus(AudioOver);
						}
						Log.d(TAG, "注册通话包被拒绝了");
					}
					break;
					// Command 9 moves registering to connecting, which stops DealThread from
					// queueing further registration frames.
					case 9: {
						if (getAudioStatus() == AudioRegServer) {
							setAudioStatus(AudioConnecting);
						}
						Log.d(TAG, "收到了通话注册包返回");
					}
					break;
					default:{
						Log.d(TAG, "收到未知的指令");
					}break;
				}
			}
			return 0;
		}
	};
	
	//麦克风采集到音频数据之后的回调，完成VAD判断、编码和发送
	AudioRecordPlayManager.OnAudioRecordListener recordListener = new AudioRecordPlayManager.OnAudioRecordListener() {
		
		@Override
		public void onVoiceRecord(byte[] buffer, int bufferReadResult) {
			//实时音频处理，VAD判断
			String vadRet = asr.vadProcessFrame(buffer);
			// Any VAD result other than "0" counts as speech.
			if (vadRet.equals("0")) {
				isTalkNow = false;		//没有说话
			} else {
				isTalkNow = true;		//正在说话
			}
			
			if (bufferReadResult > 0) {
				// Half the read length, as only one sample of each repeated pair is kept; 2560
				// bytes read give 1280. Without speech the array stays zero-filled, so silence is
				// buffered instead of mic audio.
				byte[] monoBuffer = new byte[bufferReadResult / 2];
				//没有说话时保持静音数据
				if (isTalkNow) {
					twoFrameToOneFrame(buffer, bufferReadResult, monoBuffer, 0);
				}
				
				// If appending would pass 32000 bytes, everything already buffered is discarded
				// and the new block starts the buffer afresh.
				if ((audioInLen + monoBuffer.length) > MaxAudioMicBufLen) {
					System.arraycopy(monoBuffer, 0, audioInBuf, 0, monoBuffer.length);
					audioInLen = monoBuffer.length;
				} else {
					System.arraycopy(monoBuffer, 0, audioInBuf, audioInLen, monoBuffer.length);
					audioInLen += monoBuffer.length;
				}
				micInLen += bufferReadResult;
			}
			
			/**
			 * 如果长度足够，可以编码了
			 */
			final int BufLen = 320*2;
			// At most one 640-byte block is encoded per callback; any remainder is shifted to the
			// front of the buffer for later calls.
			if (audioInLen >= BufLen) {
				short pcm[]=new short[BufLen/2];
				twoByteToShort(audioInBuf, BufLen, pcm, 0);
				audioInLen -= BufLen;
				if (audioInLen > 0) {
					System.arraycopy(audioInBuf, BufLen, audioInBuf, 0, audioInLen);
				}
				byte[] encodeBuffer=new byte[128];
				int encodeLenght=speex.encode(pcm,0,encodeBuffer,pcm.length);
				// Encoding runs in every state so the buffer keeps draining, but the result is
				// trimmed to its real length and queued only while talking and when the length is
				// positive.
				if (getAudioStatus() == AudioTalking && encodeLenght > 0) {
					byte [] sendBuffer = new byte[encodeLenght];
					System.arraycopy(encodeBuffer, 0, sendBuffer, 0, encodeLenght);
					//只有通话状态下，数据才会发送给服务器
					encodeNums++;
					sendDevVoice(sendBuffer);
				}
			}
		}
	};
	
	//播放音频的地方回调
	AudioRecordPlayManager.OnAudioPlayListener playListener = new AudioRecordPlayManager.OnAudioPlayListener() {
		
		@Override
		public byte[] onVoicePlay() {
			// Null means nothing to play, either because the state is not talking or because the
			// queue is empty; take is reached only after the size check has seen a frame.
			if (getAudioStatus() == AudioTalking &&
					recvQueue.size() > 0) {
				try {
					short pcm[]=new short[320];
					SpeakRingControlFrame recvFrame = recvQueue.take();
					decodeNums++;
					int decodeLenght=speex.decode(recvFrame.xdata, pcm, recvFrame.xdata.length);
					// Decoded samples become little-endian bytes, then each 2-byte sample is
					// written twice; 320 samples give 640 bytes and then 1280. While local speech
					// is detected the doubling is skipped and the zero-filled array is returned,
					// so playback is silent while the user talks.
					byte[] outBuffer=new byte[decodeLenght*2];     				//解码成字节流
					shortToTwoByte(pcm,320,outBuffer,0);
					
					byte[] twoFrame = new byte[decodeLenght*2*2];
					if (isTalkNow == false) {
						oneFrameToTwoFrame(outBuffer, outBuffer.length, twoFrame, 0);
					}
					speakOutLen += twoFrame.length;
					return twoFrame;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	};
	
	/**
	 * The constructor only prepares the codec, the VAD engine and the queues; no socket or thread
	 * exists until startAudioInOut. speex may stay null, which startAudioInOut reports as -2.
	 */
	public AudioInOut(Context context, String devIpString, int defID, SpeakRingListener listener) {
		runStatus = AudioNull;
		this.id = defID;
		this.listener = listener;
		serverIp = devIpString;
		this.context = context;
		
		audioInLen = 0;
		
		if (speex == null) {
			//获取speex编解码器
			speex = SpeexUtil.getInstance();
			if (speex != null) {
				Log.d(TAG, "启动SpeexOK");
			} else {
				Log.d(TAG, "speex启动失败");
			}
		}
		
		//启动VAD
		asr = new AsrLiveEngine();

		sendQueue = new ArrayBlockingQueue<SpeakRingControlFrame>(MaxQueueLen);
		recvQueue = new ArrayBlockingQueue<SpeakRingControlFrame>(MaxQueueLen);
	}
	
	/**
	 * 设置当前设备状态
	 */
	public int setAudioStatus(int status) {
		// The state is stored before the listener is told, and values outside 0 to 6 update the
		// state without any callback.
		runStatus = status;
		Log.d(TAG, "设置状态:" + status);
		if (listener != null) {
			switch (runStatus) {
				case AudioNull: {
					if (listener != null) {
						listener.devWait();
					}
				}
				break;
				case AudioRegServer: {
					if (listener != null) {
						listener.devReg();
					}
				}
				break;
				case AudioRegFailed: {
					if (listener != null) {
						listener.devFailed();
					}
				}
				break;
				case AudioConnecting: {
					if (listener != null) {
						listener.devConnecting();
					}
				}
				break;
				case AudioTalking: {
					if (listener != null) {
						listener.devConnecting();
					}
				}
				break;
				case AudioRefuse: {
					if (listener != null) {
						listener.devRefuse();
					}
				}
				break;
				case AudioOver: {
					if (listener != null) {
						listener.devDisconnected();
					}
				}
				break;
				default: {
				}
				break;
			} 
		}
		return runStatus;
	}
	
	/**
	 * 获取当前设备状态
	 */
	public int getAudioStatus() {
		return runStatus;
	}
	
	/**
	 * 供外界调用的start方法
	 */
	public int startAudioInOut() {
		// Starting is allowed only from AudioNull, so a failed or ended call returns 0 here until
		// stopAudioInOut resets the state. The negative return codes identify which setup step
		// failed.
		if (getAudioStatus() != AudioNull) {
			Log.d(TAG, "当前在进行语音通话，不需要再次打开");
			return 0;
		}
		
		if (speex == null) {
			Log.d(TAG, "Speex 库没有启动，无法打开通话");
			return -2;
		}
		
		// 获取服务器地址
		if (serverIp == null) {
			Log.d(TAG, "服务器IP地址为空无法启动");
			return -7;
		}
		
		try {
			realIp = InetAddress.getByName(serverIp);
			if (realIp == null) {
				Log.d(TAG, "服务器IP解析错误2");
				return -9;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.d(TAG, "服务器IP解析错误1");
			return -8;
		}
		
		// A fresh socket is created on each start, so any earlier one is closed first.
		if (udp != null) {
			udp.close();
			udp = null;
		}
		try {
			udp = new DatagramSocket();
		} catch (SocketException e) {
			Log.d(TAG, "启动UDP失败，");
			e.printStackTrace();
			return -1;
		}
		
		// A VAD open failure is only printed, and start continues.
		try {
			asr.vadOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (rp == null) {
			rp = AudioRecordPlayManager.getInstance(context);
		}
		
		
		if (rp == null){
			Log.d(TAG, "音频管理器没有打开，无法通话");
			return -6;
		}
		
		// Old threads are stopped before replacements are made; the receive and send threads share
		// the one socket.
		if (recvThread != null) {
			recvThread.stopThis();
			recvThread = null;
		}
		recvThread = new SpeakRingUdpRecvThread(recvQueue, udp, recvListener);
		
		if (sendThread != null) {
			sendThread.stopThis();
			sendThread = null;
		}
		sendThread = new SpeakRingUdpSendThread(sendQueue, udp);
		
		if (dealThread != null) {
			dealThread.stopThis();
			dealThread = null;
		}
		dealThread = new DealThread();
		
		recvThread.start();
		sendThread.start();
		dealThread.start();
		
		if (!rp.isRecording) {
			rp.startRecording(recordListener);
		}
		
		if (!rp.isPlaying) {
			rp.startPlaying(playListener);
		}
		
		// DealThread is already running and has been sleeping 100 ms at a time in AudioNull; on
		// its next pass it begins queueing a registration frame every 500 ms.
		setAudioStatus(AudioRegServer);
		
		if (debugTimer != null) {
			debugTimer.cancel();
			debugTimer = null;
		}
		// Logs the counters and queue sizes once a second from the first run, then zeroes the two
		// per-second counters.
		debugTimer = new Timer();
		debugTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Log.d(TAG, "音频采集:" + micInLen + " 音频播放:" + speakOutLen +
						" 发送队列剩余:" + sendQueue.size() + " 接收队列剩余:" + recvQueue.size());
				micInLen = 0;
				speakOutLen = 0;
			}
		}, 0, 1000);

		return 1;
	}

	/**
	 * 关闭通话
	 */
	public int stopAudioInOut() {
		// The state drops to AudioNull first, so the recording callback stops queueing voice and
		// playback stops taking frames before the threads and socket are released.
		setAudioStatus(AudioNull);
		if (recvThread != null) {
			recvThread.stopThis();
			recvThread = null;
		}
		
		if (sendThread != null) {
			sendThread.stopThis();
			sendThread = null;
		}
		
		if (dealThread != null) {
			dealThread.stopThis();
			dealThread = null;
		}
		
		if (udp != null) {
			udp.close();
			udp = null;
		}
	
		if (rp != null) {
			rp.stopPlaying();
			rp.stopRecording();
		}
		
		if (debugTimer != null) {
			debugTimer.cancel();
			debugTimer = null;
		}
		return 1;
	}
	
	/**
	 * 协议处理线程，只负责发包和注册
	 *
	 */
	public class DealThread extends Thread {
		/**
		 * stopThis clears this flag; the loop only sees it after its current sleep of up to 500 ms
		 * ends.
		 */
		boolean isRun = false;
		
		@Override
		public void run() {
			super.run();
			isRun = true;
			while (isRun) {
				// Only the registering state does work; every other state just sleeps, 100 ms for
				// AudioNull or unknown values and 500 ms otherwise.
				switch (getAudioStatus()) {
				case AudioRegServer: {
					sendDevReg();
					selfSleep(500);
				}
				break;
				case AudioNull: {
					selfSleep(100);
				} 
				break;
				case AudioRegFailed: {
					selfSleep(500);
				} 
				break;
				case AudioConnecting: {
					selfSleep(500);
				} 
				break;
				case AudioTalking: {
					selfSleep(500);
				} 
				break;
				case AudioOver: {
					selfSleep(500);
				}
				break;
				default:
					selfSleep(100);
					break;
				}
			}
			// On exit the state is reset to AudioNull again, which calls listener.devWait a second
			// time after stopAudioInOut.
			setAudioStatus(AudioNull);
			Log.d(TAG, "协议处理线程退出");
		}
		/**
		 * 停止该线程
		 */
		public void stopThis() {
			isRun = false;
		}
		public void selfSleep(int timeMs) {
			try {
				Thread.sleep(timeMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 发送设备注册包
	 */
	public void sendDevReg() {
		//一条命令一条命令的发送
		SpeakRingControlFrame sendFrame = new SpeakRingControlFrame();
		// Command 8 is registration. put waits when the send queue is full, unlike sendDevVoice.
		sendFrame.packData((byte) 8, id, realIp, serverPort, null);
		try {
			sendQueue.put(sendFrame);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送设备心跳
	 */
	public void sendDevHeart() {
		SpeakRingControlFrame sendFrame = new SpeakRingControlFrame();
		sendFrame.packData((byte) 12, id, realIp, serverPort, null);
		try {
			sendQueue.put(sendFrame);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "发送了设备心跳包");
	}
	
	/**
	 * 发送设备语音数据
	 * @param buf 只含有语音数据，直接丢进去就OK了
	 */
	public void sendDevVoice(byte[] buf) {
		//一条命令一条命令的发送
		SpeakRingControlFrame sendFrame = new SpeakRingControlFrame();
		// Voice frames use command 2 and are dropped when the queue is at capacity rather than
		// waited on.
		sendFrame.packData((byte) 2, id, realIp, serverPort, buf);
		
		if (sendQueue.size() < MaxQueueLen) {
			try {
				sendQueue.put(sendFrame);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将一帧音频数据，变成重复的两帧音频数据
	 * @param oneFrame  源缓冲区，含有一帧音频数据
	 * @param oneFrameLenght  一帧音频数据的长度
	 * @param twoFrame  目标缓冲区，含有两帧音频数据
	 * @param twoOffset 目标缓冲区的偏移值
	 * @return 放入目标缓冲区的长度
	 */
	private int oneFrameToTwoFrame(byte[] oneFrame,
			int oneFrameLenght, byte[] twoFrame, int twoOffset) {
		// Each 2-byte sample is written twice: input s0 s1 (4 bytes) becomes s0 s0 s1 s1 (8
		// bytes).
		for (int k=0; k<oneFrameLenght/2; k++) {
			twoFrame[k*4] = oneFrame[k*2];
			twoFrame[k*4 + 1] = oneFrame[k*2 + 1];
			twoFrame[k*4 + 2] = oneFrame[k*2];
			twoFrame[k*4 + 3] = oneFrame[k*2 + 1];
		}
		return oneFrameLenght*2;
	}
	
	/**
	 * 将short数据，转成小端字节
	 */
	private int shortToTwoByte(short[] pcm, int shortLenght,	byte[] outBuffer, int byteOffset) {
		for (int k=0; k<shortLenght; k++) {
			// Low byte first: sample -2 (0xFFFE) becomes FE then FF.
			outBuffer[k*2+1]=(byte)((pcm[k]>>8)&0xff);
			outBuffer[k*2]=(byte)(pcm[k]&0xff);	
		}
		return	shortLenght*2;
	}
	
	/**
	 * 从两帧数据中获取第一帧的数据
	 * @param twoFrame 输入的两帧数据，特点是每个2字节的采样后面紧跟着一个相同的采样
	 * @param twoFrameLenght 两帧数据的长度
	 * @param oneFrame 输出的一半长度的缓冲区
	 * @param oneOffset 输出缓冲区的偏移量
	 * @return 提取出的长度
	 */
	private int twoFrameToOneFrame(byte[] twoFrame,
			int twoFrameLenght, byte[] oneFrame, int oneOffset) {
		int startOffset = oneOffset;
		// Keeps the first 2 bytes of every 4, so 8 bytes in give 4 bytes out, written from
		// oneOffset.
		int oneLenght = twoFrameLenght/4;
		for (int k=0; k<oneLenght; k++) {
			oneFrame[oneOffset++] = twoFrame[k*4];
			oneFrame[oneOffset++] = twoFrame[k*4 + 1];
		}
		return (oneOffset - startOffset);
	}
	
	/**
	 * 小端字节转成short
	 */
	private int twoByteToShort(byte[] inBuffer, int byteLenght,	short[] pcm, int shortOffset) {
		int iRetVal = (byteLenght / 2);
		for (int k=0; k<iRetVal; k++) {
			// Masking with 0xff stops sign extension before the bytes are combined; FE FF gives
			// 0xFFFE, which the short cast turns into -2.
			int b = (inBuffer[k*2]&0xff);
			int s = (inBuffer[k*2+1]&0xff);
			s = (s << 8);
			pcm[k] = (short) (b | s);
		}
		return iRetVal;
	}
	
	/**
	 * 切到喇叭模式
	 */
	public int changeToSpeaker() {
		// Returns 0 until startAudioInOut has obtained the audio manager, and 1 after that.
		if (rp == null) {
			Log.d(TAG, "音频管理器未打开");
			return 0;
		}
		rp.changeToSpeaker();
		return 1;
	}
	
	/**
	 * 切换到耳机模式
	 */
	public int changeToHeadset() {
		if (rp == null) {
			Log.d(TAG, "音频管理器未打开");
			return 0;
		}
		rp.changeToHeadset();
		return 1;
	}
}
