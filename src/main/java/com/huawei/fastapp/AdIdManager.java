/*
 * Keeps one shared map from ad id to NativeAdInfo, reached through INSTANCE, where callers add,
 * look up and remove entries by id. A null id is ignored on every path, and the map is a plain
 * HashMap with no locking of its own.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

public class AdIdManager {
    public static final String AD_ID_MANAGER_TAG = "Adidmanager";

    public static AdIdManager INSTANCE = new AdIdManager();

    public Map<String, NativeAdInfo> adIdInfos;

    public AdIdManager() {
        adIdInfos = new HashMap<>();
    }

    public static AdIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * add adId related information
     *
     * @param adId adId
     * @param info NativeAdInfo
     */
    public void addAdIdInfo(String adId, NativeAdInfo info) {
        // A null id or null info is logged and dropped, so the map never holds null keys or
        // values. An id that is already present has its info replaced.
        if (adId == null || info == null) {
            FastLogUtils.iF(AD_ID_MANAGER_TAG,
                "addAdIdRelatedInfo info null");
            return;
        }
        adIdInfos.put(adId, info);
    }

    public NativeAdInfo getAdIdInfo(String adId) {
        // Returns null both for a null id and for an id that was never added or has been removed.
        if (adId == null) {
            return null;
        }
        return adIdInfos.get(adId);
    }

    public void removeAdIdInfo(String adId) {
        if (adId == null) {
            return;
        }
        adIdInfos.remove(adId);
    }

}
