package com.huawei.fastapp;

import com.huawei.game.processor.antiaddiction.api.LoginResult;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * The quick game's login service (PreLoginManager drives it): login answers with the result code,
 * the account and the player's login result; getDisplayName shows the signed-in player's notice.
 */
public interface AuthCallbacks {
    void login(AuthResultCallback callback);

    void getDisplayName();

    /**
     * The login result: retCode 0 is success.
     */
    interface AuthResultCallback {
        void onResult(int retCode, AuthAccount info, LoginResult loginResult);
    }
}
