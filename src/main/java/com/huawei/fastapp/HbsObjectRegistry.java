package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.QABridgeManager;

/**
 * The objects the host keeps for the sandbox by id (a module's result too large to travel inline):
 * the bridge manager's sandbox buffers, taken once.
 */
public final class HbsObjectRegistry {
    private HbsObjectRegistry() {
    }

    public static Object takeObject(long id) {
        return QABridgeManager.getInstance().takeSandboxBuffer(id);
    }
}
