/*
 * Relays three analytics reporting calls (event, report and operation report) to the game.biReport
 * module, each paired with its own callback class. Each callback turns the module's status and
 * data into a result string and sends it to the matching completion method on the JNI proxy. If
 * handing a call to the module throws, that same completion method receives a failure with code
 * 200, so a dispatch exception still reaches the game as a completion.
 */
package com.huawei.quickgame.module;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * BI 上报
 */
public class HwBIReport {
    public void onEvent(String param) {
        try {
            // The raw param string goes to the module unparsed, together with a new callback
            // object for this call.
            GameModuleManager.getInstance().callMethod("game.biReport",
                    "onEvent",
                    param,
                    new OnEventCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("onEvent failed.", 200);
            JNI.getProxy().onEventComplete(object);
        }
    }

    public void onReport(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.biReport",
                    "onReport",
                    param,
                    new OnReportCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("onReport failed.", 200);
            JNI.getProxy().onReportComplete(object);
        }
    }

    public void operReport(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.biReport",
                    "operReport",
                    param,
                    new OnOperReportCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("operReport failed.", 200);
            JNI.getProxy().onOperReportComplete(object);
        }
    }

    /**
     * The private constructor means only HwBIReport creates these callbacks; each call gets a new
     * one.
     */
    public static class OnEventCallback extends GameJsCallback {
        private OnEventCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onEventComplete(result);
        }
    }

    /**
     * Same pattern as OnEventCallback, but it completes through onReportComplete.
     */
    public static class OnReportCallback extends GameJsCallback {
        private OnReportCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onReportComplete(result);
        }
    }

    /**
     * Same pattern again, completing through onOperReportComplete for operReport.
     */
    public static class OnOperReportCallback extends GameJsCallback {
        private OnOperReportCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onOperReportComplete(result);
        }
    }
}
