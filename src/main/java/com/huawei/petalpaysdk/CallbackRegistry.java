/*
 * Holds process-wide SDK state: one shared instance reached through Holder, an install-status
 * enum, and a thread-safe map from string keys to result callbacks.
 */
package com.huawei.petalpaysdk;

import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry {
    public enum InstallStatus {
        SUCCESS,
        NEED_UPDATE,
        NOT_INSTALLED,
        INNER_ERROR;
    }

    public static class Holder {
        public static final CallbackRegistry INSTANCE = new CallbackRegistry();
    }

    public ConcurrentHashMap<String, ThreadResultCallback> resultListeners = new ConcurrentHashMap<>();

}
