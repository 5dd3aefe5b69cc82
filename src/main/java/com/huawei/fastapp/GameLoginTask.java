package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.game.processor.antiaddiction.api.LoginParams;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;

/**
 * One login of a quick game's player: the account is signed in silently (the game sign-in
 * parameters), then the signed-in player of the game (LoginParams' sub app id) is fetched
 * (PlayerInfoTask). The callback gets 0 with the account and the player's LoginResult, or the
 * failing step's status code.
 */
public class GameLoginTask {
    public static final String TAG = "GameLoginTask";

    private final Activity activity;

    private final LoginParams params;

    private GameLoginTask(Activity activity, LoginParams params) {
        this.activity = activity;
        this.params = params;
    }

    public static GameLoginTask create(Activity activity, LoginParams params) {
        return new GameLoginTask(activity, params);
    }

    public void start(AuthCallbacks.AuthResultCallback callback) {
        if (activity == null || params == null) {
            AntiAddictionLog.INSTANCE.w(TAG, "login without activity or params");
            callback.onResult(-1, null, null);
            return;
        }
        AccountAuthManager.getService(activity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).silentSignIn()
            .addOnSuccessListener(account -> new PlayerInfoTask(activity).fetchCurrentPlayer(params, account, callback))
            .addOnFailureListener(e -> {
                int errorCode = e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1;
                AntiAddictionLog.INSTANCE.e(TAG, "silent sign in failed statusCode:" + errorCode);
                callback.onResult(errorCode, null, null);
            });
    }
}
