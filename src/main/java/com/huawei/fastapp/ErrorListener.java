package com.huawei.fastapp;

/**
 * Listener that receives error codes.
 *
 */
public interface ErrorListener {

    /**
     * Called when an error occurred.
     *
     * @param state
     *            error code.
     */
    void onError(int state);
}
