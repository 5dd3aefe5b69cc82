/*
 * Passes connection results on to a JSCallback: the number and text of an IntStringPair2 result
 * go, with the stored callback and Handler, to dispatcher.handleCallback.
 */
package com.huawei.fastapp;

import android.os.Handler;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Js调用时候使用
 *
 */
public class JsResultCallback implements ConnectResultCallback {
    public JSCallback callback;

    public JsCallbackHandler dispatcher;

    public Handler handler;

    public JsResultCallback(JSCallback callback, JsCallbackHandler dispatcher, Handler handler) {
        this.callback = callback;
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    @Override
    public void onResult(boolean isSuccess, Object result) {
        // isSuccess is never read; null results and those of any other type are dropped.
        if (result == null) {
            return;
        }
        if (result instanceof IntStringPair2) {
            dispatcher.handleCallback(callback, handler, ((IntStringPair2) result).getNumber(), ((IntStringPair2) result).getText());
        }
    }
}
