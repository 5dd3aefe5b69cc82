/*
 * Checks game info JSON and forwards it to IAwareGameSdkAdapter, creating the adapter on first
 * use.
 */
package com.huawei.hms.support.api.game.iaware;

import android.util.Log;

public class IAwareGameSdk {
    private static final int MAX_STR_SIZE = 256;
    private IAwareGameSdkAdapter mIAwareGameSdkAdapter = null;

    public void updateGameAppInfo(String json, String packageName) {
        Log.i("IAwareGameSdk", "updateGameAppInfo, json: " + json);
        // Only strings of 1 to 256 characters are forwarded; null, empty or longer input is
        // dropped without error.
        if (json != null && json.length() > 0 && json.length() <= 256) {
            if (this.mIAwareGameSdkAdapter == null) {
                this.mIAwareGameSdkAdapter = new IAwareGameSdkAdapter();
            }
            this.mIAwareGameSdkAdapter.reportData(json, packageName);
        }
    }
}
