/*
 * Keeps ad slot info as JSON objects keyed by ad unit ID in one shared instance; putting the same
 * ID again replaces the old object, and getting an unknown ID returns null.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * adManager2
 *
 */
public class AdManager2 {
    public static final AdManager2 INSTANCE = new AdManager2();

    public static final String TAG = "AdManager";

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public final Map<String, JSONObject> slotInfoMap = new HashMap<>();

    public void putSlotInfo(String adunitId, JSONObject object) {
        slotInfoMap.put(adunitId, object);
    }

    public JSONObject getSlotInfo(String adunitId) {
        return slotInfoMap.get(adunitId);
    }

    public void removeSlotInfo(String adunitId) {
        slotInfoMap.remove(adunitId);
    }
}
