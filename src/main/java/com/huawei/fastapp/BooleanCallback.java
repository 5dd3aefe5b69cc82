package com.huawei.fastapp;

public interface BooleanCallback {
    /**
     * OnResult
     *
     * @param result OnResultValue
     */
    void onResult(boolean result);
}
