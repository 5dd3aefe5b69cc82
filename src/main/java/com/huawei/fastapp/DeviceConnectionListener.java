/*
 * Turns lifecycle events into device-status JSON for a JS callback. Each handled event first
 * updates the shared StatusHolder, then sends {deviceId, connected} read back from it through
 * invokeAndKeepAlive. onDetach reports connected true, while onResume and onDestroy report false.
 * onAttach and onPause send nothing.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class DeviceConnectionListener implements LifecycleCallback {

    public static final String TAG = "ur";

    public StatusHolder connection = null;

    public JSCallback callback;

    public ValueCallback4 delegate;

    public DeviceConnectionListener(JSCallback callback, ValueCallback4 delegate) {
        this.callback = callback;
        this.delegate = delegate;
        connection = new StatusHolder();
    }

    @Override
    public void onAttach(Object object) {
    }

    @Override
    public void onDetach(Object object) {
        connection.setEnabled(true);
        connection.setLabel((String) object);
        JSONObject result = new JSONObject();
        result.put("deviceId", connection.getLabel());
        result.put("connected", connection.isEnabled());
        // Without a callback the StatusHolder still changes, but nothing is sent.
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    @Override
    public void onResume(Object object) {
        connection.setEnabled(false);
        // Non-String objects get an empty label. For example, onResume("a1") sends
        // {"deviceId":"a1","connected":false}.
        if (object instanceof String) {
            connection.setLabel((String) object);
        } else {
            connection.setLabel("");
        }
        // The delegate receives the raw object, not the label, and only when it is non-null.
        if (object != null) {
            delegate.accept(object);
        }
        JSONObject result = new JSONObject();
        result.put("deviceId", connection.getLabel());
        result.put("connected", connection.isEnabled());
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    @Override
    public void onPause(Object object) {
    }

    @Override
    public void onDestroy(Object object) {
        connection.setEnabled(false);
        connection.setLabel((String) object);
        JSONObject result = new JSONObject();
        result.put("deviceId", connection.getLabel());
        result.put("connected", connection.isEnabled());
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }
}
