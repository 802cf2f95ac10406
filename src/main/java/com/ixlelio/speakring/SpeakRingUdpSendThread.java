/*
 * Background thread that drains a queue of SpeakRingControlFrame objects and sends each frame's
 * outdata to the frame's ip and port over a shared UDP socket. It stops when stopThis clears its
 * flag or the queue is null. It also stops when a frame with data arrives while the socket is
 * null.
 */
package com.ixlelio.speakring;

import elle.speakring.basic.D;
import elle.speakring.basic.SpeakRingControlFrame;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class SpeakRingUdpSendThread extends Thread  {


    public static final  String TAG = "SpeakRingUdpSendThread";
    BlockingQueue<SpeakRingControlFrame> bq = null;
    DatagramSocket udp = null;

    public SpeakRingUdpSendThread(BlockingQueue<SpeakRingControlFrame> bq,DatagramSocket udp)
    {
        this.bq = bq;
        this.udp = udp;
        D.info(TAG,"SpeakRingUdpSendThread 构建完成");
    }

    boolean isRun = false;

    public void stopThis()
    {
        isRun = false;
        D.info(TAG,"SpeakRingUdpSendThread 要求关闭");
    }


    @Override
    public void run() {
        super.run();
        isRun = true;
        while(isRun)
        {
            if(bq == null) {D.e(TAG,"UDP 发送的队列为空退出");break;}//空的队列，无法使用
            try {
                // Waits at most 10 ms for a frame, so the loop rechecks isRun at least that often
                // even when nothing is queued.
                SpeakRingControlFrame tmp = bq.poll(10, TimeUnit.MILLISECONDS);
                if (tmp != null)
                {
                    // Frames without outdata are removed from the queue and dropped.
                    if (tmp.outdata != null) {
                        if(udp!=null) {
                            //负载是发送数据，
                            DatagramPacket dp = new DatagramPacket(tmp.outdata, tmp.outdata.length, tmp.ip, tmp.port);
                            try {
                                // A failed send is printed and skipped; the frame is not requeued.
                                udp.send(dp);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        else { D.e(TAG,"UDP 发送的UDP为空退出"); break; }

                    }

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                D.e(TAG,"UDP发送异常了");
            }

        }
        D.e(TAG,"UDP发送退出了");
    }
}
