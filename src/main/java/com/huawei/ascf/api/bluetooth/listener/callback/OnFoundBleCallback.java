/*
 * Delivers a JSON device list to the app's JavaScript listener for BluetoothDeviceFound. Callers
 * store the payload with setDevices and then run the object; the listener option is kept alive so
 * the same JS listener can receive repeated reports.
 */
package com.huawei.ascf.api.bluetooth.listener.callback;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import org.json.JSONObject;

/**
 * Reports found BLE devices to the app
 */
public class OnFoundBleCallback implements Runnable {
    private static final String TAG = OnFoundBleCallback.class.getSimpleName();

    private final CallbackListenerOption listenerOption = new CallbackListenerOption();

    private final AppInstance appInstance;

    private volatile JSONObject pendingDevices;

    public OnFoundBleCallback(AppInstance appInstance) {
        this.appInstance = appInstance;
        this.listenerOption.setKeepAlive(true);
    }

    public OnFoundBleCallback setDevices(JSONObject devices) {
        synchronized (this) {
            this.pendingDevices = devices;
            return this;
        }
    }

    @Override
    public void run() {
        AscfTrace.i(TAG, "pre to call listener");
        // Without an app instance or app service the report is dropped after logging.
        if (appInstance == null || appInstance.getAppService() == null) {
            AscfTrace.e(TAG, "instance or service is null");
            return;
        }
        // Sends whichever payload was set last; pendingDevices is volatile, so a value set on
        // another thread is seen here.
        appInstance.getAppService().callJsListenerWithObject("BluetoothDeviceFound",
            pendingDevices,
            listenerOption);
    }
}
