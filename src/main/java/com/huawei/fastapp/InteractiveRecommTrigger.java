/*
 * Forwards card requests and scroll events to StoreCallback instances kept in the inherited
 * storeMap, selected by id. dispatchRequest keeps scanning after the matching entry, while
 * notifyScroll returns at the first match; map keys are unique, so at most one callback is called
 * either way. INSTANCE is created eagerly and returned by getInstance.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 互动推荐卡片数据的触发器
 *
 */
public class InteractiveRecommTrigger extends BaseTrigger<StoreCallback> {
    public static final String TAG = "InteractiveRecommTrigger";
    public static InteractiveRecommTrigger INSTANCE = new InteractiveRecommTrigger();

    public static InteractiveRecommTrigger getInstance() {
        return INSTANCE;
    }

    public void dispatchRequest(String id, BaseRequestBean request) {
        if (null == request) {
            AppLogger.debug(TAG, "request == null");
            return;
        }

        if (this.storeMap == null || this.storeMap.isEmpty()) {
            return;
        }

        // The map reference is copied to a local, so if storeMap is reassigned during the loop,
        // the loop keeps walking the same map; ConcurrentHashMap iteration tolerates puts and
        // removes while it runs.
        ConcurrentHashMap<String, StoreCallback> tmpStoreMap = this.storeMap;
        for (Map.Entry<String, StoreCallback> entry : tmpStoreMap.entrySet()) {
            String key = entry.getKey();
            StoreCallback store = entry.getValue();
            if (store != null && key != null && key.equals(id)) {
                store.startCallStore(key, request);
            }
        }
    }

    public void notifyScroll(String id, int scrollState) {
        if (this.storeMap == null || this.storeMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, StoreCallback> entry : this.storeMap.entrySet()) {
            String key = entry.getKey();
            StoreCallback store = entry.getValue();
            // Null keys and null callbacks are skipped rather than compared.
            if (store != null && key != null && key.equals(id)) {
                store.onNotifyScroll(scrollState);
                return;
            }
        }
    }
}
