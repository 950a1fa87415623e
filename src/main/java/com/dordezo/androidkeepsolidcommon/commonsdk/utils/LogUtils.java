/*
 * Masks the values of password, newpassword and session before text is logged.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

/**
 * Prepares request/response text for the log: password and session values are masked.
 */
public class LogUtils {

    /**
     * E.g. {"password": "abc"} becomes {"password": "***"}; the key and quotes stay.
     */
    private static final String JSON_SECRETS = "(\"(?:password|newpassword|session)\"\\s*:\\s*\")[^\"]*\"";
    /**
     * E.g. {login=a, password=abc} becomes {login=a, password=***}.
     */
    private static final String MAP_SECRETS = "((?:^|[{ ,])(?:password|newpassword|session)=)[^,}]*";

    public static String prepareJson(String text) {
        return text == null ? null : prepareMap(text.replaceAll(JSON_SECRETS, "$1***\""));
    }

    public static String prepareMap(String text) {
        return text == null ? null : text.replaceAll(MAP_SECRETS, "$1***");
    }
}
