/*
 * Passes share data to the "game.systemShare" module. The reply, or fail(-1) with "share failed"
 * when dispatch throws, goes to onSystemShareComplete on the JNI proxy.
 */
package com.huawei.quickgame.module;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * GameSystemShare module.
 */
public class HwGameSystemShare {

    /**
     * Its private constructor keeps creation inside HwGameSystemShare; it only forwards the reply
     * and does no reporting.
     */
    public static class ShareCallback extends GameJsCallback {
        private ShareCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onSystemShareComplete(result(method, object));
        }
    }

    public void share(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.systemShare", "share", data, new ShareCallback());
        } catch (Exception e) {
            JNI.getProxy().onSystemShareComplete(GameJsCallback.fail("share failed", -1));
        }
    }
}
