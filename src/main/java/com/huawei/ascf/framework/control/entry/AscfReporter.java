package com.huawei.ascf.framework.control.entry;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.LinkedHashMap;

/**
 * Event maps are LinkedHashMap, so implementations receive the parameters in insertion order.
 */
@KeepNotProguard
public interface AscfReporter {

    void report();

    /**
     * 维测事件上报回调
     *
     * @param eventId         eventID
     * @param map             LinkedHashMap
     * @param immediateNeeded boolean
     */

    void reportMaintenanceEvent(String eventId, LinkedHashMap<String, String> map, boolean immediateNeeded);

    /**
     * Operation事件上报回调
     *
     * @param eventId         eventID
     * @param map             LinkedHashMap
     * @param immediateNeeded boolean
     */
    void reportOperationEvent(String eventId, LinkedHashMap<String, String> map, boolean immediateNeeded);

}
