/*
 * Serializable, so the order can be passed between screens; all six values are set once and only
 * read afterwards. Price is an int count of cents, so 1999 stands for 19.99. iap is text, so
 * callers compare it with the string "true" rather than reading a boolean.
 */
package com.mirobex.mqttsmart.bean.results;

import java.io.Serializable;

/**
 * The order a cloud-storage web page hands to the purchase screen: title, price in cents, order id, Google product,
 * and iap "true" for the domestic (Alipay/WeChat) prices.
 */
public class JsPayParams implements Serializable {
    private String title;
    private int price;
    private String orderId;
    private String productId;
    private String type;
    private String iap;

    public JsPayParams(String title, int price, String orderId, String productId, String type, String iap) {
        this.title = title;
        this.price = price;
        this.orderId = orderId;
        this.productId = productId;
        this.type = type;
        this.iap = iap;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getIap() {
        return iap;
    }
}
