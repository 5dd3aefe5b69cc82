package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

import okhttp3.OkHttpClient;

/**
 * parameter object
 */
public class JsRequest {
    public String source;

    public String target;

    public String tag;

    public JSONObject params;

    public long timestamp;

    public Object payload;
    /**
     * SDK instance
     */
    public QASDKInstance sdkInstance;

    /**
     * HTTP client
     */
    public OkHttpClient httpClient;

    /**
     * api callback
     */
    public JSCallback callback;

    /**
     * constructed method
     *
     * @param sdkInstance QA SDK Instance
     * @param client HTTP client
     * @param callback call back
     */
    public JsRequest(QASDKInstance sdkInstance, OkHttpClient client, JSCallback callback) {
        // Only these three fields are set here. source, target, tag, params and payload stay null,
        // and timestamp stays 0, until assigned.
        this.sdkInstance = sdkInstance;
        this.httpClient = client;
        this.callback = callback;
    }
}
