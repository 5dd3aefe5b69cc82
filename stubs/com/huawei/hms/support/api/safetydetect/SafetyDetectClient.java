// Stand-in for the HMS SafetyDetect anti-fraud client: this host has no HMS core service, so every
// call fails with the service-missing status.
package com.huawei.hms.support.api.safetydetect;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.safetydetect.RiskTokenResponse;

public class SafetyDetectClient {
    private final Context context;

    public SafetyDetectClient(Context context) {
        this.context = context;
    }

    public Task<Void> initAntiFraud(String appId) {
        return Tasks.fromException(unavailable());
    }

    public Task<RiskTokenResponse> getRiskToken() {
        return Tasks.fromException(unavailable());
    }

    public Task<Void> releaseAntiFraud() {
        return Tasks.fromResult(null);
    }

    private static ApiException unavailable() {
        return new ApiException(new Status(SafetyDetectStatusCodes.SERVICE_UNAVAILABLE,
            SafetyDetectStatusCodes.getStatusCodeString(SafetyDetectStatusCodes.SERVICE_UNAVAILABLE)));
    }
}
