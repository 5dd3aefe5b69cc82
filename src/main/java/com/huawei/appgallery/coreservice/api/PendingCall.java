package com.huawei.appgallery.coreservice.api;

import com.huawei.appgallery.coreservice.ServiceApiClient;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appmarket.framework.coreservice.DataHolder;
import com.huawei.appmarket.framework.coreservice.Status;

/**
 * One request to the app market's core service, sent when its callback is set. T is the
 * Status type the callback receives.
 */
public class PendingCall<T> {
    private final ApiClient client;
    private final BaseIPCRequest request;

    public PendingCall(ApiClient client, BaseIPCRequest request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Sends the request on the calling thread (the binder call blocks until the market answers).
     * Without a connected client the callback gets CAUSE_SERVICE_DISCONNECTED at once.
     */
    @SuppressWarnings("unchecked")
    public void setCallback(Callback<T> callback) {
        ApiClient serviceClient = client;
        while (serviceClient != null && !(serviceClient instanceof ServiceApiClient)) {
            serviceClient = serviceClient.getDelegate();
        }
        if (serviceClient == null || !serviceClient.isConnected()) {
            callback.onResult((T) new Status<>(ConnectStatusCode.CAUSE_SERVICE_DISCONNECTED, null, null));
            return;
        }
        ((ServiceApiClient) serviceClient).getConnector().deliver(new DataHolder(request.getMethod(), request),
            status -> callback.onResult((T) status));
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
