/*
 * Builds a resume request for a paused download: besides the package and media fields shared with
 * pause and cancel, it sends an int in the third slot set through setSupportFunction, and
 * getMethod gives the resume key.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * Asks the store to resume the paused download of an app started for the media.
 */
public class ResumeTaskIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<ResumeTaskIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(ResumeTaskIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    @EnableAutoParcel(2)
    private String mMediaPkg;

    /**
     * This is a primitive int, so it holds 0 when setSupportFunction is never called.
     */
    @EnableAutoParcel(3)
    private int mSupportFunction;

    @Override
    public String getMethod() {
        return "method.resumeTask";
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mMediaPkg = mediaPkg;
    }

    public void setSupportFunction(int supportFunction) {
        this.mSupportFunction = supportFunction;
    }
}
