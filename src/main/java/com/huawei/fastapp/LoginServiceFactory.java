package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.game.processor.antiaddiction.api.LoginParams;
import com.huawei.game.processor.antiaddiction.api.LoginResult;

/**
 * Makes the quick game's login service (PreLoginManager keeps one): login runs a GameLoginTask
 * for the activity and LoginParams it was made with; getDisplayName shows the signed-in player's
 * name as a short notice (the last successful login's display name, else the one LoginParams
 * carries).
 */
public final class LoginServiceFactory {
    private LoginServiceFactory() {
    }

    public static AuthCallbacks create(Activity activity, LoginParams params) {
        return new AuthCallbacks() {
            private LoginResult lastResult;

            @Override
            public void login(AuthResultCallback callback) {
                GameLoginTask.create(activity, params).start((retCode, info, loginResult) -> {
                    if (retCode == 0) {
                        lastResult = loginResult;
                    }
                    callback.onResult(retCode, info, loginResult);
                });
            }

            @Override
            public void getDisplayName() {
                String name = lastResult != null ? lastResult.a() : params != null ? params.getDisplayName() : null;
                if (activity == null || TextUtils.isEmpty(name)) {
                    return;
                }
                activity.runOnUiThread(() -> Toast.makeText(activity, name, Toast.LENGTH_SHORT).show());
            }
        };
    }
}
