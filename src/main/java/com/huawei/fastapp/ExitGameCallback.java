package com.huawei.fastapp;

/**
 * In order to receive the result of the ResultCallback
 */
public interface ResultCallback2 {
    /**
     * Succeed in executing a task
     */
    void onSuccess();

    /**
     * Fail in executing a task
     *
     * @param e cause of the failure
     */
    void onFailure(Throwable e);
}
