/*
 * Fetches the current game player for an activity and reports the outcome through one stored
 * callback. With no activity it fails at once with code -1. Otherwise it asks the players client
 * for the current player. Success delivers code 0, the account and a LoginResult built from the
 * player and params. Failure delivers the ApiException status code or -1, with null account and
 * result.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.game.processor.antiaddiction.api.LoginParams;
import com.huawei.game.processor.antiaddiction.api.LoginResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

public class PlayerInfoTask {
    /**
     * log tag
     */
    public static final String TAG = "GetPlayerInfoTask";

    public AuthCallbacks.AuthResultCallback callback;

    public final Activity activity;

    public PlayerInfoTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Logs an error instead of throwing when no callback has been set.
     */
    public final void deliverResult(int retCode, AuthAccount authAccount, LoginResult loginResult) {
        if (this.callback != null) {
            this.callback.onResult(retCode, authAccount, loginResult);
        } else {
            AntiAddictionLog.INSTANCE.e(TAG, "fatal error, check your call code");
        }

    }

    public void fetchCurrentPlayer(final LoginParams params, final AuthAccount authAccount,
        AuthCallbacks.AuthResultCallback callback) {
        // Stored before any result arrives, so a second call replaces the callback that an earlier
        // pending fetch will report to.
        this.callback = callback;
        if (this.activity == null) {
            AntiAddictionLog.INSTANCE.w(TAG, "getCurrentPlayerInfo activity is null");
            this.deliverResult(-1, authAccount, null);
        } else {
            Task<Player> task = GameClientProvider
                .getPlayersClient(this.activity, params.getSubAppId())
                .getCurrentPlayer();
            task.addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player player) {
                    AntiAddictionLog.INSTANCE.i(TAG, "getCurrentPlayerInfo success");
                    PlayerInfoTask.this.deliverResult(0, authAccount, new LoginResult(player, params));
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only an ApiException carries a status code; any other exception is reported
                    // as -1.
                    int errorCode = e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1;
                    AntiAddictionLog.INSTANCE.e(TAG, "getCurrentPlayerInfo failed statusCode:" + errorCode);
                    PlayerInfoTask.this.deliverResult(errorCode, null, null);
                }
            });
        }
    }
}
