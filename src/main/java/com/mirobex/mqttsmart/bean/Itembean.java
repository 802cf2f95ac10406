/*
 * Holds one list item tied to a device: image value, name, MAC, type, the linked OneDev, a
 * function id and the add/remove flag, all set by the constructor.
 */
package com.mirobex.mqttsmart.bean;

import elle.home.database.OneDev;

public class Itembean {
    public int img;
    public String executeName;
    public String mac;
    public String type;

    public OneDev oneDev;
    /**
     * The only constructor overwrites this default with its funid argument.
     */
    public int funid = 1;
    //0表示移除,1表示添加
    public int other;

    /**
     * The constructor does not set this field, so it starts at 0.
     */
    public int proShow;

    public Itembean(int img,String executeName,String mac,String type,OneDev oneDev,int funid,int other){
        this.img = img;
        this.executeName = executeName;
        this.mac = mac;
        this.type = type;
        this.oneDev = oneDev;
        this.funid = funid;
        this.other = other;
    }

}
