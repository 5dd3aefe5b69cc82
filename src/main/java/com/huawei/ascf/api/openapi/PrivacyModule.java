/*
 * Reports whether the app's privacy settings need authorization, as decided by the app instance's
 * PrivacyManager. The Boolean from checkPrivacyUpdate arrives through an IResult listener and is
 * wrapped as needAuthorization, so the JS callback is completed from that listener. A missing
 * manager, a JSON failure or an AscfException all end in GET_PRIVACY_SETTING_ERROR.
 */
package com.huawei.ascf.api.openapi;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy module.
 */
@Module(name = "system.privacy")
public class PrivacyModule extends BaseModule {
    /**
     * The constructor of PrivacyModule.
     *
     * @param appId appId
     */
    public PrivacyModule(String appId) {
        super(appId);
    }

    @JSMethod(uiThread = false)
    public void getPrivacySetting(ICallback callback) {
        try {
            PrivacyManager privacyManager = mAppInstance.getPrivacyManager();
            // Without a manager there is nothing to check, so the call fails at once and never
            // reaches checkPrivacyUpdate.
            if (privacyManager == null) {
                callback.onFail(ErrorCode.GET_PRIVACY_SETTING_ERROR.createApiError(
                        "privacyManager is null"));
                return;
            }
            privacyManager.checkPrivacyUpdate(new IResult<Boolean>() {
                @Override
                public void onResult(Boolean needAuthorization) {
                    JSONObject returnJson = new JSONObject();
                    // The JSONException is caught inside the listener because the outer try only
                    // covers the part of the call that runs before the listener is invoked.
                    try {
                        returnJson.put("needAuthorization", needAuthorization);
                        callback.onSuccess(returnJson);
                    } catch (JSONException e) {
                        AscfTrace.e("json put error", e);
                        callback.onFail(ErrorCode.GET_PRIVACY_SETTING_ERROR.createApiError(
                                "getPrivacySetting error"));
                    }
                }
            });
        } catch (AscfException e) {
            // An AscfException from getPrivacyManager or checkPrivacyUpdate is logged and mapped
            // to the same error code the listener uses.
            AscfTrace.e("getAuthorization error", e);
            callback.onFail(ErrorCode.GET_PRIVACY_SETTING_ERROR.createApiError("getPrivacySetting error"));
        }
    }
}
