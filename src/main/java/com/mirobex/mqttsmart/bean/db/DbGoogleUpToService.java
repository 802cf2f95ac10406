/*
 * Keeps an order id beside the purchase's raw JSON text, exactly as given; the empty constructor
 * serves row loading.
 */
package com.mirobex.mqttsmart.bean.db;

/**
 * xUtils table: a Google Play order and its purchase JSON, kept for sending to the server.
 */
public class DbGoogleUpToService {
    private int id;
    private String orderId;
    private String json;

    public DbGoogleUpToService() {
    }

    public DbGoogleUpToService(String orderId, String json) {
        this.orderId = orderId;
        this.json = json;
    }
}
