package com.huawei.fastapp;

/**
 * A command the host sends to the running app's loader ("app.shutdown", "app.switchtodesktop",
 * "app.close", "app.back"), delivered on the channel it registered for.
 */
public interface HostLifecycle {
    void onHostEvent(String command);
}
