package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.account.request.AccountAuthParams;

/**
 * Starts the game service kit for the game activity when a game launches (QuickGameLoader, GameLauncher).
 * The kit's init answers asynchronously; a failure (no game service on the device) is only logged, the game
 * runs on without it, as the launchers go on at once.
 */
public final class SdkInitializer {
    private static final String TAG = "SdkInitializer";

    private SdkInitializer() {
    }

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        AppParams params = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, null);
        JosApps.getJosAppsClient(activity).init(params)
            .addOnSuccessListener(result -> FastLogUtils.iF(TAG, "game sdk init success"))
            .addOnFailureListener(e -> FastLogUtils.wF(TAG, "game sdk not available: " + (e == null ? "" : e.getMessage())));
    }
}
