package com.huawei.ascf.framework.runtime.bridge;

import android.webkit.ValueCallback;

import com.huawei.ascf.framework.runtime.bridge.event.Event;

/**
 * Channel from the JS service to page views and to native event handlers.
 */
public interface IBridge {
    void notifyView(String method, String params);
    void callView(String method, String params, String viewId, ValueCallback<String> callback);
    Object dispatchEvent(Event event, boolean sync);

    /**
     * Hands the result of an API call to the JS callback of that id (success, fail or complete).
     */
    default void invokeCallback(String callbackId, String data) {
        notifyView(callbackId, data);
    }

    /**
     * get webview id, default is empty
     * @return webview id
     */
    default String getWebViewId() {
        // Implementations not tied to a single webview keep this empty default.
        return "";
    }
}
