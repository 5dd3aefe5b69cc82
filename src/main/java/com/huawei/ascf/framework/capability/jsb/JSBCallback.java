package com.huawei.ascf.framework.capability.jsb;

/**
 * Callback interface of JSB.
 */
public interface JSBCallback {
    /**
     * Return the completion status of JSB.
     *
     * @param id callbackId.
     * @param result result.
     */
    void onCallback(String id, String result);
}
