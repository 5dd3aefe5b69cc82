/*
 * Answers two connectivity questions through the ConnectivityManager obtained from the application
 * context. hasValidatedInternet inspects the active network's capabilities and needs both the
 * internet and the validated flag, while isActiveNetworkAvailable first asks ComposedNetworkKit to
 * check connectivity and then reports NetworkInfo.isAvailable for the active network. The two
 * methods treat a missing context differently: the first reports true, the second false.
 */
package com.huawei.ascf.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.hms.network.ComposedNetworkKit;

/**
 * 网络工具类
 *
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * 判断当前网络状态是否可用。可用需要资产含有验证通过的互联网连接。
     *
     * @param context 上下文
     * @return true：当前网络资产含有验证通过的互联网连接。false: 当前网络资产无可用网络或无验证通过的互联网连接。
     */
    public static boolean hasValidatedInternet(Context context) {
        // A null context or application context yields true, so callers without a context are not
        // told the network is down.
        if (context == null) {
            AscfTrace.e(TAG, "context is null");
            return true;
        }
        if (context.getApplicationContext() == null) {
            AscfTrace.e(TAG, "getApplicationContext is null");
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here on, a missing service, active network or capability set each yields false.
        if (cm == null) {
            AscfTrace.e(TAG, "ConnectivityManager is null");
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            AscfTrace.i(TAG, "no active netWork");
            return false;
        }
        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
        if (nc == null) {
            AscfTrace.i(TAG, "netWork is not available");
            return false;
        }
        boolean hasInternet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean isValidated = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Both flags are needed: a network joined behind a captive portal typically has INTERNET
        // but lacks VALIDATED, so it gives false.
        boolean result = hasInternet && isValidated;
        AscfTrace.i(TAG, "network error：" + result + " | hasInternet=" + hasInternet + " | isValidated=" + isValidated);
        return result;
    }

    /**
     * 判断当前正在使用的网络是否连接。
     *
     * @param context 上下文
     * @return true 存在且已连接的网络 false无可用网络
     */
    public static boolean isActiveNetworkAvailable(Context context) {
        // 触发一次网络连通性检测
        ComposedNetworkKit.getInstance().checkConnectivity();
        // The connectivity check above runs before these guards, so it is triggered even when the
        // method then returns false.
        if (context == null) {
            AscfTrace.e(TAG,"context is null");
            return false;
        }
        if (context.getApplicationContext() == null) {
            AscfTrace.e(TAG,"getApplicationContext is null");
            return false;
        }
        boolean isNetworkAvailable = false;
        Object connService = context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager cm = null;
        if (connService instanceof ConnectivityManager) {
            cm = (ConnectivityManager) connService;
        } else {
            AscfTrace.e(TAG,"get ConnectivityManager failed");
        }
        if (cm == null) {
            AscfTrace.e(TAG,"ConnectivityManager is null");
            return false;
        }
        // A null NetworkInfo means there is no active network, which leaves isNetworkAvailable
        // false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            isNetworkAvailable = networkInfo.isAvailable();
        } else {
            AscfTrace.i(TAG,"Network NotAvailable");
        }
        return isNetworkAvailable;
    }
}
