/*
 * Holds a scene entry's pic value, name and MAC, all set once by the constructor.
 */
package com.mirobex.mqttsmart.bean;

public class AddSceneBean {
	public int pic;
	public String name;
	public String mac;

	public AddSceneBean(int pic,String name,String mac){
		this.pic = pic;
		this.name = name;
		this.mac = mac;
	}
	
}
