package com.huawei.appmarket.service.externalservice.distribution.referrer.response;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * The store's reply to QueryReferrerIPCRequest: the install referrer of the package, with the time
 * of the click that led to the install and the time of the install (seconds).
 */
public class QueryReferrerResponse extends BaseIPCResponse {
    public static final Parcelable.Creator<QueryReferrerResponse> CREATOR
            = new AutoParcelable.AutoCreator<>(QueryReferrerResponse.class);

    @EnableAutoParcel(1)
    private String mInstallReferrer;

    @EnableAutoParcel(2)
    private long mClickTimestampSeconds;

    @EnableAutoParcel(3)
    private long mInstallTimestampSeconds;

    public String getInstallReferrer() {
        return mInstallReferrer;
    }

    public long getClickTimestampSeconds() {
        return mClickTimestampSeconds;
    }

    public long getInstallTimestampSeconds() {
        return mInstallTimestampSeconds;
    }
}
