/*
 * Buffers operation events (userType 0) and maintenance events (userType 1) in memory while the
 * HiAnalytics SDK is not yet initialized, and replays them once it is. supplementData checks the
 * SDK init flag on each call. Before init it stores the given event through saveCatheData; after
 * init it sends every buffered event in arrival order, operation events first. The class also
 * holds the event ID prefix that BiReportConfig.initConfig sets.
 */
package com.huawei.appgallery.bireport.utils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.bean.AnalyticInfo;
import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SupplementDataUtils {
    private static final int SUPPLEMENT_OPER_DATA_SIZE = 30;
    private static final int SUPPLEMENT_MAINTENANCE_DATA_SIZE = 35;
    /**
     * CopyOnWriteArrayList lets supplementData read size() outside the lock while saveCatheData
     * adds under it.
     */
    private static List<AnalyticInfo> operList = new CopyOnWriteArrayList<>();
    private static List<AnalyticInfo> maintenanceList = new CopyOnWriteArrayList<>();
    private static String APP_OPERATION_EVENT_ID_PREFIX = "";

    public static String getAppOperationEventIdPrefix() {
        return APP_OPERATION_EVENT_ID_PREFIX;
    }

    public static void setAppOperationEventIdPrefix(String APP_OPERATION_EVENT_ID_PREFIX) {
        SupplementDataUtils.APP_OPERATION_EVENT_ID_PREFIX = APP_OPERATION_EVENT_ID_PREFIX;
    }

    public static synchronized void saveCatheData(int userType, String eventId, @NonNull LinkedHashMap<String, String> eventValue) {
        // The size check runs before adding, so up to 31 operation and 36 maintenance events are
        // kept. For example, with 31 stored, 31 <= 30 fails and the event is dropped, as is any
        // event whose userType is neither 0 nor 1.
        if (userType == 0 && operList.size() <= SUPPLEMENT_OPER_DATA_SIZE) {
            AnalyticInfo analyticInfo = new AnalyticInfo(eventId, eventValue);
            operList.add(analyticInfo);
        } else if (userType == 1 && maintenanceList.size() <= SUPPLEMENT_MAINTENANCE_DATA_SIZE) {
            AnalyticInfo analyticInfo = new AnalyticInfo(eventId, eventValue);
            maintenanceList.add(analyticInfo);
        }

    }

    public static void supplementData(int userType, String eventId, @NonNull LinkedHashMap<String, String> eventValue) {
        boolean initFlag = HiAnalytics.getInitFlag();
        if (!initFlag) {
            saveCatheData(userType, eventId, eventValue);
        } else {
            // Once the SDK is initialized, the eventId and eventValue passed in are neither
            // buffered nor sent here; only previously buffered events are flushed.
            if (operList.size() > 0) {
                List<AnalyticInfo> tempList;
                // Copying and clearing under the same class lock that saveCatheData holds means no
                // event can slip in between the copy and the clear and be lost. Sending happens
                // outside the lock, so slow reports do not block buffering.
                synchronized (SupplementDataUtils.class) {
                    tempList = new ArrayList<>(operList);
                    operList.clear();
                }
                for (AnalyticInfo analyticInfo : tempList) {
                    HiAnalytics.onEvent(0, analyticInfo.getEventId(), analyticInfo.getEventValue());
                }
            }

            if (maintenanceList.size() > 0) {
                List<AnalyticInfo> tempList;
                synchronized (SupplementDataUtils.class) {
                    tempList = new ArrayList<>(maintenanceList);
                    maintenanceList.clear();
                }
                for (AnalyticInfo analyticInfo : tempList) {
                    HiAnalytics.onEvent(1, analyticInfo.getEventId(), analyticInfo.getEventValue());
                }
            }
        }
    }
}
