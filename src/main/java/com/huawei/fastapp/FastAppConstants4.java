/*
 * Holds shared constants: configuration file names, map and SDK key names, small JSON fragments
 * and a default error code.
 */
package com.huawei.fastapp;

public interface FastAppConstants4 {
    String certificate = "certificate";
    String kindInfo = "kindinfo";
    String betaInfo = "betaInfo";
    /**
     * A JSON array holding the single pattern .* which, as a regular expression, matches any
     * string; emptyList below is the matching empty JSON array.
     */
    String allowedPatterns = "[\".*\"]";
    String emptyList = "[]";
    String appPlaceholder = "__APP__";
    String shareToAction = "shareAdapter.toShare";

    /**
     * The two literals are concatenated into one JSON object with downMd5, downUrl and version
     * fields; the split falls inside the version value, so edit both parts together.
     */
    String defaultDownloadConfig =
            "{\"downMd5\":\"80a6472a971e354ef6953c118f67cad9\",\"downUrl\":\"api/down\",\"version\":\"3" +
                    ".7.2\"}";

    String hexKeyBlob = "d84251e7102da764c7ce2e555d828e550f464cdd741e9e6edc9117ba46a7557d7f9789f5c0171d79d2759c3734941e94705e353face77512e0afba82b6c70022";

    String finclipConfigFile = "finclip_config.json";

    String packageConfigFile = "packageConfig.json";

    String wechatLoginInfoFile = "wechatLoginInfo.json";

    String packageExtConfigFile = "packageExtConfig.json";
    /**
     * These are the lookup key names for server addresses and SDK credentials, not the addresses
     * or credentials themselves.
     */
    String apiServerKey = "apiSever";
    String apmServerKey = "apmSever";
    String hostServerKey = "hostSever";
    String apiPrefixKey = "apiPrefix";
    String sdkKeyFastApp = "sdk_key_fast_app";
    String sdkSecretFastApp = "sdk_secret_fast_app";
    String sdkKeyFastAppDev = "sdk_key_fast_app_dev";
    String sdkSecretFastAppDev = "sdk_secret_fast_app_dev";

    /*
     * Keys.
     */
    String appNameKey = "appName";
    String descriptionKey = "description";
    String appVersionKey = "appVersion";
    String appVersionCodeKey = "appVersionCode";
    String logoKey = "logo";
    String appPathKey = "appPath";
    String iconPathKey = "iconPath";
    String callerPackageNameKey = "callerPackageName";
    String subChannelKey = "subChannel";
    String usingEyelashTypeKey = "usingEyelashType";
    String loadTypeKey = "loadType";
    String pageUriKey = "pageUri";
    String isForceUpdateKey = "isForceUpdate";
    String openCacheStatusKey = "openCacheStatus";
    /**
     * Boxed Integer, so unlike the String fields it is not a compile-time constant; 15006 lies
     * outside the small Integer cache, so compare it with equals rather than ==.
     */
    Integer defaultErrorCode = 15006;
}
