package com.huawei.fastapp;

/**
 * Completion callback with no arguments: it carries no result and no error.
 */
public interface CompletionListener2 {
    /**
     * Invoked on completion.
     */
    void onComplete();
}
