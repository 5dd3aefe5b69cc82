/*
 * A single shared instance routes scroll offsets and request beans to StoreCallback entries in the
 * inherited listenerMap whose key equals the given processId. Both methods return silently when
 * the map is null or empty and skip entries with a null key or callback. Every matching entry is
 * called, not just the first.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

import java.util.Map;

/**
 * 交互推荐触发器.
 */
public class InteractiveRecommManager extends DataRegistry<StoreCallback> {
    public static final String TAG = "InteractiveRecommTrigger";

    public static InteractiveRecommManager sInstance = new InteractiveRecommManager();

    public static InteractiveRecommManager getInstance() {
        return sInstance;
    }

    /**
     * 通知滑动偏移量.
     *
     * @param processId 回调对应的key
     * @param offset    偏移量
     */
    public void notifyScroll(String processId, int offset) {
        if (listenerMap == null || listenerMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, StoreCallback> entry : listenerMap.entrySet()) {
            String tempKey = entry.getKey();
            StoreCallback callback = entry.getValue();
            // equals is called on the map key, so a null processId never matches any entry.
            if (callback != null && tempKey != null && tempKey.equals(processId)) {
                callback.onNotifyScroll(offset);
            }
        }
    }

    public void storeRequest(String processId, BaseRequestBean request) {
        // A null request is logged and dropped before the map is even checked.
        if (request == null) {
            AppLogger.log(TAG, "request == null");
            return;
        }

        if (listenerMap == null || listenerMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, StoreCallback> entry : listenerMap.entrySet()) {
            String tempKey = entry.getKey();
            StoreCallback callback = entry.getValue();
            if (callback != null && tempKey != null && tempKey.equals(processId)) {
                // The same processId is passed back to the callback along with the request.
                callback.startCallStore(processId, request);
            }
        }
    }
}
