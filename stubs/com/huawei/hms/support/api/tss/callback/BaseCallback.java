// Stand-in for the HMS TSS kit's call result base (HMS Core, which answers the call, is absent): it keeps the call's
// settings; subclasses parse the response and may judge success otherwise.
package com.huawei.hms.support.api.tss.callback;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;

import org.json.JSONException;

public abstract class BaseCallback<T> {
    protected final Context context;
    protected final String tssApiType;
    protected final String appId;
    protected final boolean jsonResp;

    public BaseCallback(Context context, String tssApiType, String appId, boolean jsonResp) {
        this.context = context;
        this.tssApiType = tssApiType;
        this.appId = appId;
        this.jsonResp = jsonResp;
    }

    public abstract T parseResponse(String responseStr) throws JSONException;

    /**
     * A response counts as success when its status code is 0.
     */
    public boolean isSuccess(ResponseErrorCode responseErrorCode) {
        return responseErrorCode.getStatusCode() == 0;
    }

    public int getMinApkVersion() {
        return 0;
    }

    public int getApiLevel() {
        return 1;
    }
}
