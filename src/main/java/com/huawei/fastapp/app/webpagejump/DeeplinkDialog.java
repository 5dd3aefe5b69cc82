/*
 * Asks whether a quick app may jump out to another app, and records the answer. showDayDialog
 * offers allow once, allow for a week or month, and reject as three buttons in a custom layout,
 * and showDeepLinkDialog offers allow and reject with a remember checkbox. Each handler method
 * notifies the DialogListener, calls the request's finish callback onLaunch and reports a click
 * label to BiReporter. Rejects store a timestamp in a per-sub-app KeyValueStore, while remembered
 * or timed allows save a "remember_allow" record through RememberDbManager with an expiry time and
 * set a preference flag. Both show methods call prepare first and rebuild the dialog each time.
 */
package com.huawei.fastapp.app.webpagejump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.DayChoiceListener;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.KeyValueStore;
import com.huawei.fastapp.MessageDialogUtils;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

public class DeeplinkDialog extends BaseDialog {
    public static final String TAG = "DeeplinkDialog";
    /**
     * 7*24*3600 = 604,800 is computed as an int, then the long literal 1000l widens the product to
     * 604,800,000.
     */
    public static final long WEEK_MILLIS = 7 * 24 * 3600 * 1000l;
    /**
     * 30*24*3600 = 2,592,000 still fits an int, but times 1000 it gives 2,592,000,000, above the
     * int maximum, so the long multiplier is needed here.
     */
    public static final long MONTH_MILLIS = 30 * 24 * 3600 * 1000l;
    public static final int WEEK_DAYS = 7;
    public static final int MONTH_DAYS = 30;

    public static volatile DeeplinkDialog instance;

    /**
     * Static entry that forwards to allowForDays on the given instance.
     */
    public static void onDayChoiceClick(DeeplinkDialog deeplinkDialog, int dayType, Context context,
                                        RpkPageInfo pageInfo, DialogListener listener,
                                        PolicyBuilder request, View v) {
        deeplinkDialog.allowForDays(dayType, context, pageInfo, listener, request, v);
    }

    public static DeeplinkDialog getInstance() {
        if (instance == null) {
            synchronized (DeeplinkDialog.class) {
                if (instance == null) {
                    instance = new DeeplinkDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Allow once: this handler stores no record, unlike the timed and checkbox allows.
     */
    public static void onAllowClick(DialogListener listener, PolicyBuilder request, Context context, View v) {
        listener.onAllow();
        request.getFinishCallback().onLaunch();
        BiReporter.getInstance().reportWebJumpClick(context, "allow", request.getRouteInfo());
    }

    /**
     * Stores the rejection time under "jumpUserReject_" plus the origin package, in the store
     * named after the sub-app; a null or empty origin gives the bare prefix as the key.
     */
    public static void onRejectClick(String packageName,
                                     RpkPageInfo pageInfo,
                                     PolicyBuilder request,
                                     DialogListener listener,
                                     Context context, View v) {
        String rejectKey = "jumpUserReject_" + (TextUtils.isEmpty(packageName) ? "" : packageName);
        KeyValueStore.getStore(pageInfo.getPackageName()).putLong(rejectKey, System.currentTimeMillis());
        request.getFinishCallback().onLaunch();
        listener.onReject();
        BiReporter.getInstance().reportWebJumpClick(context, "cancel", request.getRouteInfo());
    }

    /**
     * Writes the same rejection record as onRejectClick, and also passes the checkbox state to the
     * policy's remember flag.
     */
    public static void onRejectWithCheck(String packageName,
                                         RpkPageInfo pageInfo, PolicyBuilder request,
                                         CheckBox checkBox, DialogListener listener,
                                         Context context,
                                         DialogInterface dialog, int which) {
        String rejectKey = "jumpUserReject_" + (TextUtils.isEmpty(packageName) ? "" : packageName);
        KeyValueStore.getStore(pageInfo.getPackageName()).putLong(rejectKey, System.currentTimeMillis());
        request.getPolicy().setRememberChoice(checkBox.isChecked());
        listener.onReject();
        request.getFinishCallback().onLaunch();
        BiReporter.getInstance().reportWebJumpClick(context, "cancel", request.getRouteInfo());
    }

    public static void onAllowWithCheck(CheckBox checkBox, Context context,
                                        RpkPageInfo pageInfo, PolicyBuilder request,
                                        DialogListener listener,
                                        DialogInterface dialog, int which) {
        // A checked box saves an allow record whose expiry is Long.MAX_VALUE, later than any real
        // time, plus the same preference flag that allowForDays sets.
        if (checkBox.isChecked()) {
            com.huawei.fastapp.app.databasemanager.RememberDbManager.getInstance()
                    .saveRememberRecord(context, pageInfo.getPackageName(), "remember_allow", Long.MAX_VALUE);
            FastAppPreferenceManager.getInstance(context).putStringByProvider("key_web_jump_single_setted", "set");
        }

        // Recorded in both states, so the policy sees false when the box is left unchecked.
        request.getPolicy().setRememberChoice(checkBox.isChecked());
        listener.onAllow();
        request.getFinishCallback().onLaunch();
        BiReporter.getInstance().reportWebJumpClick(context, "allow", request.getRouteInfo());
    }

    // dayType 4 stands for a week, 5 for a month
    public final String getDaysText(int dayType) {
        if (dayType == 4) {
            return String.valueOf(WEEK_DAYS);
        } else if (dayType == 5){
            return String.valueOf(MONTH_DAYS);
        } else {
            return "";
        }
    }

    /**
     * The expiry is now plus the chosen span; for dayType 4 at time T the record holds T +
     * 604,800,000. Any other type leaves time at 0, so the stored expiry is the current time. The
     * report label becomes "allow_7" or "allow_30".
     */
    public final void allowForDays(int dayType, Context context,
                                   RpkPageInfo pageInfo, DialogListener listener,
                                   PolicyBuilder request, View v) {
        Long time = 0L;
        if (dayType == 4) {
            time = WEEK_MILLIS;
        } else if (dayType == 5) {
            time = MONTH_MILLIS;
        }
        com.huawei.fastapp.app.databasemanager.RememberDbManager.getInstance()
            .saveRememberRecord(context, pageInfo.getPackageName(), "remember_allow",
                System.currentTimeMillis() + time);
        FastAppPreferenceManager.getInstance(context).putStringByProvider("key_web_jump_single_setted", "set");
        listener.onAllowTimed();
        request.getFinishCallback().onLaunch();
        BiReporter.getInstance().reportWebJumpClick(context, "allow_" + getDaysText(dayType), request.getRouteInfo());
    }

    public void showDayDialog(Context context, PolicyBuilder request, DialogListener listener, int dayType) {
        FastLogUtils.iF(TAG, "showDeepLinkDaysDialog");
        // Only week and month are valid; any other type ends the flow with onLaunch, with no
        // dialog and no listener callback.
        if (dayType != 4 && dayType != 5) {
            FastLogUtils.iF(TAG, "dayType err:" + dayType);
            request.getFinishCallback().onLaunch();
            return;
        }
        prepare(context);
        if (dialog == null) {
            RpkPageInfo pageInfo = request.getRouteInfo();
            String packageName = pageInfo.getOriginSourcePackage();

            AlertDialog.Builder builder = DialogFactory.createDialogBuilder(context);
            View dialogView = LayoutInflater.from(context)
                    .inflate(R.layout.intercept_dayu_to_app_dialog, null);
            builder.setView(dialogView);
            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
            MessageDialogUtils.setTitleMessage(context, dialogTitle, request.getRouteInfo().getPackageName(),
                    request.getRouteInfo().getAppName());
            HwButton allowButton = (HwButton) dialogView.findViewById(R.id.btn_allow);
            HwButton numberButton = (HwButton) dialogView.findViewById(R.id.btn_number);
            HwButton rejectButton = (HwButton) dialogView.findViewById(R.id.btn_reject);
            allowButton.setText(context.getString(1897005472));

            // The count selects the plural form, and getDaysText supplies the same number as the
            // format argument.
            int numberDays = (dayType == 4) ? WEEK_DAYS : MONTH_DAYS;
            numberButton.setText(context.getResources().getQuantityString(
                    R.plurals.allow_for_week, numberDays, getDaysText(dayType)));
            rejectButton.setText(context.getString(1897007343));

            TextSizeUtils.limitTextSize(context, allowButton, allowButton.getTextSize(),
                    2.0F);
            TextSizeUtils.limitTextSize(context, numberButton, numberButton.getTextSize(),
                    2.0F);
            TextSizeUtils.limitTextSize(context, rejectButton, rejectButton.getTextSize(),
                    2.0F);
            TextSizeUtils.limitTextSize(context, dialogTitle, dialogTitle.getTextSize(),
                    2.0F);
            // Each button dismisses the dialog before running its handler, so a later prepare call
            // sees no showing dialog and does not finish this activity.
            allowButton.setOnClickListener((v) -> {
                dialog.dismiss();
                onAllowClick(listener, request, context, v);
            });
            // Built once per dialog and captured by the middle button's lambda.
            DayChoiceListener dayChoiceListener =
                    new DayChoiceListener(this, dayType, context, pageInfo, listener, request);
            numberButton.setOnClickListener((v) -> {
                dialog.dismiss();
                dayChoiceListener.onClick(v);
            });
            rejectButton.setOnClickListener((v) -> {
                dialog.dismiss();
                onRejectClick(packageName, pageInfo, request, listener, context, v);
            });

            dialog = builder.create();
            dialog.setCancelable(false);
        }

        // Unlike in showDeepLinkDialog, these early exits still call onLaunch, though the listener
        // gets no callback.
        if (!(context instanceof Activity)) {
            FastLogUtils.iF(TAG, "context is not instanceof activity");
            request.getFinishCallback().onLaunch();
            return;
        }

        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            FastLogUtils.iF(TAG, "activity is finishing");
            request.getFinishCallback().onLaunch();
            return;
        }

        // Failures from show are logged and swallowed, and the listener then gets no callback.
        try {
            dialog.show();
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "Unable to start activity ComponentInfo");
        }
    }

    public void showDeepLinkDialog(Context context, PolicyBuilder request, DialogListener listener) {
        FastLogUtils.iF(TAG, "showDeepLinkDialog");
        prepare(context);
        if (dialog == null) {
            RpkPageInfo pageInfo = request.getRouteInfo();
            String packageName = pageInfo.getOriginSourcePackage();

            AlertDialog.Builder builder = DialogFactory.createDialogBuilder(context);
            View dialogView = LayoutInflater.from(context)
                    .inflate(R.layout.jump_with_alert_dialog, null);
            builder.setView(dialogView);
            // The checkbox is captured by both button lambdas and read only when a button is
            // clicked.
            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_single_check);
            TextSizeUtils.limitTextSize(context, checkBox, checkBox.getTextSize(),
                    2.0F);
            // An empty message is set at build time; the real text is filled in by
            // MessageDialogUtils.setDialogMessage after show.
            builder.setMessage("");
            builder.setNegativeButton(
                    context.getString(R.string.quickapp_web_jump_need_user_allow_negative_button),
                    (dialog, which) -> onRejectWithCheck(packageName, pageInfo, request,
                    checkBox, listener, context, dialog, which));
            builder.setPositiveButton(context.getString(R.string.allow), (dialog, which) ->
                    onAllowWithCheck(checkBox, context, pageInfo, request, listener, dialog, which));

            dialog = builder.create();
            dialog.setCancelable(false);
        }

        if (!(context instanceof Activity)) {
            FastLogUtils.iF(TAG, "context is not instanceof activity");
            return;
        }

        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            FastLogUtils.iF(TAG, "activity is finishing");
            return;
        }

        try {
            dialog.show();
            // The buttons are read only after show because AlertDialog creates them when the
            // dialog is first shown; before that, getButton returns null.
            TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            TextSizeUtils.limitTextSize(context, positiveButton,
                    positiveButton.getTextSize(), 2.0F);
            TextSizeUtils.limitTextSize(context, negativeButton,
                    negativeButton.getTextSize(), 2.0F);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "Unable to start activity ComponentInfo");
        }

        // Reached only for a live Activity context, since the checks above return first.
        MessageDialogUtils.setDialogMessage(context, dialog, request.getRouteInfo().getPackageName(),
                request.getRouteInfo().getAppName());
    }
}
