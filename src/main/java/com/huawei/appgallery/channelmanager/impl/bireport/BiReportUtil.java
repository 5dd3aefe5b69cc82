/*
 * Sends analytics events by putting string fields into an insertion-ordered LinkedHashMap under
 * fixed keys and passing it to the analytics API with an event key. The notification methods send
 * only a type field. The referrer methods send the package name plus either a result string from a
 * ReferrerReportBean or an error code and detail ID. The query and save reports catch any
 * exception and only log its message, so a failure there does not reach the caller.
 */
package com.huawei.appgallery.channelmanager.impl.bireport;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.channelmanager.ChannelManagerLog;

import java.util.LinkedHashMap;

/**
 * bireport utils
 */
public class BiReportUtil {

    private static final String TAG = "BiReportUtil";

    private static final String DETAIL_ID = "detailId";
    private static final String CODE = "errorcode";
    private static final String PACKAGE_NAME = "pkgName";
    private static final String TYPE = "type";
    private static final String RESULT = "result";

    /**
     * The click and show reports differ only in their event key.
     */
    public static void notificationClickBiReport(String type) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(TYPE, type);
        HiAnalysisApi.onEvent(NotificationBiKey.NOTIFICATION_CLICK_EVENT_KEY, map);
    }

    public static void notificationShowBiReport(String type) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(TYPE, type);
        HiAnalysisApi.onEvent(NotificationBiKey.NOTIFICATION_SEND_EVENT_KEY, map);
    }

    public static void queryReferrerReport(ReferrerReportBean referrerReportBean) {
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(PACKAGE_NAME, referrerReportBean.getPkgName());
            // The query report uses the bean's attribution result, not the general result used by
            // the save report.
            map.put(RESULT, referrerReportBean.getAttributionResultToString());
            HiAnalysisApi.onEvent(0, ReferrerBiKey.REFERRER_QUERY_EVENT_KEY, map);
        } catch (Exception e) {
            ChannelManagerLog.LOG.w(TAG, e.getMessage());
        }
    }

    /**
     * 应用商店Statis bi上报 2010800102
     *
     * @param pkgName pkgName
     * @param detailId detailId
     * @param code code
     */
    public static void referrerReport(String pkgName, String detailId, int code) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(PACKAGE_NAME, pkgName);
        map.put(CODE, String.valueOf(code));
        map.put(DETAIL_ID, detailId);
        // This report uses the main event key and passes 1 as the first argument, and nothing
        // catches a failure here.
        HiAnalysisApi.onEvent(1, MainBiKey.EVENT_BI_REFERRER, map);
    }

    /**
     * Used for install, install-callback and delete reports; the type field tells them apart under
     * one event key.
     */
    public static void saveReferrerReport(ReferrerReportBean referrerReportBean) {
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(PACKAGE_NAME, referrerReportBean.getPkgName());
            map.put(TYPE, String.valueOf(referrerReportBean.getType()));
            map.put(RESULT, referrerReportBean.getResultToString());
            HiAnalysisApi.onEvent(0, ReferrerBiKey.REFERRER_EVENT_KEY, map);
        } catch (Exception e) {
            // Only the message is logged, and it may be null when the exception has none.
            ChannelManagerLog.LOG.w(TAG, e.getMessage());
        }
    }
}
