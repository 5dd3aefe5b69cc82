package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's home country and region, as the store and agreement code read them: the home
 * country that HomeCountryUtils resolves and stores, the ROM's product country, and the locale's
 * country.
 */
public final class ChinaAreaChecker {
    private static final String CHINA = "CN";

    private ChinaAreaChecker() {
    }

    private static Context context() {
        ApplicationWrapper wrapper = ApplicationWrapper.getInstance();
        return wrapper == null ? null : wrapper.getContext();
    }

    public static String getHomeCountry() {
        return HomeCountryUtils.getHomeCountry(context());
    }

    public static String getHomeCountryFromRom() {
        return HomeCountryUtils.getProductCountry();
    }

    public static boolean isChinaArea() {
        return CHINA.equalsIgnoreCase(getHomeCountry());
    }

    public static String getCountryCode() {
        return getHomeCountry();
    }

    /** The country of the current locale. */
    public static String getCountry() {
        return HomeCountryUtils.getSettingsCountry();
    }

    /** The region the ROM is built for. */
    public static String getRegionCode() {
        return getHomeCountryFromRom();
    }

    /** The display name of a country code in the current language. */
    public static String getCountryName(String countryCode) {
        return countryCode == null ? "" : new Locale("", countryCode).getDisplayCountry();
    }

    /** Regions where the service is not offered; a new list that the caller may extend. */
    public static ArrayList<String> getBlockedRegions() {
        return new ArrayList<>();
    }
}
