/*
 * Builds the runtime's permission dialogs from AlertDialog builders but does not show them. Titles
 * and messages come from format string resources filled in with the app name and the scope. The
 * allow/deny and location dialogs are not cancelable, so back or an outside touch can't close them
 * and the user must press a button. The settings dialog keeps the builder's default.
 */
package com.huawei.ascf.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * The permission dialogs of the runtime: allow/deny, the three-choice location dialog and the
 * go-to-settings dialog.
 */
public final class PermissionDialogUtil {
    /**
     * View ids the location dialog's listener switches on.
     */
    public static final int ID_ALLOW_IN_USE = 1896546461;

    public static final int ID_ALLOW_THIS_TIME = 1896546462;

    public static final int ID_FORBIDDEN = 1896547348;

    private static final String TAG = "PermissionDialogUtil";

    private PermissionDialogUtil() {
    }

    /**
     * Click on one of the location dialog's buttons.
     */
    public interface OnDialogViewClickListener {
        void onViewClick(AlertDialog dialog, View view);
    }

    /**
     * Every dialog here gets its builder from this method, themed by the given context.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Allow/deny dialog for one scope.
     */
    public static AlertDialog createPermissionDialog(Activity activity, String appName, String scope,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return createDialogBuilder(activity)
                .setTitle(activity.getString(R.string.ascf_perm_request_title, appName, scope))
                .setPositiveButton(R.string.ascf_perm_allow, positive)
                .setNegativeButton(R.string.ascf_perm_deny, negative)
                .setCancelable(false)
                .create();
    }

    /**
     * Location dialog: allow while using, allow this time, don't allow. Each button carries the id
     * the listener switches on.
     */
    public static AlertDialog createLocationPermissionDialog(Activity activity, String appName, String scope,
            OnDialogViewClickListener listener) {
        // The buttons go in a vertical layout that is set as the dialog's custom view, so they
        // stack top to bottom in the order they are added.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        AlertDialog dialog = createDialogBuilder(activity)
                .setTitle(activity.getString(R.string.ascf_perm_request_title, appName, scope))
                .setView(layout)
                .setCancelable(false)
                .create();
        // Buttons are added after create() because each click lambda captures the created dialog.
        // Adding them still works because the layout is already the dialog's view.
        addButton(layout, dialog, ID_ALLOW_IN_USE, R.string.ascf_perm_allow_in_use, listener);
        addButton(layout, dialog, ID_ALLOW_THIS_TIME, R.string.ascf_perm_allow_once, listener);
        addButton(layout, dialog, ID_FORBIDDEN, R.string.ascf_perm_deny, listener);
        return dialog;
    }

    private static void addButton(LinearLayout layout, AlertDialog dialog, int id, int textRes,
            OnDialogViewClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setId(id);
        button.setText(textRes);
        // A click does not dismiss the dialog by itself. The listener gets the dialog and the
        // clicked view, and the view's id tells which choice was made.
        button.setOnClickListener(view -> listener.onViewClick(dialog, view));
        layout.addView(button);
    }

    /**
     * Tells that the scope is turned off and offers the app's system settings page.
     */
    public static AlertDialog createSettingsDialog(Activity activity, String scope) {
        return createDialogBuilder(activity)
                .setMessage(activity.getString(R.string.ascf_perm_settings_message, scope))
                .setPositiveButton(R.string.ascf_perm_go_settings, (dialog, which) -> {
                    // This opens the details page of this app in the system settings; the package
                    // URI selects the app.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    try {
                        activity.startActivity(intent);
                    } catch (RuntimeException e) {
                        AscfTrace.w(TAG, "open settings fail: " + e.getMessage());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
