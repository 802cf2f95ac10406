/*
 * A value holder handed to the push setup calls; the type is fixed at construction.
 */
package com.mirobex.mqttsmart.push.configuration;

/** Settings for one push service: its type and the hours in which pushes are accepted. */
public class ConfigurationPara {
    public final int pushType;
    /**
     * All zero until miParaSet fills them, in the same order MiConfig.setAcceptTime reads them.
     */
    public int startH, startM, endH, endM;

    public ConfigurationPara(int pushType) {
        this.pushType = pushType;
    }

    public void miParaSet(int startH, int startM, int endH, int endM) {
        this.startH = startH;
        this.startM = startM;
        this.endH = endH;
        this.endM = endM;
    }
}
