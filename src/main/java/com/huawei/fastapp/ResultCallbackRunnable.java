/*
 * Defers an integer result code to an IntResultCallback; run passes the stored code on, and does
 * nothing when the handler is null.
 */
package com.huawei.fastapp;

/**
 * runnable of the ResultCallback.
 *
 */
public class ResultCallbackRunnable implements Runnable {
    public IntResultCallback handler;

    public int resultCode;

    public ResultCallbackRunnable(IntResultCallback handler, int rtnCode) {
        this.handler = handler;
        resultCode = rtnCode;
    }

    @Override
    public void run() {
        if (handler != null) {
            handler.onResult(resultCode);
        }
    }
}
