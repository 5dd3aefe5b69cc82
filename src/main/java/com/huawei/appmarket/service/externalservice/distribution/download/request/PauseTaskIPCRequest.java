/*
 * Carries a pause request: getMethod gives the framework the operation key, and the package and
 * media fields, set before sending, are the annotated values that cross to the store.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * Asks the store to pause the download of an app started for the media.
 */
public class PauseTaskIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<PauseTaskIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(PauseTaskIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    @EnableAutoParcel(2)
    private String mMediaPkg;

    @Override
    public String getMethod() {
        // Same field layout as the cancel request; only this key tells the two apart.
        return "method.pauseTask";
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mMediaPkg = mediaPkg;
    }
}
