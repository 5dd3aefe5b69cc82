/*
 * Process-wide singleton that routes events to InteractiveCallback listeners. The listeners are
 * kept in the inherited ListenerRegistry map, keyed by URI string. Both scroll notifications and
 * store requests reach a listener only when its key exactly equals the given URI. Entries with a
 * null key or callback are skipped.
 */
package com.huawei.appmarket.service.interactive;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.support.callback.ListenerRegistry;

import java.util.Map;

public class InteractiveRecommTrigger extends ListenerRegistry<InteractiveCallback> {
    private static final String TAG = "InteractiveRecommTrigger";
    private static InteractiveRecommTrigger INSTANCE = new InteractiveRecommTrigger();

    public static InteractiveRecommTrigger getInstance() {
        return INSTANCE;
    }

    public void notifyScroll(String uri, int safeZoneHeight) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Map.Entry<String, InteractiveCallback> entry : listeners.entrySet()) {
            String key = entry.getKey();
            InteractiveCallback callback = entry.getValue();
            if (callback != null && key != null) {
                if (key.equals(uri)) {
                    callback.onNotifyScroll(safeZoneHeight);
                    // Returns after the first match, so at most one callback gets the height; a
                    // null uri matches nothing.
                    return;
                }
            }
        }
    }

    public void dispatchRequest(String uri, BaseRequestBean request) {
        if (request == null) {
            AppLogger.printDebug(TAG, "request == null");
            return;
        }
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Map.Entry<String, InteractiveCallback> entry : listeners.entrySet()) {
            String key = entry.getKey();
            InteractiveCallback callback = entry.getValue();
            if (callback != null && key != null) {
                if (key.equals(uri)) {
                    // The loop keeps going after a match, unlike notifyScroll, but map keys are
                    // unique so at most one callback runs. A null request was already rejected
                    // above.
                    callback.startCallStore(key, request);
                }
            }
        }
    }
}
