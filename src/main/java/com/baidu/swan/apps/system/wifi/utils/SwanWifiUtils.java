/*
 * Static helpers for Wi-Fi networks. They turn a connection request into a system
 * WifiConfiguration, look up a saved network by SSID, and strip and validate SSIDs. Both lookup
 * overloads first check the SSID, then load the saved list through getConfiguredNetworks, then
 * return the first entry whose unquoted SSID matches. getConfiguredNetworks returns null without
 * fine location permission. isSsidValid gates both building a configuration and looking one up.
 */
package com.baidu.swan.apps.system.wifi.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.swan.apps.console.SwanAppLog;
import com.baidu.swan.apps.system.wifi.model.SwanWifiAccessData;
import com.baidu.swan.apps.system.wifi.model.WifiAccessPoint;
import com.huawei.fastapp.PermissionChecker2;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class SwanWifiUtils {

    /**
     * 通过wifi连接数据创建系统WifiConfiguration对象
     *
     * @param data 连接数据
     */
    public static WifiConfiguration createWifiConfig(SwanWifiAccessData data) {
        // data must be non-null, because its ssid is read straight after. The security type is
        // derived before the SSID check.
        int securityType = WifiSecurityUtils.getSecurityType(data);

        // An empty SSID, the unknown placeholder, or a name that cannot be encoded as UTF-8 yields
        // null instead of a configuration.
        if (!SwanWifiUtils.isSsidValid(data.ssid)) {
            return null;
        }

        WifiConfiguration config = new WifiConfiguration();
        // The system configuration takes the SSID in double quotes, for example MyNet becomes
        // "MyNet".
        config.SSID = "\"" + data.ssid + "\"";
        // An empty BSSID, which is what parse yields for a missing key, leaves the configuration
        // unpinned to any access point.
        if (!TextUtils.isEmpty(data.bssid)) {
            config.BSSID = data.bssid;
        }

        // 0: none, 1: WEP, 2: PSK, 3: EAP
        switch (securityType) {
            case 0:
                WifiSecurityUtils.setSecurityParams(config, 0);
                break;
            case 1:
                WifiSecurityUtils.setSecurityParams(config, 1);
                // The WEP key goes into the first key slot, wrapped in quotes like the SSID.
                config.wepKeys[0] = "\"" + data.password + "\"";
                break;
            case 2:
                WifiSecurityUtils.setSecurityParams(config, 2);
                config.preSharedKey = "\"" + data.password + "\"";
                break;
            case 3:
                WifiSecurityUtils.setSecurityParams(config, 3);
                WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
                // Enterprise networks are always configured as PEAP, using the request's identity
                // and password.
                enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                enterpriseConfig.setIdentity(data.identity);
                enterpriseConfig.setPassword(data.password);
                config.enterpriseConfig = enterpriseConfig;
                break;
            // Any other type returns a configuration with only the SSID and an optional BSSID set.
            default:
                break;
        }
        return config;
    }

    /**
     * 获取手机之前已经连接的某个Wifi热点的配置信息
     *
     * @param context    context
     * @param wifiMgr    WifiManager
     * @param wifiInfo   连接信息
     * @return 配置信息
     */
    public static WifiConfiguration getConfiguredNetwork(Context context, WifiManager wifiMgr, WifiInfo wifiInfo) {
        if (wifiInfo == null || !SwanWifiUtils.isSsidValid(wifiInfo.getSSID())) {
            return null;
        }

        List<WifiConfiguration> wifiConfigurations = getConfiguredNetworks(context, wifiMgr);
        if (wifiConfigurations != null) {
            for (WifiConfiguration config : wifiConfigurations) {
                // Both sides are unquoted before comparing, and the BSSID is ignored, so the first
                // saved entry with the same name wins.
                if (TextUtils.equals(getSsidWithoutQuotes(config.SSID), getSsidWithoutQuotes(wifiInfo.getSSID()))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * 获取手机之前已经连接的某个Wifi热点的配置信息
     *
     * @param context    context
     * @param wifiMgr    WifiManager
     * @param accessData 携带有ssid的信息
     * @return 配置信息
     */
    public static WifiConfiguration getConfiguredNetwork(Context context, WifiManager wifiMgr, SwanWifiAccessData accessData) {
        if (accessData == null || !SwanWifiUtils.isSsidValid(accessData.ssid)) {
            return null;
        }

        List<WifiConfiguration> wifiConfigurations = getConfiguredNetworks(context, wifiMgr);
        if (wifiConfigurations != null) {
            for (WifiConfiguration config : wifiConfigurations) {
                // The request SSID is compared as given, since parsed SSIDs normally arrive
                // without quotes.
                if (TextUtils.equals(getSsidWithoutQuotes(config.SSID), accessData.ssid)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * 获取手机之前已经连接的所有Wifi热点
     *
     * @param wifiMgr Wifi管理器
     * @return 手机之前已经连接的所有Wifi热点
     */
    public static List<WifiConfiguration> getConfiguredNetworks(Context context, WifiManager wifiMgr) {
        if (wifiMgr == null) {
            return null;
        }

        try {
            // A missing fine location permission returns null, the same result as a failure, so
            // callers cannot tell the two apart.
            if (PermissionChecker2.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            return wifiMgr.getConfiguredNetworks();
        } catch (Exception e) {
            SwanAppLog.d("SwanWifiUtils", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 去除双引号
     *
     * @param ssid ssid
     * @return ssid
     */
    public static String getSsidWithoutQuotes(String ssid) {
        String s = ssid;
        // Quotes are stripped only when both ends are quotes and the length exceeds one. "ab" in
        // quotes becomes ab, two quotes alone become an empty string, and a single quote or a name
        // quoted at one end only is returned unchanged.
        if (!TextUtils.isEmpty(s) && s.length() > 1 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
            return s.substring(1, ssid.length() - 1);
        }
        return s;
    }

    /**
     * 过滤空名称、<unknown ssid>及无法以UTF-8编码的名称
     *
     * @param ssid wifi名称
     * @return wifi名称是否可用
     */
    public static boolean isSsidValid(String ssid) {
        // The UTF-8 check rejects names such as ones holding an unpaired surrogate, which cannot
        // be encoded.
        return !TextUtils.isEmpty(ssid) &&
                !ssid.equals(WifiAccessPoint.VALUE_UNKNOWN_SSID) &&
                StandardCharsets.UTF_8.newEncoder().canEncode(ssid);
    }
}
