/*
 * Pairs an upper-cased country code with a flag that records how it was obtained, using the
 * constants below, which run from 1 to 9.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class Region {
    /**
     * 设置中的国家
     */
    public static final int SETTINGS_COUNTRY = 1;

    /**
     * 通过locale获取的region
     */
    public static final int LOCALE_REGION = 2;

    /**
     * 通过locale获取的国家
     */
    public static final int LOCALE_COUNTRY = 3;

    /**
     * 成功获取了服务国家
     */
    public static final int STORE_OK = 4;

    /**
     * 商店服务接口不可用
     */
    public static final int NULL_INVOKER = 5;

    /**
     * 无网络
     */
    public static final int NO_NETWORK = 6;

    /**
     * 接口异常
     */
    public static final int EXCEPTION_INVOKER = 7;

    /**
     * 结果无数据
     */
    public static final int NULL_RESULT = 8;

    /**
     * 商店返回失败
     */
    public static final int STORE_FAILURE = 9;

    private final String country;

    private final int flag;

    /**
     * retCode is stored unchanged as the flag and is expected to be one of the constants above.
     */
    public Region(String country, int retCode) {
        this.country = toUpperCase(country);
        this.flag = retCode;
    }

    @NonNull
    private static String toUpperCase(@Nullable String country) {
        // Null becomes "", so getCountry never returns null. Locale.US keeps the case mapping
        // independent of the device locale, so "in" always gives "IN" even under a Turkish locale.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    public int getFlag() {
        return flag;
    }
}
