package com.huawei.android.hms.agent;

import com.huawei.android.hms.agent.hwid.SignInWithIntentApi;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.feature.service.AuthService;

/**
 * Entry of the HMS agent's account calls.
 */
public final class HMSAgent {
    private HMSAgent() {
    }

    public static final class Hwid {
        private Hwid() {
        }

        /**
         * Signs in on the account kit's sign-in screen of this service; the handler gets the result.
         */
        public static void signInWithIntent(SignInHandler handler, AuthService service) {
            SignInWithIntentApi.signIn(handler, service);
        }
    }
}
