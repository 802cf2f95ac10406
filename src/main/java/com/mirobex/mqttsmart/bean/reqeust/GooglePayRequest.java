/*
 * Built step by step through setters, unlike the constructor-filled request beans, so any setter
 * that is not called leaves its field null. Every value, the purchase time included, is held as a
 * string, so a numeric time must be turned into text by the caller. The field is spelt orderID
 * here, not orderId as in the other beans. uid and userid are separate fields that take different
 * values.
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * Body that reports a Google Play purchase to the cloud service.
 */
public class GooglePayRequest {
    private String productId;
    private String authkey;
    private String orderID;
    private String packageName;
    private String purchaseTime;
    private String purchaseToken;
    private String type;
    private String uid;
    private String userid;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
