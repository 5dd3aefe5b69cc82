/*
 * Parses a JSON string describing a calendar entry and passes the resulting object to the
 * game.calendar module's insert method. The outcome is reported to onInsertCalendarComplete on the
 * JNI proxy.
 */
package com.huawei.quickgame.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * game 日历管理
 */
public class HwGameCalendar {
    public void insert(String param) {
        try {
            // Parsing happens inside the try, so malformed JSON sends a -1 failure and never
            // reaches the module. HwAG, by contrast, logs a parse error and still calls its
            // module.
            JSONObject json = JSON.parseObject(param);
            GameModuleManager.getInstance().callMethod("game.calendar",
                    "insert",
                    json,
                    new InsertCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call insert failed.", -1);
            JNI.getProxy().onInsertCalendarComplete(object);
        }

    }

    /**
     * Created only by insert, through the private constructor; it relays the module's answer to
     * the same proxy method as the failure path.
     */
    public static class InsertCallback extends GameJsCallback {
        private InsertCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onInsertCalendarComplete(result);
        }
    }
}
