/*
 * Resolves full service URLs for the acceleration API through GRS. A country code taken from
 * telephony state picks the region, GRS returns the domain for this service, and a fixed path
 * chosen by key is appended to it. A single lazily created instance holds the path table and the
 * GrsBaseInfo that every lookup reuses.
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.HashMap;
import java.util.Map;

public class GrsManager {
    public static final String ACCELERATE_API_KEY = "accelerate_path";
    public static final String APPINFO_API_KEY = "appInfo_path";
    public static final String QUERY_API_KEY = "query_path";
    public static final String IF_SUPPORT_API_KEY = "if_support_query_path";

    private static final String WAG = "domain";
    private static final String SERVICE_NAME = "com.huawei.wlac";
    private static final String TAG = GrsManager.class.getSimpleName();
    private static final int COUNTRY_CODE_SIZE = 2;
    private GrsBaseInfo hmsGrsInfo;
    private GrsClient grsClient;
    private String accelerateApi = "/wirelessaccelerate/wirelessAccelerateInstance";
    private String appInfoApi = "/wirelessaccelerate/wirelessAccelerateAppInfo";
    private String queryApi = "/wirelessaccelerate/wirelessAccelerateStatus";
    private String ifSupportApi = "/wirelessaccelerate/wirelessAccelerateIfSupport";
    /**
     * Built once in the constructor; getDomain expects one of the four *_API_KEY constants as its
     * type.
     */
    private Map<String, String> map = new HashMap<>();

    private GrsManager() {
        hmsGrsInfo = new GrsBaseInfo();
        map.put(ACCELERATE_API_KEY, accelerateApi);
        map.put(APPINFO_API_KEY, appInfoApi);
        map.put(QUERY_API_KEY, queryApi);
        map.put(IF_SUPPORT_API_KEY, ifSupportApi);
    }

    public static GrsManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    // Obtain the country code used for the GRS query.
    private String getSimCountryCode(Context context, boolean isNetworkCountry) {
        String countryCode = "";
        final TelephonyManager telephonyManager = NetworkUtil.getTrafficCardTelephonyManager(context);
        if (telephonyManager != null) {
            if (isNetworkCountry && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // network country code
                countryCode = telephonyManager.getNetworkCountryIso();
                Logger.v(TAG, "countryCode by NetworkCountryIso is: " + countryCode);
            } else {
                // SIM country code
                countryCode = telephonyManager.getSimCountryIso();
                Logger.v(TAG, "countryCode by SimCountryIso is: " + countryCode);
            }
        }
        if (countryCode == null || countryCode.length() != COUNTRY_CODE_SIZE) {
            Logger.v(TAG, "country code by issueCountry");
            countryCode = GrsApp.getInstance().getIssueCountryCode(context);
        }
        return countryCode;
    }

    /**
     * Each call re-reads the country, overwrites the issue country on the shared GrsBaseInfo,
     * builds a new GrsClient and blocks on the synchronous GRS lookup. An empty domain returns an
     * empty string rather than a bare path. Otherwise query_path, for example, yields the domain
     * followed by /wirelessaccelerate/wirelessAccelerateStatus.
     */
    public String getDomain(String type) {
        String countryCode = getSimCountryCode(ContextHolder.getAppContext(), true);
        hmsGrsInfo.setIssueCountry(countryCode);
        grsClient = new GrsClient(ContextHolder.getAppContext(), hmsGrsInfo);
        String domain = grsClient.synGetGrsUrl(SERVICE_NAME, WAG);
        Logger.v(TAG, "WAG is " + domain);
        if (WLACUtil.checkNull(domain)) {
            Logger.i(TAG, "domain is empty");
            return "";
        }
        return domain + map.get(type);
    }

    /**
     * Returns true exactly when GRS yields a non-empty domain for the accelerate path in the
     * current country.
     */
    public boolean isInSuppressCountry() {
        String accelerateUrl = GrsManager.getInstance().getDomain(GrsManager.ACCELERATE_API_KEY);
        return !WLACUtil.checkNull(accelerateUrl);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    public static class LazyHolder {
        static final GrsManager INSTANCE = new GrsManager();

        private LazyHolder() {}
    }
}
