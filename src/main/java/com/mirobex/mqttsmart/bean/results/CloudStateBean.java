package com.mirobex.mqttsmart.bean.results;

/**
 * Cloud-storage state shown when a plan is renewed.
 */
public class CloudStateBean {
}
