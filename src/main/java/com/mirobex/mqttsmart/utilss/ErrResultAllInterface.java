package com.mirobex.mqttsmart.utilss;

/**
 * 最后登录的信息
 */
public interface ErrResultAllInterface {

    /**
     * 返回最后登录信息
     */
    void lastLoginInfo(String status, int username,String userpwd);

}
