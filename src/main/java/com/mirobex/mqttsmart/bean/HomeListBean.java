/*
 * Holds a home list message: command and result codes, a version, and an array of homes. Each home
 * has a name, an id and an array of devices, each device identified by dev_did.
 */
package com.mirobex.mqttsmart.bean;

public class HomeListBean {

    public String cmd_code;
    public String result_code;
    public String version;
    public Home[] home;

    public static class Home {
        public String name;
        public String id;
        public Devs[] dev_list;
    }

    public static class Devs {
        public String dev_did;
    }

}
