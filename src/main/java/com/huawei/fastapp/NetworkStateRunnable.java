/*
 * When run, reads the plugin-enabled state and the network availability from the global context
 * and reports both to the listener in one onStateChanged call, with the plugin state first.
 */
package com.huawei.fastapp;

public final class NetworkStateRunnable implements Runnable {
    public final StateListener listener;

    public NetworkStateRunnable(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        boolean pluginStatus = PluginState.isEnabled(GlobalContext.get());
        boolean networkStatus;
        if (NetworkState.isAvailable(GlobalContext.get())) {
            networkStatus = true;
        } else {
            networkStatus = false;
        }
        this.listener.onStateChanged(pluginStatus, networkStatus);
    }
}
