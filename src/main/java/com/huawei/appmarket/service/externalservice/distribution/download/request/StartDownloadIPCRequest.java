package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

/**
 * Asks the store to download and install an app for the media (version 1: the first form of the
 * request; StartDownloadV2IPCRequest carries the app info and download parameters).
 */
public class StartDownloadIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<StartDownloadIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(StartDownloadIPCRequest.class);

    @Override
    public String getMethod() {
        return "method.startDownloadTask";
    }
}
