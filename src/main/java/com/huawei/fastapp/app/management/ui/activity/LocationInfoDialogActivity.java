/*
 * Shows a dialog that cannot be cancelled, in which the user picks one of three location
 * permission levels for the app named in the launching intent. The choice is stored through
 * PermissionSettingManager, and the activity finishes with the level as its result. onCreate reads
 * the package name, app type, current level and background flag, then showPermissionDialog
 * inflates the radio layout, preselects the current level and wires a click handler and an
 * accessibility delegate on each option row. Both a radio-group change and a row click end in
 * applyPermissionLevel. The negative button finishes without setting a result.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huawei.fastapp.CacheManager;
import com.huawei.fastapp.ascf.AtomicServiceUtils;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.PermissionSettingManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.view.MultiLineRadioGroup;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This dialog is used for choosing the location permission level.
 */
public class LocationInfoDialogActivity extends Activity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    public static final String TAG = "LocationInfoDialogActivity";

    /**
     * Starts from the intent extra, false by default. applyPermissionLevel sets it to true for
     * allow always and never clears it, and it chooses between the two scope names for finclip
     * apps and atomic services.
     */
    public boolean locationBackground;

    /**
     * Incoming level, used only to preselect a radio: 1 selects allow once, 3 selects allow
     * always, and any other value selects deny.
     */
    public int permissionLevel;

    public String packageName;

    public String appType;

    /**
     * Root of the inflated dialog layout; it stays null, and no dialog is shown, when the inflated
     * root is not a LinearLayout.
     */
    public LinearLayout dialogView;
    public AlertDialog permissionDialog;
    public RadioButton allowAlwaysRadio;
    public RadioButton allowOnceRadio;
    public RadioButton denyRadio;

    /**
     * Created in onCreate before the dialog is shown, so it exists whenever a choice is applied.
     */
    public PermissionSettingManager permissionManager;

    /**
     * @return dialog button click event that finishes current activity
     */
    public final DialogInterface.OnClickListener createNegativeListener() {

        return (dialog, which) -> onNegativeClick(dialog, which);
    }

    /**
     * Returns the checked or not-checked string that follows each row's accessibility label, or an
     * empty string when the button was never looked up.
     */
    public final String getCheckedText(RadioButton radioButton) {
        if (radioButton == null) {
            return "";
        }
        return radioButton.isChecked() ? getString(R.string.fastapp_location_permission_level_checked)
                : getString(R.string.fastapp_location_permission_level_not_checked);
    }

    public final void initRadioButtons() {
        if (dialogView == null) {
            return;
        }
        allowAlwaysRadio = (RadioButton) dialogView.findViewById(R.id.location_permission_allow_always_radio);
        allowOnceRadio = (RadioButton) dialogView.findViewById(R.id.location_permission_allow_once_radio);
        denyRadio = (RadioButton) dialogView.findViewById(R.id.location_permission_deny_radio);

        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) dialogView
                .findViewById(R.id.location_permission_select_radio_group);

        // The group listener is attached only after this preselection, so setting the initial
        // check does not reach onCheckedChanged and does not save or finish.
        switch (permissionLevel) {
            case 1:
                allowOnceRadio.setChecked(true);
                break;
            case 3:
                allowAlwaysRadio.setChecked(true);
                break;
            default:
                denyRadio.setChecked(true);
        }
        multiLineRadioGroup.setOnCheckedChangeListener(this);
    }

    public final void onNegativeClick(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Display permission dialog to get user permission
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(this).setTitle(R.string.fastapp_location_reauth_title)
                .setNegativeButton(getString(R.string.fastapp_act_setting_overlayer_tip_not),
                        createNegativeListener());

        View view = LayoutInflater.from(this).inflate(com.huawei.fastapp.R.layout.dialog_location_info, null);
        // Only in light mode, and only where desktop shortcuts are supported, does the dialog body
        // get an explicit background color.
        if (!IntentUtils.isDarkMode(this) && DesktopShortcutUtils.isSupported()) {
            view.setBackgroundColor(getResources().getColor(R.color.appgallery_text_color_secondary_dark));
        }

        if (view instanceof LinearLayout) {
            this.dialogView = (LinearLayout) view;
            initRadioButtons();
            view.findViewById(R.id.location_permission_allow_always_radio_container).setOnClickListener(this);
            // Each delegate rebuilds the content description whenever it is queried, so a screen
            // reader hears the row label followed by that radio's current state, such as the
            // allow-always label plus the checked text once that radio is selected.
            view.findViewById(R.id.location_permission_allow_always_radio_container)
                    .setAccessibilityDelegate(new View.AccessibilityDelegate() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            String label = getString(R.string.fastapp_location_permission_level_allow_always);
                            LocationInfoDialogActivity activity = LocationInfoDialogActivity.this;
                            info.setContentDescription(label
                                    + getRadioStateText(activity, getAllowAlwaysRadio(activity)));
                        }
                    });
            view.findViewById(R.id.location_permission_allow_once_radio_container).setOnClickListener(this);
            view.findViewById(R.id.location_permission_allow_once_radio_container)
                    .setAccessibilityDelegate(new View.AccessibilityDelegate() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            String label = getString(R.string.fastapp_location_permission_level_allow_once);
                            LocationInfoDialogActivity activity = LocationInfoDialogActivity.this;
                            info.setContentDescription(label
                                    + getRadioStateText(activity, getAllowOnceRadio(activity)));
                        }
                    });
            view.findViewById(R.id.location_permission_deny_radio_container).setOnClickListener(this);
            view.findViewById(R.id.location_permission_deny_radio_container)
                    .setAccessibilityDelegate(new View.AccessibilityDelegate() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            String label = getString(R.string.fastapp_location_permission_level_deny);
                            LocationInfoDialogActivity activity = LocationInfoDialogActivity.this;
                            info.setContentDescription(label
                                    + getRadioStateText(activity, getDenyRadio(activity)));
                        }
                    });
            builder.setView(dialogView);
            permissionDialog = builder.create();
            // Outside taps and the back key are both blocked, so the dialog closes only through a
            // choice or the negative button.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            permissionDialog.show();
        }
    }

    /**
     * Maps a radio id to a level: allow always gives 3, allow once gives 1, and any other id, deny
     * included, gives 2. The local variable shadows the permissionLevel field, which stays
     * unchanged.
     */
    public final void applyPermissionLevel(int id) {
        int permissionLevel = 1;
        if (id == R.id.location_permission_allow_always_radio) {
            permissionLevel = 3;
            locationBackground = true;
        } else if (id != R.id.location_permission_allow_once_radio) {
            permissionLevel = 2;
            // Choosing deny also cancels a notification through the notification bar setter, when
            // one is registered.
            if (id == R.id.location_permission_deny_radio) {
                if (QASDKEngine.getNotificationBarSetter() != null) {
                    QASDKEngine.getNotificationBarSetter().cancelNotification(769, LocationInfoDialogActivity.this);
                }
            }
        }

        FastLogUtils.iF(TAG, "update permissionLevel: " + permissionLevel);
        // Without a package name the level is only returned to the caller and is not stored.
        if (!TextUtils.isEmpty(packageName)) {
            String permissionName = "ACCESS_FINE_LOCATION";
            // finclip apps and atomic services store the level under a scope name instead of the
            // Android permission name: scope.userLocationBackground when locationBackground is
            // true, otherwise scope.userLocation.
            if ("finclip".equals(appType) ||
                    AtomicServiceUtils.isAscf(packageName)) {
                permissionName = locationBackground
                        ? "scope.userLocationBackground"
                        : "scope.userLocation";
            }
            permissionManager.setPermissionLevel(packageName, permissionName, permissionLevel);
        }

        final int finalPermissionLevel = permissionLevel;
        // The result is set and the activity finished 300 ms later on the Timer's own thread, not
        // the main thread, and each call creates a new Timer.
        new Timer().schedule(new TimerTask() {
            public Intent intent = new Intent();

            @Override
            public void run() {
                intent.putExtra("permissionLevel", finalPermissionLevel);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 300L);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        applyPermissionLevel(checkedId);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Zero stays for any view that is not one of the three rows, and such a click applies
        // nothing.
        int targetId = 0;
        if (id == R.id.location_permission_allow_always_radio_container) {
            targetId = R.id.location_permission_allow_always_radio;
        } else if (id == R.id.location_permission_allow_once_radio_container) {
            targetId = R.id.location_permission_allow_once_radio;
        } else if (id == R.id.location_permission_deny_radio_container) {
            targetId = R.id.location_permission_deny_radio;
        }

        // The clicked row's parent is cast to the radio group; the target radio is searched inside
        // the clicked row, then checked and applied directly.
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.getParent();
        if (null != multiLineRadioGroup && targetId != 0) {
            multiLineRadioGroup.setCheckedButton((RadioButton) view.findViewById(targetId));
            applyPermissionLevel(targetId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.permissionManager = new PermissionSettingManager(this);
        SafeIntent intent = new SafeIntent(getIntent());
        packageName = intent.getStringExtra("packageName");
        appType = intent.getStringExtra("appType");
        // A missing permissionLevel extra counts as 3 (allow always), and a missing
        // isLocationBackground extra counts as false.
        permissionLevel = intent.getIntExtra("permissionLevel", 3);
        locationBackground = intent.getBooleanExtra("isLocationBackground", false);
        showPermissionDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from outliving the activity, however the
        // activity finished.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * @return radio button that allows location always
     */
    public static RadioButton getAllowAlwaysRadio(LocationInfoDialogActivity activity) {
        return activity.allowAlwaysRadio;
    }

    public static String getRadioStateText(LocationInfoDialogActivity activity, RadioButton radioButton) {
        return activity.getCheckedText(radioButton);
    }

    public static RadioButton getAllowOnceRadio(LocationInfoDialogActivity activity) {
        return activity.allowOnceRadio;
    }

    public static RadioButton getDenyRadio(LocationInfoDialogActivity activity) {
        return activity.denyRadio;
    }
}
