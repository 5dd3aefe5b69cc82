// Stand-in for the account service's user-info authorization (absent: every request fails).
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Stand-in for the account service's user-info authorization (an app's access token exchanged for
 * the user's profile and bound phone number). That service can't be had here: every request is
 * answered with AUTH_FAIL_OTHER (-1) and no user, so the account module reports its failure.
 */
public final class PhoneAuthClientHolder {
    public static final int AUTH_FAIL_OTHER = -1;

    private static final String TAG = "PhoneAuthClientHolder";

    private static final PhoneAuthClientHolder INSTANCE = new PhoneAuthClientHolder();

    /**
     * Receives the service's answer: 0 with the user, or a failure code.
     */
    public interface PhoneAuthCallback {
        void onResult(int rtnCode, AuthUserInfo authUserInfo);
    }

    private PhoneAuthClientHolder() {
    }

    public static PhoneAuthClientHolder getInstance() {
        return INSTANCE;
    }

    public void requestAuth(String appId, String accessToken, PhoneAuthCallback callback, Context context) {
        FastLogUtils.wF(TAG, "no account service: user info request refused");
        if (callback != null) {
            callback.onResult(AUTH_FAIL_OTHER, null);
        }
    }
}
