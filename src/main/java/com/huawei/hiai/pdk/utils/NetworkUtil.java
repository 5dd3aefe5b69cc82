/*
 * Answers questions about the device's network state through ConnectivityManager. Two private
 * helpers each check for a null context and the ACCESS_NETWORK_STATE permission, then fetch either
 * the active NetworkInfo or the active network's NetworkCapabilities; on any failure they return
 * Optional.empty(). The public checks build on these helpers and map an empty result to -1 or
 * false. isHotSpotConnected also requires a connected network and ACCESS_WIFI_STATE.
 * isWiredConnected does its own lookup of the Ethernet network, and no state is kept between
 * calls.
 */
package com.huawei.hiai.pdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.huawei.android.net.wifi.WifiManagerCommonEx;

import java.util.Optional;

/**
 * 网络状态工具类，用于获取wifi和数据连接状态、信号强度等信息
 *
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    public static final int NETWORK_TYPE_HOTSPOT_CONNECTED = 2;

    /**
     * Returned when no network info is available, when the permission is missing, or, in
     * getNetworkTypeNew, when the transport is neither Wi-Fi nor cellular.
     */
    private static final int UNKNOWN_NETWORK = -1;

    // wifi信号强度无效时,返回信号强度值
    private static final int INVALID_WIFI_STRENGTH = -100;

    private NetworkUtil() {
    }

    /**
     * 获取当前的网络信息
     *
     * @param context application的上下文
     * @return 当前的网络信息
     */
    @SuppressLint("MissingPermission")
    private static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "getActiveNetworkInfo, context is null");
            return Optional.empty();
        }
        // This runtime check is what backs the MissingPermission suppression; without it the
        // ConnectivityManager calls below could throw a SecurityException.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }
        Object connectivityManagerObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // instanceof is false for null as well, so this single check covers both a missing service
        // and an unexpected type.
        if (!(connectivityManagerObj instanceof ConnectivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) connectivityManagerObj;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; that becomes
        // Optional.empty() here.
        return Optional.ofNullable(networkInfo);
    }

    /**
     * 获取当前的网络信息
     *
     * @param context applicaiton的上下文
     * @return 当前的网络信息
     */
    @SuppressLint("MissingPermission")
    private static Optional<NetworkCapabilities> getNetworkCapabilities(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "getNetworkCapabilities, permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }
        Object connectivityManagerObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(connectivityManagerObj instanceof ConnectivityManager)) {
            HiAILog.e(TAG, "getNetworkCapabilities, it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) connectivityManagerObj;

        // Queries the capabilities of the current default network; a null result becomes
        // Optional.empty().
        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return Optional.ofNullable(networkCapabilities);
    }

    /**
     * 获取网络类型
     *
     * @param context application的上下文
     * @return 当前连接网络的类型WIFI，MOBILE
     */
    public static int getNetworkType(Context context) {
        Optional<NetworkInfo> optionalNetworkInfo = getActiveNetworkInfo(context);
        if (optionalNetworkInfo.isPresent()) {
            // Returns the legacy type constant, e.g. ConnectivityManager.TYPE_WIFI, without
            // checking isConnected(), so a network that is still connecting is reported too.
            return optionalNetworkInfo.get().getType();
        }
        return UNKNOWN_NETWORK;
    }

    /**
     * 获取网络类型
     *
     * @param context application的上下文
     * @return 当前连接网络的类型WIFI，MOBILE
     */
    public static int getNetworkTypeNew(Context context) {
        Optional<NetworkCapabilities> optionalNetworkCapabilities = getNetworkCapabilities(context);
        if (!optionalNetworkCapabilities.isPresent()) {
            return UNKNOWN_NETWORK;
        }
        NetworkCapabilities networkCapabilities = optionalNetworkCapabilities.get();
        // Wi-Fi is tested before cellular, so a network that reports both transports gives
        // TYPE_WIFI. Other transports, such as Ethernet or Bluetooth, give -1.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectivityManager.TYPE_WIFI;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectivityManager.TYPE_MOBILE;
        }
        return UNKNOWN_NETWORK;
    }

    /**
     * 获取wifi信号强度
     *
     * @param context application的上下文
     * @return 网络的信号强度
     * @deprecated Wifi强度已废弃
     */
    @Deprecated()
    public static int getWifiStrength(Context context) {
        // Always returns -100 whatever the context; no Wi-Fi lookup is made.
        return INVALID_WIFI_STRENGTH;
    }


    /**
     * True only when the active network's capabilities include the Bluetooth transport; unreadable
     * capabilities give false.
     */
    public static boolean isBluetoothProxy(Context context) {
        Optional<NetworkCapabilities> optionalNetworkCapabilities = getNetworkCapabilities(context);
        if (!optionalNetworkCapabilities.isPresent()) {
            return false;
        }
        return optionalNetworkCapabilities.get().hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    public static boolean isHotSpotConnected(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "isHotSpotConnected, context is null");
            return false;
        }
        // The checks run in this order, so a disconnected device returns false before the Wi-Fi
        // permission is even checked.
        if (!isNetworkConnected(context)) {
            HiAILog.i(TAG, "network is not available");
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "isHotSpotConnected, permission denied, no ACCESS_WIFI_STATE");
            return false;
        }
        try {
            // The result comes straight from WifiManagerCommonEx.getHwMeteredHint; the catch turns
            // a runtime without that class into false.
            return WifiManagerCommonEx.getHwMeteredHint(context);
        } catch (NoClassDefFoundError e) {
            HiAILog.e(TAG, "isHotSpotConnected  method occurs NoClassDefFoundError");
            return false;
        }
    }

    /**
     * 判断当前网络是否为MOBILE网络类型
     *
     * @param context application的上下文
     * @return 当前的网络状态
     */
    public static boolean isMobileConnected(Context context) {
        Optional<NetworkInfo> optionalNetworkInfo = getActiveNetworkInfo(context);
        // Needs an active network that is both connected and of TYPE_MOBILE; a mobile network that
        // is still connecting gives false.
        if (optionalNetworkInfo.isPresent() && optionalNetworkInfo.get().isConnected()
                && (optionalNetworkInfo.get().getType() == ConnectivityManager.TYPE_MOBILE)) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前的网络是否可用
     *
     * @param context application的上下文
     * @return 网络是否连接，true可用，false未连接
     */
    public static boolean isNetworkConnected(Context context) {
        Optional<NetworkInfo> optionalNetworkInfo = getActiveNetworkInfo(context);
        // True only when an active network exists and reports isConnected(); a null context or
        // missing permission gives false through the helper.
        if (optionalNetworkInfo.isPresent() && optionalNetworkInfo.get().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 返回WIFI是否连接
     *
     * @param context application的上下文
     * @return 当前的网络状态
     */
    public static boolean isWifiConnected(Context context) {
        Optional<NetworkInfo> optionalNetworkInfo = getActiveNetworkInfo(context);
        // Same rule as isMobileConnected, but the connected active network must be of TYPE_WIFI.
        if (optionalNetworkInfo.isPresent() && optionalNetworkInfo.get().isConnected()
                && (optionalNetworkInfo.get().getType() == ConnectivityManager.TYPE_WIFI)) {
            return true;
        }
        return false;
    }

    /**
     * 只包含以太网的平板, 查询以太网是否连接
     *
     * @param context application的上下文
     * @return ConnectivityManager返回的以太网信息
     */
    @SuppressLint("MissingPermission")
    public static boolean isWiredConnected(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "isWiredConnected, context is null");
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "isWiredConnected, permission denied, no ACCESS_NETWORK_STATE");
            return false;
        }
        Object connectivityManagerObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(connectivityManagerObj instanceof ConnectivityManager)) {
            HiAILog.e(TAG, "isWiredConnected, it's not instanceof ConnectivityManager");
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) connectivityManagerObj;
        // Asks for the Ethernet network by type rather than the active one, so this can be true
        // while another network is the default. A null result means no Ethernet info exists.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (info == null) {
            HiAILog.e(TAG, "When the isWiredConnected method is Invoked, the networkInfo is null.");
            return false;
        }
        return info.isConnected();
    }
}
