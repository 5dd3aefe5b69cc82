package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

import org.jetbrains.annotations.NotNull;

public class NativeAdDialogs {
    public static final String AD_TAG = "NativeAdDialogUtils";

    public static final boolean DEFAULT_VISIBLE = true;

    public static final boolean DEFAULT_HIDDEN = false;

    public static final String BUTTON_OPEN_ACTION = "adButtonOpen";

    public static final String BUTTON_INSTALL_ACTION = "adButtonInstall";

    public static final String BUTTON_REVITALIZE_ACTION = "adButtonRevitalize";

    public static final String REPORT_AD_CLICK_ACTION = "reportAdClick";

    public static final String SHOW_APP_DETAIL_ACTION = "showAppDetailPage";

    /**
     * Bit flags tested against the numeric rule status; e.g. status 6 enables open and install but
     * not API.
     */
    public static final int FLAG_OPEN = 0x4;

    public static final int FLAG_INSTALL = 0x2;

    public static final int FLAG_API = 0x1;

    public enum AdCondition {
        AD_BUTTON_OPEN,
        AD_BUTTON_INSTALL,
        AD_API
    }

    /**
     * An empty current app name falls back to a generic string; a non-empty ad app name selects
     * the template that also names it.
     */
    public static String buildAdMessage(Context context, AdCondition condition, String adAppName) {
        FastAppInfo3 appinfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        String currentFastAppName = appinfo != null ? appinfo.getName() : "";

        if (TextUtils.isEmpty(currentFastAppName)) {
            currentFastAppName = context.getString(R.string.this_fast_app);
        }

        if (TextUtils.isEmpty(adAppName)) {
            // The default branches repeat AD_API, so an unexpected condition still gets the API
            // wording.
            switch (condition) {
                case AD_BUTTON_OPEN:
                    return String.format(context.getString(R.string.ad_dialog_message_open_button), currentFastAppName);
                case AD_BUTTON_INSTALL:
                    return String.format(context.getString(R.string.ad_dialog_message_install_button), currentFastAppName);
                case AD_API:
                    return String.format(context.getString(R.string.ad_dialog_message_api), currentFastAppName);
                default:
                    return String.format(context.getString(R.string.ad_dialog_message_api), currentFastAppName);
            }
        } else {
            switch (condition) {
                case AD_BUTTON_OPEN:
                    return String.format(context.getString(R.string.ad_dialog_message_open_button_with_ad_name),
                            currentFastAppName, adAppName);
                case AD_BUTTON_INSTALL:
                    return String.format(context.getString(R.string.ad_dialog_message_install_button_with_ad_name),
                            currentFastAppName, adAppName);
                case AD_API:
                    return String.format(context.getString(R.string.ad_dialog_message_api_with_ad_name),
                            currentFastAppName, adAppName);
                default:
                    return String.format(context.getString(R.string.ad_dialog_message_api_with_ad_name),
                            currentFastAppName, adAppName);
            }
        }
    }

    /**
     * The builder is prepared on the calling thread, but the dialog is created and shown on the UI
     * executor, as Android requires.
     */
    public static void showAdDialog(final Context context, AdCondition condition,
                                     String adAppName, DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder dialog = DialogFactory.createBuilder(context);
        // Inflated with a null parent, so the root's layout params from XML are not applied.
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.verification_link_confirm_dialog_content, null);
        TextView adDialogMessageTextView = (TextView) dialogContent.findViewById(R.id.dialog_cp_enterprise_introduction_info);
        adDialogMessageTextView.setText(buildAdMessage(context, condition, adAppName));

        dialog.setView(dialogContent);
        dialog.setCancelable(true);
        dialog.setPositiveButton(context.getResources().getString(R.string.continue_to_open), positiveListener);
        dialog.setNegativeButton(context.getResources().getString(R.string.cancel), negativeListener);
        Runnable run = () -> showDialog(dialog);
        ExecutorHolder.getUiExecutor().execute(run);

    }

    public static void showDialog(AlertDialog.Builder builder) {
        Dialog dialog = builder.create();
        // Cancelling by back press or outside touch invokes neither button listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void queryAdStatus(final AdCondition condition, @NotNull final ResultCallback<Boolean> callBack) {
        // The rule key nativeAdDialog selects the status decoded by dispatchAdStatus.
        RuleEngineHolder.getEngine().queryRuleCallback("nativeAdDialog", resultBean -> handleRuleResult(condition, callBack, resultBean));
    }

    /**
     * A null rule result means the callback is never invoked.
     */
    public static void handleRuleResult(AdCondition condition, ResultCallback<Boolean> callBack, RuleEngineResultBean resultBean) {
        if (resultBean != null) {
            dispatchAdStatus(condition, resultBean.getStatus(), callBack);
        }
    }

    /**
     * A condition without a matching flag leaves the result false.
     */
    public static void dispatchAdStatus(AdCondition condition, String status, @NotNull final ResultCallback<Boolean> callBack) {
        boolean adStatus = false;
        switch (condition) {
            case AD_BUTTON_OPEN:
                adStatus = matchesStatusMask(status, FLAG_OPEN);
                break;
            case AD_BUTTON_INSTALL:
                adStatus = matchesStatusMask(status, FLAG_INSTALL);
                break;
            case AD_API:
                adStatus = matchesStatusMask(status, FLAG_API);
                break;
            default:
                break;
        }
        FastLogUtils.iF(AD_TAG, "condition is: " + condition + ", result is: " + adStatus);
        callBack.onResult(adStatus);
    }

    /**
     * True only when every bit of operation is set in status; e.g. "5" matches FLAG_OPEN and
     * FLAG_API. An empty or non-numeric status counts as false.
     */
    public static boolean matchesStatusMask(String status, int operation) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        try {
            int adStatus = Integer.parseInt(status);
            return (adStatus & operation) == operation;
        } catch (Exception e) {
            FastLogUtils.wF(AD_TAG, "parse ad dialog status error: " + e.getMessage());
        }
        return false;
    }
}
