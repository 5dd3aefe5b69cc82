package com.huawei.ascf.api.push;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;

/**
 * Huawei PushService Module
 * Huawei pushService Module class.
 * Js call Android's api using this.
 */
@Module(name = "service.push")
public class PushServiceModule extends BaseModule {
    /**
     * A default constructor for this special case.
     *
     * @param appId id of the app
     */
    public PushServiceModule(String appId) {
        super(appId);
    }

    /**
     * deletePushToken.
     *
     * @param callback ICallback function
     */
    @JSMethod(uiThread = false)
    public void deletePushToken(ICallback callback) {
        // Always fails: callers get DELETE_PUSH_TOKEN_ERROR through onFail and never onSuccess.
        callback.onFail(ErrorCode.DELETE_PUSH_TOKEN_ERROR.createApiError("deletePushToken is not currently supported"));
    }

    /**
     * getPushToken.
     *
     * @param callback ICallback function
     */
    @JSMethod(uiThread = false)
    public void getPushToken(ICallback callback) {
        // Always fails: callers get GET_PUSH_TOKEN_ERROR through onFail and never onSuccess.
        callback.onFail(ErrorCode.GET_PUSH_TOKEN_ERROR.createApiError("getPushToken is not currently supported"));
    }
}
