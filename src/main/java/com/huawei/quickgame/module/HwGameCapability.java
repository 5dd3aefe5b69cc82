/*
 * Asks the game.capability module whether a given ability can be used, passing the raw parameter
 * string. The answer is relayed to onCanIUseComplete on the JNI proxy; if dispatching throws, a -1
 * failure goes there instead.
 */
package com.huawei.quickgame.module;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * game 调用能力检查
 */
public class HwGameCapability {
    public void canIUse(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.capability",
                    "canIUse",
                    param,
                    new CanIUseCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call canIUse failed", -1);
            JNI.getProxy().onCanIUseComplete(object);
        }

    }

    /**
     * Created only by canIUse, through the private constructor.
     */
    public static class CanIUseCallback extends GameJsCallback {
        private CanIUseCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onCanIUseComplete(result);
        }
    }
}
