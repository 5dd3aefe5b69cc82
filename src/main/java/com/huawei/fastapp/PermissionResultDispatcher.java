package com.huawei.fastapp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the outcome of the FinClip location permission request (PermissionRequestActivity) to the APIs that wait
 * for it (CustomApi's chooseLocation): whether the permission is on, and the location scope the user chose.
 */
public final class PermissionResultDispatcher {
    private static final PermissionResultDispatcher INSTANCE = new PermissionResultDispatcher();

    private final List<ResultListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A waiter for the permission outcome.
     */
    public interface ResultListener {
        /**
         * @param turnOn whether the location permission was granted
         * @param scope the location scope chosen in the prompt (3 = also in the background)
         */
        void onResult(boolean turnOn, int scope);
    }

    private PermissionResultDispatcher() {
    }

    public static PermissionResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ResultListener listener) {
        listeners.remove(listener);
    }

    public void notifyResult(boolean turnOn, int scope) {
        for (ResultListener listener : listeners) {
            listener.onResult(turnOn, scope);
        }
    }
}
