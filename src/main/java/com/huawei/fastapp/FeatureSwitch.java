/*
 * Static helpers that read a device unique ID, check channel IDs and query the service country.
 * loadUniqueId builds the ID object once and keeps it in the shared cachedUniqueId field.
 * getRealDeviceType and getUniqueId3 both read through that field until clearUniqueIdCache empties
 * it. isPPSChannelId checks a channel ID's length and prefix, and hasPPSChannelId applies it to
 * one key of a JSON object.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.quickapp.ipcapi.AgreementStateManager;

/**
 * fast app ppsmode switch
 *
 */
public class FeatureSwitch {
    public static final String TAG = "DFXHelper";
    /**
     * ppsmode channelid start pattern
     */
    public static final String CHANNEL_PREFIX = "0000012";
    /**
     * ppsCHANNELLENGTH
     */
    public static final int CHANNEL_ID_LENGTH = 10;

    /**
     * Shared by all callers. The first context passed to loadUniqueId decides the value, and later
     * contexts are ignored until clearUniqueIdCache runs.
     */
    public static HwDeviceIdEx.UniqueId cachedUniqueId;

    /**
     * getrealDeviceType
     *
     * @param context context
     * @return real device type, or -1 if context is null
     */
    public static int getRealDeviceType(Context context) {
        // Only this method guards against a null context. getUniqueId3 passes its context straight
        // to loadUniqueId, which calls getApplicationContext on it.
        if (context == null) {
            return -1;
        }
        HwDeviceIdEx.UniqueId uniqueId = FeatureSwitch.loadUniqueId(context);
        new StringBuilder().append("getUniqueId.realType :").append(uniqueId.realType);
        return uniqueId.realType;
    }

    /**
     * get uid3
     *
     * @param context context
     * @return uid3
     */
    public static String getUniqueId3(Context context) {
        return FeatureSwitch.loadUniqueId(context).id;
    }

    public static HwDeviceIdEx.UniqueId loadUniqueId(Context context) {
        if (cachedUniqueId == null) {
            cachedUniqueId = new HwDeviceIdEx(context.getApplicationContext()).getUniqueId();
        }
        return cachedUniqueId;
    }

    /**
     * is servyce country china
     *
     * @return boolean
     */
    public static boolean isServiceCountryChina2() {
        return AgreementStateManager.getInstance().isServiceCountryChina();
    }

    /**
     * is ppschannelid
     *
     * @param channelId channelid
     * @return boolean
     */
    public static boolean isPPSChannelId(String channelId) {
        // All three conditions must hold. For example, "0000012345" (10 characters, right prefix)
        // gives true, while "00000123" fails on length.
        boolean result = !TextUtils.isEmpty(channelId) && channelId.length() == CHANNEL_ID_LENGTH && channelId.startsWith(
                CHANNEL_PREFIX);
        new StringBuilder().append("isPPSChannelId：").append(result);
        return result;
    }

    /**
     * hasPPSChannelIdJsonInfo
     *
     * @param routerInfo routerInfo
     * @return boolean
     */
    public static boolean hasPPSChannelId(JSONObject routerInfo) {
        // A null object or a missing key gives false, and the value is never read in those cases.
        if (routerInfo != null && routerInfo.containsKey("hw_fapp_channel_id")) {
            String channelId = routerInfo.getString("hw_fapp_channel_id");
            return isPPSChannelId(channelId);
        }
        return false;
    }

    /**
     * clearUniqueIdCache
     */
    public static void clearUniqueIdCache() {
        // The next loadUniqueId call builds a fresh ID object.
        cachedUniqueId = null;
    }

}
