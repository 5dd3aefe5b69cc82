package com.huawei.appmarket.service.externalservice.distribution.download.response;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * One download task of a QueryTaskResponse: the kind of status (download or install, as
 * IDownloadCallback.refreshAppStatus reports it), the status and the progress.
 */
public class TaskInfo extends AutoParcelable {
    public static final Parcelable.Creator<TaskInfo> CREATOR = new AutoParcelable.AutoCreator<>(TaskInfo.class);

    @EnableAutoParcel(1)
    private int mAppStatusType;

    @EnableAutoParcel(2)
    private int mStatus;

    @EnableAutoParcel(3)
    private int mProgress;

    public int getAppStatusType() {
        return mAppStatusType;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getProgress() {
        return mProgress;
    }
}
