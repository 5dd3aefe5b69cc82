package com.huawei.appgallery.agd.api;

import com.huawei.appgallery.coreservice.api.PendingCall;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appmarket.framework.coreservice.Status;

/**
 * One AgdApi call: the request goes to the store when the result callback is set (see PendingCall).
 */
public class PendingResult<T extends BaseIPCResponse> {
    private final PendingCall<Status<T>> call;

    PendingResult(PendingCall<Status<T>> call) {
        this.call = call;
    }

    public void setResultCallback(ResultCallback<T> callback) {
        call.setCallback(callback::onResult);
    }
}
