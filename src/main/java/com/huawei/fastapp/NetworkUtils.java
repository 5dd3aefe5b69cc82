/*
 * Reports the active network as JSON strings for script callers. Both report methods read the
 * active NetworkInfo and classify it as "wifi" or a mobile generation, and they differ only in the
 * status fields they add. Mobile connections go through mapSubtypeToNetworkType, which turns a
 * telephony subtype into "4g", "3g", "2g" or "unknown".
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtils {

    /**
     * Returns a JSON string with errMsg "getNetworkType:ok" and a networkType field.
     */
    public static String getNetworkTypeInfo(Context context) {
        JSONObject data = new JSONObject();
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Defaults are written first so that the early return for no connection, and any
            // connection type that is neither wifi nor mobile, still yield networkType "none".
            data.put("errMsg", "getNetworkType:ok");
            data.put("networkType", "none");
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo ==  null || !networkInfo.isConnected()) {
                return data.toString();
            }
            String networkType = null;
            int type = networkInfo.getType();
            int subType = networkInfo.getSubtype();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkType = mapSubtypeToNetworkType(context, subType);
            }
            // Only wifi and mobile set a value here, and mobile always gets a non-null label, so
            // any other connection type keeps the "none" default.
            if (networkType != null) {
                data.put("networkType", networkType);
            }
        } catch (JSONException exception) {
        }
        return data.toString();
    }

    /**
     * Any roaming connection falls through to "unknown", whatever its subtype: an LTE subtype
     * gives "4g" at home but "unknown" while roaming.
     */
    public static String mapSubtypeToNetworkType(Context context, int subType) {
        TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service the roaming state cannot be read, so the subtype is not
        // examined.
        if (telephonyManager == null) {
            return "unknown";
        }

        if ((subType == TelephonyManager.NETWORK_TYPE_LTE
                || subType == TelephonyManager.NETWORK_TYPE_IWLAN)
                && !telephonyManager.isNetworkRoaming()) {
            return "4g";
        } else if ((subType == TelephonyManager.NETWORK_TYPE_UMTS
                || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                || subType == TelephonyManager.NETWORK_TYPE_HSPA
                || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                || subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                || subType == TelephonyManager.NETWORK_TYPE_EHRPD)
                && !telephonyManager.isNetworkRoaming()) {
            return "3g";
        } else if ((subType == TelephonyManager.NETWORK_TYPE_GPRS
                || subType == TelephonyManager.NETWORK_TYPE_EDGE
                || subType == TelephonyManager.NETWORK_TYPE_CDMA
                || subType == TelephonyManager.NETWORK_TYPE_IDEN
                || subType == TelephonyManager.NETWORK_TYPE_GSM
                || subType == TelephonyManager.NETWORK_TYPE_1xRTT)
                && !telephonyManager.isNetworkRoaming()) {
            return "2g";
        } else {
            // Subtypes outside the three lists, such as an unknown subtype, also end here.
            return "unknown";
        }
    }

    /**
     * Like getNetworkTypeInfo, but it reports an isConnected flag instead of errMsg.
     */
    public static String getConnectionInfo(Context context) {
        JSONObject data = new JSONObject();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // isConnected stays false unless a wifi or mobile label is found. A connected network
            // of another type therefore reports isConnected false and networkType "none".
            data.put("isConnected", false);
            data.put("networkType", "none");
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return data.toString();
            }
            String networkType = null;
            int type = networkInfo.getType();
            int subType = networkInfo.getSubtype();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkType = mapSubtypeToNetworkType(context, subType);
            }
            if (networkType != null) {
                data.put("isConnected", true);
                data.put("networkType", networkType);
            }
        } catch (JSONException e) {
        }
        return data.toString();
    }
}
