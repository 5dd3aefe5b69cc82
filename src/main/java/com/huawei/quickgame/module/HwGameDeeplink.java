/*
 * Forwards a deeplink parameter string, unchanged, to the "openDeeplink" method of the
 * "game.deeplink" module through GameModuleManager.
 */
package com.huawei.quickgame.module;

import android.util.Log;

import com.huawei.quickgame.quickmodule.api.GameModuleManager;

/**
 * HwGameDeeplink
 */

public class HwGameDeeplink {
    private static final String TAG = "HwGameDeeplink";

    public void openDeeplink(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.deeplink", "openDeeplink", param);
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no result and no exception.
            Log.e(TAG, "openDeeplink failed", e);
        }
    }
}
