/*
 * Carries one int result code back over the IPC transport. CREATOR rebuilds an instance from a
 * Parcel through AutoParcelable, and mResult, tagged 1, is the only auto-parcelled field. The
 * constants name the codes defined here: SUCCESS is 0, RESPONSE_STATUS_ERROR_BAD_REQUEST is -1,
 * and the rest are positive.
 */
package com.huawei.appmarket.service.externalservice.distribution.fastapp.response;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.foundation.tools.parcelable.EnableAutoParcel;

public class FastAppShortcutAppIPCResponse extends BaseIPCResponse {
    /**
     * The codes are not contiguous: apart from 0 and -1, they are a sparse set between 5 and 19.
     */
    public static final int APP_NOT_ON_SHELF = 17;
    public static final int DEAD_CLIENT = 12;
    public static final int DEVELOPER_ERROR = 9;
    public static final int DOWNLOAD_FAILED = 18;
    public static final int INSTALL_FAILED = 19;
    public static final int INTERNAL_ERROR = 8;
    public static final int METHOD_UNSUPPORT = 5;
    public static final int NETWORK_ERROR = 7;
    public static final int PROTOCOL_ERROR = 15;
    public static final int RESPONSE_STATUS_ERROR_BAD_REQUEST = -1;
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 10;
    public static final Parcelable.Creator<FastAppShortcutAppIPCResponse> CREATOR = new AutoParcelable.AutoCreator<>(FastAppShortcutAppIPCResponse.class);
    @EnableAutoParcel(1)
    private int mResult;

    /**
     * The getter and setter names do not match (getmResult and setResult), but both access
     * mResult.
     */
    public int getmResult() {
        return this.mResult;
    }

    public void setResult(int result) {
        this.mResult = result;
    }
}
