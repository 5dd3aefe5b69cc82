/*
 * Lets the user choose between a normal service mode and a trial mode, shown as two radio rows
 * with normal always selected when the screen opens. Tapping the normal row just re-selects it,
 * while tapping the trial row opens a confirmation dialog instead of selecting it. Confirming runs
 * switchToTrialMode, which stores the trial mode, refreshes widgets, finishes the tracked
 * activities, clears account, child account and unique id data, and restarts in
 * TrialModeMainActivity in a new task. Cancelling restores the normal selection.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.ActivityStackChecker;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.LargeFontsUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.RpkLauncher;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

public class AppServiceModeSettingsActivity extends BaseFastAppActivity implements View.OnClickListener {
    public static final String TAG = "AppServiceModeSettingsActivity";

    public LinearLayout normalModeLayout;

    public HwRadioButton normalModeRadio;

    public HwRadioButton trialModeRadio;

    public LinearLayout trialModeLayout;

    /**
     * Kept so that onDestroy can dismiss it if it is still showing.
     */
    public AlertDialog confirmDialog;

    private void initViews() {
        ConstraintLayout container = findViewById(R.id.container_layout);
        ScreenUiHelper.setViewLayoutPadding(container);

        normalModeLayout = findViewById(R.id.normal_mode_relative_layout);
        trialModeLayout = findViewById(R.id.trial_mode_relative_layout);

        // With large fonts, both rows get extra padding scaled by the font scale, on top of the
        // separate layout that onCreate chooses.
        if (TextViewUtils.isLargeFont(this)){
            float fontScale = TextViewUtils.getFontScale(this);
            LargeFontsUtils.applyFontScalePadding(this, normalModeLayout, fontScale);
            LargeFontsUtils.applyFontScalePadding(this, trialModeLayout, fontScale);
        }

        normalModeRadio = findViewById(R.id.normal_mode_radio);
        trialModeRadio = findViewById(R.id.trial_mode_radio);
        // No stored mode is read here; the screen always starts with normal checked.
        selectNormalMode();

        normalModeLayout.setOnClickListener(this);
        trialModeLayout.setOnClickListener(this);

        // Descriptions are set once here, with normal described as checked and trial as unchecked,
        // matching the initial selection.
        updateRowDescriptions();
    }

    public final void finishAllActivities() {
        // Walks every activity ActivityMgr tracks and skips null entries; FastAppBaseActivity
        // instances are closed through their own finishActivity, others with finish.
        for (Activity activity : ActivityMgr.INST.getActivities()) {
            if (null == activity) {
                continue;
            }

            if (activity instanceof FastAppBaseActivity) {
                FastAppBaseActivity fastAppSettingActivity = (FastAppBaseActivity) activity;
                fastAppSettingActivity.finishActivity();
            } else {
                activity.finish();
            }
        }
    }

    public final void onDialogNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Tapping the trial row does not change the radios, so cancel simply reasserts normal as
        // selected.
        selectMode(true, false);
    }

    public final void onDialogPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
        switchToTrialMode();
    }

    public final void updateRowDescriptions() {
        AccessibilityHelper.setAccessibilityDescription(normalModeLayout, getString(R.string.app_standard_service_mode) + "," + getString(
                R.string.app_service_mode_normal_summary) + "," + getString(R.string.radio_button_status_checked), "",
                true, false);

        AccessibilityHelper.setAccessibilityDescription(trialModeLayout, getString(R.string.app_low_app_service_mode) + "," + getString(
                R.string.app_service_mode_trial_summary) + "," + getString(R.string.radio_button_status_unchecked), "",
                true, false);
    }

    /**
     * Both radios are set on each call, so callers pass opposite values to keep exactly one
     * checked.
     */
    public final void selectMode(boolean nomalStatus, boolean trialStatus){
        normalModeRadio.setChecked(nomalStatus);
        trialModeRadio.setChecked(trialStatus);
    }

    public final void selectNormalMode() {
        selectMode(true, false);
    }

    public final void switchToTrialMode() {
        RunModeManager2.getInstance().setTrialMode(this);

        ActivityStackChecker.getInstance().reset(this);
        WidgetUtil.updateAllHistoryWidgets(AppServiceModeSettingsActivity.this);
        WidgetUtil.updateAllCustomWidgets(AppServiceModeSettingsActivity.this);

        selectMode(false , true);

        finishAllActivities();
        BiReporter.reportEvent(AppServiceModeSettingsActivity.this, "switchToTrialMode", "settings");

        AccountInfo2.getInstance().clear2();
        RestrictionsManager.getInstance().resetChildAccountInfo();
        DeviceInfoUtil3.clearUniqueId();

        final Intent intent = new Intent();
        // CLEAR_TASK with NEW_TASK makes TrialModeMainActivity the root of a fresh task and
        // removes any activity still left in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppServiceModeSettingsActivity.this, TrialModeMainActivity.class);
        ActivityStarter.startActivity(this, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the two mode rows register this activity as their click listener.
        int redId = v.getId();
        if (redId == R.id.normal_mode_relative_layout) {
            selectMode(true , false);
            AccessibilityHelper.announceForAccessibility(this, getString(R.string.radio_button_checked));
        } else if (redId == R.id.trial_mode_relative_layout) {
            confirmDialog =  DialogFactory.createBuilder(this)
                    .setMessage(getString(R.string.switch_to_trial_mode_dialog_msg))
                    .setNegativeButton(getString(R.string.cancel),
                            (dialog, which) -> onDialogNegative(dialog, which))
                    .setPositiveButton(getString(R.string.mode_selection_switch_btn),
                            (dialog, which) -> onDialogPositive(dialog, which))
                    .create();
            confirmDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.appgallery_color_sub_background);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);

        // Large-font devices get a separate layout. If inflation fails, the activity finishes and
        // returns before setupTitleBar and initViews, which depend on the inflated views.
        try {
            setContentView(TextViewUtils.isLargeFont(this) ? R.layout.activity_appservice_settings_double :
                    R.layout.activity_appservice_settings);
        } catch (InflateException e) {
            StringBuilder stringBuilder = new StringBuilder("setContentView throw Exception：");
            stringBuilder.append(e.getMessage());
            finish();
            return;
        }

        setupTitleBar(R.string.app_service_mode_settings);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RpkLauncher.release();

        // Dismissing a dialog that is still attached when the activity is destroyed avoids leaking
        // its window; the field is then cleared.
        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
