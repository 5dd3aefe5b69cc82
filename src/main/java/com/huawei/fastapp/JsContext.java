package com.huawei.fastapp;

import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

/**
 * One script context inside a JS runtime, where one page's scripts run; -1 is no context.
 */
public class JsContext {
    private final long contextId;
    private volatile boolean destroyed;

    public JsContext(long contextId) {
        this.contextId = contextId;
    }

    public long getContextId() {
        return contextId;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Releases the context in the engine, once.
     */
    public void destroy() {
        if (destroyed || contextId == -1L) {
            return;
        }
        destroyed = true;
        IQABridge bridge = QABridgeManager.getInstance().getBridge();
        if (bridge != null) {
            bridge.releaseContext(contextId);
        }
    }
}
