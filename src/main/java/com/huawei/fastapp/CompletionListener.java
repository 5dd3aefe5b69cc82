package com.huawei.fastapp;

/**
 * callback listener on completion
 */
public interface CompletionListener {
    /**
     * callback on completion
     */
    void onCompleted();
}
