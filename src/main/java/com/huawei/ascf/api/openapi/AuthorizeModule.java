/*
 * Exposes a script-callable authorize method that checks a requested scope against a fixed
 * allow-list and then queues it with the shared PermissionApplyService, so the grant decision
 * reaches the callback later.
 */
package com.huawei.ascf.api.openapi;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.fastapp.SetUtils;

import java.util.Set;

import org.json.JSONObject;

@Module(name = "system.authorize")
public class AuthorizeModule extends BaseModule {
    private static final String TAG = "AuthorizeModule";

    /**
     * Only these scopes are accepted by authorize; any other string, such as "scope.contacts", is
     * rejected before a permission request is queued.
     */
    private static final Set<String> SCOPES = SetUtils.setOf("scope.userLocation", "scope.userFuzzyLocation",
            "scope.userLocationBackground", "scope.camera", "scope.addPhoneCalendar", "scope.bluetooth",
            "scope.record", "scope.writePhotosAlbum");

    public AuthorizeModule(String mAppId) {
        super(mAppId);
    }

    /**
     * Invalid input is thrown as a parameter error rather than reported through the callback, so
     * authorize ends by exception.
     */
    private void checkAuthorizeOption(String scope) {
        if (TextUtils.isEmpty(scope)) {
            throw ErrorCode.PARAMETER_ERROR.createException("scope is Empty");
        }
        if (!SCOPES.contains(scope)) {
            throw ErrorCode.PARAMETER_ERROR.createException("scope is not support");
        }
    }

    @JSMethod(uiThread = false)
    public void authorize(JSONObject params, ICallback callback) {
        // optString yields an empty string when the key is missing, which the check turns into the
        // "scope is Empty" error.
        String scope = params.optString("scope");
        checkAuthorizeOption(scope);

        // The lambda runs once the queued request is decided: a grant calls onSuccess with no data
        // and a denial calls onFail.
        PermissionApplyService.getInstance()
                .enqueuePermissionRequest(scope, mAppInstance, isGranted -> {
                    if (isGranted) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFail();
                    }
                });
    }
}
