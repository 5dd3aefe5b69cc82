/*
 * Shows a confirmation dialog before jumping from an SDK caller to another app or page described
 * by a FastAppInfo extra. onCreate reads the extra and fails fast through
 * SdkJumpHelper.notifyJumpResult(7, ...) when the package name is missing. For the cdc package it
 * also fails when the page parameter is missing or cannot be turned into an intent, and otherwise
 * resolves a target app name from that intent. The dialog cannot be cancelled by touch or back.
 * Confirm opens the target by jump type and reports status "22"; cancel reports "21" and notifies
 * the caller. For other packages, the action text starts empty and is filled from a background
 * lookup, falling back to a generic text after one second.
 */
package com.huawei.fastapp.sdkjump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.JumpConfigManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkLaunchBean;
import com.huawei.fastapp.SdkJumpHelper;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.util.List;

public class JumpDialogActivity extends AppCompatActivity {
    public static final String TAG = "JumpAppPageActivity";

    /**
     * Intent extra key holding the serialized FastAppInfo read by readJumpInfo.
     */
    public static final String EXTRA_JUMP_INFO = "SDKJumpInfo";

    /**
     * Stays null when the extra is missing or of another type; packageName then stays null too, so
     * onCreate finishes early.
     */
    public FastAppInfo jumpInfo;

    public String packageName;

    public String pageParam;

    public String extraInfo;

    /**
     * Kept so onDestroy can dismiss a still-showing dialog.
     */
    public AlertDialog dialog;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        new StringBuilder().append("isDarkTheme ").append(ActivityUtils.isNightModeActive(this));
        // -1 is AppCompat's follow-system night mode. It is set before super.onCreate so the
        // delegate applies it when the activity is created.
        getDelegate().setLocalNightMode(-1);
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when the system has no such style, and then the default theme is
        // kept.
        int protectStyle = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (protectStyle != 0) {
            setTheme(protectStyle);
        }

        SafeIntent safeIntent = new SafeIntent(getIntent());
        readJumpInfo(safeIntent);

        if (TextUtils.isEmpty(packageName)) {
            SdkJumpHelper.notifyJumpResult(7, "no pkgname");
            ActivityUtils.finishActivity(this);
            return;
        }

        String appName = "";
        // Only this package needs a resolved app name here; for any other package appName stays ""
        // and the name is loaded later by showJumpDialog.
        if ("com.huawei.appgallery.cdc".equals(packageName)) {
            if (pageParam == null) {
                SdkJumpHelper.notifyJumpResult(7, "no pageParam");
                ActivityUtils.finishActivity(this);
                return;
            }
            try {
                JSONObject json = JSON.parseObject(pageParam);
                Intent intent2H5 = AppUtils3.buildJumpIntent(this, json, extraInfo, "webJumpToNative");
                appName = resolveAppName(this, intent2H5);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "error " + e.getMessage());
                SdkJumpHelper.notifyJumpResult(7, "exception");
                ActivityUtils.finishActivity(this);
                return;
            }
        }

        // jumpInfo is non-null here, because packageName can only be non-empty when readJumpInfo
        // assigned both.
        showJumpDialog(this, packageName, appName, jumpInfo.key);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Gives a name only when exactly one activity handles the intent; zero or several matches
     * return "". The activity label is used first, then the application label. A null list entry
     * returns null.
     */
    public final String resolveAppName(Context context, Intent h5Intent) {
        String appName = null;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(h5Intent, PackageManager.GET_ACTIVITIES);

        if (list == null || list.size() != 1) {
            return "";
        }

        ResolveInfo resolveInfo = list.get(0);
        if (resolveInfo != null) {
            appName = resolveInfo.loadLabel(pm).toString();
            if (TextUtils.isEmpty(appName)) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null && activityInfo.applicationInfo != null) {
                    appName = activityInfo.applicationInfo.loadLabel(pm).toString();
                }
            }
        }
        new StringBuilder().append(" to app name : ").append(appName);
        return appName;
    }

    public final void readJumpInfo(SafeIntent safeIntent) {
        Serializable jumpInfoSerializable = safeIntent.getSerializableExtra(EXTRA_JUMP_INFO);
        if (jumpInfoSerializable instanceof FastAppInfo) {
            jumpInfo = (FastAppInfo) jumpInfoSerializable;
            packageName = jumpInfo.name;
            pageParam = jumpInfo.pageUrl;
            extraInfo = jumpInfo.appId;
        }
    }

    /**
     * Finishes first, then reports "21" and tells the SDK caller the user cancelled with result
     * code 7.
     */
    public final void onCancelClick(Activity activity, String packageName, String appName, DialogInterface dialog,
        int which) {
        ActivityUtils.finishActivity(activity);
        reportJumpStatus(activity, packageName, appName, "21");
        SdkJumpHelper.notifyJumpResult(7, "user cancel");
    }

    /**
     * The target is opened before the activity finishes, so the activity is still valid as the
     * launching context.
     */
    public final void onConfirmClick(Activity activity, String packageName, String appName, DialogInterface dialog,
        int which) {
        openTargetPage(activity);
        reportJumpStatus(activity, packageName, appName, "22");
        ActivityUtils.finishActivity(activity);
    }

    /**
     * Type 1 opens by package name, 3 by page URL and 2 by app id; any other type, or a null
     * jumpInfo, opens nothing.
     */
    public final void openTargetPage(@NonNull Context activity) {
        if (jumpInfo == null) {
            return;
        }
        if (jumpInfo.type == 1) {
            SdkJumpHelper.openByPackageName(activity, jumpInfo);
        } else if (jumpInfo.type == 3) {
            SdkJumpHelper.openByPageUrl(activity, jumpInfo);
        } else if (jumpInfo.type == 2) {
            SdkJumpHelper.openByAppId(activity, jumpInfo);
        }
    }

    /**
     * The dialog buttons pass the jump key, not the resolved app name, as appName. The launch type
     * comes from the "key_web_jump_status" setting and defaults to "open".
     */
    public final void reportJumpStatus(Context context, String packageName, String appName, String jumpStatus) {
        String rpkPath = new JumpConfigManager(context, packageName, appName).getRpkPath();
        String jumpType = SettingsStore.getInstance(context)
            .getStringByProvider("key_web_jump_status", "open");
        RpkLaunchBean rpkLaunchBean = new RpkLaunchBean(jumpType, rpkPath, "2", packageName);
        rpkLaunchBean.setDialog(jumpStatus);
        AppOperationReporter.getInstance().reportRpkLaunchAsync(context, rpkLaunchBean);
    }

    public final void loadAppNameAsync(Context context, TextView actionTextView, String targetPkg) {
        if (context == null) {
            return;
        }

        // The handler is bound to the main looper, so text updates from the background lookup run
        // on the UI thread.
        Looper mainLooper = Looper.getMainLooper();
        Handler mainHandler = new Handler(mainLooper);

        ExecutorHolder.getExecutor()
            .execute(() -> showAppNameWithFallback(mainHandler, actionTextView, context, targetPkg));
    }

    /**
     * Shows the target app name, or a generic text if it is not resolved within one second.
     */
    public static void showAppNameWithFallback(Handler mainHandler, TextView actionTextView, Context context,
        String targetPkg) {
        // A one-element array is used as a mutable flag shared by the two posted callbacks. Both
        // run on the main thread, so whichever runs first sets the text and the other returns. For
        // example, a lookup taking 1.5 s shows the generic text at 1 s and its name is ignored.
        boolean[] showFlag = new boolean[] {
            false
        };
        // Posted before the lookup starts, so the one-second limit also covers the lookup's own
        // time.
        mainHandler.postDelayed(() -> setOpenOtherAppText(showFlag, actionTextView, context), 1000);
        String appName = AppUtils3.getAppName(context, targetPkg);
        mainHandler.post(() -> setAppNameText(showFlag, actionTextView, appName, context));
    }

    /**
     * A name that could not be found falls back to the same generic text as the timeout.
     */
    public static void setAppNameText(boolean[] showFlag, TextView actionTextView, String appName, Context context) {
        if (showFlag[0]) {
            return;
        }
        showFlag[0] = true;
        if (actionTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(appName)) {
            actionTextView.setText(context.getString(R.string.cdc_open_other));
        } else {
            actionTextView.setText(context.getString(R.string.cdc_open_quick_app, appName));
        }
    }

    public static void setOpenOtherAppText(boolean[] showFlag, TextView actionTextView, Context context) {
        if (showFlag[0]) {
            return;
        }
        showFlag[0] = true;
        if (actionTextView == null) {
            return;
        }
        FastLogUtils.iF(TAG, "quick app open  other app");
        actionTextView.setText(context.getString(R.string.cdc_open_other));
    }

    /**
     * Returns without showing anything when the activity is already closing, because a dialog
     * cannot be attached to it.
     */
    public final void showJumpDialog(Activity context, String targetPkg, String appName, String appKey) {
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }
        boolean isNativeApp = "com.huawei.appgallery.cdc".equals(targetPkg);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_alert_confirm_button_without_title, null);

        TextView tipTextView = (TextView) (view.findViewById(R.id.tip));
        if (tipTextView != null) {
            // Without a jump key the tip says the user is leaving the current page; otherwise the
            // key is formatted into the jump tip.
            if (TextUtils.isEmpty(appKey)) {
                FastLogUtils.iF(TAG, "leave current page");
                tipTextView.setText(context.getResources().getString(R.string.cdc_leave_current));
            } else {
                tipTextView.setText(context.getResources().getString(R.string.dialog_tip_jump, appKey));
            }
        }

        TextView actionTextView = view.findViewById(R.id.action);
        if (actionTextView != null) {
            // Left empty for other packages; it is filled after the dialog is shown.
            if (!isNativeApp) {
                actionTextView.setText("");
            } else if (!TextUtils.isEmpty(appName)) {
                actionTextView.setText(context.getResources().getString(R.string.cdc_open_quick_app, appName));
            } else {
                FastLogUtils.iF(TAG, "native app open other app");
                actionTextView.setText(context.getResources().getString(R.string.cdc_open_other));
            }
        }

        AlertDialog.Builder builder = DialogFactory.createAlertBuilder(context);

        builder.setView(view);

        View divider = view.findViewById(R.id.single_divider);
        divider.setVisibility(View.GONE);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
            (dialog, which) -> onCancelClick(context, targetPkg, appKey, dialog, which));

        builder.setPositiveButton(context.getResources().getString(R.string.btn_continue),
            (dialog, which) -> {
                onConfirmClick(context, targetPkg, appKey, dialog, which);
            });
        dialog = builder.create();
        // Both cancel paths are disabled, so the dialog closes only through a button, and each
        // button finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The cdc package already has its name from onCreate, so only other packages start the
        // background lookup.
        if (!isNativeApp) {
            loadAppNameAsync(context, actionTextView, targetPkg);
        }
    }
}
