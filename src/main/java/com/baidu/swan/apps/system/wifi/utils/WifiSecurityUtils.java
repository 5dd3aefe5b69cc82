/*
 * Maps Wi-Fi security to the codes 0 to 3, either from a scan result's capabilities text or from
 * connection data. It can also apply a code to a WifiConfiguration's allowed key management and
 * authentication algorithms.
 */
package com.baidu.swan.apps.system.wifi.utils;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.baidu.swan.apps.system.wifi.model.SwanWifiAccessData;

/**
 * Wifi 安全类型: 0 none, 1 WEP, 2 PSK, 3 EAP.
 */
public class WifiSecurityUtils {

    /**
     * 由扫描结果的 capabilities 得到安全类型
     */
    public static int getSecurityType(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return 0;
        }
        // Checked in this order, so a text naming several types gets the first match; e.g.
        // "[WPA-PSK][WPA2-EAP]" gives 2, and text naming none of them gives 0.
        if (capabilities.contains("WEP")) {
            return 1;
        }
        if (capabilities.contains("PSK")) {
            return 2;
        }
        if (capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    /**
     * 由连接数据得到安全类型: an identity means EAP, a password alone PSK, neither an open network.
     */
    public static int getSecurityType(SwanWifiAccessData data) {
        // An identity wins over a password, and data must not be null. WEP is never returned from
        // connection data.
        if (!TextUtils.isEmpty(data.identity)) {
            return 3;
        }
        if (!TextUtils.isEmpty(data.password)) {
            return 2;
        }
        return 0;
    }

    /**
     * 按安全类型设置 WifiConfiguration 的密钥管理
     */
    public static void setSecurityParams(WifiConfiguration config, int securityType) {
        switch (securityType) {
            case 0:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            // WEP uses no WPA key management but allows both open and shared-key authentication.
            case 1:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case 2:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            // EAP turns on both WPA-EAP and IEEE 802.1X key management.
            case 3:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            // Codes outside 0 to 3 leave the configuration unchanged.
            default:
                break;
        }
    }
}
