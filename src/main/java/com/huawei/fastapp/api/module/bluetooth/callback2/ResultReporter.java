package com.huawei.fastapp.api.module.bluetooth.callback2;

import android.os.Handler;

import com.taobao.weex.bridge.JSCallback;

/**
 * Result reporter of JSCallback
 */
public interface ResultReporter {
    /**
     * result reporter
     *
     * @param jsCallback JSCallback object
     * @param handler    Handler object
     * @param code       error code
     * @param msg        message
     */
    void report(JSCallback jsCallback, Handler handler, int code, String msg);
}
