/*
 * Starts and stops recording through the "game.record" module. Each reply, or a fail(-1) result
 * when a call throws, goes to onStartRecordResult or onStopRecordResult on the JNI proxy.
 */
package com.huawei.quickgame.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.StringConverter;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * GameRecord module.
 */
public class HwGameRecord {

    public void startRecord(String data, StringConverter callbackId) {
        try {
            // Parsing happens inside the try, so data fastjson cannot parse ends in the same fail
            // result as a dispatch error. The parsed object and callbackId are passed on.
            JSONObject param = JSON.parseObject(data);
            GameModuleManager.getInstance().callMethod("game.record", "startRecord", param, callbackId,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String method, Object[] object) {
                            JNI.getProxy().onStartRecordResult(result(method, object));
                        }
                    });
        } catch (Exception e) {
            JNI.getProxy().onStartRecordResult(GameJsCallback.fail("call start record failed.", -1));
        }
    }

    /**
     * Takes no parameters and completes through onStopRecordResult on both paths.
     */
    public void stopRecord() {
        try {
            GameModuleManager.getInstance().callMethod("game.record", "stopRecord", new GameJsCallback() {
                @Override
                public void invokeMethod(String method, Object[] object) {
                    JNI.getProxy().onStopRecordResult(result(method, object));
                }
            });
        } catch (Exception e) {
            JNI.getProxy().onStopRecordResult(GameJsCallback.fail("call stop record failed.", -1));
        }
    }

}
