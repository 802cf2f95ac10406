/*
 * Hashes text with MD5 and builds request signatures from the fixed key, a timestamp and a random
 * string.
 */
package com.mirobex.mqttsmart.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptionUtils {
    /** 请求签名的密钥, 不在代码中(与 MqttService 的 GUID 一样是占位) */
    private static final String REQUEST_GUID = "YOUR_REQUEST_GUID";

    /** 32位小写 MD5 */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x gives two lowercase hex digits per byte, with leading
                // zeros kept. The result is therefore always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** 请求签名 encryp = MD5(密钥 + date + ran), 与 MqttService 的 confirm 签名同式 */
    public static String getRequestEncryp(long date, String ran) {
        // The parts are joined as plain text, with date in decimal, so date 5 and ran "12" add
        // "512" after the key.
        return MD5(REQUEST_GUID + date + ran);
    }
}
