package com.huawei.appmarket.service.externalservice.distribution.download.response;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's reply to QueryTaskIPCRequest: the media's download tasks by package name.
 */
public class QueryTaskResponse extends BaseIPCResponse {
    public static final Parcelable.Creator<QueryTaskResponse> CREATOR
            = new AutoParcelable.AutoCreator<>(QueryTaskResponse.class);

    @EnableAutoParcel(1)
    private HashMap<String, TaskInfo> mTaskList = new HashMap<>();

    /**
     * Never null: a reply without tasks gives an empty map.
     */
    public Map<String, TaskInfo> getTaskList() {
        return mTaskList == null ? new HashMap<>() : mTaskList;
    }
}
