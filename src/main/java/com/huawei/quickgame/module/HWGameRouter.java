/*
 * Forwards a native-app launch request to the game.router module and reports the outcome through
 * onLaunchNativeAppComplete on the JNI proxy, whether the outcome comes from the module callback
 * or from a local failure.
 */
package com.huawei.quickgame.module;

import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 *  游戏应用跳转
 */
public class HWGameRouter {

    private static final String TAG = "HWGameRouter";

    public void launchNativeApp(String callbackId) {

        // A null or empty callback id is rejected before the module is called, and the game still
        // receives a completion event.
        if (TextUtils.isEmpty(callbackId)) {
            onFail("param is null.");
            return;
        }
        try {
            GameModuleManager.getInstance().callMethod("game.router",
                    "launchNativeApp",
                    callbackId,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String status, Object[] data) {
                            final String result = GameJsCallback.result(status, data);
                            JNI.getProxy().onLaunchNativeAppComplete(result);
                        }
                    });
        } catch (Exception e) {
            onFail("launchNativeApp Exception");
        }
    }

    public void onFail(String reason) {
        // Local failures, whether a missing id or a thrown exception, send code 200 in the failure
        // payload.
        final String object = GameJsCallback.fail(reason, 200);
        JNI.getProxy().onLaunchNativeAppComplete(object);
    }
}
