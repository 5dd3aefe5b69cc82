/*
 * Starts an authorization through the AuthManager singleton and turns its integer result into
 * AuthHandler calls: 0 calls onAuth, and any other value logs a label and calls onFail(1002).
 */
package com.huawei.quickgame.quickmodule.api.service.hmspay;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.AuthManager;

import java.util.ArrayList;

/**
 * IAPAgent class
 */
public class IAPAgent {
    private static final String TAG = "IAPAgent";

    /**
     * 通过AuthManager发起鉴权
     *
     * @param context env context
     * @param appId app id
     * @param certificate certificate
     * @param callback authHandler
     */
    public static void auth(Context context, String appId, String certificate, final AuthHandler callback) {
        // This anonymous callback runs when AuthManager reports a result. The handler passed in
        // must be non-null, because both branches call it without a check.
        AuthManager.IAuthCallback authCallback = new AuthManager.IAuthCallback() {
            @Override
            public void authRes(int res) {
                if (res == 0) {
                    callback.onAuth();
                } else {
                    // Codes -1 to -4 each get their own log label, and any other nonzero code is
                    // logged with its value. All of them end in the same onFail(1002), so the
                    // handler cannot tell them apart.
                    if (res == -2) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NO_NET");
                    } else if (res == -1) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL");
                    } else if (res == -3) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NET_ERROR");
                    } else if (res == -4) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "CONFIG_RET_CODE_GW_ERROR" + res);
                    }
                    callback.onFail(1002);
                }
            }
        };

        ArrayList<String> osScopeArray = new ArrayList<String>();
        AuthManager.getInstance().auth(appId, certificate, osScopeArray, authCallback, context);
    }
}
