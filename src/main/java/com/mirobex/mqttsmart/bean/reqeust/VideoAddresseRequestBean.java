/*
 * Keeps the given name list by reference, so later changes to that list change this body.
 * licenseKey comes before uid in the constructor.
 */
package com.mirobex.mqttsmart.bean.reqeust;

import java.util.List;

/**
 * Body of the cloud address request: the clip names whose download URLs are wanted.
 */
public class VideoAddresseRequestBean {
    private List<String> names;
    private String licenseKey;
    private String uid;

    public VideoAddresseRequestBean(List<String> names, String licenseKey, String uid) {
        this.names = names;
        this.licenseKey = licenseKey;
        this.uid = uid;
    }
}
