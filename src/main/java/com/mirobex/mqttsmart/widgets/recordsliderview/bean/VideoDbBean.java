/*
 * Row type for one downloaded cloud clip. Callers fill it through the setters before saving it,
 * and read back the local file path and the time span it covers. isdone can be set but has no
 * getter.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.bean;

/**
 * xUtils table: a downloaded cloud clip, its file and the time span it covers.
 */
public class VideoDbBean {
    private int id;
    /**
     * findSingleVideo looks rows up by this column and takes the first match, so each clip needs
     * its own name for that lookup to return the right file.
     */
    private String fileName;
    private String filePath;
    private long startTime;
    private long endTime;
    private boolean isdone;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsdone(boolean isdone) {
        this.isdone = isdone;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
