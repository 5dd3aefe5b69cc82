/*
 * Contract for delivering a result code and message to a JavaScript callback through a Handler.
 */
package com.huawei.fastapp;

import android.os.Handler;

import com.huawei.quickapp.framework.bridge.JSCallback;

public interface JsCallbackHandler {

    void handleCallback(JSCallback jsCallback, Handler handler, int resultCode, String message);
}
