package com.huawei.quickgame.quickmodule.api.module.offlineplay;

/**
 * interface offline result callback
 */
public interface ICachedAccountCallback {
    /**
     * Receives a single integer result of an offline account check.
     */
    void onResult(int result);
}
