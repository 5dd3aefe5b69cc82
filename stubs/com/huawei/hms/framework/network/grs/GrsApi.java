// Stand-in for the HMS global route service (GRS) SDK's static entry (outside code): after grsSdkInit, lookups
// go through one GrsClient for the given parameters (routes from the "grs.<service>.<key>" settings).
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.local.model.CountryCodeBean;

import java.util.Locale;

public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    public static void grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context, baseInfo);
    }

    /**
     * The device's country code (upper case): the "grs.countryCode" setting when given, else the SIM's
     * country, else the locale's; "UNKNOWN" when none is known. Nothing is cached, so a forced query
     * reads the same sources.
     */
    public static CountryCodeBean getCountryCode(Context context, boolean isForceQuery) {
        String setting = System.getProperty("grs.countryCode");
        if (!TextUtils.isEmpty(setting)) {
            return new CountryCodeBean(setting.toUpperCase(Locale.ROOT), "SETTING");
        }
        Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = service instanceof TelephonyManager ? ((TelephonyManager) service).getSimCountryIso() : null;
        if (!TextUtils.isEmpty(simCountry)) {
            return new CountryCodeBean(simCountry.toUpperCase(Locale.ROOT), "SIM_COUNTRY");
        }
        String localeCountry = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        if (!TextUtils.isEmpty(localeCountry)) {
            return new CountryCodeBean(localeCountry.toUpperCase(Locale.ROOT), "LOCALE_INFO");
        }
        return new CountryCodeBean("UNKNOWN", "UNKNOWN");
    }

    /**
     * The address of one key of a service, or "" before grsSdkInit or when no route is set for it.
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? "" : current.synGetGrsUrl(serviceName, key);
    }
}
