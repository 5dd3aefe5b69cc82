package com.huawei.fastapp;

/**
 * In order to receive the result of the ResultCallback
 */
public interface ExitGameCallback {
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
