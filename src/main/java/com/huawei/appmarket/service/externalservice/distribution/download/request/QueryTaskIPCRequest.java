package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

/**
 * Asks the store for the download tasks it runs for the media (answered with a QueryTaskResponse).
 */
public class QueryTaskIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<QueryTaskIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(QueryTaskIPCRequest.class);

    @Override
    public String getMethod() {
        return "method.queryTasks";
    }
}
