// Stand-in for the HMS game service kit's apps client: keeps the sub app id; init fails, as no game service is
// present in this build.
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private final Activity activity;

    private String subAppId;

    public JosAppsClient(Activity activity) {
        this.activity = activity;
    }

    public void setSubAppId(String subAppId) throws ApiException {
        if (subAppId == null || subAppId.isEmpty()) {
            throw new ApiException(new Status(Status.FAILURE.getStatusCode(), "subAppId is empty"));
        }
        this.subAppId = subAppId;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public Task<Void> init(AppParams params) {
        return Tasks.fromException(
            new ApiException(new Status(Status.FAILURE.getStatusCode(), "game service is not available")));
    }
}
