/*
 * Resolves service base URLs through a GrsClient keyed by app name and service country, and passes
 * store, share and root URLs straight through from FastServer. Every GRS lookup ends in
 * queryGrsUrl. It first checks countryUrlMap, which only putCountryUrl fills. It then rebuilds
 * grsClient under the class lock and queries it synchronously. A freshly fetched URL gets the
 * per-service suffix from serviceUrlMap, which each initWithCountry call rewrites for GES and JFS.
 * appContext, grsClient and both maps are static state shared by all callers.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.commons.config.FastServer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GrsUrlManager implements UrlProvider {
    /**
     * Set by initWithCountry whenever it gets a non-null context; isMirrorMode and queryGrsUrl
     * read it.
     */
    public static volatile Context appContext;

    public static final String GAME_SERVER_TAG = "GameServer";

    public static final String SEPARATOR = "##";

    public static final String GES_SERVICE = "GES";

    public static final String JFS_SERVICE = "JFS";

    public static final String JXS_SERVICE = "JXS";

    public static final String STORE_SERVICE = "STORE";

    public static final String UC_SERVICE = "UC";

    public static final String AWAP_SERVICE = "AWAP";

    public static final String CONTENT_COMPLAIN_SERVICE = "CONTENTCOMPLAIN";

    public static final String INTERCEPTION_SERVICE = "INTERCEPTION";

    public static final String FAST_APP_GRS_NAME = "com.huawei.fastapp";

    public static final String AGREEMENT_GRS_NAME = "com.huawei.cloud.agreementservice";

    /**
     * Stays null until initGrsClient runs with a context and a country, and is replaced on each
     * such call.
     */
    public static GrsClient grsClient = null;

    /**
     * The SDK identity that QuickAppInitializer hands in once per process; null until then.
     */
    public static volatile SdkInfoProvider server = null;

    /**
     * Service country to (service name to URL). Read by queryGrsUrl before any GrsClient call and
     * written only by putCountryUrl.
     */
    public static final Map<String, Map<String, String>> countryUrlMap = new HashMap<>();

    /**
     * Service name to path suffix, added only to URLs fetched from GrsClient.
     */
    public static final Map<String, String> serviceUrlMap = new HashMap<>();

    /**
     * Example: with GES mapped to "gameserver/api/", a base B becomes B followed by
     * gameserver/api/. Services with no entry are returned unchanged.
     */
    public static String appendServicePath(String serviceType, String url) {
        if (serviceUrlMap.containsKey(serviceType)) {
            url += serviceUrlMap.get(serviceType);
        }
        return url;
    }

    public static String getAwapUrl(String serviceCountry) {
        return getGrsUrl(getGrsServiceName(), AWAP_SERVICE, serviceCountry);
    }

    public static String getGrsAppName() {
        // Mirror mode selects a different GRS app name, so initGrsClient builds a client against a
        // different configuration.
        if (isMirrorMode()) {
            return "miniGamesMirror";
        }
        return "miniGames";
    }

    public static String getGrsServiceName() {
        return "com.huawei.gameboxV01";
    }

    public static String getGesUrl() {
        return getGrsUrl(getGrsServiceName(), GES_SERVICE);
    }

    public static String getGesUrl(String serviceCountry) {
        return getGrsUrl(getGrsServiceName(), GES_SERVICE, serviceCountry);
    }

    public static String getGrsUrl(String appPK, String service) {
        return queryGrsUrl(appPK, service, null);
    }

    public static String getGrsUrl(String appPK, String service, String serviceCountry) {
        return queryGrsUrl(appPK, service, serviceCountry);
    }

    public static String queryGrsUrl(String appPK, String service, String serviceCountry) {
        new StringBuilder().append("get grs url for [").append(appPK).append(",").append(service).append("]");
        // An empty country argument means the current agreement service country, and that key
        // picks the cached map.
        String serviceKey = TextUtils.isEmpty(serviceCountry) ? AgreementStateManager.getInstance().getServiceCountry() : serviceCountry;
        Map<String, String> cacheUrls = countryUrlMap.get(serviceKey);
        String url = "";
        if (cacheUrls != null) {
            url = cacheUrls.get(service);
            // Cached URLs are returned exactly as stored, with no service path added.
            if (!TextUtils.isEmpty(url)) {
               return url;
            }
        }
        // Init and lookup share the class lock, so another caller cannot replace grsClient between
        // this caller's init and its synGetGrsUrl.
        synchronized (GrsUrlManager.class) {
        try {
            if (TextUtils.isEmpty(serviceCountry)) {
                // Without an explicit country the client is rebuilt for the agreement service
                // country. A null context or no known country gives "".
                if (!init(appContext)) {
                    return "";
                }
            } else {
                // Example: if the service country is not China and trial mode is on, an argument
                // of "DE" is looked up as "CN". In every other case "DE" is used as given.
                String realServiceCountry = AgreementStateManager.getInstance().isServiceCountryChina() ? serviceCountry : RunModeManager.getInstance().isTrialMode() ? "CN": serviceCountry;
                if (!initWithCountry(appContext, realServiceCountry)) {
                    return "";
                }
            }
            // Any exception from init or the lookup is caught, which leaves url empty (or as read
            // from the cache) and yields "" below.
            url = grsClient.synGetGrsUrl(appPK, service);
        } catch (Exception ex) {
            // a failed lookup falls through to the empty-url check below
        }
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        new StringBuilder().append("get grs url for [").append(appPK).append(",").append(service).append("]success, url:")
                .append(url);
        // The suffix is added here only, after a successful fetch.
        return appendServicePath(service, url);
    }

    /**
     * The app's own services (store, share, analytics root) are routed by FastServer.
     */
    public static String getStoreServiceUrl() {
        return FastServer.getStoreUrl();
    }

    public static String getStoreUrlForCountry(String serviceCountry) {
        return getGrsUrl(FAST_APP_GRS_NAME, STORE_SERVICE, serviceCountry);
    }

    public static String getShareUrl() {
        return FastServer.getShareUrl();
    }

    public static String getRootUrl() {
        return FastServer.getRootUrl();
    }

    public static String getContentComplainUrl() {
        return getGrsUrl(FAST_APP_GRS_NAME, CONTENT_COMPLAIN_SERVICE);
    }

    public static String getInterceptionUrl() {
        return getGrsUrl(FAST_APP_GRS_NAME, INTERCEPTION_SERVICE);
    }

    public static String getAgreementUrl(String service) {
        return getGrsUrl(AGREEMENT_GRS_NAME, service);
    }

    public static String getAgreementUrlForCountry(String service, String serviceCountry) {
        return getGrsUrl(AGREEMENT_GRS_NAME, service, serviceCountry);
    }

    /**
     * Whether this process has been given its SDK identity (setServer).
     */
    public static boolean isInitialized() {
        return server != null;
    }

    public static void setServer(SdkInfoProvider sdkInfo) {
        server = sdkInfo;
    }

    public static GrsClient getGrsClient() {
        return grsClient;
    }

    public static String getVersionName() {
        return "15.5.1.207";
    }

    public static String getUserAgent() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("QuickGameEngineAndroid");
        buffer.append(SEPARATOR);
        buffer.append(GrsUrlManager.getVersionName());
        buffer.append(SEPARATOR);
        buffer.append(Build.BRAND);
        buffer.append(SEPARATOR);
        buffer.append(Build.MODEL);
        new StringBuilder().append("userAgent: ").append(buffer.toString());
        return buffer.toString();
    }

    public static String getServiceCountryCode() {
        String serviceCountry = AgreementStateManager.getInstance().getServiceCountry();
        // China maps to a fixed code from GrsCountryUtils; any other country is converted from the
        // service country string.
        return AgreementStateManager.getInstance().isServiceCountryChina() ? GrsCountryUtils.getChinaCountryCode() : GrsCountryUtils.getCountryCode(serviceCountry);
    }

    public static boolean init(Context context) {
        return initWithCountry(context, null);
    }

    public static boolean initWithCountry(Context context, @Nullable String serviceCountry) {
        if (context == null) {
            return false;
        }
        // Stored first because getGrsAppName, initGesPath and initJfsPath all call isMirrorMode,
        // which reads appContext.
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(serviceCountry)) {
            serviceCountry = AgreementStateManager.getInstance().getServiceCountry();
        }
        if (TextUtils.isEmpty(serviceCountry)) {
            return false;
        }
	    // Locale.ENGLISH keeps upper-casing independent of the device locale, so "cn" always
	    // becomes "CN".
	    String realServiceCountry = serviceCountry.toUpperCase(Locale.ENGLISH);
        new StringBuilder().append("init grs url:").append(realServiceCountry);
        // The client is built first, then the suffixes. Each step calls isMirrorMode, so the app
        // name and the paths follow the same mode.
        initGrsClient(context, realServiceCountry);
        initGesPath();
        initJfsPath();
        return true;
    }

    public static void initGesPath() {
        if (isMirrorMode()) {
            // Mirror and normal modes use different GES suffixes; JFS below is split the same way.
            putServicePath(GES_SERVICE, "api/");
        } else {
            putServicePath(GES_SERVICE, "gameserver/api/");
        }
    }

    public static void initGrsClient(Context context, String serviceCountry) {
        GrsBaseInfo baseInfo;
        // With a null context or country, the previous grsClient is kept.
        if (context != null && serviceCountry != null) {
            baseInfo = new GrsBaseInfo();
            baseInfo.setAppName(getGrsAppName());
            baseInfo.setSerCountry(serviceCountry);
            grsClient = new GrsClient(context, baseInfo);
        }
    }

    public static void initJfsPath() {
        if (isMirrorMode()) {
            putServicePath(JFS_SERVICE, "/api/gbClientApi");
        } else {
            putServicePath(JFS_SERVICE, "/gameservice/api/gbClientApi");
        }
    }

    public static boolean isMirrorMode() {
        String versionName = DeviceInfoUtil.getVersionNameFromSys(appContext);
        // Mirror mode is on when the download mode equals 2 or the system version name for
        // appContext contains "mirror".
        return AppEnvironment.getInstance().getDownloadMode() == 2 || !TextUtils.isEmpty(versionName) && versionName.contains("mirror");
    }

    public static String getJfsUrl(String serviceCountry) {
        return getGrsUrl(getGrsServiceName(), JFS_SERVICE, serviceCountry);
    }

    public static String getJxsUrl(String serviceCountry) {
        return getGrsUrl(getGrsServiceName(), JXS_SERVICE, serviceCountry);
    }

    public static void putCountryUrl(String serviceName, String url) {
        // Merges into the current service country's map and creates it on first use. An existing
        // URL for the same service name is overwritten.
        Map<String, String> cacheUrls = countryUrlMap.get(AgreementStateManager.getInstance().getServiceCountry());
        if (cacheUrls == null) {
            cacheUrls = new HashMap<>();
        }
        cacheUrls.put(serviceName, url);
        countryUrlMap.put(AgreementStateManager.getInstance().getServiceCountry(), cacheUrls);
    }

    public static void putServicePath(String service, String path) {
        serviceUrlMap.put(service, path);
    }
}
