package com.huawei.fastapp.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.huawei.fastapp.utils.FastAppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for the event of Activity
 */
public abstract class ActivityUtil {

    private static final String TAG = "ActivityUtil";

    /**
     * API level 17 (Android 4.2), from which Activity.isDestroyed is available.
     */
    private static final int MIN_SDK_DESTROY_CHECK = 17;

    /**
     * Determine activity lifecycle If the activity has finished, return true else return false.
     *
     * @param context context of the activity
     * @return is finished of the activity
     */
    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (activity.isFinishing()) {
                FastAppLog.warn(TAG, "activity has bean finished, cannot instance:");
                return true;
            }

            if (Build.VERSION.SDK_INT >= MIN_SDK_DESTROY_CHECK && activity.isDestroyed()) {
                FastAppLog.warn(TAG, "activity has bean finished, cannot instance:");
                return true;
            }
        }

        return false;
    }

    /**
     * jump to HiApp FastApps more page
     *
     * @param context context
     */
    public static void jumpToHiappMoreFastapps(Context context) {
        FastAppLog.debug(TAG, "jumToHiappMoreFastapps");
        String moreAction = "com.huawei.appmarket.ext.public";
        Intent intent = new Intent(moreAction);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openId", "46");
            intent.putExtra("openStr", jsonObject.toString());
            intent.setPackage("com.huawei.appmarket");
            context.startActivity(intent);
        } catch (JSONException jsonE) {
            FastAppLog.warn(TAG, "jump to hiapp json exception.");
        } catch (ActivityNotFoundException e) {
            FastAppLog.warn(TAG, "jumToHiappMoreFastapps "
                + "ActivityNotFoundException exception.");
        }
    }

    /**
     * openDetailPage
     *
     * @param appPackageName PackageName of need to be jumping
     */
    public static void openDetailPage(Context context, String appPackageName) {
        FastAppLog.debug(TAG, "appPackageName: " + appPackageName);
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", appPackageName);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.warn(TAG, "openDetailPage ActivityNotFoundException exception.");
            // Fall back to the deep link when the detail activity cannot be started
            openAppDetailByDeepLink(context, appPackageName);
        }
    }

    /**
     * Jump to appmarket
     *
     * @param appPackageName package name
     */
    public static void openAppDetailByDeepLink(Context context, String appPackageName) {
        Uri uri = Uri.parse("appmarket://details?id=" + appPackageName + "&channelId=hwFastappJump");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.warn(TAG, "openAppDetailByDeepLink ActivityNotFoundException exception.");
        }
    }
}
