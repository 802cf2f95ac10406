/*
 * Read-only pair of a display name and a Drawable background, both fixed at construction.
 */
package com.mirobex.mqttsmart.bean;

import android.graphics.drawable.Drawable;

public class CaremaDes {
	private String name;
	private Drawable bg;

	public CaremaDes(String name,Drawable bg) {
		super();
		this.name = name;
		this.bg = bg;
	}

	public String getName() {
		return name;
	}

	public Drawable getBg() {
		return bg;
	}
}
