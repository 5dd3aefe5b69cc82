// Stand-in for the HMS app-touch kit (outside code): HMS Core is absent, so every report fails with
// the availability status, as the HMS kits here do.
package com.huawei.hms.apptouch;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

public class AppTouchClient {
    private final Context context;

    AppTouchClient(Context context) {
        this.context = context;
    }

    public Task<AppInfoSetResponse> setAppInfos(List<AppInfo> appInfos) {
        TaskCompletionSource<AppInfoSetResponse> source = new TaskCompletionSource<>();
        int result = new AvailableAdapter(0).checkHuaweiMobileServicesForUpdate(context);
        source.setException(new ApiException(new Status(result, "setAppInfos: HMS Core is not available")));
        return source.getTask();
    }
}
