package com.huawei.android.hms.agent.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One sign-in with the account kit's sign-in screen: the agent's sign-in activity (started with
 * this request's key in "request_obj") finds the request again with {@link #getRequesObj}, shows
 * the service's sign-in intent and hands the outcome to {@link #onSignInIntentResult}, which
 * answers the handler once.
 */
public final class SignInWithIntentApi {
    private static final String TAG = "SignInWithIntentApi";

    private static final String SIGN_IN_ACTIVITY = "com.huawei.android.hms.agent.hwid.HMSSignInAgentActivity";

    private static final String REQUEST_OBJ = "request_obj";

    private static final int SIGN_IN_NO_ACTIVITY = -1001;

    private static final Map<String, SignInWithIntentApi> REQUESTS = new ConcurrentHashMap<>();

    private final String key = UUID.randomUUID().toString();

    private final SignInHandler handler;

    private final AuthService authService;

    private SignInWithIntentApi(SignInHandler handler, AuthService authService) {
        this.handler = handler;
        this.authService = authService;
    }

    /**
     * The pending request with this key, or null (unknown key, or already answered).
     */
    public static SignInWithIntentApi getRequesObj(String key) {
        return key == null ? null : REQUESTS.get(key);
    }

    public AuthService getHuaweiIdAuthService() {
        return authService;
    }

    /**
     * Answers the handler, the first time only.
     */
    public void onSignInIntentResult(int rtnCode, AuthHuaweiId authHuaweiId) {
        if (REQUESTS.remove(key) != null && handler != null) {
            handler.onResult(rtnCode, authHuaweiId);
        }
    }

    /**
     * Starts a sign-in of this service; the handler gets its result.
     */
    public static void signIn(SignInHandler handler, AuthService authService) {
        new SignInWithIntentApi(handler, authService).start();
    }

    private void start() {
        Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            FastLogUtils.eF(TAG, "sign in failed: no activity");
            if (handler != null) {
                handler.onResult(SIGN_IN_NO_ACTIVITY, null);
            }
            return;
        }
        REQUESTS.put(key, this);
        Intent intent = new Intent();
        intent.setClassName(activity, SIGN_IN_ACTIVITY);
        intent.putExtra(REQUEST_OBJ, key);
        activity.startActivity(intent);
    }
}
