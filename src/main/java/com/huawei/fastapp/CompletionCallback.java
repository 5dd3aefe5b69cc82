/*
 * Callback that is notified once some work has completed.
 */
package com.huawei.fastapp;

public interface CompletionCallback {
    void onCompleted();
}
