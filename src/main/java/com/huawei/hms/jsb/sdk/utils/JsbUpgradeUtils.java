/*
 * Reads the load result code from a module bundle, maps a code to a serialized error result, and
 * launches the upgrade screen whose intent the bundle carries. getLoadResultCode reads the errcode
 * entry, createErrorResult turns a code into an error result string, and startUpgradeActivity
 * wraps the bundle's resolution intent in an upgrade intent and sets the shared
 * JSEnv.isJSBUpgrading flag once the activity start returns.
 */
package com.huawei.hms.jsb.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.upgrade.UpgradeHelper;

public class JsbUpgradeUtils {
    public static int getLoadResultCode(Bundle bundle) {
        if (bundle == null) {
            Logger.w("SDK", "module bundle info is null.");
            // -1 is also the default when the bundle lacks errcode, so a missing bundle and a
            // missing code look the same to callers.
            return -1;
        }
        int resultCode = bundle.getInt("errcode", -1);
        Logger.i("SDK", "load jsb result code:" + resultCode);
        return resultCode;
    }

    public static String createErrorResult(Context context, int errCode) {
        Pair<Integer, String> pair;
        // A null context takes precedence over any code; otherwise 1 maps to kit-not-exist, 4 to
        // not-ready, and every other code, including -1, to query-failed.
        if (context == null) {
            Logger.w("SDK", "context is null or bundle is null.");
            pair = JSBError.INVOKE_FRAMEWORK_INIT_ERROR;
        } else if (errCode != 1) {
            if (errCode != 4) {
                Logger.i("SDK", "errCode is:" + errCode);
                pair = JSBError.QUERY_JSB_KIT_INFO_FAILED;
            } else {
                Logger.i("SDK", "The HMS is initializing, need to wait.");
                pair = JSBError.HMS_NOT_INIT_READY;
            }
        } else {
            Logger.i("SDK", "The module:huawei_module_jsb is invalid or not existed in config server.");
            pair = JSBError.JSB_KIT_NOT_EXIST;
        }
        return ErrorResult.createResult(pair);
    }

    public static void startUpgradeActivity(Context context, Bundle bundle, int initType) {
        // The bundle must be non-null; its resolution parcelable is wrapped as update_intent in a
        // new intent whose action comes from UpgradeHelper.
        Intent updateIntent = (Intent) bundle.getParcelable("resolution");
        if (updateIntent == null) {
            Logger.w("SDK", "Null intent, please check it.");
            return;
        }
        Logger.i("SDK", "Get updateIntent successfully.");
        try {
            String action = UpgradeHelper.getInstance().getUpgradeAction(context);
            Intent upgradeIntent = new Intent(action);
            upgradeIntent.setPackage(context.getPackageName());
            upgradeIntent.putExtra("update_intent", updateIntent);
            upgradeIntent.putExtra("trigger_type", 1);
            upgradeIntent.putExtra("init_type", initType);
            // Either an Activity context is required, or the activity is started in a new task
            if (UpgradeHelper.getInstance().needActivityContext()) {
                if (!(context instanceof Activity)) {
                    Logger.w("SDK", "context is not instanceof Activity");
                    // Returns without starting anything or setting the upgrading flag.
                    return;
                }
            } else {
                // setFlags replaces every flag on upgradeIntent, so the new-task flag is the only one
                // set.
                upgradeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(upgradeIntent);
            // Reached only after startActivity returns without throwing, so a failed start leaves
            // the flag untouched.
            JSEnv.isJSBUpgrading = true;
        } catch (Exception e) {
            Logger.e("SDK", "Start upgrade intent failed: ", e);
        }
    }
}
