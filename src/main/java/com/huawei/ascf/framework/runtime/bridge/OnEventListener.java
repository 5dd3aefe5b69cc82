package com.huawei.ascf.framework.runtime.bridge;

import android.webkit.ValueCallback;

/**
 * The listener interface
 *
 */
public interface OnEventListener {

    /**
     * on view event
     *
     * @param methodName method name
     * @param params event params
     * @param viewId view id
     * @param callback callback string
     */
    void onPageSubscribe(String methodName, String params, int viewId, ValueCallback<String> callback);

    /**
     * on event dispatched
     *
     * @param eventName event name
     * @param params event params
     * @param viewIds view ids
     */
    void onServiceSubscribe(String eventName, String params, String viewIds);

    /**
     * on page ready
     */
    void onServiceReady2();
}
