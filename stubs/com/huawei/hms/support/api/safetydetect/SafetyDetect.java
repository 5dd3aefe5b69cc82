// Stand-in for the HMS SafetyDetect entry point: hands out the anti-fraud client.
package com.huawei.hms.support.api.safetydetect;

import android.content.Context;

public final class SafetyDetect {
    private SafetyDetect() {
    }

    public static SafetyDetectClient getClient(Context context) {
        return new SafetyDetectClient(context);
    }
}
