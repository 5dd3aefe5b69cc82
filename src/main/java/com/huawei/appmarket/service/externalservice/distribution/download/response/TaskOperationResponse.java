package com.huawei.appmarket.service.externalservice.distribution.download.response;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * The store's reply to a task operation (start, pause, resume, cancel, callback registration,
 * reservation): result is the operation's own code, the call's status code comes with the Status.
 */
public class TaskOperationResponse extends BaseIPCResponse {
    public static final Parcelable.Creator<TaskOperationResponse> CREATOR
            = new AutoParcelable.AutoCreator<>(TaskOperationResponse.class);

    @EnableAutoParcel(1)
    private int mResult;

    public int getResult() {
        return mResult;
    }
}
