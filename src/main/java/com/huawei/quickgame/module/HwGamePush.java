/*
 * Bridges push-subscription requests to the "game.push" module; none of these calls take data. on,
 * subscribe and unsubscribe each deliver either the converted reply or a fail(-1) result to their
 * own JNI proxy method. subscribe also reports its outcome through GameBiReportUtil.reportGamePush
 * after the proxy is told. off sends no callback at all.
 */
package com.huawei.quickgame.module;

import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

/**
 * GamePush module.
 */
public class HwGamePush {

    private static final String TAG = "GamePush";

    /**
     * No callback is passed, and any exception is discarded, so nothing reaches the proxy on
     * either path.
     */
    public void off() {
        try {
            GameModuleManager.getInstance().callMethod("game.push", "off");
        } catch (Exception e) {
        }
    }

    public static class OnCallback extends GameJsCallback {
        private OnCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onPushOnComplete(result(method, object));
        }
    }

    /**
     * Completes through onPushOnComplete whether the reply arrives or dispatch throws.
     */
    public void on() {
        try {
            GameModuleManager.getInstance().callMethod("game.push", "on", new OnCallback());
        } catch (Exception e) {
            JNI.getProxy().onPushOnComplete(GameJsCallback.fail("push unsubscribe failed", -1));
        }
    }

    /**
     * Reporting callback for subscribe. Its private constructor limits creation to HwGamePush.
     */
    public static class SubScribeCallback extends GameJsCallback {
        private SubScribeCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onPushSubscribeComplete(result(method, object));

            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            String errMsg;
            int errCode;

            // The reply counts as a success only when its method name matches a success Result's;
            // success reports 0 and an empty message.
            if (!method.equals(Result.builder().success().getMethod())) {
                errCode = -1;
                errMsg = "call result fail";

                // The length checks let a short reply keep the defaults. For example, object =
                // {"denied"} yields errCode -1 and errMsg "denied". instanceof also rejects null
                // elements.
                if (object != null
                        && object.length > 1
                        && object[1] instanceof Integer) {
                    errCode = (int) object[1];
                }
                if (object != null
                        && object.length > 0
                        && object[0] instanceof String) {
                    errMsg = object[0].toString();
                }
            } else {
                errCode = 0;
                errMsg = "";
            }
            GameBiReportUtil.reportGamePush(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(), errCode, errMsg);
        }
    }

    public void subscribe() {
        try {
            GameModuleManager.getInstance().callMethod("game.push", "subscribe", new SubScribeCallback());
        } catch (Exception e) {
            // Dispatch failure: fail(-1) to the proxy, then a -1 report when an SDK instance
            // exists.
            JNI.getProxy().onPushSubscribeComplete(GameJsCallback.fail("push subscribe failed", -1));
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            GameBiReportUtil.reportGamePush(GameModuleManager.getInstance().getQASDKInstance().getContext(), -1,
                    "call push subscribe failed");
        }
    }

    public static class UnsubscribeCallback extends GameJsCallback {
        private UnsubscribeCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onPushUnsubscribeComplete(result(method, object));
        }
    }

    /**
     * Forwards the reply to onPushUnsubscribeComplete, with no reporting.
     */
    public void unsubscribe() {
        try {
            GameModuleManager.getInstance().callMethod("game.push", "unsubscribe", new UnsubscribeCallback());
        } catch (Exception e) {
            JNI.getProxy().onPushUnsubscribeComplete(GameJsCallback.fail("push unsubscribe failed", -1));
        }
    }
}
