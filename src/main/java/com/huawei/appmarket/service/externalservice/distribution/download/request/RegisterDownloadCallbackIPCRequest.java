/*
 * Builds the request that registers a download callback for one package: the setters fill the
 * package name and the IDownloadCallback, both marked for auto-parceling, and getMethod supplies
 * the registration key.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

/**
 * Hands the store a download callback: it reports the package's download and install status
 * through IDownloadCallback.refreshAppStatus until the callback is unregistered.
 */
public class RegisterDownloadCallbackIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<RegisterDownloadCallbackIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(RegisterDownloadCallbackIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    /**
     * The unregister request carries the same two fields, package name and callback, under the
     * same numbers.
     */
    @EnableAutoParcel(2)
    private IDownloadCallback mCallback;

    @Override
    public String getMethod() {
        // The key that tells the framework which operation to run.
        return "method.registerDownloadCallback";
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setCallback(IDownloadCallback callback) {
        this.mCallback = callback;
    }
}
