package com.huawei.fastapp.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.InstalledAppItem;

/**
 * Lifecycle checks for the activity behind a context: each name the screens use asks whether it
 * is null, finishing or destroyed. Also opens the per-app settings page of a used app.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static boolean isActivityDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isActivityGone(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isInvalid(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isFinishingOrDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    /**
     * Opens the per-app settings page (HistoryAppInfoActivity, named by class name so this class
     * stays free of the screens) with the extras UsageHistoryMenu.openAppInfo gives it.
     */
    public static void startAppSetting(Context context, InstalledAppItem app) {
        if (context == null || app == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity");
        intent.putExtra("app_icon", app.getIconString());
        intent.putExtra("app_name", app.getName());
        intent.putExtra("app_package_name", app.getPackageName());
        intent.putExtra("app_type", app.getAppType());
        intent.putExtra("rpk_detail_type", app.getDetailType());
        intent.putExtra("rpk_show_detail_url", app.getShowDetailUrl());
        intent.putExtra("rpk_exemption_type", app.getExemptionType());
        intent.putExtra("is_game", app.getServiceType());
        ActivityStarter.startContextActivity(context, intent);
    }
}
