/*
 * Shows a settings screen with one switch that turns feedback mode off. onCreate picks the layout,
 * sets the title, window colors, cutout mode and padding. A tap on the switch, or on its
 * surrounding row when accessibility is on, stores false under "feedback_mode", returns RESULT_OK
 * and closes the screen. The row path also flips the switch, announces the new state and rebuilds
 * the row's spoken description through refreshDescription before closing.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.ButtonStyleUtils;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

public class FeedBackModeActivity extends BaseFastAppActivity {
    /**
     * Static wrapper through which the anonymous row listener reaches updateDescription on the
     * given activity.
     */
    public static void refreshDescription(FeedBackModeActivity activity, LinearLayout linearLayout) {
        activity.updateDescription(linearLayout);
    }

    /**
     * Builds the spoken text as the row title, the switch description and the on/off state joined
     * by commas, for example "<title>,<desc>,<on>" while the switch is checked. The title is read
     * from inside the given row, but the switch is looked up in the whole activity, so both must
     * exist in the current layout.
     */
    public final void updateDescription(LinearLayout linearLayout) {
        TextView mainTextView = linearLayout.findViewById(R.id.title);
        HwSwitch switchWidget = (HwSwitch) findViewById(R.id.settings_switch);
        String strWorkName = mainTextView.getText().toString();
        String strSwitchOn = switchWidget.isChecked() ? getString(R.string.fastapp_switch_setting_on)
                : getString(R.string.fastapp_switch_setting_off);
        String accessibilityDescription = strWorkName + ","
                + getString(R.string.fastapp_switch_desc) + "," + strSwitchOn;
        AccessibilityHelper.setAccessibilityDescription(linearLayout, accessibilityDescription, "", true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either layout must provide control_layout, settings_switch, feedback_sliding and
        // settings_describe, because every lookup below uses the result without a null check.
        if (ButtonStyleUtils.isIncellStyle(this)) {
            setContentView(R.layout.setting_layout_incell_control);
        } else {
            setContentView(R.layout.setting_layout_control);
        }
        setupTitleBar(R.string.fastapp_setting_control_engine_link);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.appgallery_editor_op_focused));
        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_card_bg, R.color.appgallery_editor_op_focused);
        DisplayCutoutHelper displayCutoutWatcher = new DisplayCutoutHelper();
        displayCutoutWatcher.setDisplayCutoutMode(this, 1);
        LinearLayout controlRootView = findViewById(R.id.control_layout);
        ScreenUiHelper.setViewLayoutPadding(controlRootView);

        final HwSwitch switchWidget = findViewById(R.id.settings_switch);
        switchWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores false under "feedback_mode", returns RESULT_OK with no data and closes
                // the screen.
                FastAppPreferences.getInstance(FeedBackModeActivity.this).putBoolean("feedback_mode", false);
                setResult(RESULT_OK, null);
                finish();
            }
        });
        final LinearLayout sliding = findViewById(R.id.feedback_sliding);
        sliding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps do nothing unless accessibility is enabled; otherwise only the switch
                // itself reacts.
                if (AccessibilityHelper.isAccessibilityEnabled(FeedBackModeActivity.this)) {
                    switchWidget.setChecked(!switchWidget.isChecked());
                    if (switchWidget.isChecked()) {
                        AccessibilityHelper.announceForAccessibility(FeedBackModeActivity.this,
                                getString(R.string.fastapp_switch_setting_on));
                    } else {
                        AccessibilityHelper.announceForAccessibility(FeedBackModeActivity.this,
                                getString(R.string.fastapp_switch_setting_off));
                    }
                    // Runs after the toggle, so the description reads the new checked state.
                    refreshDescription(FeedBackModeActivity.this, sliding);
                    FastAppPreferences.getInstance(FeedBackModeActivity.this).putBoolean("feedback_mode", false);
                    setResult(RESULT_OK, null);
                    finish();
                }
            }
        });
        // 提示文字
        TextView description = findViewById(R.id.settings_describe);
        // The integers 1, 2 and 3 fill the placeholders of the description format string in that
        // order.
        String textString = String.format(getResources()
                .getString(R.string.fastapp_setting_control_engine_describe), 1, 2, 3);
        description.setText(textString);
    }
}
