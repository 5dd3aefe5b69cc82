package com.huawei.fastapp;

import android.content.Context;

/**
 * Clears what the rule engine keeps between runs (the ReportCacheStore stores: fetched rules and
 * their times, group and metadata caches, hit counts) when the user stops the service.
 */
public final class RuleCacheCleaner {
    private RuleCacheCleaner() {
    }

    public static void clear(Context context) {
        String[] storeIds = {ReportCacheStore.flowId, ReportCacheStore.goupCachesId, ReportCacheStore.metaCachesId,
            ReportCacheStore.storageHitId};
        for (String storeId : storeIds) {
            ReportCacheStore.getMmkv(storeId).clearAll();
        }
    }
}
