/*
 * Shows a permission guide dialog and finishes the activity when the dialog goes away. onCreate
 * reads a message, a preference key and an action code from the launching intent, and finishes at
 * once if any of them is missing. Otherwise it marks the guide as showing in
 * PermissionsGuideCenter and builds a dialog with the message, a checkbox and confirm/cancel
 * buttons. Toggling the checkbox writes a boolean preference under the given key, and confirming
 * runs the action. Any dismissal finishes the activity, and onStop clears the showing flag.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.R;
import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * permission guide.
 *
 */
public class PermissionsGuideActivity extends SafeActivity {

    public static final String TAG = "PermissionsGuideActivity";

    public static final String INTENT_MESSAGE_KEY = "intent_message";

    public static final String INTENT_SHAREDPREFERENCES_KEY = "intent_sharedpreferences_key";

    public static final String INTENT_ACTION = "intent_action";

    public Dialog dialog;

    /**
     * permission guide message.
     */
    public String message;

    public String sharedPreferencesKey;

    public int action;

    /**
     * Runs on every toggle and stores the checked state under sharedPreferencesKey. onCreate has
     * already made sure that key is non-empty before the dialog exists.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PermissionsGuideHelper.setBooleanPreference(PermissionsGuideActivity.this, sharedPreferencesKey, isChecked);
        }
    };

    /**
     * Action 1 opens the notification permission page and 2 opens the app settings. Any other code
     * does nothing here, so the dialog only closes, as AlertDialog buttons do by default.
     */
    public DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (action) {
                case 1:
                    PermissionsGuideHelper.gotoOpenNotificationPermission(PermissionsGuideActivity.this);
                    break;
                case 2:
                    PermissionsGuideHelper.gotoAppSettings(PermissionsGuideActivity.this);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Every way of closing the dialog ends here: confirm, cancel, back or an outside touch. The
     * activity has nothing to show without it.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };

    /**
     * Builds the dialog only on the first call and reuses it afterwards. The outside-touch flag
     * and the dismiss listener are set again on every call, so they still apply after onDestroy
     * has cleared the listener.
     */
    public final void showDialog() {
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.default_activity_role_guide_dialog_layout, null);
            TextView textView = view.findViewById(R.id.dialog_tip);
            textView.setText(message);
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            AlertDialog.Builder builder = DialogFactory.createBuilder(this);
            builder.setPositiveButton(getResources().getString(R.string.confirm_go_to_open), confirmClickListener);
            // A null listener means cancel only dismisses the dialog, and finish() then comes
            // through dismissListener.
            builder.setNegativeButton(getResources().getString(R.string.common_cancel), null);
            builder.setView(view);
            builder.setCancelable(true);
            dialog = builder.create();
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before any content is added to the window. No layout is set on
        // the activity itself.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Extras are validated before any of them are read.
        if (IntentUtils.hasInvalidExtras(safeIntent)) {
            IntentUtils.finishSafely(this);
            return;
        }
        message = safeIntent.getStringExtra(INTENT_MESSAGE_KEY);
        if (TextUtils.isEmpty(message)) {
            finish();
            return;
        }
        sharedPreferencesKey = safeIntent.getStringExtra(INTENT_SHAREDPREFERENCES_KEY);
        if (TextUtils.isEmpty(sharedPreferencesKey)) {
            finish();
            return;
        }
        // Integer.MIN_VALUE marks a missing extra. Any other int is accepted, even one the confirm
        // switch ignores.
        action = safeIntent.getIntExtra(INTENT_ACTION, Integer.MIN_VALUE);
        if (action == Integer.MIN_VALUE) {
            finish();
            return;
        }
        // Set only after all three extras are valid, so the early finish paths never mark the
        // guide as showing.
        PermissionsGuideCenter.setGuideShowing(true);
        showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // Detaches the listener first, so dismissing here does not call finish() again on an
            // activity that is already being destroyed.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared as soon as the activity leaves the foreground, even though the dialog object
        // lives until onDestroy.
        PermissionsGuideCenter.setGuideShowing(false);
    }
}
