package com.huawei.fastapp;

/**
 * 结果回调的接口
 */
public interface BooleanResultCallback {
    /**
     * 结果回调接口
     *
     * @param result boolean值是否成功
     */
    void onResult(boolean result);
}
