/*
 * Shows a permission guide alert for one Activity and preference key, with a message, a
 * do-not-ask-again checkbox, and settings and cancel buttons. The constructor registers the
 * Activity and key with PermissionsGuideCenter. destroy removes that record, dismisses the dialog
 * and clears the fields, so the owner is expected to call it when done; after that, show returns
 * without effect. The checkbox writes its state straight to a boolean preference under the key,
 * and the positive button picks a settings screen by the action code.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.api.dialog.DialogUtil;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;

public class PermissionsGuideDialog {
    private static final String TAG = "PermissionsGuideDialog";

    private Activity activity;

    private String message;

    private String sharedPreferencesKey;

    private int action;

    private Dialog dialog;

    /**
     * Each toggle is persisted immediately; unchecking writes false rather than removing the key.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            PermissionsGuideHelper.setBooleanPreference(activity, sharedPreferencesKey, isChecked);
        }
    };

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any code other than the two known actions makes the button only close the dialog.
            switch (action) {
                case PermissionsGuideCenter.ACTION_APP_DETAILS:
                    PermissionsGuideHelper.gotoOpenNotificationPermission(activity);
                    break;
                case PermissionsGuideCenter.ACTION_APP_SETTINGS:
                    PermissionsGuideHelper.gotoAppSettings(activity);
                    break;
                default:
                    break;
            }
        }
    };

    public PermissionsGuideDialog(Activity activity, String message, String sharedPreferencesKey, int action) {
        // Registers before the fields are set, using the arguments directly; the center ignores a
        // null Activity or an empty key.
        PermissionsGuideCenter.addDialogRecord(activity, sharedPreferencesKey);
        this.activity = activity;
        this.message = message;
        this.sharedPreferencesKey = sharedPreferencesKey;
        this.action = action;
    }

    public void show() {
        // Prevents a second window from being stacked when show is called repeatedly.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (activity == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(sharedPreferencesKey)) {
            return;
        }
        // The view and dialog are built once and reused by later show calls until destroy clears
        // them.
        if (dialog == null) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.dialog_permission_guide, null);
            TextView textMessage = view.findViewById(R.id.tvGuideMessage);
            textMessage.setText(message);
            CheckBox checkBoxDontAskAgain = view.findViewById(R.id.cbDoNotAskAgain);
            checkBoxDontAskAgain.setOnCheckedChangeListener(checkedChangeListener);

            AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
            builder.setPositiveButton(activity.getResources().getString(
                            R.string.permissions_dialog_settings),
                    clickListener);
            builder.setNegativeButton(activity.getResources().getString(
                            R.string.permissions_dialog_cancel), null);
            builder.setView(view);
            builder.setCancelable(true);
            dialog = builder.create();
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void destroy() {
        PermissionsGuideCenter.removeDialogRecord(activity, sharedPreferencesKey);
        FastAppLog.debug(TAG, "destroy--------->");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
        message = null;
        sharedPreferencesKey = null;
    }
}
