/*
 * Relays two subscription operations from the native game layer to the "game.subscribe" module and
 * sends each result back through the JNI proxy. Each public method calls GameModuleManager with a
 * callback object, and that callback forwards whatever the module returns to the matching
 * completion method. If the call itself throws, a failure result with code -1 goes to that same
 * completion method.
 */
package com.huawei.quickgame.module;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

public class HwPushMsgSubscribe {
    private static final String TAG = "HwPushMsgSubscribe";

    /**
     * The module reports its answer asynchronously through QuerySubscribeSettingCallback, so this
     * method returns before any result is known.
     */
    public void querySubscribeSetting() {
        FastLogUtils.iF(TAG, "querySubscribeSetting start.");
        try {
            GameModuleManager.getInstance()
                    .callMethod(
                            "game.subscribe",
                            "querySubscribeSetting",
                            new QuerySubscribeSettingCallback());
        } catch (Exception e) {
            // Any exception from the call is turned into a failure result with code -1 rather than
            // propagated.
            JNI.getProxy()
                    .onQuerySubscribeSettingComplete(
                            GameJsCallback.fail("call query subscribe setting failed.", -1));
        }
    }

    /**
     * The param string is passed unchanged to the module as the single argument before the
     * callback.
     */
    public void requestSubscribeMessage(String param) {
        FastLogUtils.iF(TAG, "requestSubscribeMessage start.");
        try {
            GameModuleManager.getInstance()
                    .callMethod(
                            "game.subscribe",
                            "requestSubscribeMessage",
                            param,
                            new RequestSubscribeMessageCallback());
        } catch (Exception e) {
            JNI.getProxy()
                    .onRequestSubscribeMessageComplete(
                            GameJsCallback.fail("call request subscribe msg failed.", -1));
        }
    }

    /**
     * Wraps the method name and arguments the module calls back with into a result and hands it to
     * the native completion handler.
     */
    private static class QuerySubscribeSettingCallback extends GameJsCallback {
        @Override
        public void invokeMethod(String methodName, Object[] args) {
            JNI.getProxy()
                    .onQuerySubscribeSettingComplete(GameJsCallback.result(methodName, args));
        }
    }

    /**
     * Mirrors QuerySubscribeSettingCallback but reports to the request-subscribe completion
     * handler instead.
     */
    private static class RequestSubscribeMessageCallback extends GameJsCallback {
        @Override
        public void invokeMethod(String methodName, Object[] args) {
            JNI.getProxy()
                    .onRequestSubscribeMessageComplete(GameJsCallback.result(methodName, args));
        }
    }
}
