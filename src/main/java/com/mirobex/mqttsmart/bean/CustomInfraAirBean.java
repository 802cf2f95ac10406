/*
 * An empty serializable class with a fixed serialVersionUID, so its serialized form stays
 * compatible.
 */
package com.mirobex.mqttsmart.bean;

import java.io.Serializable;

/** One element of CustomInfraAirBean2's list; nothing in the app reads its fields. */
public class CustomInfraAirBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
