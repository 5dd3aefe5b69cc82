/*
 * Base for IPC request payloads. Each subclass names its method, and every request carries a media
 * package name parcelled with it.
 */
package com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data;

import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

public abstract class BaseIPCRequest extends AutoParcelable {
    public static final String CALL_TYPE_AGD_PRO_SDK = "AGDPROSDK";
    public static final String CALL_TYPE_AGD_SDK = "AGDSDK";
    /**
     * Stays null until setMediaPkg is called.
     */
    private String mediaPkg;

    /**
     * Each concrete request returns the method name it targets.
     */
    public abstract String getMethod();

    public String getMediaPkg() {
        return this.mediaPkg;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mediaPkg = mediaPkg;
    }

    public void setCallType(String callType) {
    }
}
