package com.huawei.fastapp.ascf;

import java.util.LinkedHashMap;

/**
 * Analytics sink registered on AtomicServiceProxyImpl. paramMap is a LinkedHashMap, so parameters
 * keep their insertion order.
 */
public interface IAnalyticsAdapter {
    /**
     * Send analysis event.
     */
    void report();

    /**
     * 运维事件统计
     *
     * @param pkgName
     * @param paramMap
     * @param isStart
     */
    void reportMaintenanceEvent(String pkgName, LinkedHashMap<String, String> paramMap, boolean isStart);

    /**
     * 运营事件统计
     *
     * @param pkgName
     * @param paramMap
     * @param isStart
     */
    void reportOperationEvent(String pkgName, LinkedHashMap<String, String> paramMap, boolean isStart);
}
