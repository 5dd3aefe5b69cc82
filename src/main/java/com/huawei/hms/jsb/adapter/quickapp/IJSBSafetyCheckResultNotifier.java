package com.huawei.hms.jsb.adapter.quickapp;

/**
 * Takes the answer of a quick app's safety check: a result code (0 = allowed) and a message.
 */
public interface IJSBSafetyCheckResultNotifier {
    void notifyCheckResult(int resultCode, String result);
}
