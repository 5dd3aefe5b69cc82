package com.huawei.fastapp;

/**
 * The answer of a location-settings check: the settings allow the request, or why they don't.
 */
public interface LocationSettingsCallback {
    void onSuccess();

    /** e is null when the check could not be started. */
    void onFail(Exception e);
}
