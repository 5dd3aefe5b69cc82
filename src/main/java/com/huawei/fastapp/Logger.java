package com.huawei.fastapp;

/**
 * The app's logger under the name its network, channel and task classes call: AppLogger's levels and switches.
 */
public final class Logger extends AppLogger {
    private Logger() {
    }
}
