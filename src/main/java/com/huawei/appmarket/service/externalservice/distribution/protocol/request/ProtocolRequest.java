/*
 * Defines an IPC request whose method name is fixed as "method.protocolStatus". Its CREATOR, built
 * by AutoParcelable.AutoCreator for this class, fills the public static field that Android's
 * Parcelable contract requires.
 */
package com.huawei.appmarket.service.externalservice.distribution.protocol.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

public class ProtocolRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<ProtocolRequest> CREATOR = new AutoParcelable.AutoCreator<>(ProtocolRequest.class);

    @Override
    public String getMethod() {
        return "method.protocolStatus";
    }
}
