/*
 * Turns lifecycle notifications into connection results for a JS callback. onAttach with a
 * non-null object hands the object to successCallback, reports code 0 "ConnectSuccess" through
 * reporter on handler, then signals completion. onDetach with a non-empty String reason triggers
 * the optional retry callback. onDestroy reports code 10003 "connection fail" and also signals
 * completion. onResume and onPause do nothing.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * 连接状态回调。
 */
public class ConnectCallback implements LifecycleCallback {

    public static final String TAG = "yr";

    public JSCallback callback;

    public String status;

    public ValueCallback4 successCallback;

    public ValueCallback4 retryCallback;

    public ValueCallback4 completeCallback;

    public JsCallbackHandler reporter;

    public Handler handler;

    public StatusHolder state = null;

    /**
     * 构造实例。
     *
     * @param callback       回调
     * @param status         状态
     * @param successCallback 成功回调
     * @param retryCallback 重建回调
     * @param completeCallback 完成回调
     * @param reporter 用于在成功和失败之后返回结果。
     * @param handler handler
     */
    public ConnectCallback(
            JSCallback callback,
            String status,
            ValueCallback4 successCallback,
            ValueCallback4 retryCallback,
            ValueCallback4 completeCallback,
            JsCallbackHandler reporter,
            Handler handler) {
        this.callback = callback;
        this.status = status;
        this.successCallback = successCallback;
        this.retryCallback = retryCallback;
        this.completeCallback = completeCallback;
        this.reporter = reporter;
        this.handler = handler;
        state = new StatusHolder();
    }

    @Override
    public void onAttach(Object object) {
        if (object == null) {
            return;
        }
        // successCallback, reporter and completeCallback are used without null checks, so they
        // must be non-null whenever a non-null object arrives.
        successCallback.accept(object);
        reporter.handleCallback(
                callback, handler, 0, "ConnectSuccess");
        // Completion is signalled only after the success report, so completeCallback never runs
        // before the JS side has heard the result.
        completeCallback.accept(Boolean.TRUE);
    }

    @Override
    public void onDetach(Object object) {
        if (object == null) {
            return;
        }
        // Objects of any other type are ignored, and so is a null or empty reason.
        if (object instanceof String) {
            String reason = (String) object;
            if (TextUtils.isEmpty(reason)) {
                return;
            }
            // Unlike the other callbacks, retryCallback may be null.
            if (retryCallback != null) {
                retryCallback.accept(Boolean.FALSE);
            }
        }
    }

    @Override
    public void onResume(Object object) {
    }

    @Override
    public void onPause(Object object) {
    }

    @Override
    public void onDestroy(Object object) {
        // This runs whatever the argument is, even null, and unlike onDetach it reports a failure
        // to the JS side before completing.
        reporter.handleCallback(
                callback,
                handler,
                10003,
                "connection fail");
        completeCallback.accept(Boolean.TRUE);
    }
}
