/*
 * Parses a JSON parameter string and asks the game.agmodule module for a signature, delivering the
 * result to onGetAGSignComplete on the JNI proxy. The module's callback normally supplies that
 * result. If handing the call to the module throws, a failure with code -2 is sent to the same
 * method instead.
 */
package com.huawei.quickgame.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * 获取 AG 签名
 */
public class HwAG {
    private static final String TAG = HwAG.class.getName();

    public static void getAGSign(String param) {
        JSONObject agSign = null;
        // Empty or unparseable input leaves agSign null. The module is still called, with a null
        // argument, instead of the method stopping here; a parse error is only logged.
        if (!TextUtils.isEmpty(param)) {
            try {
                agSign = JSON.parseObject(param);
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "getAGSign parseObject exception " + e.getMessage());
            }
        }
        try {
            GameModuleManager.getInstance().callMethod("game.agmodule",
                    "getAGSign",
                    agSign,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String status, Object[] data) {
                            final String result = GameJsCallback.result(status, data);
                            JNI.getProxy().onGetAGSignComplete(result);
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "call getAGSign exception " + e.getMessage());
            JNI.getProxy().onGetAGSignComplete(GameJsCallback.fail("call getAGSign fail.", -2));
        }
    }
}
