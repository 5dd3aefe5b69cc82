/*
 * Parcelable IPC request that asks for the install referrer of one package. The package name is
 * its only field and is carried at auto-parcel index 1, while getMethod supplies the remote method
 * name.
 */
package com.huawei.appmarket.service.externalservice.distribution.referrer.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * Request data
 *
 */
public class QueryReferrerIPCRequest extends BaseIPCRequest {

    /**
     * Lets the Parcelable framework rebuild this request from a Parcel.
     */
    public static final Parcelable.Creator<QueryReferrerIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(QueryReferrerIPCRequest.class);

    /**
     * Package name to query the install referrer for.
     */
    @EnableAutoParcel(1)
    private String mPackageName;

    @Override
    public String getMethod() {
        return "method.getInstallReferred";
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
