/*
 * Exposes account sign-in to scripts as the service.account module. login() starts sign-in through
 * AscfAccountService for the instance's activity and the current app id. It relays the
 * asynchronous result to the script callback, either as a JSON object of code and identity tokens
 * or as a LOGIN_ERROR carrying the service message.
 */
package com.huawei.ascf.api.hms;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为账号模块
 *
 */
@Module(name = "service.account")
public class AccountModule extends BaseModule {

    private static final String TAG = "AccountModule";

    public AccountModule(String name) {
        super(name);
    }

    /**
     * 获取当前的账号模块provider信息
     *
     * @return provider的值，huawei：表示华为账号
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "huawei";
    }

    /**
     * 实现华为账号登录
     *
     * @param args 请求参数
     */
    @JSMethod(uiThread = false)
    public void login(JSONObject args, final ICallback callback) {
        // Signs in from the instance's activity for the current app id.
        AscfAccountService.loginWithAppId(mAppInstance.getActivity(), AppInstanceManager.getCurrentAppId(),
                result -> {
                    if (result.isSuccess()) {
                        JSONObject json = new JSONObject();
                        try {
                            // putOpt skips null values, so any missing code, token or ID is simply
                            // absent from the JSON sent back.
                            json.putOpt("code", result.getCode());
                            json.putOpt("idToken", result.getIdToken());
                            json.putOpt("unionID", result.getUnionID());
                            json.putOpt("openID", result.getOpenID());
                        } catch (JSONException e) {
                            // A JSON failure is only logged; the callback still succeeds with
                            // whatever fields were added before it.
                            AscfTrace.e(TAG, "login put json fail", e);
                        }
                        callback.onSuccess(json);

                    } else {
                        // Failures are mapped to LOGIN_ERROR with the service's own error message
                        // as text.
                        callback.onFail(ErrorCode.LOGIN_ERROR.createApiError(result.getErrorMsg()));
                    }
                });
    }
}
