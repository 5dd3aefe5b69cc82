package com.huawei.appgallery.agd.api;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appmarket.framework.coreservice.Status;

/**
 * Receives the outcome of one AgdApi call: the status code, the store's response and, where the
 * store asks for one, a resolution.
 */
public interface ResultCallback<T extends BaseIPCResponse> {
    void onResult(Status<T> status);
}
