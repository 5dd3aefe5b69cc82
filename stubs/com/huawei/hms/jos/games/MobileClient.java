// Stand-in for the HMS game service kit's mobile-number check: no game service here, so every check fails.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.mobile.CheckResult;
import com.huawei.hms.support.api.client.Status;

public class MobileClient {
    private final Activity activity;

    private String subAppId;

    public MobileClient(Activity activity) {
        this.activity = activity;
    }

    public void setSubAppId(String subAppId) throws ApiException {
        if (subAppId == null || subAppId.isEmpty()) {
            throw new ApiException(new Status(Status.FAILURE.getStatusCode(), "subAppId is empty"));
        }
        this.subAppId = subAppId;
    }

    public Task<CheckResult> checkMobile(String mobile, String gameAppId, String playerId, String ts,
        String transactionId, String inputSign) {
        return Tasks.fromException(
            new ApiException(new Status(Status.FAILURE.getStatusCode(), "game service is not available")));
    }
}
