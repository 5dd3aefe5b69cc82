/*
 * A lazily created singleton that shows an AlertDialog asking the user to open notification
 * settings for an app's shell package. showGuideDialog goes ahead only for an Activity context,
 * only when no no-ask flag is stored, only when shouldRequestPermission(1) allows it, and only
 * when no guide dialog is already visible. The checkbox stores the no-ask flag. The positive
 * button opens the system notification settings. Every way of closing the dialog goes through
 * dismissDialog, which clears the dialog field. The show time is recorded once the dialog appears.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Shows a dialog that guides the user to enable the notification permission.
 */
public class NotificationGuideManager2 {
    public static final String TAG = "m67";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile NotificationGuideManager2 instance = null;

    public static final Object lock = new Object();

    /**
     * The one dialog this manager tracks; it is reset to null on dismissal so the next call can
     * build a new one.
     */
    public AlertDialog dialog;

    public static NotificationGuideManager2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw null from
                // creating separate instances.
                if (instance == null) {
                    instance = new NotificationGuideManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when the stored no-ask flag is true (an unset flag reads as false) or when the
     * interval check refuses; each refusal is logged.
     */
    public final boolean shouldShowGuide(Context context, String appId) {
        boolean hasAsked = NotificationPermissionHelper.readNoAskFlagCompat(context, appId, false);
        if (hasAsked) {
            FastLogUtils.iF(TAG, "guide notification permission never ask again");
            return false;
        }
        if (!NotificationPermissionHelper.shouldRequestPermission(1)) {
            FastLogUtils.iF(TAG, "within 48 hour");
            return false;
        }
        return true;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void onGuideCheckChanged(Activity activity, String appId, CompoundButton compoundButton,
                                           boolean checked) {
        // Stores the checkbox state directly, so unchecking clears the flag again.
        NotificationPermissionHelper.saveNoAskFlagCompat(activity, appId, checked);
    }

    public final void onPositiveClick(Activity activity, String appId, DialogInterface dialog, int which) {
        // Passes the shell APK package name, not the appId; jumpToPushPermission logs and returns
        // without navigating if that name is empty.
        PushPermissionUtils.jumpToPushPermission(activity, AppUtils.getShellApkPackageName(appId));
        dismissDialog();
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        dismissDialog();
    }

    public final void onCancel(DialogInterface dialog) {
        dismissDialog();
    }

    public void showGuideDialog(final Context context, final String appId) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (!shouldShowGuide(context, appId)) {
            return;
        }
        // Stops a second dialog from being stacked over one that is still visible.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final Activity activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.notification_guide_64, null);
        TextView tipText = layout.findViewById(R.id.tv_notification_tip2);
        tipText.setText(activity.getString(R.string.permission_to_notify_64));
        CheckBox sureCheckBox = layout.findViewById(R.id.cb_notification_guide_2);
        sureCheckBox.setOnCheckedChangeListener((compoundButton,
                                                 checked) -> onGuideCheckChanged(activity, appId, compoundButton, checked));
        AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(activity);
        builder.setPositiveButton(activity.getResources().getString(R.string.set_permission_64),
                (di, which) -> onPositiveClick(activity, appId, di, which));
        builder.setNegativeButton(activity.getResources().getString(R.string.action_cancel_64),
                (di, which) -> onNegativeClick(di, which));
        // Back-key and outside-touch cancels also run through onCancel, so the dialog field is
        // cleared in those cases too.
        builder.setOnCancelListener(di -> onCancel(di));
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Runs only after the dialog is shown; the early returns above skip the recording.
        PermissionTimeStore.recordShellPermissionTime("NOTIFYCATION");
    }
}
