package com.huawei.fastapp;

import android.app.Application;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Agreement check class, judge the region by get language or app's agreement.
 *
 */
public class AgreementUtil {
    public static final String TAG = "AgreementUtil";

    /**
     * Shared instance; until init supplies both an application and a proxy, the getters return
     * fixed defaults.
     */
    public static final AgreementUtil INSTANCE = new AgreementUtil();

    public static final String LOCALE_ZH_CN = "zh-CN";

    // China country code
    public static final String COUNTRY_CN = "CN";

    public RegionInfoProvider agreementProxy;

    public Application application;

    public String cachedLocale;

    /**
     * Init AgreementUtil.
     *
     * @param app Application.
     * @param agreementProxy RegionInfoProvider.
     */
    public void init(Application app, RegionInfoProvider agreementProxy) {
        this.application = app;
        this.agreementProxy = agreementProxy;
    }

    /**
     * Get the country from agreement.
     *
     * @return Country.
     */
    public String getAgreedServiceCountry() {
        if (agreementProxy != null && application != null) {
            return agreementProxy.getAgreedServiceCountry(application);
        } else {
            return COUNTRY_CN;
        }
    }

    /**
     * Get the locale.
     *
     * @return locale format: ro.product.locale.language-ro.product.locale.region.
     *
     */
    public String getLocale() {
        if (agreementProxy != null && application != null) {
            // The system locale is read only after init; before that the result is zh-CN, so
            // isChineseLocale() returns true.
            return readSystemLocale();
        } else {
            return LOCALE_ZH_CN;
        }
    }

    public final String readSystemLocale() {
        // A null or empty result is never served from cache, so failed lookups are retried on each
        // call.
        if (!TextUtils.isEmpty(cachedLocale)) {
            return cachedLocale;
        }
        try {
            // SystemProperties is reached by reflection; any failure is swallowed and the cached
            // value, possibly null, is returned.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            Object language = get.invoke(clazz, "ro.product.locale.language");
            Object region = get.invoke(clazz, "ro.product.locale.region");
            String languageStr = "";
            if (language != null && language instanceof String) {
                languageStr = (String) language;
            }
            String regionStr = "";
            if (region != null && region instanceof String) {
                regionStr = (String) region;
            }
            // Both parts are needed: language "zh" and region "CN" give "zh-CN"; otherwise the
            // whole ro.product.locale value is used if it is a String.
            if (!TextUtils.isEmpty(languageStr) && !TextUtils.isEmpty(regionStr)) {
                cachedLocale = languageStr + "-" + regionStr;
            } else {
                Object locale = get.invoke(clazz, "ro.product.locale");
                if (locale instanceof String) {
                    cachedLocale = (String) locale;
                }
            }
        } catch (Exception e) {
        }

        return cachedLocale;
    }

    /**
     * Get the effective country code, agreement country first and system country second.
     *
     * @return effective country code
     */
    public String getEffectiveCountryCode() {
        String countryCode = getAgreedServiceCountry();
        // An empty agreement country becomes CN only under a zh-CN locale, compared
        // case-insensitively; otherwise the empty or null value is returned.
        if (TextUtils.isEmpty(countryCode) && isChineseLocale()) {
            countryCode = COUNTRY_CN;
        }
        return countryCode;
    }

    /**
     * judge the country is in China
     *
     * @return true, country is China, false not.
     */
    public boolean isChinaCountry() {
        return COUNTRY_CN.equalsIgnoreCase(getEffectiveCountryCode());
    }

    /**
     * Get the country code.
     *
     * @return country code
     */
    public String getCountryCode() {
        if (agreementProxy != null && application != null) {
            return agreementProxy.getCountryCode(this.application);
        } else {
            return COUNTRY_CN;
        }
    }

    /**
     * Judge agreement status.
     *
     * @return result of the agreement proxy, true if it is not initialized.
     */
    public boolean isAgreementRequired() {
        if (agreementProxy != null && application != null) {
            return agreementProxy.isLoggedIn(application);
        } else {
            return true;
        }
    }

    public boolean isChineseLocale() {
        String locale = getLocale();
        return LOCALE_ZH_CN.equalsIgnoreCase(locale);
    }

}
