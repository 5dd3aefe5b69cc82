/*
 * Resolves country codes from system properties, the default locale, the user session and a
 * country cached in AppVersionStore. The home country is fixed at CN, so isChina depends on
 * nothing else. resolveCountry walks an ordered fallback chain, and getServiceCountry uses it only
 * when the session has no home country. ROM lookups go through getCountryFromRom, and
 * resolveCountry keeps a non-empty ROM result in romCountryCache for later calls; homeCountryCache
 * only records what getHomeCountry last returned.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Locale;

public class DefaultHomeCountryImpl implements IHomeCountry {

    public static final String TAG = "DefaultHomeCountryImpl";

    public String homeCountryCache = "";

    public String romCountryCache = "";

    /**
     * True only when the hbc.country property equals TW ignoring case; getCountryFromRom checks
     * this before reading any locale property.
     */
    public static boolean isTaiwanRom() {
        String realCountry = SystemPropertyUtils.get("hbc.country");
        if (CountryCode.COUNTRY_TW.equalsIgnoreCase(realCountry)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isChinaLocaleRegion() {
        if (CountryCode.COUNTRY_CN.equalsIgnoreCase(SystemPropertyUtils.get("ro.product.locale.region"))) {
            return true;
        }
        return false;
    }

    @NonNull
    public final String getLocaleCountry() {
        Locale country = Locale.getDefault();
        String localeCountry = "";
        if (country != null) {
            localeCountry = country.getCountry();
            if (localeCountry == null) {
                localeCountry = "";
            }
        }
        return localeCountry;
    }

    @Override
    public boolean isHomeCountryUnresolved() {
        // A trial signing never counts as unresolved; otherwise true only when the session and
        // cached countries are both empty and the home country is not CN.
        if (HmfUtils.create("AgreementData", IAgreementData.class).getSignType() == SignType.TRIAL) {
            return false;
        }
        return TextUtils.isEmpty(UserSession.getInstance().getHomeCountry())
                && TextUtils.isEmpty(AppVersionStore.getInstance().getCachedCountry())
                && !CountryCode.COUNTRY_CN.equals(getHomeCountry());
    }

    @Override
    public String getHomeCountry() {
        // The cache is written and logged only when it does not already hold CN, so repeated calls
        // log nothing until the cache changes.
        if (!NonNullUtils.toNonNull(CountryCode.COUNTRY_CN).equals(homeCountryCache)) {
            homeCountryCache = CountryCode.COUNTRY_CN;
            AppLogger.info(TAG, "getHomeCountry(): " + CountryCode.COUNTRY_CN);
        }
        return CountryCode.COUNTRY_CN;
    }

    @Override
    public String getServiceCountry() {
        String homeCountry = UserSession.getInstance().getHomeCountry();
        if (!TextUtils.isEmpty(homeCountry)) {
            return homeCountry;
        }
        return resolveCountry();
    }

    @Override
    public String resolveCountry() {
        // Order: a configured resource string when the resource flag is set, then the cached
        // AppVersionStore country, then CN if the default locale is CN, then the ROM cache, then a
        // fresh ROM read, then the locale country; each step returns only a non-empty value.
        String country = "";
        Context mContext = ApplicationWrapper.d().b();
        if (mContext != null) {
            if (mContext.getResources().getBoolean(1896153099)) {
                country = mContext.getResources().getString(1897006844);
                if (!TextUtils.isEmpty(country)) {
                    return country;
                }
            }
        }
        country = AppVersionStore.getInstance().getCachedCountry();
        if (!TextUtils.isEmpty(country)) {
            return country;
        }

        if (CountryCode.COUNTRY_CN.equalsIgnoreCase(getLocaleCountry())) {
            return CountryCode.COUNTRY_CN;
        }
        if (!TextUtils.isEmpty(romCountryCache)) {
            return romCountryCache;
        }
        // Only a non-empty ROM result is cached, so an empty read is retried on the next call and
        // the locale country is used meanwhile.
        country = getCountryFromRom();
        if (!TextUtils.isEmpty(country)) {
            romCountryCache = country;
        } else {
            country = getLocaleCountry();
        }
        return country;
    }

    @Override
    public boolean isChinaFromRom() {
        boolean isChinaFromRom =
                (CountryCode.COUNTRY_CN.equalsIgnoreCase(getCountryFromRom()));
        return isChinaFromRom;
    }

    @Override
    public boolean isChina() {
        return CountryCode.COUNTRY_CN.equalsIgnoreCase(getHomeCountry());
    }

    /**
     * Reads the country code from the ROM system properties.
     * @return the upper-case country code, or the raw ro.product.locale value when it is empty.
     * */
    @Override
    public String getCountryFromRom() {

        if (isTaiwanRom()) {
            AppLogger.debug(TAG, "getHomeCountryFromRom, hbc.country is tw");
            return CountryCode.COUNTRY_TW;
        }

        String countryCode = SystemPropertyUtils.get("ro.product.locale.region");
        if (!StringUtils2.isEmpty(countryCode)) {
            AppLogger.debug(TAG, "ro.product.locale.region=" + countryCode);
            return countryCode.toUpperCase(Locale.US);
        }

        countryCode = SystemPropertyUtils.get("ro.product.locale");
        if (!StringUtils2.isEmpty(countryCode)) {
            AppLogger.debug(TAG, "ro.product.locale=" + countryCode);
            // Any value containing CN, such as zh-CN, maps straight to CN.
            if (countryCode.contains(CountryCode.COUNTRY_CN)) {
                return CountryCode.COUNTRY_CN;
            }
        }

        // Otherwise keep the text after the last hyphen, e.g. en-US gives US; with no hyphen or a
        // trailing one the value stays whole.
        String country = countryCode;
        int post = country.lastIndexOf("-");

        if (post >= 0 && (++post) < country.length()) {
            country = SafeString.substring(country, post);
        }

        if (!StringUtils2.isEmpty(country)) {
            country = country.toUpperCase(Locale.US);
        }

        return country;
    }

    public interface CountryCode {
        String COUNTRY_CN = "CN";
        String COUNTRY_RU = "RU";
        String COUNTRY_TW = "TW";
        String COUNTRY_IR = "IR";
    }
}
