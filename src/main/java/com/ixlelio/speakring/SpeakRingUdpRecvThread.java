/*
 * Background thread that blocks on a UDP socket and decodes each datagram, with the sender's
 * address and port, into a SpeakRingControlFrame. Frames that decode successfully go to the
 * OnRecvUdpPacket listener. It runs until stopThis clears its flag or the socket or queue
 * reference is null.
 */
package com.ixlelio.speakring;

import elle.speakring.basic.D;
import elle.speakring.basic.SpeakRingControlFrame;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;

public class SpeakRingUdpRecvThread extends Thread  {

    public static final String TAG = "SpeakRingUdpRecvThread";

    BlockingQueue<SpeakRingControlFrame> bq = null;
    DatagramSocket udp = null;
    OnRecvUdpPacket listener = null;

    public SpeakRingUdpRecvThread(BlockingQueue<SpeakRingControlFrame> bq,DatagramSocket udp,OnRecvUdpPacket listener)
    {

        this.bq = bq;
        this.udp = udp;
        this.listener = listener;
        D.info(TAG,"SpeakRingUdpRecvThread 构建完成");
    }


    public  interface OnRecvUdpPacket
    {
        int dealPacket(SpeakRingControlFrame recvObj);
    }

    /**
     * Checked only between receives, so after stopThis the thread keeps waiting in receive until a
     * datagram arrives or the socket throws.
     */
    boolean isRun = false;
    public void  stopThis()
    {
        isRun = false;
        D.info(TAG,"SpeakRingUdpRecvThread 要求关闭");
    }

    @Override
    public void run() {
        super.run();
        // Reused for every packet, so datagrams over 1024 bytes are truncated and a frame must
        // copy any bytes it keeps before the next receive.
        byte recvbuf[] = new byte[1024];
        isRun = true;
        while(isRun) {
            if(udp==null) { D.e(TAG," UDP接收线程UDP空导致退出"); break; }
            if(bq==null) { D.e(TAG," UDP接收线程队列缓冲空导致退出"); break; }
            DatagramPacket dp1 = new DatagramPacket(recvbuf, recvbuf.length);
            try {
                udp.receive(dp1);
                if (dp1 != null)
                {
                    //新建一个空的控制帧对象，将UDP收到的数据拆解
                    SpeakRingControlFrame tmp = new SpeakRingControlFrame();
                    int r = tmp.unpackData(dp1.getData(),dp1.getLength(),dp1.getAddress(),dp1.getPort());
                    // A positive result means the frame decoded; any other value drops the packet.
                    if(r>0 && listener!=null)
                        listener.dealPacket(tmp);
                }
            } catch (IOException e) {
                e.printStackTrace();
                D.e(TAG,"UDP接收异常了");
            }
        }
        D.e(TAG," UDP接收线程退出了");
    }

}
