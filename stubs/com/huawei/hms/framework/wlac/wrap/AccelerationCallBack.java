// Stand-in for the HMS WLAC SDK's acceleration callback.
package com.huawei.hms.framework.wlac.wrap;

import com.huawei.hms.framework.wlac.acce.AccelerationResponse;

public interface AccelerationCallBack {
    void onSuccess(AccelerationResponse accelerationResponse);

    void onFailure(Throwable throwable);
}
