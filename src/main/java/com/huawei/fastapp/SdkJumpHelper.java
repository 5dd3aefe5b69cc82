package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Opens the quick app that another app asked the engine service for (app.protocol.StartEngineService builds the
 * jump info; the jump rule, or JumpDialogActivity after the user's consent, lets it through). Every type names the
 * quick app's package in the info's name; type 1 (openRpkPage) carries the page params in its icon, type 2
 * (startRpkPage) and type 3 (startRpkPageWithOptions) in its page url. Each launch goes through the app's own
 * launch flow with the source "sdk"; a jump that cannot be made is reported with its code and reason as a launch
 * result (the engine service hands it to the calling app's launch callback).
 */
public final class SdkJumpHelper {
    private static final String TAG = "SdkJumpHelper";

    private SdkJumpHelper() {
    }

    /**
     * Reports an SDK jump that was not made (its code and reason) as the loader reports a launch error.
     */
    public static void notifyJumpResult(int code, String message) {
        FastLogUtils.iF(TAG, "sdk jump result " + code + ": " + message);
        Bundle result = new Bundle();
        result.putInt("launch_error_code", code);
        result.putString("launch_error_reason", message);
        InnerMessage.INSTANCE.sendToPackage(null, "launch_fast_app_by_deep_link_event_id", result);
    }

    public static void openByPackageName(Context context, FastAppInfo jumpInfo) {
        if (context == null || jumpInfo == null || TextUtils.isEmpty(jumpInfo.getName())) {
            notifyJumpResult(7, "no pkgname");
            return;
        }
        RpkPageInfo pageInfo = new RpkPageInfo();
        pageInfo.setPackageName(jumpInfo.getName());
        String pageParams = jumpInfo.type == FastAppInfo.TYPE_FIRST ? jumpInfo.getIcon() : jumpInfo.getPageUrl();
        if (!TextUtils.isEmpty(pageParams)) {
            pageInfo.setPageParams(pageParams);
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", jumpInfo.getName());
        intent.putExtra("rpk_load_page", pageInfo);
        intent.putExtra("rpk_load_source", LaunchQuickAppHelper.OPEN_TYPE_SDK);
        new LaunchActivityTask(context).execute(intent);
    }

    public static void openByPageUrl(Context context, FastAppInfo jumpInfo) {
        openByPackageName(context, jumpInfo);
    }

    public static void openByAppId(Context context, FastAppInfo jumpInfo) {
        openByPackageName(context, jumpInfo);
    }
}
