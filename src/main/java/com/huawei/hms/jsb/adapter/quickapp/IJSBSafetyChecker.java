package com.huawei.hms.jsb.adapter.quickapp;

/**
 * The quick-app side's safety check of a sub app's call into a kit module; it answers through the
 * notifier, possibly later.
 */
public interface IJSBSafetyChecker {
    void checkSubAppSafety(String appId, String[] permissions, IJSBSafetyCheckResultNotifier notifier,
        String moduleId);
}
