/*
 * Holds seven strings, set once in the constructor, with no getters or setters. Price and number
 * are kept as text, so their formatting is left to the caller, and the argument order must be
 * followed exactly since every parameter is a String.
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * Body of the D004 order request.
 */
public class D004OrederBean {
    private String identity;
    private String price;
    private String number;
    private String serial;
    private String username;
    private String bucketNumber;
    private String appId;

    public D004OrederBean(String identity, String price, String number, String serial, String username, String bucketNumber, String appId) {
        this.identity = identity;
        this.price = price;
        this.number = number;
        this.serial = serial;
        this.username = username;
        this.bucketNumber = bucketNumber;
        this.appId = appId;
    }
}
