package com.huawei.hms.maps.foundation.cache;

import android.content.Context;

/**
 * What the map kit keeps of its host: the app context (and the kit's own apk context, the same
 * here), the API key and the trace info sent with requests. MapsInitializer fills it.
 */
public final class ContextDataCache {
    private static volatile Context appContext;
    private static volatile Context apkContext;
    private static volatile String apiKey;
    private static volatile String traceInfo;

    private ContextDataCache() {
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() { return appContext; }

    public static void setApkContext(Context context) { apkContext = context; }

    public static Context getApkContext() { return apkContext != null ? apkContext : appContext; }

    public static void setApiKey(String key) { apiKey = key; }

    public static String getApiKey() { return apiKey; }

    public static void setTraceInfo(String info) { traceInfo = info; }

    public static String getTraceInfo() { return traceInfo; }
}
