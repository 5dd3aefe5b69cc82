/*
 * Keeps one static step counter that starts at 1 and is shared by every caller: addStep advances
 * it, getStep reads it, and initStep resets it to 1 according to the service type it is given.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基础服务统计步骤变量
 */
public class AnalyticStepTracker {

    public static final AtomicInteger step = new AtomicInteger(1);

    public static final String TAG = "AnalyticStep";
    public static int serviceType = -1;

    public static void addStep(String detail) {
        // The counter is advanced before logging, so the debug line shows the new value, for
        // example 2 after the first call.
        step.incrementAndGet();
        if (Logger6.isDebugEnabled()) {
            Logger6.debug(TAG, "addStep step=" + step.get() + "   " + detail);
        }
    }

    public static int getStep() {
        if (Logger6.isDebugEnabled()) {
            Logger6.debug(TAG, "getStep step=" + step.get());
        }
        return step.get();
    }

    /**
     * 说明：如果服务类型未设置，或与之前设置过的服务类型相同，则重置step变量；否则不重置step变量
     */
    public static void initStep(int currServiceType) {
        if (Logger6.isDebugEnabled()) {
            Logger6.debug(TAG, "initStep serviceType: " + serviceType + "; currServiceType：" + currServiceType);
        }

        // With serviceType -1, initStep(3) resets step to 1 and stores 3. A later initStep(3)
        // resets it again, while initStep(5) leaves both step and serviceType 3 unchanged.
        if (serviceType == -1 || serviceType == currServiceType) {
            step.set(1);
            if (serviceType == -1) {
                serviceType = currServiceType;
            }
        }
    }
}
