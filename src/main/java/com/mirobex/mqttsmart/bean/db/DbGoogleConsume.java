/*
 * Holds just the product id given at construction; the empty constructor serves loading rows from
 * the table.
 */
package com.mirobex.mqttsmart.bean.db;

/**
 * xUtils table: a Google Play product whose purchase flow was started.
 */
public class DbGoogleConsume {
    private int id;
    private String productId;

    public DbGoogleConsume() {
    }

    public DbGoogleConsume(String productId) {
        this.productId = productId;
    }
}
