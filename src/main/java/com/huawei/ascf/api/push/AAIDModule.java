package com.huawei.ascf.api.push;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Huawei AAIDModule
 * Huawei push Module class.
 * Js call Android's api using this.
 */
@Module(name = "service.AAID")
public class AAIDModule extends BaseModule {
    /**
     * A default constructor for this special case.
     *
     * @param appId id of the app
     */
    public AAIDModule(String appId) {
        super(appId);
    }

    /**
     * deleteAAID.
     *
     * @param callback result type
     */
    @JSMethod(uiThread = false)
    public void deleteAAID(ICallback callback) {
        try {
            AAID.getInstance().deleteAAID(getAppId());
            callback.onSuccess();
        } catch (Exception e) {
            // Any failure, including one thrown by callback.onSuccess, is rethrown as
            // DELETE_AAID_ERROR with its cause kept. The callback is not told.
            throw ErrorCode.DELETE_AAID_ERROR.createExceptionWithCause("deleteAAID error", e);
        }
    }

    /**
     * getAAID.
     *
     * @param callback result type
     */
    @JSMethod(uiThread = false)
    public void getAAID(ICallback callback) {
        try {
            // The result has the form {"AAID": value}. Any exception is rethrown as
            // GET_AAID_ERROR, not sent through the callback.
            callback.onSuccess(JsonUtil.set(new JSONObject(), "AAID", AAID.getInstance().getAAID(getAppId())));
        } catch (Exception e) {
            throw ErrorCode.GET_AAID_ERROR.createExceptionWithCause("getAAID error", e);
        }
    }
}
