package com.huawei.hms.maps.foundation.utils;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.maps.foundation.cache.ContextDataCache;

/** The parts of the map client's User-Agent: service, kit and mule versions, host app and OS. */
public final class SdkInfoProvider {
    private SdkInfoProvider() {
    }

    public static String getServiceType() { return "MapKit"; }

    public static String getSdkVersion() { return String.valueOf(SdkVersionProvider.getClientVersion()); }

    public static String getMuleVersion() { return "6.9.0.300"; }

    /** The host's package name, or empty without a context. */
    public static String getAppInfo() {
        Context context = ContextDataCache.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getOsVersion() { return "Android " + Build.VERSION.RELEASE; }
}
