/*
 * Holds img, text and child int values plus an array of CustomItem2Item entries, each with its own
 * img and text pair.
 */
package com.mirobex.mqttsmart.bean;

public class InfraAirCustomBean {
	public int img;
	public int text;
	public int child;
	public CustomItem2Item[] customItem2Item;
	
	public  InfraAirCustomBean(int img,int text,int child,CustomItem2Item[] customItem2Item){
		this.img = img;
		this.text = text;
		this.child = child;
		this.customItem2Item = customItem2Item;
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing InfraAirCustomBean and is
	 * built as outer.new CustomItem2Item(img, text).
	 */
	public class CustomItem2Item{
		public int img;
		public int text;
		public CustomItem2Item(int img,int text){
			this.img = img;
			this.text = text;
		}
	}
}
