/*
 * Callbacks that report device info and each intercom connection state change to the caller.
 */
package com.ixlelio.speakring;

/*
 * 对讲状态变化的监听接口
 */

public interface SpeakRingListener {
    void devInfo(int idx,int state,int sip, int sprot);

    void devConnecting();
    void devConnectd();
    void devReg();
    void devRefuse();
    void devFailed();
    void devWait();
    void devDisconnected();

}
