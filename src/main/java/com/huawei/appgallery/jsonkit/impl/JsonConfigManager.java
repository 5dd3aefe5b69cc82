/*
 * Stores one process-wide callback in a static field and asks it on every isOpenJsonParseParallel
 * call; with none set, parallel parsing is on. Passing null to the setter restores that default.
 */
package com.huawei.appgallery.jsonkit.impl;

import com.huawei.appgallery.jsonkit.JsonKitLog;
import com.huawei.appgallery.jsonkit.api.IJsonParseParallelOpt;
import com.huawei.fastapp.FastAppLogger;

public class JsonConfigManager {
    private static final String TAG = "JsonConfigManager";
    private static IJsonParseParallelOpt jsonParseParallelOpt;

    /**
     * 给json解析底座预留的开关，默认为开启并发解析，若调用setJsonParseParallelOpt该开关，则返回其回调结果。
     */
    public static boolean isOpenJsonParseParallel() {
        if (jsonParseParallelOpt != null) {
            boolean isJsonParseParallel = jsonParseParallelOpt.isOpenJsonParseParallel();
            // The message is built and logged only when FastAppLogger reports logging enabled.
            if (FastAppLogger.isLoggable()) {
                JsonKitLog.LOG.i(TAG, "isOpenJsonParseParallel: " + isJsonParseParallel);
            }
            return isJsonParseParallel;
        }
        return true;
    }

    public static void setJsonParseParallelOpt(IJsonParseParallelOpt optCallBack) {
        jsonParseParallelOpt = optCallBack;
    }
}
