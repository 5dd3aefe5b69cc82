package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.QABridgeManager;

/**
 * The JS engine that the loader runs its apps in (the quickapp framework behind QABridgeManager);
 * releasing it destroys the framework, so that the next start initialises it again.
 */
public final class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        QABridgeManager.getInstance().destroyFramework();
    }
}
