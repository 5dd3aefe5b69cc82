/*
 * An empty IPC response whose parcelling is inherited; the creator below rebuilds it from a
 * Parcel.
 */
package com.huawei.appgallery.agd.internal.framework.ipc.transport.data;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

/**
 * 默认IPC响应类，实现了Parcelable接口
 */
public class DefaultIPCResponse extends BaseIPCResponse {

    /**
     * Android finds this static field by name when unparcelling, so it looks unused in code.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DefaultIPCResponse> CREATOR =
            new AutoParcelable.ParcelableCreator<>(DefaultIPCResponse.class);
}
