/*
 * Describes a request sent over the core-service IPC transport that carries three strings: a
 * target package, a fast-app package and a detail id. The caller fills them through the setters
 * before sending, and the receiving side reads them back through the getters. CREATOR rebuilds an
 * instance from a Parcel through AutoParcelable, and getMethod supplies the METHOD string that
 * names this request.
 */
package com.huawei.appmarket.service.externalservice.distribution.fastapp.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

public class FastAppShortcutAppIPCRequest extends BaseIPCRequest {
    public static final String METHOD = "method.FastApp.AddShortCurtApp";
    public static final Parcelable.Creator<FastAppShortcutAppIPCRequest> CREATOR = new AutoParcelable.AutoCreator<>(FastAppShortcutAppIPCRequest.class);

    /**
     * The annotation numbers 3, 2 and 1 run opposite to the declaration order of these three
     * fields.
     */
    @EnableAutoParcel(3)
    private String detailId;
    @EnableAutoParcel(2)
    private String fastAppPkg;

    @EnableAutoParcel(1)
    private String targetPkg;

    /**
     * Returns the same constant for every instance, whatever the field values are.
     */
    @Override
    public String getMethod() {
        return METHOD;
    }

    public String getFastAppPkg() {
        return this.fastAppPkg;
    }

    public void setFastAppPkg(String fastAppPkg) {
        this.fastAppPkg = fastAppPkg;
    }

    public String getTargetPkg() {
        return this.targetPkg;
    }

    public void setTargetPkg(String targetPkg) {
        this.targetPkg = targetPkg;
    }

    public String getDetailId() {
        return this.detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }
}
