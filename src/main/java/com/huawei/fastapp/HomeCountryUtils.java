/*
 * Works out the device's home country, caches it, and answers region questions from whether the
 * device is in the China area. getHomeCountry reads a cached value from the settings store under
 * one key. When that value is empty it calls resolveCountry, which chooses among the network, SIM,
 * locale and product-property countries, and writes the result back. clearHomeCountry empties the
 * same key, so the next read resolves the country again. Each source passes through
 * isValidCountryCode and is upper-cased, or else reduced to an empty string.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class HomeCountryUtils {
    public static final String TAG = "HomeCountryUtils";
    /**
     * matches() must cover the whole string, so only letters and underscores are accepted; a
     * digit, hyphen or space anywhere makes a code invalid.
     */
    public static final Pattern COUNTRY_PATTERN = Pattern.compile("([a-zA-Z_]+)");

    public static void clearHomeCountry(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "clearHomeCountry fail: context null");
            return;
        }
        // Writes an empty value under the key getHomeCountry reads, which that method treats as
        // unset, so the country is resolved afresh on the next call.
        SettingsStore.getInstance(context).putString3("service_country_not_login", "");
    }

    public static String getSettingsCountry() {
        String settingsCountry = "";
        Locale locale = Locale.getDefault();
        if (locale != null) {
            settingsCountry = locale.getCountry();
            if (settingsCountry == null) {
                settingsCountry = "";
            }
        }
        // A locale country of "gb" returns "GB"; a locale without a country gives "", which fails
        // isValidCountryCode and stays "".
        return isValidCountryCode(settingsCountry) ? settingsCountry.toUpperCase(Locale.ROOT) : "";
    }

    public static String resolveCountry(Context context) {
        // On the China version the answer is fixed and no telephony or locale source is read.
        if (FastAppConfigHolder.INSTANCE.isChinaVersion()) {
            return "CN";
        }

        String networkCountry = getNetworkCountry(context);
        String simCountry = getSimCountry(context);
        String settingsCountry = getSettingsCountry();
        // Without a usable SIM country the locale country wins, the product property is only the
        // fallback, and the network country plays no part.
        if (TextUtils.isEmpty(simCountry)) {
            String productCountry = getProductCountry();
            return TextUtils.isEmpty(settingsCountry) ? productCountry : settingsCountry;
        }
        // With a SIM country, the locale country is used only when it is present and equals the
        // network country; otherwise the SIM country wins. Example: SIM "DE", network "FR", locale
        // "FR" gives "FR"; SIM "DE", network "FR", locale "IT" gives "DE".
        return (TextUtils.isEmpty(networkCountry) || TextUtils.isEmpty(settingsCountry) || !networkCountry.equals(settingsCountry))
                ? simCountry
                : settingsCountry;
    }

    /**
     * The home country of the application's context.
     */
    public static String getHomeCountry() {
        // Goes through the same cache as getHomeCountry(Context), using the application context
        // held by ApplicationWrapper.
        return getHomeCountry(ApplicationWrapper.getInstance().getContext());
    }

    /**
     * The zone of the account the store is used with: a signed-in user's home country, else the
     * device's.
     */
    public static String getAccountZone() {
        UserSession session = UserSession.getInstance();
        // A signed-in session whose home country is empty falls back to the device's cached home
        // country.
        if (session.isLoginSuccessful() && !TextUtils.isEmpty(session.getHomeCountry())) {
            return session.getHomeCountry();
        }
        return getHomeCountry();
    }

    /**
     * Outside China the store serves from service zones, so the start-up request asks for one.
     */
    public static boolean isServiceZoneRequired() {
        return !isChinaArea();
    }

    /**
     * The country whose service zone the store is asked for: the device's home country.
     */
    public static String getServiceZoneCountry() {
        return getHomeCountry();
    }

    public static boolean isChinaArea() {
        return ChinaAreaChecker.isChinaArea();
    }

    /**
     * In China the recommendation switch is offered to every user and kept on the device, signed
     * in or not.
     */
    public static boolean isLocalSwitchEnabled() {
        return isChinaArea();
    }

    /**
     * "organic" is the China store's own download source; elsewhere it is not passed on as a
     * referrer.
     */
    public static boolean shouldDropOrganicReferrer() {
        return !isChinaArea();
    }

    public static String getHomeCountry(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "getHomeCountry fail: context null");
            return "";
        }

        // A non-empty cached value is returned as is, even if the SIM or locale has changed since;
        // only clearHomeCountry forces a new resolution.
        String localHomeCountry = SettingsStore.getInstance(context).getString("service_country_not_login", "");
        if (TextUtils.isEmpty(localHomeCountry)) {
            localHomeCountry = resolveCountry(context);
            // The result is cached even when empty, and an empty value counts as unset on the next
            // call, so resolution repeats until some source yields a country.
            SettingsStore.getInstance(context).putString3("service_country_not_login", localHomeCountry);
        }
        return localHomeCountry;
    }

    public static String getNetworkCountry(Context context) {
        String networkCountry = "";
        try {
            // Looks up the "phone" system service; a null manager leaves the country empty, and
            // any exception is logged and also gives an empty result.
            TelephonyManager telephonyManagerImpl = ActivityUtils.castTo(context.getSystemService("phone"), TelephonyManager.class, true);
            if (telephonyManagerImpl != null) {
                networkCountry = telephonyManagerImpl.getNetworkCountryIso();
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getNetworkCountry exception");
        }
        return isValidCountryCode(networkCountry) ? networkCountry.toUpperCase(Locale.ROOT) : "";
    }

    public static String getProductCountry() {
        // An unset or malformed system property becomes "" through isValidCountryCode.
        String productCountry = ActivityUtils.getSystemProperty("ro.product.locale.region");
        return isValidCountryCode(productCountry) ? productCountry.toUpperCase(Locale.ROOT) : "";
    }

    public static String getSimCountry(Context context) {
        String simCountry = "";
        try {
            TelephonyManager telephonyManagerImpl = ActivityUtils.castTo(context.getSystemService("phone"), TelephonyManager.class, true);
            if (telephonyManagerImpl != null) {
                simCountry = telephonyManagerImpl.getSimCountryIso();
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getSimCountry exception");
        }
        return isValidCountryCode(simCountry) ? simCountry.toUpperCase(Locale.ROOT) : "";
    }

    public static boolean isValidCountryCode(String countryCode) {
        // Null and empty both count as invalid, so callers can pass raw telephony, locale or
        // property results without their own null check.
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        return COUNTRY_PATTERN.matcher(countryCode).matches();
    }
}
