package com.mirobex.mqttsmart.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirobex.mqttsmart.utils.EncryptionUtils;

import org.junit.Test;

/** The login body carries the MD5 of the password and a request signature built from its own date and ran; the Wi-Fi result upload names its camera. */
public class ParamsFormTest {
    @Test
    public void normalLoginSignsRequest() {
        JsonObject o = JsonParser.parseString(ParamsForm.getNormalLoginParams("u1", "123456", "uuid", "model", "name", "en"))
                .getAsJsonObject();
        assertEquals("e10adc3949ba59abbe56e057f20f883e", o.get("pwd").getAsString());
        String ran = o.get("ran").getAsString();
        assertTrue(ran.matches("\\d{4}"));
        assertEquals(EncryptionUtils.MD5("YOUR_REQUEST_GUID" + o.get("date").getAsString() + ran), o.get("encryp").getAsString());
        assertEquals("uuid", o.get("client_uuid").getAsString());
    }

    @Test
    public void wifiResultUploadCarriesTheCamerasUid() {
        JsonObject o = JsonParser.parseString(ParamsForm.setWifiDeviceParams("key", "u1", "1", "VSTA100001ABCDE")).getAsJsonObject();
        assertEquals("VSTA100001ABCDE", o.get("uid").getAsString());
    }
}
