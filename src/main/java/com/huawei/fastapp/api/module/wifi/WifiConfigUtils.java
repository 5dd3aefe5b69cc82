package com.huawei.fastapp.api.module.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Config of WiFi
 */
public class WifiConfigUtils {

    /**
     * the tag of WifiConfigUtils
     */
    public static final String TAG = "WifiConcurrentMgr";

    /**
     * the WEP of WiFi in lower case
     */
    public static final String WEP_LOWER = "wep";

    /**
     * the WEP of WiFi in upper case
     */
    public static final String WEP_UPPER = "WEP";

    /**
     * the WPA of WiFi in lower case
     */
    public static final String WPA_LOWER = "wpa";

    /**
     * the WPA of WiFi in upper case
     */
    public static final String WPA_UPPER = "WPA";

    /**
     * create WifiConfiguration to connect
     *
     * @param wifiManager wifiManager
     * @param ssid        ssid
     * @param bssid       bssid
     * @param wifiPwd     wifiPwd
     * @param wifiType    wifiType
     * @return WifiConfiguration
     */
    public static WifiConfiguration createWifiConfiguration(WifiManager wifiManager, String ssid, String bssid,
        String wifiPwd, WifiCipherType wifiType) {
        // wifiManager must be non-null, because getConfiguredNetwork calls it directly.
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // WifiConfiguration expects a text SSID wrapped in double quotes, e.g. home becomes
        // "home". getConfiguredNetwork matches the same quoted form.
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.BSSID = bssid;
        WifiConfiguration tempConfig = getConfiguredNetwork(wifiManager, ssid);

        // A saved network with the same SSID is removed first. The new configuration is only
        // returned, not added here.
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }

        if (wifiType == WifiCipherType.WIFICIPHER_NOPASS) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (wifiType == WifiCipherType.WIFICIPHER_WEP) {
            // An empty password leaves wepKeys[0] unset, while the WEP settings below are still
            // applied.
            if (!TextUtils.isEmpty(wifiPwd)) {
                // Hex keys of 10, 26 or 58 characters are stored raw. Any other password is quoted
                // as text, e.g. abc12 becomes "abc12".
                if (isWepKey(wifiPwd)) {
                    wifiConfig.wepKeys[0] = wifiPwd;
                } else {
                    wifiConfig.wepKeys[0] = "\"" + wifiPwd + "\"";
                }
            }
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (wifiType == WifiCipherType.WIFICIPHER_WPA) {
            wifiConfig.preSharedKey = "\"" + wifiPwd + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            // Both TKIP and CCMP are allowed for group and pairwise ciphers, so either cipher the
            // access point offers is accepted.
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        // For WIFICIPHER_INVALID or a null type, no key management is set and the result carries
        // only SSID and BSSID.
        return wifiConfig;
    }

    /**
     * get the encryption type of WiFi
     *
     * @param wifiManager wifiManager
     * @param ssid        ssid
     * @param bssid       bssid
     * @return encryption type of WiFi
     */
    public static WifiCipherType getSecurityType(WifiManager wifiManager, String ssid, String bssid) {
        // A null manager yields null, not WIFICIPHER_INVALID. isSecured treats both as unsecured.
        if (wifiManager == null) {
            return null;
        }
        List<ScanResult> list = wifiManager.getScanResults();
        List<ScanResult> scanResults = list == null ? new ArrayList<>() : list;
        for (ScanResult sr : scanResults) {
            // Both SSID and BSSID must match exactly. A null ssid or bssid argument never matches.
            if (!TextUtils.isEmpty(sr.SSID) && sr.SSID.equals(ssid) && !TextUtils.isEmpty(sr.BSSID)
                && sr.BSSID.equals(bssid)) {
                String capabilities = sr.capabilities;
                // A matching entry with empty capabilities is skipped and the search goes on.
                if (!TextUtils.isEmpty(capabilities)) {
                    // WPA is checked before WEP and matches any capability text containing it. For
                    // example, "[WPA2-PSK-CCMP][ESS]" gives WPA and "[ESS]" gives NOPASS.
                    if (capabilities.contains(WPA_UPPER) || capabilities.contains(WPA_LOWER)) {
                        return WifiCipherType.WIFICIPHER_WPA;
                    }
                    if (capabilities.contains(WEP_UPPER)
                        || capabilities.contains(WEP_LOWER)) {
                        return WifiCipherType.WIFICIPHER_WEP;
                    }
                    return WifiCipherType.WIFICIPHER_NOPASS;
                }
            }
        }
        // When no scan result matches, the result is WIFICIPHER_INVALID.
        return WifiCipherType.WIFICIPHER_INVALID;
    }

    /**
     * get the Configured Network
     *
     * @param wifiManager wifiManager
     * @param ssid        ssid
     * @return the Configured Network
     */
    public static WifiConfiguration getConfiguredNetwork(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null && existingConfigs.size() > 0) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // This is compared against the quoted SSID, the same form createWifiConfiguration
                // stores.
                if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    /**
     * checked is HexString
     *
     * @param input input
     * @return true or false
     */
    public static boolean isHexString(String input) {
        // An empty string passes the loop and returns true.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (!isDigit(c) && !isUpperHexChar(c) && !isLowerHexChar(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * checked is WepKey
     *
     * @param wifiPwd wifiPwd
     * @return true or false
     */
    public static boolean isWepKey(String wifiPwd) {
        int length = wifiPwd.length();
        // Only these three lengths are accepted, and then only if every character is a hex digit
        // of either case.
        if (length == 10 || length == 26 || length == 58) {
            return isHexString(wifiPwd);
        }
        return false;
    }

    /**
     * checked is LowerHexChar
     *
     * @param input input
     * @return true or false
     */
    public static boolean isLowerHexChar(char input) {
        return input >= 'a' && input <= 'f';
    }

    /**
     * checked is Digit
     *
     * @param input input
     * @return true or false
     */
    public static boolean isDigit(char input) {
        return input >= '0' && input <= '9';
    }

    /**
     * checked is Secured
     *
     * @param wifiManager wifiManager
     * @param ssid        ssid
     * @param bssid       bssid
     * @return true or false
     */
    public static boolean isSecured(WifiManager wifiManager, String ssid, String bssid) {
        WifiCipherType wifiCipherType = getSecurityType(wifiManager, ssid, bssid);
        return wifiCipherType == WifiCipherType.WIFICIPHER_WPA || wifiCipherType == WifiCipherType.WIFICIPHER_WEP;
    }

    /**
     * checked is NetworkSecured
     *
     * @param wifiManager wifiManager
     * @param ssid        ssid
     * @param bssid       bssid
     * @return true or false
     */
    public static boolean isNetworkSecured(WifiManager wifiManager, String ssid, String bssid) {
        // A saved configuration decides the answer. Scan results are consulted only when none
        // exists for the SSID.
        WifiConfiguration wifiConfiguration = getConfiguredNetwork(wifiManager, ssid);
        if (wifiConfiguration != null) {
            if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                return true;
            }
            if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return true;
            }
            // Without WPA or 802.1X key management, a saved network counts as secured only if it
            // has a first WEP key.
            return wifiConfiguration.wepKeys[0] != null;
        }
        return isSecured(wifiManager, ssid, bssid);
    }

    /**
     * checked is UpperHexChar
     *
     * @param input input
     * @return true or false
     */
    public static boolean isUpperHexChar(char input) {
        return input >= 'A' && input <= 'F';
    }

    /**
     * Remove double quotes before and after the string
     *
     * @param originalStr the string original
     * @return strip string
     */
    public static String stripQuotes(String originalStr) {
        if (null == originalStr) {
            return "";
        }
        // Removes at most one quote from each end, e.g. "home" in quotes becomes home. A lone
        // quote becomes an empty string, and null becomes "".
        if (0 == originalStr.indexOf("\"")) {
            originalStr = originalStr.substring(1, originalStr.length());
        }
        // The isEmpty check covers input that was a single quote, which is empty after the first
        // strip.
        if (!originalStr.isEmpty() && originalStr.lastIndexOf("\"") == (originalStr.length() - 1)) {
            originalStr = originalStr.substring(0, originalStr.length() - 1);
        }
        return originalStr;
    }

    /**
     * Wifi Cipher Type
     */
    public enum WifiCipherType {

        /**
         * WEP
         */
        WIFICIPHER_WEP,

        /**
         * WPA
         */
        WIFICIPHER_WPA,

        /**
         * NOPASS
         */
        WIFICIPHER_NOPASS,

        /**
         * INVALID
         */
        WIFICIPHER_INVALID
    }
}
