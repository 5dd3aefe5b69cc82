package com.huawei.qgbase.util;

/**
 * wi-fi -> wlan
 *
 */
public class WlanWifiUtils {

    private static final String WIFI_STR = "WiFi";

    private static final String WIFI_STR_WITH_BREAK = "Wi-Fi";

    private static final String WIFI_STR_UPPERCASE_WITH_BREAK = "WI-FI";

    private static final String WLAN_STR = "WLAN";

    /**
     * replace wi-fi with wlan in content.
     *
     * @param content text to process
     * @return new content
     */
    public static String wlanReplaceWifi(String content) {
        // Only the first spelling found is replaced, checked in this order and case-sensitively:
        // "WiFi and Wi-Fi" becomes "WLAN and Wi-Fi".
        if (content == null) {
            return ""; // return empty string if content is null
        } else if (content.contains(WIFI_STR)) {
            return content.replace(WIFI_STR, WLAN_STR);
        } else if (content.contains(WIFI_STR_WITH_BREAK)) {
            return content.replace(WIFI_STR_WITH_BREAK, WLAN_STR);
        } else if (content.contains(WIFI_STR_UPPERCASE_WITH_BREAK)) {
            return content.replace(WIFI_STR_UPPERCASE_WITH_BREAK, WLAN_STR);
        } else {
            return content;
        }
    }

}
