/*
 * Builds a reservation request: six annotated string fields, set through matching setters, carry
 * the package, the media's signature, download parameters, referrer, ad info and install type, and
 * getMethod supplies the reserve key.
 */
package com.huawei.appmarket.service.externalservice.distribution.reserve.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

/**
 * Asks the store to reserve an app (a game not yet released) for the media; answered with a
 * TaskOperationResponse.
 */
public class ReserveAppIPCRequest extends BaseIPCRequest {
    public static final Parcelable.Creator<ReserveAppIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(ReserveAppIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    /**
     * The download requests send a media package name in this slot, but this one sends a signature
     * string.
     */
    @EnableAutoParcel(2)
    private String mMediaPkgSign;

    @EnableAutoParcel(3)
    private String mDownloadParams;

    @EnableAutoParcel(4)
    private String mReferrer;

    @EnableAutoParcel(5)
    private String mAdvInfo;

    /**
     * Install type is the sixth field here but the fourth in the V2 start request, so field
     * numbers are per class.
     */
    @EnableAutoParcel(6)
    private String mInstallType;

    @Override
    public String getMethod() {
        return "method.reserveApp";
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setMediaPkgSign(String mediaPkgSign) {
        this.mMediaPkgSign = mediaPkgSign;
    }

    public void setDownloadParams(String downloadParams) {
        this.mDownloadParams = downloadParams;
    }

    public void setReferrer(String referrer) {
        this.mReferrer = referrer;
    }

    public void setAdvInfo(String advInfo) {
        this.mAdvInfo = advInfo;
    }

    public void setInstallType(String installType) {
        this.mInstallType = installType;
    }
}
