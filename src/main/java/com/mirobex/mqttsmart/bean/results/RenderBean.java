package com.mirobex.mqttsmart.bean.results;

/**
 * One decoded frame of a cloud or RTMP player: the picture bytes, its size, the length and the frame time.
 */
public class RenderBean {
    private final byte[] frameData;
    private final int width;
    private final int height;
    private final int len;
    private long refreshTime;

    public RenderBean(byte[] frameData, int width, int height, int len, long time) {
        this.frameData = frameData;
        this.width = width;
        this.height = height;
        this.len = len;
        this.refreshTime = time;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLen() {
        return len;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
