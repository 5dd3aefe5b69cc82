package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Waits for the disconnect that closeBLEConnection asked for: the device's cached services are
 * dropped (disconnect listener), the call succeeds, and the one-shot listener is detached (success
 * listener gets TRUE). Other connection events don't concern it.
 */
public class CloseConnectionListener implements LifecycleCallback {
    public final JSCallback callback;

    public final ValueCallback4 disconnectListener;

    public final ValueCallback4 successListener;

    public CloseConnectionListener(JSCallback callback, ValueCallback4 disconnectListener,
        ValueCallback4 successListener) {
        this.callback = callback;
        this.disconnectListener = disconnectListener;
        this.successListener = successListener;
    }

    @Override
    public void onAttach(Object quickApp) {
    }

    @Override
    public void onDetach(Object quickApp) {
    }

    /**
     * The GATT receiver reports a disconnected device here, with its id.
     */
    @Override
    public void onResume(Object deviceId) {
        if (disconnectListener != null) {
            disconnectListener.accept(deviceId);
        }
        BluetoothUtil.getInstance().resultSuccess(callback, 0);
        if (successListener != null) {
            successListener.accept(Boolean.TRUE);
        }
    }

    @Override
    public void onPause(Object quickApp) {
    }

    @Override
    public void onDestroy(Object quickApp) {
    }
}
