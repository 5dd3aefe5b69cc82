package com.huawei.hms.maps.foundation.logpush;

import com.huawei.hms.maps.foundation.logpush.dto.AccessTraceLog;
import com.huawei.hms.maps.utils.LogM;

/** Reports server access records (to the log; the kit's log server is outside this app). */
public final class AccessTraceLogPusher {
    private AccessTraceLogPusher() {
    }

    public static void push(AccessTraceLog log) {
        if (log != null) {
            LogM.i("AccessTraceLog", log.getApiName() + " code=" + log.getErrorCode() + " requestId=" + log.getRequestId()
                + " cost=" + log.getAccessCostTime());
        }
    }
}
