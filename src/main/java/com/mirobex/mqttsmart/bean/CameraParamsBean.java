/*
 * An immutable pair of a camera's name and password, set once in the constructor.
 */
package com.mirobex.mqttsmart.bean;

/**
 * 摄像机名称和密码
 */
public class CameraParamsBean {
    private final String name;
    private final String pwd;

    public CameraParamsBean(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
