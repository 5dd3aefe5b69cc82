/*
 * Carries a cancel request to the store: the IPC framework reads the operation key from getMethod,
 * and the two annotated fields, filled by the setters before sending, name the app and the media
 * that started it.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * Asks the store to cancel the download of an app started for the media.
 */
public class CancelTaskIPCRequest extends BaseIPCRequest {
    /**
     * Instances are rebuilt from a parcel through this AutoCreator.
     */
    public static final Parcelable.Creator<CancelTaskIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(CancelTaskIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    @EnableAutoParcel(2)
    private String mMediaPkg;

    @Override
    public String getMethod() {
        return "method.cancelTask";
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mMediaPkg = mediaPkg;
    }
}
