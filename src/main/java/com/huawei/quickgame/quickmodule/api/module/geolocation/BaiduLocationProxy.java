/*
 * Static holder for Baidu location implementations: the setters store one ILocationOptions and one
 * IBaiduLocationInfo in class fields, and the getters return them, or null until a setter has run.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation;

import android.content.Context;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Baidu Location Proxy: holds the Baidu location implementations.
 */
public class BaiduLocationProxy {
    /**
     * Both fields are shared by all callers, and a later setter call replaces the earlier
     * implementation.
     */
    private static ILocationOptions sLocationOptions;
    private static IBaiduLocationInfo sBaiduLocationInfo;

    public interface ILocationOptions {
        void startLocationOption(QASDKInstance instance, String watchId, int coordType, int timeout, JSCallback callback);
    }

    public interface IBaiduLocationInfo {
        void getBaiduLocationInfo(Context context, Object object, JSCallback callback, int type);

        void onDestroy();
    }

    public static IBaiduLocationInfo getBaiduLocationInfo() {
        return sBaiduLocationInfo;
    }

    public static ILocationOptions getLocationOptions() {
        return sLocationOptions;
    }

    public static void setBaiduLocationInfo(IBaiduLocationInfo baiduLocationInfo) {
        sBaiduLocationInfo = baiduLocationInfo;
    }

    public static void setLocationOptions(ILocationOptions locationOptions) {
        sLocationOptions = locationOptions;
    }
}
