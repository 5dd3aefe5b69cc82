package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers kept by id, as AccountObserverManager keeps the account observers; a subclass notifies
 * them.
 */
public abstract class ObserverRegistry<T> {
    protected final Map<String, T> obervers = new ConcurrentHashMap<>();

    public void registerObserver(String observerId, T observer) {
        if (observerId != null && observer != null) {
            obervers.put(observerId, observer);
        }
    }

    public void unregisterObserver(String observerId) {
        if (observerId != null) {
            obervers.remove(observerId);
        }
    }
}
