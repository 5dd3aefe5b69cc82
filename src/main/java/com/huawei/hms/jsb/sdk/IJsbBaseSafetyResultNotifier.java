package com.huawei.hms.jsb.sdk;

/**
 * Takes the answer of a safety check: 0 allows the call.
 */
public interface IJsbBaseSafetyResultNotifier {
    void notifyBaseResult(int resultCode, String result);
}
