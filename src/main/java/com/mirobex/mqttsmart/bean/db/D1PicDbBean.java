/*
 * Pairs a tfcard key with a local file path. The empty constructor lets the table library build
 * rows, and only the path is read back.
 */
package com.mirobex.mqttsmart.bean.db;

/**
 * xUtils table: the local file of a downloaded D1 alarm picture, by its tfcard key.
 */
public class D1PicDbBean {
    private int id;
    private String tfcard;
    private String path;

    public D1PicDbBean() {
    }

    public D1PicDbBean(String tfcard, String path) {
        this.tfcard = tfcard;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
