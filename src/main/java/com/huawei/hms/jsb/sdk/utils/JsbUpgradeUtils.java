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
            return -1;
        }
        // A missing errcode key yields -1, the same value returned for a null bundle.
        int i = bundle.getInt("errcode", -1);
        Logger.i("SDK", "load jsb result code:" + i);
        return i;
    }

    /**
     * A null context overrides the code. Only codes 1 and 4 get their own errors; every other
     * code, including -1, maps to QUERY_JSB_KIT_INFO_FAILED.
     */
    public static String createErrorResult(Context context, int i) {
        Pair<Integer, String> pair;
        if (context == null) {
            Logger.w("SDK", "context is null or bundle is null.");
            pair = JSBError.INVOKE_FRAMEWORK_INIT_ERROR;
        } else if (i != 1) {
            if (i != 4) {
                Logger.i("SDK", "errCode is:" + i);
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

    public static void startUpgradeActivity(Context context, Bundle bundle, int i) {
        // bundle must not be null. Only the "resolution" parcelable is forwarded, wrapped as
        // update_intent.
        Intent intent = (Intent) bundle.getParcelable("resolution");
        if (intent == null) {
            Logger.w("SDK", "Null intent, please check it.");
            return;
        }
        Logger.i("SDK", "Get updateIntent successfully.");
        try {
            String action = UpgradeHelper.getInstance().getUpgradeAction(context);
            Intent intent2 = new Intent(action);
            intent2.setPackage(context.getPackageName());
            intent2.putExtra("update_intent", intent);
            intent2.putExtra("trigger_type", 1);
            intent2.putExtra("init_type", i);
            // Either an Activity context is required, or the activity is started in a new task
            if (UpgradeHelper.getInstance().needActivityContext()) {
                if (!(context instanceof Activity)) {
                    Logger.w("SDK", "context is not instanceof Activity");
                    return;
                }
            } else {
                // setFlags replaces every flag on intent2, so the new-task flag is the only one
                // set.
                intent2.setFlags(268435456);
            }
            context.startActivity(intent2);
            // Set only after startActivity returns. An exception or the non-Activity early return
            // leaves it unchanged.
            JSEnv.isJSBUpgrading = true;
        } catch (Exception e) {
            Logger.e("SDK", "Start upgrade intent failed: ", e);
        }
    }
}
