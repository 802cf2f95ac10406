/*
 * Checks text with regular expressions and splits dash- or hash-separated ids.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks and the parsers for camera UIDs ("VSTC123456ABCDE", also written "VSTC-123456-ABCDE"),
 * single-product ids ("mac#type#ver", decimal numbers or a 32-character mac) and shared-doorbell QR codes
 * ("vstarcam-userid-uid[-type]-nickname").
 */
public class StringUtils {
    /**
     * 3 to 7 letters, 6 to 7 digits and 5 letters, each separator dash optional. Both
     * "VSTC123456ABCDE" and "VSTC-123456-ABCDE" match.
     */
    private static final Pattern UID = Pattern.compile("[A-Za-z]{3,7}-?\\d{6,7}-?[A-Za-z]{5}");
    private static final String QR_HEAD = "vstarcam-";
    private static final String[] QR_TYPES = {"S1", "D1", "D2", "D3"};

    public static boolean isEmpty(String s) {
        // Text made only of whitespace counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** False for a weak camera password: the factory one, too short, or a single kind of character. */
    public static boolean checkWeakPwd(String pwd) {
        if (pwd == null || pwd.length() < 8 || pwd.equals("888888")) return false;
        // For example, "abc12345" passes, while "12345678" and "abcdefgh" fail.
        return !(pwd.matches("\\d+") || pwd.matches("[A-Za-z]+"));
    }

    /** Turns \\uXXXX escapes into characters. */
    public static String decodeUnicode(String s) {
        if (s == null) return null;
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static boolean uidFormat(String uid) {
        // Leading and trailing spaces are ignored for the match.
        return uid != null && UID.matcher(uid.trim()).matches();
    }

    /** A camera UID written with separators, to be passed through convertCameraUid. */
    public static boolean uidFormat2(String uid) {
        return uidFormat(uid) && uid.contains("-");
    }

    public static String convertCameraUid(String uid) {
        // "vstc-123456-abcde" becomes "VSTC123456ABCDE". Spaces are removed as well.
        return uid.replace("-", "").replace(" ", "").toUpperCase();
    }

    public static boolean convertQrCode(String qr) {
        // The prefix is case-sensitive and at least four dash-separated parts are required.
        return qr != null && qr.startsWith(QR_HEAD) && qrParts(qr).length >= 4;
    }

    public static String convertQrToUserid(String qr) {
        return qrParts(qr)[1];
    }

    public static String convertQrToUid(String qr) {
        return qrParts(qr)[2];
    }

    /** The device-type tag, or "" for the untyped form. */
    public static String convertQrToShareType(String qr) {
        String[] p = qrParts(qr);
        // For example, "vstarcam-u1-VSTC123456ABCDE-S1-Door" gives "S1". Only the four known tags
        // count as a type.
        return p.length > 4 && isQrType(p[3]) ? p[3] : "";
    }

    public static String convertQrToNickname(String qr) {
        String[] p = qrParts(qr);
        if (p.length > 4 && isQrType(p[3])) return p[4];
        // In the untyped "vstarcam-u1-UID-My-Door", part 3 is "My" and part 4 is "Door", and they
        // are joined back into "My-Door".
        return p.length > 4 ? p[3] + "-" + p[4] : p[3];
    }

    private static String[] qrParts(String qr) {
        // The limit of 5 keeps every dash after the fourth inside the last part, so a typed
        // nickname keeps its own dashes.
        return qr.split("-", 5);
    }

    private static boolean isQrType(String s) {
        for (String t : QR_TYPES) if (t.equals(s)) return true;
        return false;
    }

    /** Hotspot name from a scanned "prefix-digits-suffix" UID: "IPC-" and the digits. */
    public static String convertSSID(String info) {
        // "VSTC-123456-ABCDE" gives "IPC-123456". Input without a dash throws
        // ArrayIndexOutOfBoundsException.
        return "IPC-" + info.split("-")[1];
    }

    /** Hotspot password: "888888" and the same digits. */
    public static String convertSSIDPwd(String info) {
        // The same input gives "888888123456".
        return "888888" + info.split("-")[1];
    }

    public static long convertUidMac(String uid) {
        // For example, "123456#3#2" gives mac 123456, type 3 and version 2. A mac that is not a
        // decimal number throws NumberFormatException here, so use convertUidMacString for those.
        return Long.parseLong(uid.split("#")[0]);
    }

    public static String convertUidMacString(String uid) {
        return uid.split("#")[0];
    }

    public static int convertUidType(String uid) {
        return Integer.parseInt(uid.split("#")[1]);
    }

    public static int convertUidVer(String uid) {
        return Integer.parseInt(uid.split("#")[2]);
    }

    /** Whether the camera firmware streams H.264 (no H.265 mark in its version). */
    public static boolean getIsH264(Context context, String did, String sysver) {
        return !sysver.contains("265");
    }
}
