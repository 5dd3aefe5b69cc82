/*
 * Measures elapsed wall-clock time for view loads and API calls. Each start method logs the call
 * and returns the current time in milliseconds. The caller must keep that value and pass it to the
 * matching end method. Both end methods log only calls slower than THRESHOLD_MILLISECONDS, while
 * endApiTrace also reports every call's cost and result regardless of duration.
 */
package com.huawei.ascf.framework.capability.trace;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.bean.ApiCallInfo;

/**
 * 性能日志
 */

public class PerformanceLog {
    /**
     * The check is strictly greater, so a call taking exactly 10 ms is not logged and one taking
     * 11 ms is.
     */
    private static final long THRESHOLD_MILLISECONDS = 10;

    /**
     * View启动加载
     *
     * @param viewName 视图名
     * @param isSerOnly 是否同步
     */
    public static long startViewTrace(String viewName, boolean isSerOnly) {
        AscfTrace.i("ServiceToView", "view." + viewName + ", isSync: " + isSerOnly);
        return System.currentTimeMillis();
    }

    /**
     * 记录API调用开始
     *
     * @param serviceAlias 服务别名
     * @param api 接口名
     */
    public static long startApiTrace(String serviceAlias, String api) {
        AscfTrace.i("ServiceToApi", serviceAlias + "." + api);
        return System.currentTimeMillis();
    }

    /**
     * 记录API调用耗时并上报
     *
     * @param serviceAlias 服务别名
     * @param api 接口名
     */
    public static void endApiTrace(String serviceAlias, String api, boolean isSyncFun, String result, long startTime) {
        // A startTime that was not produced by a start method gives a meaningless duration, since
        // nothing validates it.
        final long eventTime = System.currentTimeMillis() - startTime;
        if (eventTime > THRESHOLD_MILLISECONDS) {
            AscfTrace.i("PerformanceTrace", serviceAlias + "." + api
                        + ", isSync: " + isSyncFun + ", result: " + result
                        + ", cost: " + eventTime);
        }
        // The analytics report is built and sent even below the threshold, carrying the measured
        // cost and the caller's result string.
        final ApiCallInfo apiCallInfo = new ApiCallInfo("ApiCallStart",
                serviceAlias, api);
        apiCallInfo.setCostTime(eventTime);
        apiCallInfo.setResult(result);
        AscfMaintainDataHianalytics.getInstance().reportApiCall(apiCallInfo);
    }

    /**
     * 记录API调用耗时
     *
     * @param serviceAlias 服务别名
     * @param api 接口名
     */
    public static void endTrace(String serviceAlias, String api, boolean isSyncFun, long startTime) {
        // Logs only and reports nothing to analytics, so short calls leave no trace at all.
        final long eventTime = System.currentTimeMillis() - startTime;
        if (eventTime > THRESHOLD_MILLISECONDS) {
            AscfTrace.i("PerformanceTrace", serviceAlias + "." + api
                    + ", isSync: " + isSyncFun + ", cost: " + eventTime);
        }
    }
}
