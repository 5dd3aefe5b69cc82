/*
 * Keeps a process-wide registry of install-report callbacks keyed by string, held in a static
 * ConcurrentHashMap so that registering, removing and reading can happen from different threads. A
 * key that is already registered is refused rather than overwritten. getCallbacks returns the
 * map's live values view.
 */
package com.huawei.appgallery.foundation.store.bean.installresult;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager class of install result report callback
 * <br>
 */
public class InstallResultReportManager {
    private static Map<String, Callback> installReportCallbacks = new ConcurrentHashMap();

    public static Collection<Callback> getCallbacks() {
        return installReportCallbacks.values();
    }

    /**
     * Returns false and keeps the existing callback when the key is taken, or true after storing
     * it. A null key or callback makes the ConcurrentHashMap throw NullPointerException.
     */
    public static boolean register(String key, Callback callback) {
        if (installReportCallbacks.containsKey(key)) {
            return false;
        }
        installReportCallbacks.put(key, callback);
        return true;
    }

    public static void unregister(String key) {
        installReportCallbacks.remove(key);
    }

    public interface Callback {
        void postReport(String str);

        void preReport(String str, Object obj);
    }
}
