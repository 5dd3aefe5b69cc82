package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Country codes and server addresses from the global route service (GRS), by service country.
 */
public final class GrsCountryUtils {
    private static final String CHINA = "CN";

    private static volatile Context appContext;

    private static volatile CountryListener countryListener;

    private GrsCountryUtils() {
    }

    /**
     * Told when GRS is initialised for a service country.
     */
    public interface CountryListener {
        void onCountryReady(Context context, String countryCode);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        CountryListener listener = countryListener;
        if (listener != null) {
            listener.onCountryReady(appContext, getCountryCode());
        } else {
            GrsUrlManager.init(appContext);
        }
    }

    public static void setCountryListener(CountryListener listener) {
        countryListener = listener;
    }

    public static String getChinaCountryCode() {
        return CHINA;
    }

    /**
     * The country of the device's locale, upper case; "CN" when the locale has none.
     */
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? CHINA : country.toUpperCase(Locale.ROOT);
    }

    /**
     * The given service country, upper case; the locale's country when it is empty.
     */
    public static String getCountryCode(String serviceCountry) {
        return TextUtils.isEmpty(serviceCountry) ? getCountryCode() : serviceCountry.toUpperCase(Locale.ROOT);
    }

    /**
     * The store server of the service country ("" until GRS answers).
     */
    public static String getStoreServerUrl() {
        return GrsUrlManager.getGrsUrl(GrsUrlManager.getGrsServiceName(), GrsUrlManager.STORE_SERVICE);
    }

    /**
     * The distribution server: the store front that serves app distribution.
     */
    public static String getDistServerUrl() {
        return getStoreServerUrl();
    }

    public static String getServerUrl() {
        return getStoreServerUrl();
    }
}
