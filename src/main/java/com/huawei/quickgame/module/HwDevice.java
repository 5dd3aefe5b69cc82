/*
 * Requests device details (screen density, OAID, supported ABIs and UDID) from the game.device
 * module and routes each answer to its own completion method on the JNI proxy. Each request passes
 * null as its argument plus a callback, and the callback formats status and data with
 * GameJsCallback.result. If dispatching throws, a failure with code 200 goes to the same
 * completion method, so each request completes through a single proxy method.
 */
package com.huawei.quickgame.module;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * 获取设备信息
 */
public class HwDevice {
    public void getDensityDpi() {
        try {
            // No input is needed, so null fills the parameter slot and the argument shape matches
            // the calls that do pass data.
            GameModuleManager.getInstance().callMethod("game.device",
                    "getDensityDpi",
                    null,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String status, Object[] data) {
                            final String result = GameJsCallback.result(status, data);
                            JNI.getProxy().onGetDensityDpiComplete(result);
                        }
                    });
        } catch (Exception e) {
            final String object = GameJsCallback.fail("getDensityDpi failed.", 200);
            JNI.getProxy().onGetDensityDpiComplete(object);
        }
    }

    public void getOAID() {
        try {
            // The OAID result goes to onHwGetOAIDComplete. Each request here has its own proxy
            // method, so the callback and the catch block must name the same one.
            GameModuleManager.getInstance().callMethod("game.device",
                    "getOAID",
                    null,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String status, Object[] data) {
                            final String result = GameJsCallback.result(status, data);
                            JNI.getProxy().onHwGetOAIDComplete(result);
                        }
                    });
        } catch (Exception e) {
            final String object = GameJsCallback.fail("getOAID failed.", 200);
            JNI.getProxy().onHwGetOAIDComplete(object);
        }
    }

    public void getSupportedAbis() {
        try {
            // Supported ABIs follow the same path, completing through onGetSupportedAbisComplete.
            GameModuleManager.getInstance().callMethod("game.device",
                    "getSupportedAbis",
                    null,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String status, Object[] data) {
                            final String result = GameJsCallback.result(status, data);
                            JNI.getProxy().onGetSupportedAbisComplete(result);
                        }
                    });
        } catch (Exception e) {
            final String object = GameJsCallback.fail("getSupportedAbis failed.", 200);
            JNI.getProxy().onGetSupportedAbisComplete(object);
        }
    }

    public void getUDID() {
        try {
            // Unlike the three requests above, this one uses a named static callback class. It
            // formats results the same way but, being static, holds no reference to this HwDevice
            // instance.
            GameModuleManager.getInstance().callMethod("game.device",
                    "getUDID",
                    null,
                    new GetUDIDCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("getUDID failed.", 200);
            JNI.getProxy().onHwGetUDIDComplete(object);
        }
    }

    /**
     * Callback for getUDID that only HwDevice can create, through the private constructor.
     */
    public static class GetUDIDCallback extends GameJsCallback {
        private GetUDIDCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onHwGetUDIDComplete(result);
        }
    }
}
