/*
 * Handles a web page's request to jump into a quick app. Depending on the web_jump_type extra, it
 * either asks the user to confirm in a dialog or tries to create a desktop shortcut. onCreate
 * requires an RpkPageInfo and a PolicyBuilder in the intent. The dialog path and a successful
 * shortcut attempt return with the activity still open; bad extras, exceptions, failed shortcut
 * attempts and unknown types finish it. Both dialog buttons can store a remembered choice, report
 * the click, record a launch event and finish, but only confirm stores the channel agreement time
 * and opens the page. onStop finishes the activity, and onDestroy dismisses the dialog and
 * releases RpkLauncher.
 */
package com.huawei.fastapp.app.webpagejump;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DialogMonitor;
import com.huawei.fastapp.HalfScreenUtils;
import com.huawei.fastapp.JumpConfigManager;
import com.huawei.fastapp.MmkvStore;
import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkLaunchBean;
import com.huawei.fastapp.RpkLauncher;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.databasemanager.FastAppCenterDbLogic;
import com.huawei.fastapp.app.shortcut.ShortcutHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;

public class ShowDialogActivity extends BaseFastAppActivity {
    public static final String TAG = "ShowDialogActivity";
    public static final String EXTRA_WEB_JUMP_TYPE = "web_jump_type";

    /**
     * Built once by showDialog and reused on later calls. onDestroy dismisses it.
     */
    public AlertDialog dialog;

    /**
     * Values read from the web_jump_type extra: 0 shows the confirm dialog, and 1 and 2 try to
     * create a shortcut, with 2 passing true as the third argument of tryCreateShortcut.
     */
    public static class WebJumpType {
        public static final int TYPE_DIALOG = 0;

        public static final int TYPE_SHORTCUT = 1;

        public static final int TYPE_SHORTCUT_TOP = 2;
    }

    private void applyTranslucentTheme() {
        int id = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        // getIdentifier returns 0 when the system has no such style, and the current theme is then
        // left as it is.
        if (id != 0) {
            setTheme(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.iF(TAG, "onCreate");
        applyTranslucentTheme();
        final SafeIntent mIntent = new SafeIntent(getIntent());
        try {
            Serializable info = mIntent.getSerializableExtra("rpk_load_page");
            Serializable serializable = mIntent.getSerializableExtra("rpk_jump_request_bean");
            // The instanceof checks also reject a missing extra, because null is never an
            // instance. Either extra being absent or of another type closes the activity.
            if (!(serializable instanceof PolicyBuilder)) {
                FastLogUtils.eF(TAG, "bean is not JumpRequestBean");
                ActivityUtils.finishActivity(this);
                return;
            }
            if (!(info instanceof RpkPageInfo)) {
                FastLogUtils.eF(TAG, "info is not RpkPageInfo");
                ActivityUtils.finishActivity(this);
                return;
            }

            RpkPageInfo rpkPageInfo = (RpkPageInfo) info;
            PolicyBuilder policyBuilder = (PolicyBuilder) serializable;

            // When the extra is absent, the dialog type is used.
            int type = mIntent.getIntExtra(EXTRA_WEB_JUMP_TYPE, WebJumpType.TYPE_DIALOG);
            boolean isFromH5Component = mIntent.getBooleanExtra("key_from_h5_component", false);
            FastLogUtils.iF(TAG, "web jump dialog type: " + type);

            if (type == WebJumpType.TYPE_DIALOG) {
                showDialog(rpkPageInfo, isFromH5Component, policyBuilder);
                return;
            } else if (type == WebJumpType.TYPE_SHORTCUT) {
                // A true result returns before the finish at the end of onCreate, so the activity
                // stays open. A false result falls through and finishes it.
                if (ShortcutHelper.tryCreateShortcut(rpkPageInfo, this, false, isFromH5Component, 1)) {
                    return;
                }
            } else if (type == WebJumpType.TYPE_SHORTCUT_TOP) {
                if (ShortcutHelper.tryCreateShortcut(rpkPageInfo, this, true, isFromH5Component, 1)) {
                    return;
                }
            } else {
                FastLogUtils.iF(TAG, "unknown type");
            }

        } catch (Exception e) {
            // Any runtime failure while reading or dispatching the extras, such as a
            // deserialization error, closes the activity.
            FastLogUtils.eF(TAG, "Serializable Exception");
            ActivityUtils.finishActivity(this);
        }
        // Reached after a failed shortcut attempt, an unknown type, or the catch block.
        ActivityUtils.finishActivity(this);
    }

    public void showDialog(final RpkPageInfo rpkPageInfo, final boolean isFromH5Component,
        final PolicyBuilder policyBuilder) {
        // The dialog and its button handlers are created only on the first call. Later calls reuse
        // them with the arguments captured the first time.
        if (dialog == null) {

            String appId = rpkPageInfo.getPackageName();
            AlertDialog.Builder builder = DialogFactory.createBuilder(this);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.fastdialog_view, null);
            builder.setView(dialogView);
            final CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
            builder.setMessage("");
            // The handlers receive the DialogInterface of the click, not the dialog field.
            builder.setNegativeButton(getString(R.string.cancel),
                (dialog, which) -> onCancelClick(checkBox, appId, rpkPageInfo, policyBuilder, dialog, which));
            builder.setPositiveButton(getString(R.string.confirm),
                (dialog, which) -> onAllowClick(checkBox, appId, policyBuilder, rpkPageInfo, isFromH5Component, dialog,
                    which));

            dialog = builder.create();
        }
        // Not cancelable, so back presses and outside touches do nothing and the user must press
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();

        DialogMonitor.monitorDialog(this, dialog, rpkPageInfo.getPackageName(), rpkPageInfo.getOriginSourceName());

    }

    public final void onAllowClick(CheckBox checkBox, String appId, PolicyBuilder policyBuilder,
        RpkPageInfo rpkPageInfo, boolean isFromH5Component, DialogInterface dialog, int which) {
        // rememberFlag is 1 when the checkbox is ticked and 0 otherwise. It is sent with the click
        // report.
        int rememberFlag = 0;
        if (checkBox.isChecked()) {
            saveRememberChoice(appId, "remember_allow");
            rememberFlag = 1;
        }

        // Stores the confirm time in the app's own MMKV store, under a key built from the caller
        // package, for example channelAgreeTime_com.example.browser.
        MmkvStore.getMmkv(appId).putLong(
            "channelAgreeTime_" + policyBuilder.getRouteInfo().getOriginSourcePackage(), System.currentTimeMillis());

        // 打开APP
        jumpToPage(rpkPageInfo, isFromH5Component, policyBuilder.getAppId());

        reportClick(rememberFlag, rpkPageInfo, policyBuilder, "confirmClick", "allow");

        // Confirm records jump action "22", while cancel records "21".
        saveJumpRecord(ShowDialogActivity.this, rpkPageInfo, "22");

        finish();
    }

    public final void onCancelClick(CheckBox checkBox, String appId, RpkPageInfo rpkPageInfo,
        PolicyBuilder policyBuilder, DialogInterface dialog, int which) {
        int rememberFlag = 0;
        if (checkBox.isChecked()) {
            saveRememberChoice(appId, "remember_forbidden");
            rememberFlag = 1;
        }

        reportClick(rememberFlag, rpkPageInfo, policyBuilder, "cancelClick", "cancel");

        saveJumpRecord(ShowDialogActivity.this, rpkPageInfo, "21");

        finish();
    }

    public final void jumpToPage(RpkPageInfo rpkPageInfo, boolean isFromH5Component, String appId) {
        Intent intent = new Intent();
        intent.putExtra("rpk_load_page", rpkPageInfo);
        intent.putExtra("fromDeeplinkOrJs", "JSJump");
        // A full-screen page gets NEW_TASK and CLEAR_TASK, so it replaces the task it opens in. A
        // half-screen page opens without those flags.
        if (!HalfScreenUtils.isHalfScreenPage(rpkPageInfo)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The current time is attached as the open time, so the launched page can measure from the
        // moment the user confirmed.
        intent.putExtra("rpk_main_process_open_time", System.currentTimeMillis());
        if (isFromH5Component) {
            intent.putExtra("key_from_h5_component", true);
        }

        intent.putExtra("caller_package", rpkPageInfo == null ? "" : rpkPageInfo.getOriginSourcePackage());
        intent.putExtra("sub_channel", rpkPageInfo != null ? rpkPageInfo.getSubChannel() : "");
        // start_url carries the value passed as appId, which onAllowClick takes from
        // policyBuilder.getAppId() rather than from the dialog's appId.
        intent.putExtra("start_url", appId);
        AppContext.getInstance().launchActivity(getApplicationContext(), intent, null);
    }

    public final void reportClick(int rememberFlag, RpkPageInfo rpkPageInfo, PolicyBuilder policyBuilder,
        String event, String action) {
        // Each click produces two reports: one with the event name and remember flag, and one
        // web-jump click report with the action and route info.
        BiReporter.getInstance()
            .report(ShowDialogActivity.this, event, rememberFlag, rpkPageInfo.getOriginSourcePackage(),
                rpkPageInfo.getPackageName());

        BiReporter.getInstance().reportWebJumpClick(ShowDialogActivity.this, action, policyBuilder.getRouteInfo());
    }

    public final void saveJumpRecord(Context context, RpkPageInfo rpkPageInfo, String jumpAction) {
        String packageName = rpkPageInfo.getPackageName();
        String callerPackageName = rpkPageInfo.getOriginSourcePackage();
        String rpkName = new JumpConfigManager(context, packageName, callerPackageName).getRpkPath();

        // When no setting is stored, the web jump status defaults to "open".
        String webJumpStatus = SettingsStore.getInstance(context).getStringByProvider("key_web_jump_status",
            "open");
        RpkLaunchBean rpkLaunchBean = new RpkLaunchBean(webJumpStatus, rpkName, "1", packageName);
        rpkLaunchBean.setDialog(jumpAction);
        // The record is sent asynchronously, so the click handler finishes without waiting for it.
        AppOperationReporter.getInstance().reportRpkLaunchAsync(context, rpkLaunchBean);
    }

    public final void saveRememberChoice(final String appId, String value) {
        // Written asynchronously, so the activity may finish before the choice is stored.
        FastAppCenterDbLogic.getInstance().asyncInsertOrUpdateRememberChoice(this, appId, value);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        RpkLauncher.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        FastLogUtils.iF(TAG, "onStop");
        // Any move to the background closes the activity. If no button was pressed, nothing is
        // remembered, reported or recorded.
        finish();
    }
}
