package com.huawei.fastapp;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.taobao.weex.WXSDKInstance;

/**
 * Finds the JS runtime that serves a page and releases a page's script context on that runtime's thread.
 */
public class JsBridgeManager {
    private static final JsBridgeManager INSTANCE = new JsBridgeManager();

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The runtime of the page, or null when the page runs on the main bridge.
     */
    public JsBridgeTask getBridgeTask(String instanceId) {
        WXSDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);
        return instance == null ? null : instance.getJsRuntime();
    }

    public void releaseJsContext(QASDKInstance instance) {
        final JsContext context = instance == null ? null : instance.getJsContext();
        if (context == null) {
            return;
        }
        JsBridgeTask runtime = instance.getJsRuntime();
        if (runtime != null) {
            runtime.runOnJsThread(new Runnable() {
                @Override
                public void run() {
                    context.destroy();
                }
            });
        } else {
            context.destroy();
        }
    }
}
