/*
 * Authenticates a merchant certificate through the AuthManager2 singleton and adapts its integer
 * result to the caller's AuthCallback. A result of 0 calls onAuth. Any other code is logged and
 * reported as onFail(1002). The callback runs whenever AuthManager2 delivers authRes, not inside
 * authenticate.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

public class IapAgent {
    public static final String TAG = "IAPAgent";

    public static void authenticate(Context context, String merchantId, String merchantCert,
                                    String merchantCertSign, final AuthCallback callback) {
        AuthManager2.AuthCallback agentCallback = new AuthManager2.AuthCallback() {
            @Override
            public void authRes(int resultCode) {
                if (resultCode == 0) {
                    callback.onAuth();
                } else {
                    // Codes -1 to -4 get a named log line each; any other nonzero code, e.g. 7, is
                    // logged with its value appended.
                    if (resultCode == -2) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NO_NET");
                    } else if (resultCode == -1) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL");
                    } else if (resultCode == -3) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NET_ERROR");
                    } else if (resultCode == -4) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "CONFIG_RET_CODE_GW_ERROR" + resultCode);
                    }
                    // Every failure, whatever its code, reaches the caller as the single fail code
                    // 1002, so the detail lives only in the log.
                    callback.onFail(1002);
                }
            }
        };

        // CertInfo receives an empty list as its third argument, with merchantCertSign passed
        // last.
        ArrayList<String> certSignD = new ArrayList<>();
        CertInfo certInfo = new CertInfo(merchantId, merchantCert, certSignD,
            merchantCertSign);
        AuthManager2.getInstance().auth(certInfo, agentCallback, context);
    }
}
