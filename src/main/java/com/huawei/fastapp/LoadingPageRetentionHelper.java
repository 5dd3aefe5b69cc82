/*
 * Shows the loading-page retention dialog and a timed toast, and reads a retention value from the
 * rule engine. All state is static: retentionDialog holds the dialog last shown, and
 * getRetentionValue first calls parseMetaData, which sets the two meta values and their loaded
 * flags, then decides whether to update retentionSeconds. The loaded flags are never reset here,
 * so once both names have been seen with numeric values, every later query updates
 * retentionSeconds from a numeric status.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

import java.util.List;

public class LoadingPageRetentionHelper {
    public static final String loadingPageRetentionTag = "LoadingPageRetention";

    /**
     * Set by showRetentionDialog; cleared only on cancel and only if it still refers to the dialog
     * being cancelled, so a newer dialog is not dropped.
     */
    public static AlertDialog retentionDialog;
    /**
     * Confirm reports the click and dismisses the dialog but leaves retentionDialog set and the
     * activity running.
     */
    public static void onConfirmClick(final Activity activity, final String packageName,
                                      DialogInterface dialog, int which) {
        FastAppReporter.getInstance().reportRetentionDialogAsync(activity,
                "loadingPageRetention",
                "confirmClick", packageName);
        dialog.dismiss();
    }

    /**
     * Cancel reports the click, dismisses the dialog and drops its reference, then finishes the activity.
     */
    public static void onCancelClick(final Activity activity, final String packageName,
                                     DialogInterface dialog, int which) {
        FastAppReporter.getInstance().reportRetentionDialogAsync(activity,
                "loadingPageRetention",
                "cancelClick", packageName);
        dialog.dismiss();
        if (retentionDialog == dialog) {
            retentionDialog = null;
        }
        activity.finish();
    }

    public static void showRetentionDialog(final Activity activity, final String packageName) {
        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
        builder.setMessage(activity.getString(R.string.app_retention_dialog_text));
        builder.setPositiveButton(activity.getString(R.string.app_retention_dialog_confirm_btn),
                (dialog, which) -> onConfirmClick(activity, packageName, dialog, which));
        builder.setNegativeButton(activity.getString(R.string.app_retention_dialog_cancel_btn),
                (dialog, which) -> onCancelClick(activity, packageName, dialog, which));
        retentionDialog = builder.create();
        // Neither outside touches nor back can close it, so only the two buttons end the dialog.
        retentionDialog.setCanceledOnTouchOutside(false);
        retentionDialog.setCancelable(false);
        retentionDialog.show();
    }

    /**
     * Last parsed retention value; starts at 0 and keeps its old value when the status is not
     * numeric or both meta values have not yet loaded.
     */
    public static int retentionSeconds;
    public static int getRetentionValue() {
        RuleEngineResultBean bean = RuleEngineHolder.getEngine().queryRuleSync("retention");
        String retentionValue = bean.getStatus();
        parseMetaData(bean.getMetaDataList());
        // Example: metadata "0" with ["5"] and "1" with ["x"] set firstMetaValue to 5 but leave
        // secondMetaLoaded false, so a status of "30" is ignored and the previous retentionSeconds
        // is returned.
        if (firstMetaLoaded && secondMetaLoaded) {
            try {
                retentionSeconds = Integer.parseInt(retentionValue);
            } catch (NumberFormatException e) {
                // Non-numeric values keep the previous value.
            }
        }

        return retentionSeconds;
    }

    public static int firstMetaValue = -1;
    public static int secondMetaValue = 100;
    public static int toastDuration;
    public static final String firstMetaName = "0";
    public static final String secondMetaName = "1";
    public static boolean firstMetaLoaded = false;
    public static boolean secondMetaLoaded = false;

    public static void parseMetaData(List<RuleEngineMetaData> metaDataList) {
        if (CollectionUtils.isEmpty(metaDataList)) {
            return;
        }

        // Only the first element of each matching list is read; if a name repeats, the last
        // numeric entry wins.
        for (RuleEngineMetaData metaData : metaDataList) {
            if (firstMetaName.equals(metaData.getName())) {
                List<String> metaValueList = metaData.getMetaDataList();
                if (CollectionUtils.isEmpty(metaValueList)) {
                    continue;
                }

                try {
                    firstMetaValue = Integer.parseInt(metaValueList.get(0));
                    firstMetaLoaded = true;
                } catch (NumberFormatException e) {
                    // Non-numeric values keep the previous value.
                }
            } else if (secondMetaName.equals(metaData.getName())) {
                List<String> metaValueList = metaData.getMetaDataList();
                if (CollectionUtils.isEmpty(metaValueList)) {
                    continue;
                }

                try {
                    secondMetaValue = Integer.parseInt(metaValueList.get(0));
                    secondMetaLoaded = true;
                } catch (NumberFormatException e) {
                    // Non-numeric values keep the previous value.
                }
            }
        }
    }

    public static void showLoadingToast(Context context) {
        Toast toast = Toast.makeText(context, R.string.app_loadingpage_toast_text, Toast.LENGTH_SHORT);
        try {
            // toastDuration goes to postDelayed in milliseconds; if no delay has ever parsed it is
            // 0, so the toast is cancelled almost at once.
            toastDuration = Integer.parseInt(WhitelistUtils.getDefaultDelay());
        } catch (NumberFormatException e) {
            // Non-numeric values keep the previous value.
        }

        if (toast != null) {
            toast.show();
        }
        if (toast != null) {
            new StringBuilder().append("getLoadingPageRetentionToastDuration: ").append(toastDuration);
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(toast::cancel, toastDuration);
        }
    }
}
