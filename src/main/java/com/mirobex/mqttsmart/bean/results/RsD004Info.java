package com.mirobex.mqttsmart.bean.results;

/**
 * Reply of the D004 cloud-service information request.
 */
public class RsD004Info {
}
