package com.huawei.appmarket.service.externalservice.distribution.protocol.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appmarket.service.externalservice.distribution.bireport.request.BiReportRequest;

/**
 * Bridges a protocol-status query over the core-service IPC transport.
 */
public class ProtocolRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<BiReportRequest> CREATOR = new AutoParcelable.AutoCreator(BiReportRequest.class);

    @Override
    public String getMethod() {
        return "method.protocolStatus";
    }
}
