/*
 * Supplies the user's display name and avatar to scripts as the system.userInfo module.
 * getUserProfile() builds an account auth service for the profile scope and first tries a silent
 * sign-in. If that fails, it launches the interactive sign-in intent. That result returns through
 * onActivityResult(), which parses the intent and answers the same callback with the same JSON
 * shape.
 */
package com.huawei.ascf.api.hms;

import android.content.Intent;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息模块
 *
 */
@Module(name = "system.userInfo")
public class UserInfoModule extends BaseModule {

    private static final String TAG = "UserInfoModule";
    private static final String NICK_NAME = "nickname";
    private static final String AVATAR_URL = "avatarUrl";

    public UserInfoModule(String name) {
        super(name);
    }

    /**
     * 获取用户信息
     */
    @JSMethod(uiThread = false)
    public void getUserProfile(JSONObject args, final ICallback callback) {
        // Without a callback there is nowhere to deliver a result, so the request is only logged
        // and dropped.
        if (callback == null) {
            AscfTrace.i(TAG, "getUserProfile callback is null");
            return;
        }
        AscfTrace.i(TAG, "getUserProfile");

        // Only the profile scope is requested, with its URL taken from DomainAddressHelper.
        List<Scope> scopeList = Collections.singletonList(new Scope(DomainAddressHelper.getScopeProfileUrl()));

        // The empty lambda ignores the creation callback; a null service is reported as a
        // parameter error.
        AccountAuthService authService = AscfAccountService
                .createAccountAuthService(mAppInstance.getActivity(), getAppId(), scopeList, result -> {
                });
        if (authService == null) {
            callback.onFail(ErrorCode.GET_USER_PROFILE.createApiError("param error"));
            return;
        }

        // silentSignIn to login
        Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(authAccount -> {
            String nickname = authAccount.getDisplayName();
            // String concatenation turns a null avatar URI into the text "null" rather than
            // omitting the field.
            String avatarUrl = authAccount.getAvatarUri() + "";
            JSONObject jObj = new JSONObject();
            try {
                jObj.put(NICK_NAME, nickname);
                jObj.put(AVATAR_URL, avatarUrl);
                callback.onSuccess(jObj);
            } catch (JSONException e) {
                AscfTrace.e(TAG, "getUserProfile assemble result exception!");
                callback.onFail(ErrorCode.GET_USER_PROFILE.createApiError("param error"));
            }
        });

        task.addOnFailureListener(e -> {
            // A failure that is an Exception falls back to interactive sign-in.
            // wrapStartActivityForResult receives this module and the callback so that
            // onActivityResult can answer the same request.
            if (e instanceof Exception) {
                Intent intent = authService.getSignInIntent();
                wrapStartActivityForResult(intent, this, callback);
            } else {
                AscfTrace.e(TAG, "getUserProfile unExpect exception", e);
                callback.onFail(ErrorCode.GET_USER_PROFILE.createApiError("addOnFailureListener ApiException"));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, Intent data, ICallback callback) {
        super.onActivityResult(requestCode, data, callback);
        // The auth result is read from the returned intent whatever the requestCode. It answers
        // with the same nickname and avatarUrl keys as the silent path.
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);

        authAccountTask.addOnSuccessListener(authAccount -> {
            String nickname = authAccount.getDisplayName();
            String avatarUrl = authAccount.getAvatarUri() + "";
            JSONObject jObj = new JSONObject();
            try {
                jObj.put(NICK_NAME, nickname);
                jObj.put(AVATAR_URL, avatarUrl);
                callback.onSuccess(jObj);
            } catch (JSONException e) {
                AscfTrace.e(TAG, "getUserProfile assemble result exception!");
                callback.onFail(ErrorCode.GET_USER_PROFILE.createApiError("param error"));
            }
        }).addOnFailureListener(e -> {
            // The failure detail is dropped; every interactive sign-in failure reports the same
            // message.
            callback.onFail(ErrorCode.GET_USER_PROFILE.createApiError("Authorization failed"));
        });
    }
}
