package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * One download task's request as the download factory hands it to its task module: the page's
 * instance, the url (method), the request headers (params), the file name the script asked for
 * (callbackId, empty for a name from the response), the timeout in ms and the script's callback.
 */
public class RequestContext {
    public final QASDKInstance instance;

    public String method;

    public JSONObject params;

    public String callbackId;

    public long timeout;

    public JSCallback callback;

    public RequestContext(QASDKInstance instance) {
        this.instance = instance;
    }
}
