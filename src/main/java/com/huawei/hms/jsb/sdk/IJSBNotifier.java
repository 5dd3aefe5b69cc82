package com.huawei.hms.jsb.sdk;

/**
 * A host channel that the JSB kit hands events and async call results to, by bridge id.
 */
public interface IJSBNotifier {
    void onEvent(String eventName, String eventData);

    void onCallback(String callbackId, String result);
}
