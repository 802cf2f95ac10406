/*
 * Answers language and region questions by comparing Locale.getDefault() with ISO 639 language
 * codes such as "zh" and ISO 3166 country codes such as "CN". isZh is the exception: it reads the
 * language from the context's resource configuration, which can differ from the default locale.
 * Every call reads the locale afresh, so a change in system settings shows on the next call.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.Context;

import java.util.Locale;

/**
 * Questions about the phone's language; "Lunar" means Chinese.
 */
public class LanguageUtil {
    /** Language code sent to the servers. */
    public static String getCurrent() {
        // Gives just the language part, e.g. "zh" for both zh_CN and zh_TW.
        return Locale.getDefault().getLanguage();
    }

    public static boolean isLunarSetting() {
        return is("zh");
    }

    /** Simplified Chinese (mainland). */
    public static boolean isZhLunarSetting() {
        // zh_CN gives true; zh_TW gives false because its country is TW.
        return isLunarSetting() && isCN();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isCN() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public static boolean isHkLanguage() {
        // The country must match exactly: zh_HK is true, while zh alone with no country is false.
        return isLunarSetting() && "HK".equals(Locale.getDefault().getCountry());
    }

    public static boolean isTWLanguage() {
        return isLunarSetting() && "TW".equals(Locale.getDefault().getCountry());
    }

    public static boolean isRueeLanguage() {
        return is("ru");
    }

    public static boolean isEnLanguage() {
        return is("en");
    }

    public static boolean isDeLanguage() {
        return is("de");
    }

    public static boolean isEsLanguage() {
        return is("es");
    }

    public static boolean isItLanguage() {
        return is("it");
    }

    public static boolean isJaLanguage() {
        return is("ja");
    }

    public static boolean isKRLanguage() {
        return is("ko");
    }

    private static boolean is(String language) {
        // The language is matched exactly and the country ignored, so is("zh") is true for zh_CN,
        // zh_HK and zh_TW alike.
        return language.equals(Locale.getDefault().getLanguage());
    }
}
