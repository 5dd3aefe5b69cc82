package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.LaunchOptions;

/**
 * Opens the quick app that an app asked for through the quick-app SDK (JumpDialogActivity after
 * the user's consent): type 1 names the package (with optional page params), type 3 gives the page
 * url (a quick-app deep link), type 2 the app id. Each launch goes through the app's own launch
 * flow with the source "sdk"; a jump that cannot be made is logged with its code and reason.
 */
public final class SdkJumpHelper {
    private static final String TAG = "SdkJumpHelper";

    private SdkJumpHelper() {
    }

    /**
     * Logs the outcome of an SDK jump that was not made (code 7, with its reason).
     */
    public static void notifyJumpResult(int code, String message) {
        FastLogUtils.iF(TAG, "sdk jump result " + code + ": " + message);
    }

    public static void openByPackageName(Context context, FastAppInfo jumpInfo) {
        if (context == null || jumpInfo == null || TextUtils.isEmpty(jumpInfo.getName())) {
            notifyJumpResult(7, "no pkgname");
            return;
        }
        RpkPageInfo pageInfo = new RpkPageInfo();
        pageInfo.setPackageName(jumpInfo.getName());
        if (!TextUtils.isEmpty(jumpInfo.getPageUrl())) {
            pageInfo.setPageParams(jumpInfo.getPageUrl());
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", jumpInfo.getName());
        intent.putExtra("rpk_load_page", pageInfo);
        intent.putExtra("rpk_load_source", LaunchQuickAppHelper.OPEN_TYPE_SDK);
        new LaunchActivityTask(context).execute(intent);
    }

    public static void openByPageUrl(Context context, FastAppInfo jumpInfo) {
        if (context == null || jumpInfo == null || TextUtils.isEmpty(jumpInfo.getPageUrl())) {
            notifyJumpResult(7, "no pageParam");
            return;
        }
        AppContext.getInstance().launchQuickApp(context, jumpInfo.getPageUrl(), new LaunchOptions.Builder().build());
    }

    /**
     * An app id without a package the app knows cannot be opened here: the package is what the
     * launch flow loads by.
     */
    public static void openByAppId(Context context, FastAppInfo jumpInfo) {
        if (jumpInfo != null && !TextUtils.isEmpty(jumpInfo.getName())) {
            openByPackageName(context, jumpInfo);
        } else {
            notifyJumpResult(7, "no pkgname for app id");
        }
    }
}
