// Stand-in for ShareSDK's WhatsApp platform name.
package cn.sharesdk.whatsapp;

public class WhatsApp {
    public static final String NAME = "WhatsApp";
}
