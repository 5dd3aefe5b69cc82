package com.huawei.fastapp.api.module.network;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * JS-facing network calls; subscribe keeps delivering changes until unsubscribe is called.
 */
public interface NetworkApi {

    /**
     * Access to network information.
     */
    void getType(JSCallback callback);

    /**
     * Subscribe to network status change.
     */
    void subscribe(JSCallback callback);

    /**
     * Unsubscribe,cancel monitoring network status changes.
     */
    void unsubscribe();
}
