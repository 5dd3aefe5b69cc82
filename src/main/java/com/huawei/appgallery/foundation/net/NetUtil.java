/*
 * Wraps the SDK network helpers behind static methods so callers can ask about connectivity,
 * network type, metered Wi-Fi and server reachability in one place, and get the store HTTP client.
 * Each query method passes its Context or arguments straight to NetworkUtil or HttpClientFactory
 * and returns the answer unchanged. NetType and WifiType only name integer codes; no method here
 * maps a result onto them. The class holds no state of its own, so its methods can be called in
 * any order.
 */
package com.huawei.appgallery.foundation.net;

import android.content.Context;

import com.huawei.appmarket.sdk.foundation.http.HttpClientFactory;
import com.huawei.appmarket.sdk.foundation.utils.net.NetworkUtil;
import com.huawei.appmarket.support.host.HostUtil;

import okhttp3.OkHttpClient;

/**
 * 网络相关工具类
 */
public class NetUtil
{
    /**
     * OTA端口
     */
    private static final int OTA_PORT = 443;

    /**
     * 2G/3G/4G的网络类型
     */
    public static final class NetType
    {
        /**
         * Positive codes name Wi-Fi and the cellular generations, zero is unknown, and negative
         * codes mark the WAP and NET access kinds and a not-yet-initialised state, so a check such
         * as "> 0" separates known bearers from the special values.
         */
        public static final int TYPE_2G = 2;
        public static final int TYPE_3G = 3;
        public static final int TYPE_4G = 4;
        public static final int WAP = -3;
        public static final int NET = -2;
        public static final int TYPE_NEED_INIT = -1;
        public static final int TYPE_WIFI = 1;
        public static final int TYPE_UNKNOWN = 0;
    }

    /**
     * The three values match the unknown, not-metered and metered Wi-Fi cases that the
     * isMeteredWifi documentation describes.
     */
    public static final class WifiType
    {
        // 未知类型的wifi
        public static final int UNKNOWN_WIFI_TYPE = 0;
        // 非计费型wifi
        public static final int NOT_METERED_WIFI_TYPE = 1;
        // 计费型wifi
        public static final int METERED_WIFI_TYPE = 2;
    }

    /**
     * 是否有有效的网络，包含所有的网络类型
     *
     * @param context 上下文
     * @return true：有活动的网络
     */
    public static boolean hasActiveNetwork(Context context)
    {
        return NetworkUtil.hasActiveNetwork(context);
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return WIFI, 2G/3G/4G网络类型
     */
    public static int getCurrNetType(Context context)
    {
        // The code is returned unmapped, so comparing it with NetType is only meaningful if
        // NetworkUtil uses the same numbers.
        return NetworkUtil.getNetworkType(context);
    }

    /**
     * 是否有WIFI连接
     *
     * @param context activity上下文
     * @return true : 有WIFI连接
     */
    public static boolean isWifiConntection(Context context)
    {
        return NetworkUtil.isWifiConnected(context);
    }

    /**
     * 是否为计费型wifi
     * 计费型wifi：ACTION_NETWORK_STATE_CHANGED广播checkcapability中不含NET_CAPABILITY_TRUSTED，并且不含NET_CAPABILITY_NOT_METERED
     * 非计费型wifi：ACTION_NETWORK_STATE_CHANGED广播checkcapability中只含NET_CAPABILITY_TRUSTED
     * 未确定类型的wifi：ACTION_NETWORK_STATE_CHANGED广播checkcapability中既无NET_CAPABILITY_TRUSTED，也不含NET_CAPABILITY_NOT_METERED
     *
     * @param context 上下文
     * @return true 计费型wifi
     */
    public static boolean isMeteredWifi(Context context)
    {
        return NetworkUtil.isMeteredWifi(context);
    }

    /**
     * 是否有蜂窝移动网络连接
     *
     * @param context activity上下文
     * @return true : 有蜂窝移动网络连接
     */
    public static boolean isMobileConntection(Context context)
    {
        return NetworkUtil.isMobileConnected(context);
    }

    /**
     * 作用：进行网络连接测试
     * 返回：true:表示成功
     *
     * @return boolean
     */
    public static boolean isReachable()
    {
        // The host is looked up from HostUtil on every call and paired with OTA_PORT (443), so a
        // host change takes effect on the next probe.
        return NetworkUtil.isReachable(HostUtil.getHost(""), OTA_PORT);
    }

    /**
     * 获取okhttpClient
     * 调用者不允许修改管理器的返回值，不允许调用管理器的shutdown方法
     *
     * @return okhttpClient
     */
    public static OkHttpClient getStoreHttpClient()
    {
        // No new client is built here; the factory's instance is returned as is, which is why
        // callers must not alter it or shut it down.
        return HttpClientFactory.getHttpClient();
    }
}
