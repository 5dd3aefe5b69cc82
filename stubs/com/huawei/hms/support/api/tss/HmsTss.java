// Stand-in for the HMS TSS kit's client: HMS Core, which answers the device id call, is absent, so each call fails
// with an ApiException as the kit's task does when the service cannot be reached.
package com.huawei.hms.support.api.tss;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdRequ;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdResp;

public class HmsTss {
    private HmsTss() {
    }

    public static HmsTss getTssClient(Context context) {
        return new HmsTss();
    }

    public Task<GetDeviceIdResp> getDeviceId(GetDeviceIdRequ request) {
        return Tasks.fromException(new ApiException(new Status(Status.FAILURE.getStatusCode(), "HMS Core is absent")));
    }
}
