/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.mirobex.mqttsmart.mvp.thread;

public class LogD1Runable {
}
