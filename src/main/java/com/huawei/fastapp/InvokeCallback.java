package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.Map;

/**
 * The callback a card ability hands the module it calls: the module's result (a Result payload:
 * success, fail, cancel ...) runs the handler the card gave for that outcome in its param map, then
 * its "complete" handler (unless the payload asks not to).
 */
public class InvokeCallback implements JSCallback {
    private final FastSDKInstance instance;

    private final Map<String, Object> param;

    public InvokeCallback(FastSDKInstance instance, Map<String, Object> param) {
        this.instance = instance;
        this.param = param;
    }

    @Override
    public void invoke(Object object) {
        invokeAndKeepAlive(object);
    }

    @Override
    public void invokeAndKeepAlive(Object object) {
        if (!(object instanceof Result.Payload)) {
            return;
        }
        Result.Payload payload = (Result.Payload) object;
        ActionInvoker invoker = new ActionInvoker(instance, param);
        invoker.invoke(payload);
        String method = payload.getMethod();
        if (!payload.ignoreComplete && !"complete".equals(method) && !"callback".equals(method)) {
            invoker.invoke(Result.builder().complete());
        }
    }

    @Override
    public String getInstanceId() {
        return instance == null ? null : instance.getInstanceId();
    }

    @Override
    public String getCallbackId() {
        return null;
    }
}
