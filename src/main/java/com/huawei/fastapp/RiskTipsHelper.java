/*
 * Decides from intent extras and a stored flag whether to show a risk-tips dialog before a launch,
 * and otherwise runs the launch callback at once. When tips are needed it builds a dialog with
 * cancel and confirm buttons and a don't-show-again checkbox. It then passes the dialog to a
 * RiskTipsFetchTask on a shared executor, whose request callback shows it. Starter and Canceler
 * are optional callbacks run through null-safe wrappers. s_listPopStr is process-wide state that
 * the request callback writes and then reads back to set the dialog text.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RiskTipsHelper {

    public static final int EXEMPTION_TYPE_DIALOG = AppDetailInfo2.DialogType.DIALOG.getType();

    public static final int DETAIL_TYPE_H5APP = AppDetailInfo.OpenType.H5APP.getType();

    public static final String TAG = "RiskTipsDialog";

    /**
     * Shared by all prompts. RiskTipsRequestCallback overwrites it with the server's listPopStr,
     * which may be null, so the latest reply wins.
     */
    public static String s_listPopStr = "";

    public static String getListPopStr() {
        return s_listPopStr;
    }

    public static String setListPopStr(String v) {
        s_listPopStr = v;
        return v;
    }

    public static void startSafely(@Nullable final Starter starter) {
        runStarter(starter);
    }

    /**
     * Same test as isRiskDetail, under a second name used by the request callback.
     */
    public static boolean isRiskTipsNeeded(int detailType, int exemptionType, int rpkDetailIntoPath) {
        return isRiskDetail(detailType, exemptionType, rpkDetailIntoPath);
    }

    @FunctionalInterface
    public interface Starter {

        void start();
    }

    @FunctionalInterface
    public interface Canceler {

        void cancel();
    }

    public static void runStarter(@Nullable final Starter starter) {
        if (starter != null) {
            starter.start();
        }
    }

    /**
     * Either runs the starter now or prepares and schedules the dialog. The starter runs on
     * confirm, and the canceler runs on the cancel button or on a back/outside-touch cancel. With
     * a null intent neither callback runs.
     */
    public static void shouldShowRiskTips(@NonNull final Context context, @Nullable final Starter starter,
            @Nullable final Canceler canceler, final Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras read as 0; for rpkDetailIntoPath, 0 is exactly the value the risk test
        // requires.
        int detailType = intent.getIntExtra("rpk_detail_type", 0);
        int exemptionType = intent.getIntExtra("rpk_exemption_type", 0);
        int rpkDetailIntoPath = intent.getIntExtra("rpk_detail_into_path", 0);

        if (!isRiskDetail(detailType, exemptionType, rpkDetailIntoPath)) {
            runStarter(starter);
            return;
        }
        // The flag defaults to true, so tips keep showing until the user ticks the checkbox, which
        // stores false.
        boolean riskTips = SettingsStore.getInstance(context).getBooleanByProvider("key_flag_risk_tips", true);

        if (!riskTips) {
            runStarter(starter);
            return;
        }

        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setTitle(context.getString(R.string.risk_tips_dialog_title));

        DialogInterface.OnClickListener negativeClickListener = (dialog, which) -> {
            dialog.dismiss();
            cancelSafely(canceler);
        };
        builder.setNegativeButton(context.getString(R.string.fastapp_button_cancel), negativeClickListener);
        DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> {
            dialog.dismiss();
            runStarter(starter);
        };
        builder.setPositiveButton(context.getString(R.string.confirm_install_button), positiveClickListener);

        // Back press or outside touch also counts as cancel, so the canceler runs just as it does
        // for the negative button.
        DialogInterface.OnCancelListener listener = (noinspection) -> cancelSafely(canceler);
        builder.setOnCancelListener(listener);

        View shortcutTipsView = View.inflate(context, R.layout.shortcut_tips_layout, null);
        CheckBox cbShowTips = shortcutTipsView.findViewById(R.id.cb_show_tips);

        TextView shortcutTips = shortcutTipsView.findViewById(R.id.shortcut_tips);

        shortcutTips.setText(context.getResources().getString(R.string.risk_tips_dialog_message));

        // If the layout has no checkbox, the dialog is skipped and the launch goes ahead directly.
        if (cbShowTips == null) {
            runStarter(starter);
            return;
        }
        cbShowTips.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveRiskTipsFlag(context, buttonView, isChecked);
        });

        builder.setView(shortcutTipsView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        // The dialog is built here but not shown; the fetch task's callback shows it after the
        // server reply, possibly with replaced text.
        Runnable task = new RiskTipsFetchTask(context, detailType, rpkDetailIntoPath, starter, shortcutTips, dialog,
                exemptionType);
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * True only for an H5 app detail with the dialog exemption type that was entered via path 0.
     * For example, rpkDetailIntoPath 1 makes it false, and the starter then runs without
     * prompting.
     */
    public static boolean isRiskDetail(int detailType, int exemptionType, int rpkDetailIntoPath) {
        return detailType == DETAIL_TYPE_H5APP && exemptionType == EXEMPTION_TYPE_DIALOG && rpkDetailIntoPath == 0;
    }

    public static void saveRiskTipsFlag(
            @NonNull final Context context,
            @NonNull final CompoundButton buttonView,
            boolean isChecked) {
        // Ticked means don't show again, so the stored flag is the inverse of isChecked; unticking
        // brings the prompt back.
        if (isChecked) {
            SettingsStore.getInstance(context).putBooleanByProvider("key_flag_risk_tips", false);
        } else {
            SettingsStore.getInstance(context).putBooleanByProvider("key_flag_risk_tips", true);
        }
    }

    public static void cancelSafely(@Nullable final Canceler canceler) {
        if (canceler != null) {
            canceler.cancel();
        }
    }
}
