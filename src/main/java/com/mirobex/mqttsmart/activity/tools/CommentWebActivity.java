/*
 * Gives WebActivity the page to load by returning the "url" extra, which is null when the caller
 * set none.
 */
package com.mirobex.mqttsmart.activity.tools;

import com.mirobex.mqttsmart.mk.devicesetting.WebActivity;

/** Shows the web page named by the "url" extra (e.g. the cloud-storage terms). */
public class CommentWebActivity extends WebActivity {
    @Override
    protected String url() {
        return getIntent().getStringExtra("url");
    }
}
