package com.melnovia.tv.url;

import android.net.Uri;

import com.melnovia.tv.core.AppConfig;

/**
 * Builds the panel's URLs: the base URL, the page (which ends in "?") and its query.
 */
public class UrlBuilder {

    private static String encode(String value) {
        // A null value is sent as an empty parameter, "&id=", never as "null".
        return value == null ? "" : Uri.encode(value);
    }

    /** A list of Cti.php: the key is the action, sent with the stored code and mac. */
    public static String buildPageUrl(String page, String key) {
        // Page "Cti.php?" with key "live" gives base + "Cti.php?action=live&activeCode=…&mac=…".
        // The mac comes from the preferences, not from AppConfig.macAddress.
        return AppConfig.baseUrl + page + "action=" + encode(key)
                + "&activeCode=" + encode(AppConfig.preferences.getString("activeCode", ""))
                + "&mac=" + encode(AppConfig.preferences.getString("mac", ""));
    }

    /** Activation: the typed code, the MAC, the language and the country. */
    public static String buildUrl(String page) {
        // The mac parameter carries AppConfig.apiKey. Page "Ati.php?" with code 12345 starts
        // "Ati.php?code=12345&mac=".
        return AppConfig.baseUrl + page + "code=" + encode(AppConfig.activationCode)
                + "&mac=" + encode(AppConfig.apiKey) + "&language=" + encode(AppConfig.language)
                + "&country=" + encode(AppConfig.country);
    }

    public static String buildVodUrl(String page, String action, String id) {
        return AppConfig.baseUrl + page + "action=" + encode(action) + "&id=" + encode(id);
    }

    /**
     * The same form as the vod URL, with the series key as the action.
     */
    public static String buildSeriesUrl(String page, String key, String id) {
        return buildVodUrl(page, key, id);
    }

    public static String buildUpdateUrl(String version) {
        // The page is fixed here, and only the version is encoded.
        return AppConfig.baseUrl + "update.php?version=" + encode(version);
    }
}
