/*
 * Helpers around Android's WifiManager: find a saved network by SSID, build a WifiConfiguration
 * for an open, WEP or WPA network, infer a network's cipher type from scan results, and decide
 * whether a network is secured. Saved configurations keep the SSID wrapped in double quotes, so
 * lookup and creation add the quotes and stripQuotes removes them. isNetworkSecured prefers a
 * saved configuration and falls back to scan results through getCipherType only when none exists.
 * createConfiguration removes any saved network with the same SSID and returns a new configuration
 * without adding it.
 */
package com.huawei.fastapp.api.module.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Wifi Util<p/>
 */
public class WifiUtils {
    private static final String TAG = "WifiConcurrentMgr";
    /**
     * Wifi cipher types.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP,
        WIFICIPHER_WPA,
        WIFICIPHER_NOPASS,
        /**
         * getCipherType returns this when no scan result matches both the SSID and the BSSID.
         */
        WIFICIPHER_INVALID
    }

    /**
     * findConfiguredNetwork
     *
     * @param wifiManager wifiManager
     * @param targetSSID targetSSID
     * @return WifiConfiguration
     */
    public static WifiConfiguration findConfiguredNetwork(WifiManager wifiManager, String targetSSID) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        // A null or empty saved list means there is no match.
        if (existingConfigs == null || existingConfigs.size() <= 0) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            // targetSSID must be passed unquoted: "Home" matches a saved SSID stored as
            // "\"Home\"". The first match wins.
            if (existingConfig.SSID.equals("\"" + targetSSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * createConfiguration
     *
     * @param wifiManager wifiManager
     * @param reqSSID reqSSID
     * @param reqBSSID reqBSSID
     * @param reqPassword reqPassword
     * @param reqCipherType reqCipherType
     * @return WifiConfiguration
     */
    public static WifiConfiguration createConfiguration(WifiManager wifiManager, String reqSSID,
                                                        String reqBSSID, String reqPassword,
                                                        WifiCipherType reqCipherType) {
        WifiConfiguration config = new WifiConfiguration();
        // Every bitset starts empty, so only the bits set below for the chosen cipher end up
        // allowed.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // Should be in the double quotes.
        config.SSID = "\"" + reqSSID + "\"";
        config.BSSID = reqBSSID;

        // Delete existing and duplicate configuration
        WifiConfiguration tempConfig = findConfiguredNetwork(wifiManager, reqSSID);
        if (tempConfig != null) {
            // The saved network is removed before the cipher type is checked, so this also happens
            // for WIFICIPHER_INVALID or null.
            wifiManager.removeNetwork(tempConfig.networkId);
        }

        if (reqCipherType == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (reqCipherType == WifiCipherType.WIFICIPHER_WEP) {
            // An empty WEP password leaves wepKeys[0] unset, but the auth and key-management bits
            // below are still set.
            if (!TextUtils.isEmpty(reqPassword)) {
                // Hex keys are stored bare and any other password is quoted: "0123456789" (10 hex
                // characters) stays as it is, while "secret" becomes "\"secret\"".
                if (isWepHexKey(reqPassword)) {
                    config.wepKeys[0] = reqPassword;
                } else {
                    config.wepKeys[0] = "\"" + reqPassword + "\"";
                }
            }
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // The transmit index points at slot 0, the only slot filled above.
            config.wepTxKeyIndex = 0;
        } else if (reqCipherType == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + reqPassword + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            // For WPA2 network
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status =  WifiConfiguration.Status.ENABLED;
        } else {
            // Any other type returns the configuration with only the SSID and BSSID set and empty
            // bitsets.
            FastAppLog.debug(TAG, "Other cases.");
        }

        return config;
    }

    private static boolean isWepHexKey(String password) {
        int passwordLength = password.length();
        // Only a length of 10, 26 or 58 can be a hex key; any other length returns false without
        // scanning the characters.
        if (passwordLength != 10 && passwordLength != 26 && passwordLength != 58) {
            return false;
        }

        return isHexString(password);
    }

    private static boolean isHexString(String password) {
        // The scan runs from the last character down and stops at the first non-hex one; upper and
        // lower case A to F both count.
        for (int i = password.length() - 1; i >= 0; i--) {
            char passwordChar = password.charAt(i);
            if ((passwordChar >= '0' && passwordChar <= '9')
                            || (passwordChar >= 'A' && passwordChar <= 'F')
                            || (passwordChar >= 'a' && passwordChar <= 'f')) {
                continue;
            }
            return false;
        }

        return true;
    }


    /**
     * getCipherType
     *
     * @param wifiManager wifiManager
     * @param targetSSID targetSSID
     * @param targetBSSID targetBSSID
     * @return WifiCipherType
     */
    public static WifiCipherType getCipherType(WifiManager wifiManager, String targetSSID, String targetBSSID) {
        // A null manager returns null, not WIFICIPHER_INVALID, so callers must handle both.
        if (wifiManager == null) {
            return null;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            // A null scan list is treated as empty, which leads to WIFICIPHER_INVALID.
            results = new ArrayList<ScanResult>();
        }

        for (ScanResult result : results) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }

            // SSID and BSSID are both compared exactly as given, with no quotes added.
            if (result.SSID.equals(targetSSID)
                    && !TextUtils.isEmpty(result.BSSID)
                    && result.BSSID.equals(targetBSSID)) {
                String capabilities = result.capabilities;
                if (TextUtils.isEmpty(capabilities)) {
                    // A match with no capabilities string is skipped, and the search goes on to
                    // later results.
                    continue;
                }
                // WPA is checked first, so "[WPA2-PSK-CCMP][ESS]" gives WPA and "[ESS]" gives
                // NOPASS; mixed case such as "Wpa" matches neither check.
                if (capabilities.contains("WPA")
                        || capabilities.contains("wpa")) {
                    return WifiCipherType.WIFICIPHER_WPA;
                } else if (capabilities.contains("WEP")
                        || capabilities.contains("wep")) {
                    return WifiCipherType.WIFICIPHER_WEP;
                } else {
                    return WifiCipherType.WIFICIPHER_NOPASS;
                }
            }
        }
        return WifiCipherType.WIFICIPHER_INVALID;
    }

    /**
     * isNetworkSecured
     *
     * @param wifiManager wifiManager
     * @param targetSSID targetSSID
     * @param targetBSSID targetBSSID
     * @return boolean
     */
    public static boolean isNetworkSecured(WifiManager wifiManager, String targetSSID, String targetBSSID) {
        WifiConfiguration existingConfig = findConfiguredNetwork(wifiManager, targetSSID);
        if (existingConfig != null) {
            // A saved network counts as secured if it allows WPA-PSK, WPA-EAP or IEEE 802.1X key
            // management, or else if it has a WEP key in slot 0.
            if (existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                return true;
            } else if (existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                    || existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return true;
            } else {
                return existingConfig.wepKeys[0] != null;
            }
        } else {
            return isScanResultSecured(wifiManager, targetSSID, targetBSSID);
        }
    }

    private static boolean isScanResultSecured(WifiManager wifiManager, String targetSSID, String targetBSSID) {
        WifiCipherType type = getCipherType(wifiManager, targetSSID, targetBSSID);
        // NOPASS, INVALID and a null type all count as not secured.
        return (type == WifiCipherType.WIFICIPHER_WPA || type == WifiCipherType.WIFICIPHER_WEP);
    }

    /**
     * stripQuotes
     *
     * @param input input
     * @return String
     */
    public static String stripQuotes(String input) {
        if (input == null) {
            // Null gives an empty string, not null.
            return "";
        }

        // At most one quote is removed from each end: "\"Home\"" becomes "Home". A lone quote
        // becomes empty, and the isEmpty check keeps the second step from indexing an empty
        // string.
        if (input.indexOf("\"") == 0) {
            input = input.substring(1, input.length());
        }

        if (!input.isEmpty() && input.lastIndexOf("\"") == input.length() - 1) {
            input = input.substring(0, input.length() - 1);
        }
        return input;
    }

}
