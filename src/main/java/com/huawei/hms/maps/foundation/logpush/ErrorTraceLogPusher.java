package com.huawei.hms.maps.foundation.logpush;

import com.huawei.hms.maps.foundation.logpush.dto.ErrorTraceLog;
import com.huawei.hms.maps.utils.LogM;

/** Reports failed server calls (to the log; the kit's log server is outside this app). */
public final class ErrorTraceLogPusher {
    private ErrorTraceLogPusher() {
    }

    public static void push(ErrorTraceLog log) {
        if (log != null) {
            LogM.w("ErrorTraceLog", log.getErrorType() + " " + log.getErrorDetail() + " " + log.getFields());
        }
    }
}
