/*
 * Callback interface with a single method that takes no arguments.
 */
package com.mirobex.mqttsmart.service;

public interface UpdateInterface {
    void ation();
}
