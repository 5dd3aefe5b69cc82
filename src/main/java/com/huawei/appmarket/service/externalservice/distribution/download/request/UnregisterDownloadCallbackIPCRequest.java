/*
 * Builds the request that ends a callback registration: it carries a package name and an
 * IDownloadCallback under the same numbers as the register request, and getMethod supplies the
 * unregister key.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

/**
 * Takes back a download callback handed over with RegisterDownloadCallbackIPCRequest; the store
 * stops reporting to it.
 */
public class UnregisterDownloadCallbackIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<UnregisterDownloadCallbackIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(UnregisterDownloadCallbackIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    /**
     * Pass the callback object that was registered; this class stores it as given and does no
     * matching of its own.
     */
    @EnableAutoParcel(2)
    private IDownloadCallback mCallback;

    @Override
    public String getMethod() {
        // Only this key differs from the register request's.
        return "method.unregisterDownloadCallback";
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setCallback(IDownloadCallback callback) {
        this.mCallback = callback;
    }
}
