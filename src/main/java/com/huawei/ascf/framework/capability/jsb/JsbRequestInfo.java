/*
 * Holds the API name, request id and params of one JSB call so AscfJSBBridge can invoke it again
 * after an HMS update, with the caller's context held only weakly.
 */
package com.huawei.ascf.framework.capability.jsb;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * JsbRequestInfo.
 */
public class JsbRequestInfo {
    private String apiName;
    private String requestId;
    private String params;
    /**
     * A stored request does not keep its context alive.
     */
    private WeakReference<Context> contextRef;

    /**
     * JsbRequestInfo.
     *
     * @param context context
     * @param apiName apiName
     * @param requestId requestId
     * @param params params
     */
    public JsbRequestInfo(Context context, String apiName, String requestId, String params) {
        this.apiName = apiName;
        this.requestId = requestId;
        this.params = params;
        contextRef = new WeakReference<>(context);
    }

    public String getApiName() {
        return apiName;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns null once the context has been collected; dealWithHmsUpdate then skips the loading
     * UI.
     */
    public Context getContext() {
        return contextRef.get();
    }

    public String getParams() {
        return params;
    }
}
