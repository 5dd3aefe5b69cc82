/*
 * A response that carries no data of its own.
 */
package com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

public class DefaultIPCResponse extends BaseIPCResponse {
    /**
     * Rebuilds instances reflectively through the AutoParcelable codec when one is read back from
     * a Parcel.
     */
    public static final Parcelable.Creator<DefaultIPCResponse> CREATOR = new AutoParcelable.AutoCreator<>(DefaultIPCResponse.class);
}
