package com.huawei.quickapp.framework.bridge;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.common.Result;

/**
 * Simple implementation of {@link JSCallback} for callback to javascript.
 * <p>
 * Different callback interface to javascript:
 * 1. success or fail callback to javascript, only call once
 * 2. long live(registerXXX) callback to javascript
 */
public class SimpleJSCallback implements JSCallback {

    String mCallbackId;
    String mInstanceId;
    private static final String TAG = "SimpleJSCallback";

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.mInstanceId = instanceId;
        this.mCallbackId = callbackId;
    }

    public String getCallbackId() {
        return mCallbackId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * For success or fail callback of module function. Will only callback once.
     */
    @Override
    public void invoke(Object data) {
        // A blocked callback gets an "api not found" failure with code "700102" instead of data.
        if (QuickAPPJsbCallBackControl.isBlocked(mInstanceId, mCallbackId)) {
            FastLogUtils.wF(TAG, "result was blocked with invoke" + mInstanceId + ",mCallbackId" + mCallbackId);
            // invoke unsupported module result
            QABridgeManager.getInstance().callbackJavascript(
                    mInstanceId,
                    mCallbackId,
                    Result.builder()
                            .fail("api not found", "700102"),
                    false);
            // The block is lifted after one replaced result, so later invokes deliver data
            // normally.
            QuickAPPJsbCallBackControl.removeBlockedCallBack(mInstanceId, mCallbackId);
            return;
        }
        new StringBuilder().append("mCallbackId invoke").append(mCallbackId);
        // The false flag marks a one-shot callback, as opposed to invokeAndKeepAlive.
        QABridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, false);
    }

    /**
     * For register callback of module function. Can callback multiple times until remove callback.
     */
    @Override
    public void invokeAndKeepAlive(Object data) {
        // Same blocking rule as invoke, but the failure is sent with keep-alive set to true.
        if (QuickAPPJsbCallBackControl.isBlocked(mInstanceId, mCallbackId)) {
            FastLogUtils.wF(TAG, "block callback with invokeAndKeepAlive" + mInstanceId + ",mCallbackId" + mCallbackId);
            // invoke unsupported module result
            QABridgeManager.getInstance().callbackJavascript(
                    mInstanceId,
                    mCallbackId,
                    Result.builder()
                            .fail("api not found", "700102"),
                    true);
            // Lifted after one replaced result, so later events on this registered callback get
            // through.
            QuickAPPJsbCallBackControl.removeBlockedCallBack(mInstanceId, mCallbackId);
            return;
        }
        new StringBuilder().append("mCallbackId invoke").append(mCallbackId);
        // The true flag keeps the callback registered for further calls.
        QABridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, true);
    }
}
