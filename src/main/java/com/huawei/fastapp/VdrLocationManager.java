/*
 * Holds the VDR location algorithm wrapper and the dispatcher, along with a started flag and start
 * and stop counters.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.riemann.gnsslocation.core.VdrLocationAlgoWrapper;

public final class VdrLocationManager {
    /**
     * 引擎
     */
    public static VdrLocationAlgoWrapper algoWrapper;

    /**
     * 分发器
     */
    public final VdrDispatcher dispatcher;

    /**
     * 启动标志位
     */
    public volatile boolean started = false;

    public VdrLocationManager(Context context, String reportUrl) {
        // algoWrapper is static, so each new manager replaces the wrapper that every instance
        // sees.
        algoWrapper = VdrLocationAlgoWrapper.create(context, reportUrl);
        dispatcher = VdrDispatcher.getInstance();

    }
    /**
     * 流程启动计数
     */
    public int startCount = 0;
    /*
     * 流程结束计数
     */
    public int stopCount = 0;

}
