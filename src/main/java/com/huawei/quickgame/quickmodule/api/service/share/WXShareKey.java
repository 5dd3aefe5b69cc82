/*
 * Holds one WeChat share key in a static field shared process-wide, read and replaced through
 * unsynchronized static accessors.
 */
package com.huawei.quickgame.quickmodule.api.service.share;

/**
 * Holds the WeChat share key.
 */
public class WXShareKey {
    private static String wxShareKey = "";

    public static String getWxShareKey() {
        return wxShareKey;
    }

    public static void setWxShareKey(String wxShareKey) {
        WXShareKey.wxShareKey = wxShareKey;
    }
}
