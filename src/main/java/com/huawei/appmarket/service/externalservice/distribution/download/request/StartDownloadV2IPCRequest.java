/*
 * Builds the second form of the start-download request: twelve annotated fields, each with its own
 * setter, describe the app, the media, install and download options, referrer, ad data and
 * content, and getMethod supplies the V2 key. Nothing is checked here, and fields left unset keep
 * Java defaults: null for strings, 0 for ints.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * Asks the store to download and install an app for the media (version 2: with the app info and the download parameters of the ad).
 */
public class StartDownloadV2IPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<StartDownloadV2IPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(StartDownloadV2IPCRequest.class);

    /**
     * Numbers 1 to 12 are distinct, and the first three match the resume request's package, media
     * and support-function slots.
     */
    @EnableAutoParcel(1)
    private String mPackageName;

    @EnableAutoParcel(2)
    private String mMediaPkg;

    @EnableAutoParcel(3)
    private int mSupportFunction;

    @EnableAutoParcel(4)
    private String mInstallType;

    @EnableAutoParcel(5)
    private int mDownloadFlag;

    @EnableAutoParcel(6)
    private String mReferrer;

    /**
     * Download parameters, JSON data, app info and ad info are plain strings here; whatever format
     * they hold is built by the caller.
     */
    @EnableAutoParcel(7)
    private String mDownloadParams;

    @EnableAutoParcel(8)
    private String mJsonData;

    @EnableAutoParcel(9)
    private String mAppInfo;

    @EnableAutoParcel(10)
    private String mAdvInfo;

    @EnableAutoParcel(11)
    private int mAdvPlatform;

    @EnableAutoParcel(12)
    private String mContentId;

    @Override
    public String getMethod() {
        // This is the V2 key; StartDownloadIPCRequest uses a separate key and carries no fields.
        return "method.startDownloadTaskV2";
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

    public void setInstallType(String installType) {
        this.mInstallType = installType;
    }

    public void setDownloadFlag(int downloadFlag) {
        this.mDownloadFlag = downloadFlag;
    }

    public void setReferrer(String referrer) {
        this.mReferrer = referrer;
    }

    public void setDownloadParams(String downloadParams) {
        this.mDownloadParams = downloadParams;
    }

    public void setJsonData(String jsonData) {
        this.mJsonData = jsonData;
    }

    public void setAppInfo(String appInfo) {
        this.mAppInfo = appInfo;
    }

    public void setAdvInfo(String advInfo) {
        this.mAdvInfo = advInfo;
    }

    public void setAdvPlatform(int advPlatform) {
        this.mAdvPlatform = advPlatform;
    }

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }
}
