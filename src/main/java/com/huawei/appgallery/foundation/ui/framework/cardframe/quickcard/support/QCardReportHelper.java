/*
 * Builds analytics events for quick-card failures and sends them through HiAnalysisApi. Render
 * failures carry the service type, card URI and reason code, while abnormal events add a free-text
 * description. Both kinds use the same key names and differ only in event id and the extra field.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class QCardReportHelper {

    /**
     * Event id used by reportRenderFailEvent.
     */
    private static final String QUICK_FAIL_EVENT_ID = "2280100101";

    /**
     * Event id used by reportAbnormalEvent.
     */
    private static final String QUICK_EXCEPTION_EVENT_ID = "2280100201";

    public interface EventKey {
        String SERVICE_TYPE = "service_type";
        String QUICK_CARD_URI = "quickCardUri";
        String REASON = "reason";
        String REASON_DESC = "reasonDesc";
    }

    /**
     * Reason codes sent as strings; QCardManager passes TEMPLATE_DOWNLOAD and INIT.
     */
    public interface Reason {
        String TEMPLATE_DOWNLOAD = "1";
        String TEMPLATE_BIND = "2";
        String DATA_BIND = "3";
        String INIT = "4";
    }

    public static void reportRenderFailEvent(String serviceType, String quickCardUri, String reason) {
        // LinkedHashMap keeps the keys in insertion order: service type, URI, reason.
        LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put(EventKey.SERVICE_TYPE, serviceType);
        keyValues.put(EventKey.QUICK_CARD_URI, quickCardUri);
        keyValues.put(EventKey.REASON, reason);
        HiAnalysisApi.onEvent(1, QUICK_FAIL_EVENT_ID, keyValues);
    }

    /**
     * 异常上报
     *
     * @param serviceType 服务类型id
     * @param quickCardUri 模板uri
     * @param reason 原因
     * @param reasonDesc 原因描述
     */
    public static void reportAbnormalEvent(String serviceType, String quickCardUri, String reason, String reasonDesc) {
        LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put(EventKey.SERVICE_TYPE, serviceType);
        keyValues.put(EventKey.QUICK_CARD_URI, quickCardUri);
        keyValues.put(EventKey.REASON, reason);
        // Only abnormal events carry this description key.
        keyValues.put(EventKey.REASON_DESC, reasonDesc);
        HiAnalysisApi.onEvent(1, QUICK_EXCEPTION_EVENT_ID, keyValues);
    }
}
