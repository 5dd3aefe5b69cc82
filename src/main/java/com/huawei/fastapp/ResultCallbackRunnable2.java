/*
 * Packages a result code and payload with a callback so they can be delivered later. Running the
 * object calls onResult with both values, and a null handler makes run do nothing.
 */
package com.huawei.fastapp;

/**
 * 支付结果回调Runnable
 */
public class ResultCallbackRunnable2<R> implements Runnable {
    public ResultCallback19<R> handler;

    public int rtnCode;

    public R payInfo;

    public ResultCallbackRunnable2(ResultCallback19<R> handler, int rtnCode, R payInfo) {
        this.handler = handler;
        this.rtnCode = rtnCode;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        if (handler != null) {
            handler.onResult(rtnCode, payInfo);
        }
    }
}
