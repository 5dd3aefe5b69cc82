/*
 * Sends message-box events to HiAnalytics under the event name MsgBox, off the calling thread.
 * reportMessageBox queues a task on BackgroundExecutor, and the task sends nothing unless
 * ProtocolStorage.isAgreed returns true when it runs.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.LinkedHashMap;

/**
 * 消息框打点上报
 */
public class MsgBoxReporter {

    public static final int DEFAULT_LEVEL = 1;

    public static final String EVENT_NAME = "MsgBox";

    /**
     * DFX Event
     */
    public static final String DFX_EVENT_NAME = "DFXMsgBox";

    /**
     * 上报消息框打点
     *
     * @param packageName 包名
     * @param templateId  消息框类型
     * @param level       上报的code
     * @param description 弹窗描述
     */
    public static void reportMessageBox(final String packageName, final String templateId,
                                        final int level, final String description) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Consent is checked inside the task, so it is read at run time, not when the task
                // is queued.
                if (!ProtocolStorage.isAgreed()) {
                    return;
                }
                // LinkedHashMap keeps the fields in insertion order; level is sent as its decimal
                // string, so 1 becomes "1".
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("packageName", packageName);
                linkedHashMap.put("templateId", templateId);
                linkedHashMap.put("code", "" + level);
                linkedHashMap.put("description", description);
                HiAnalyticsHelper.onlyOperatioOnEvent(QAEnvironment.getApplication(), BiConfig.getInstance(), EVENT_NAME, linkedHashMap);
            }
        };

        BackgroundExecutor.getExecutor().execute(task);
    }

}
