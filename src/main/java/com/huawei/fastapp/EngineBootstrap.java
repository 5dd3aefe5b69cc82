package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.QABridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

/**
 * The engine's bootstrap in the quick-card run modes (FastSDKProxy, modes 1 and 2): the bridge and its JS
 * thread, which card instances post their work to, stand ready before the expression engine and the
 * engine's start.
 */
public final class EngineBootstrap {
    private EngineBootstrap() {
    }

    public static void prepare() {
        QABridgeManager bridgeManager = QABridgeManager.getInstance();
        if (bridgeManager.getBridge() == null) {
            bridgeManager.setBridge(new QABridge());
        }
    }
}
