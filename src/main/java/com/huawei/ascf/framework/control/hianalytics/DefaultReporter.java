package com.huawei.ascf.framework.control.hianalytics;

import com.huawei.ascf.framework.control.entry.AscfReporter;

import java.util.LinkedHashMap;

/**
 * DefaultReporter Default Reporter, doing nothing
 */
class DefaultReporter implements AscfReporter {

    /**
     * reportOperationEvent
     *
     * @param eventId  eventId
     * @param mapValue mapValue
     * @param immediatelyReport isImmediatelyReport.
     */
    @Override
    public void reportOperationEvent(String eventId, LinkedHashMap<String, String> mapValue, boolean
        immediatelyReport) {

    }

    /**
     * reportMaintenanceEvent
     *
     * @param eventId  eventId
     * @param mapValue mapValue
     * @param immediatelyReport isImmediatelyReport.
     */
    @Override
    public void reportMaintenanceEvent(String eventId, LinkedHashMap<String, String> mapValue, boolean
        immediatelyReport) {

    }

    /**
     * report
     */
    @Override
    public void report() {

    }
}
