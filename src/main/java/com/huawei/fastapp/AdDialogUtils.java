/*
 * Decides whether to show an ad policy notice, and shows it. queryAdStatus asks the EventBus rule
 * engine for the "nativeAdDialog" rule. The status string in the returned bean goes through
 * onAdRuleResult to dispatchAdStatus, which tests one bit of the parsed status with
 * matchesStatusMask and hands true or false to the callback. showAdDialog fills an AlertDialog
 * with text from buildAdMessage, then posts the create-and-show step to the main looper through
 * showBuiltDialog. The AdDialogType value chooses both the status bit that is tested and the
 * message template that is formatted.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

import org.jetbrains.annotations.NotNull;

public class AdDialogUtils {
    public static final String TAG = "NativeAdDialogUtils";
    public static final boolean ENABLED = true;
    public static final boolean DISABLED = false;


    public static final String AD_BUTTON_OPEN_KEY = "adButtonOpen";
    public static final String AD_BUTTON_INSTALL_KEY = "adButtonInstall";
    public static final String AD_BUTTON_REVITALIZE_KEY = "adButtonRevitalize";
    public static final String REPORT_AD_CLICK_KEY = "reportAdClick";
    public static final String SHOW_APP_DETAIL_PAGE_KEY = "showAppDetailPage";

    /**
     * Bit flags packed into one integer status: open is 4 (binary 100), install is 2 (010) and API
     * is 1 (001). A status of "6" therefore enables open and install but not API.
     */
    public static final int MASK_AD_BUTTON_OPEN = 1 << 2;
    public static final int MASK_AD_BUTTON_INSTALL = 1 << 1;
    public static final int MASK_AD_API = 1;

    /**
     * Chooses which status bit dispatchAdStatus tests and which message template buildAdMessage
     * formats.
     */
    public enum AdDialogType {
        AD_BUTTON_OPEN,
        AD_BUTTON_INSTALL,
        AD_API
    }

    /**
     * Resolves a platform label first and then formats a template. With no app name, the template
     * receives only the platform. With a name, the first placeholder receives the platform and the
     * second the app name, in that order.
     */
    public static String buildAdMessage(Context context, AdDialogType dialogType, String appName) {
        AppInfo appInfo = GlobalConfig.INSTANCE.getAppInfo();

        String platform = "";
        if (appInfo != null) {
            platform = appInfo.getPlatformName();
        }
        // Covers both a null app info and an empty platform name, falling back to the hapjs_hwapp
        // string.
        if (TextUtils.isEmpty(platform)) {
            platform = context.getString(R.string.hapjs_hwapp);
        }
        // A null or empty app name selects the single-argument templates.
        if (TextUtils.isEmpty(appName)) {
            switch (dialogType) {
                case AD_BUTTON_OPEN:
                    return String.format(context.getString(R.string.hapjs_ad_policy_description_app),
                            platform);
                case AD_BUTTON_INSTALL:
                    return String.format(context.getString(1897005163),
                            platform);
                case AD_API:
                    return String.format(context.getString(R.string.hapjs_ad_policy_description),
                            platform);
                // Uses the same template as AD_API.
                default:
                    return String.format(context.getString(R.string.hapjs_ad_policy_description),
                            platform);
            }
        } else {
            switch (dialogType) {
                case AD_BUTTON_OPEN:
                    return String.format(
                            context.getString(R.string.hapjs_native_ad_policy_description_app),
                            platform,
                            appName);
                case AD_BUTTON_INSTALL:
                    return String.format(context.getString(1897005164),
                            platform,
                            appName);
                case AD_API:
                    return String.format(context.getString(R.string.hapjs_native_ad_policy_description),
                            platform,
                            appName);
                // Uses the same two-argument template as AD_API.
                default:
                    return String.format(context.getString(R.string.hapjs_native_ad_policy_description),
                            platform,
                            appName);
            }
        }
    }

    /**
     * Returns true only when every bit of mask is set in the decimal integer parsed from status.
     * For example, status "5" with MASK_AD_API (1) gives 5 & 1 = 1, so true. The same status with
     * MASK_AD_BUTTON_INSTALL (2) gives 0, so false. A null, empty or non-numeric status yields
     * false, and a parse failure is also logged as a warning.
     */
    public static boolean matchesStatusMask(String status, int mask) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        int statusValue;
        try {
            // RuleEngineResult store the MASK_AD_BUTTON_OPEN  MASK_AD_BUTTON_INSTALL MASK_AD_API in one int value
            statusValue = Integer.parseInt(status);
        } catch (Exception e) {
            FastLogUtils.wF(TAG, "parse ad dialog status error: " + e.getMessage());
            return false;
        }
        return (statusValue & mask) == mask;
    }

    /**
     * To judge whether it should pop up the ad derived notification dialog
     */
    public static void queryAdStatus(AdDialogType condition, @NotNull final ValueCallback2<Boolean> callBack) {
        // The callback runs only if the rule engine hands back a non-null bean, because
        // onAdRuleResult drops a null result and never calls callBack.
        EventBus.getInstance().queryRule("nativeAdDialog", bean -> onAdRuleResult(condition, callBack, bean));
    }

    /**
     * Maps the dialog type to its mask and then calls callBack exactly once. It passes false when
     * the status is missing, non-numeric or lacks the bit.
     */
    public static void dispatchAdStatus(AdDialogType condition, String status, @NotNull final ValueCallback2<Boolean> callBack) {
        boolean result = false;
        switch (condition) {
            case AD_BUTTON_OPEN:
                result = matchesStatusMask(status, MASK_AD_BUTTON_OPEN);
                break;
            case AD_BUTTON_INSTALL:
                result = matchesStatusMask(status, MASK_AD_BUTTON_INSTALL);
                break;
            case AD_API:
                result = matchesStatusMask(status, MASK_AD_API);
                break;
        }
        FastLogUtils.iF(TAG, "condition is: " + condition + ", result is: " + result);
        callBack.accept(result);
    }

    /**
     * Show our ad policy dialog
     *
     * @param context                      context
     * @param condition                    type of the ad dialog
     * @param appName                      name of the app, may be empty
     * @param positiveButtonClickListener  positive button click listener
     * @param negativeButtonClickListener  negative button click listener
     */
    public static void showAdDialog(Context context,
                                    AdDialogType condition,
                                    String appName,
                                    DialogInterface.OnClickListener positiveButtonClickListener,
                                    DialogInterface.OnClickListener negativeButtonClickListener) {
        // The view is inflated with no parent; setView below attaches it to the dialog.
        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.hapjs_native_ad_policy_dialog, null);
        TextView messageView = view.findViewById(R.id.message);
        String message = buildAdMessage(context, condition, appName);
        messageView.setText(message);
        builder.setView(view);
        // Together with setCanceledOnTouchOutside in showBuiltDialog, this lets a back press or an
        // outside tap dismiss the dialog. Either way, neither button listener is called.
        builder.setCancelable(true);
        builder.setPositiveButton(
                context.getResources().getString(
                        R.string.hapjs_runtime_install_app_title_confirm),
                positiveButtonClickListener);
        builder.setNegativeButton(
                context.getResources().getString(R.string.hapjs_button_cancel_text),
                negativeButtonClickListener);

        // The builder is set up on the calling thread. The dialog is created and shown later, when
        // the main thread runs this task.
        Runnable showTask = () -> {
            showBuiltDialog(builder);
        };
        // Because of the post, showAdDialog returns before the dialog exists, even when it is
        // called on the main thread. The context must still be able to show a window when the task
        // runs.
        new Handler(Looper.getMainLooper()).post(showTask);
    }

    /**
     * Creates and shows the dialog, so it has to run on the main thread; showAdDialog arranges
     * this by posting.
     */
    public static void showBuiltDialog(AlertDialog.Builder builder) {
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Bridges the rule query to dispatchAdStatus. The bean's status string is passed on unchanged
     * and parsed later.
     */
    public static void onAdRuleResult(AdDialogType condition, ValueCallback2<Boolean> callBack, RuleEngineResultBean resultBean) {
        if (resultBean != null) {
            String result = resultBean.getStatus();
            dispatchAdStatus(condition, result, callBack);
        }
    }
}
