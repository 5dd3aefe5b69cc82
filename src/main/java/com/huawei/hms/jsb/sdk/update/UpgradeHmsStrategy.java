/*
 * Checks whether the installed HMS meets a minimum version chosen from an apiLevel in a JSON
 * parameter string. If an update is needed and the context is an Activity, it starts the adapter's
 * resolution flow. The outcome is returned as an error-result string. A static upgradeNeeded flag
 * is shared by all calls: it starts true, is rewritten by each check, and is cleared by the
 * resolution callback on result 0. Once it is cleared, calls report HMS_IS_AVAILABLE without
 * checking again.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeHmsStrategy {
    private static boolean upgradeNeeded = true;

    /**
     * Returns -1 for empty input, for text that is not JSON, and for a missing or non-integer
     * apiLevel.
     */
    private static int parseApiLevel(String json) {
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        try {
            return new JSONObject(json).getInt("apiLevel");
        } catch (JSONException unused) {
            Logger.i("SDK", "format is not json or api level not exist");
            return -1;
        }
    }

    public static String checkHMSUpdate(Context context, String params) {
        int apiLevel = parseApiLevel(params);
        int minVersion = 50000000;
        Logger.d("SDK", "apiLevel is: " + apiLevel);
        // For example, {"apiLevel":2} selects 60500300, while "", {"apiLevel":1} or unparsable
        // input (-1) keep 50000000.
        if (apiLevel > 1) {
            Logger.d("SDK", "check support module update");
            minVersion = 60500300;
        } else {
            Logger.d("SDK", "check support jsb");
        }
        return resolveHmsStatus(context, minVersion);
    }

    public static String isHMSAvailable(Context context) {
        return checkHMSUpdate(context, "");
    }

    private static String resolveHmsStatus(Context context, int minVersion) {
        Pair<Integer, String> pair;
        if (context == null) {
            Logger.w("SDK", "context is null, cannot check hms status");
            pair = JSBError.CONTEXT_IS_NULL;
        } else {
            if (upgradeNeeded) {
                AvailableAdapter availableAdapter = new AvailableAdapter(minVersion);
                try {
                    // If the check throws, upgradeNeeded keeps its previous value, which is true
                    // on this branch, so resolution is still attempted.
                    upgradeNeeded = availableAdapter.isUserResolvableError(availableAdapter.checkHuaweiMobileServicesForUpdate(context));
                } catch (Exception e) {
                    Logger.w("SDK", "inner update exception: ", e);
                }
                Logger.i("SDK", "hms core need upgrade: " + upgradeNeeded);
                if (upgradeNeeded) {
                    if (context instanceof Activity) {
                        availableAdapter.startResolution((Activity) context, new AvailableAdapter.AvailableCallBack() { // from class: com.huawei.hms.jsb.sdk.update.UpgradeHmsStrategy.1
                            @Override // com.huawei.hms.adapter.AvailableAdapter.AvailableCallBack
                            public void onComplete(int result) {
                                Logger.w("SDK", "inner hms whole update complete with the code: " + result);
                                if (result == 0) {
                                    UpgradeHmsStrategy.setUpgradeNeeded(false);
                                }
                            }
                        });
                        Logger.i("SDK", "hms core need upgrade: " + upgradeNeeded);
                        // The returned status only says that resolution was started. The flag is
                        // changed by the callback, not here.
                        pair = JSBError.HMS_IS_UPDATING;
                    } else {
                        Logger.w("SDK", "hms core need upgrade, but context is not activity");
                        pair = JSBError.CONTEXT_IS_NOT_ACTIVITY;
                    }
                } else {
                    pair = JSBError.HMS_IS_AVAILABLE;
                }
            } else {
                Logger.i("SDK", "hms core is available");
                pair = JSBError.HMS_IS_AVAILABLE;
            }
        }
        return ErrorResult.createResult(pair);
    }

    /**
     * Returns the value it stored. The resolution callback also uses it to stop further checks
     * after a successful update.
     */
    public static boolean setUpgradeNeeded(boolean needed) {
        upgradeNeeded = needed;
        return needed;
    }
}
