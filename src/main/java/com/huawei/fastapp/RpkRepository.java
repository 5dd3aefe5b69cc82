package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The update listeners of the running apps, one per app key: the loader activity registers its
 * listener when it checks the rpk for an update (after unregistering the one before), and the
 * listener takes the uri of the updated package.
 */
public final class RpkRepository {
    private static final RpkRepository INSTANCE = new RpkRepository();

    private final Map<String, UpdateListener> listeners = new ConcurrentHashMap<>();

    private RpkRepository() {
    }

    public static RpkRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the listener of an app key, replacing the one it had. A null key or listener is ignored.
     */
    public void register(String appKey, UpdateListener listener) {
        if (appKey == null || listener == null) {
            return;
        }
        listeners.put(appKey, listener);
    }

    public void unregister(String appKey) {
        if (appKey != null) {
            listeners.remove(appKey);
        }
    }

    /**
     * Told the uri of an app's updated package.
     */
    public interface UpdateListener {
        void onUpdate(String uri);
    }
}
