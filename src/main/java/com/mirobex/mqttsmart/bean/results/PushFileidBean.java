/*
 * Gson-filled; file_Type is returned as raw text, so callers compare it with "video" or "image"
 * and must handle any other value.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * A file of an alarm (Gson): type "video" or "image" and its address.
 */
public class PushFileidBean {
    private String file_Type;
    private String file_name;

    public String getFile_Type() {
        return file_Type;
    }

    public String getFile_name() {
        return file_name;
    }
}
