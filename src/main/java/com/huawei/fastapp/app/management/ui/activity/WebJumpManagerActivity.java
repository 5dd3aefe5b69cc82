/*
 * Lets the user choose how web links are handled, with three mutually exclusive options (open,
 * close, complete close), each a clickable row holding a radio button. The choice is stored
 * through SettingsStore under KEY_WEB_JUMP_STATUS and read back into the radios when the screen
 * opens. A click goes through showStatusDialog, which may first ask for confirmation before
 * resetting a separate single-jump flag, then checks the matching radio and persists the value.
 * After each click, refreshLabels rebuilds the accessibility text so that it matches the radios.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.LargeFontsUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.WebJumpConfig;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

public class WebJumpManagerActivity extends BaseFastAppActivity implements View.OnClickListener {
    public static final String TAG = "WebSettingsActivity";
    public static final String KEY_WEB_JUMP_STATUS = "key_web_jump_status";
    /**
     * Default status when nothing has been chosen yet; restoreStatus actually reads the stored
     * value and falls back to "open".
     */
    public String jumpStatus = "open";
    public LinearLayout openLayout;
    public LinearLayout closeLayout;
    public LinearLayout completeCloseLayout;
    /**
     * Kept so that onDestroy can dismiss a confirmation dialog that is still on screen.
     */
    public AlertDialog confirmDialog;
    public HwRadioButton openRadio;
    public HwRadioButton closeRadio;
    public HwRadioButton completeCloseRadio;
    /**
     * Assigned in onCreate before any click can happen; resetSingleSetting skips the update while
     * it is null.
     */
    public WebJumpConfig jumpHelper;

    /**
     * Must run after setContentView, since every lookup below needs the inflated layout and
     * restoreStatus needs the radio fields.
     */
    private void initViews() {
        LinearLayout container = findViewById(R.id.management_ack);
        ScreenUiHelper.setViewLayoutPadding(container);

        openLayout = findViewById(R.id.open_linear);
        closeLayout = findViewById(R.id.close_setting);
        completeCloseLayout = findViewById(R.id.close_complete_linear);
        openRadio = findViewById(R.id.open_radio);
        closeRadio = findViewById(R.id.close_radio);
        completeCloseRadio = findViewById(R.id.close_complete_radio);
        restoreStatus();

        openLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        completeCloseLayout.setOnClickListener(this);

        // Compares the size measured through this activity with the size from the no-argument
        // call; widthBefore ends as 1 if either dimension differs and 0 if both match.
        int heightBefore = QAViewUtils.getScreenHeight(this);
        int heightDiff = heightBefore != QAViewUtils.getScreenHeight() ? 1 : 0;
        int widthBefore = QAViewUtils.getScreenWidth(this);
        if (widthBefore != QAViewUtils.getScreenWidth() || heightDiff != 0) {
            widthBefore = 1;
        } else {
            widthBefore = 0;
        }
        int orientation = getResources().getConfiguration().orientation;
        float fontScale = getResources().getConfiguration().fontScale;
        // Extra padding for large fonts is applied only with a large font scale, orientation 1
        // (portrait in Android's Configuration), and matching sizes.
        if (TextViewUtils.isFontScaleLarge(this) && orientation == 1 && widthBefore == 0) {
            LargeFontsUtils.applyFontScalePadding(this, openLayout, fontScale);
            LargeFontsUtils.applyFontScalePadding(this, closeLayout, fontScale);
            LargeFontsUtils.applyFontScalePadding(this, completeCloseLayout, fontScale);
        }
    }

    /**
     * Each row's accessibility text joins the option title, its hint and a checked or unchecked
     * word, so it must be called again whenever the radios change.
     */
    private void refreshLabels() {
        String openState = openRadio.isChecked() ? getString(R.string.women) : getString(R.string.women1);
        String closeState = closeRadio.isChecked() ? getString(R.string.women) : getString(R.string.women1);
        String completeCloseState = completeCloseRadio.isChecked() ? getString(R.string.women) : getString(R.string.women1);

        AccessibilityHelper.setAccessibilityInfo(openLayout, getString(R.string.open) + "," +
            getString(R.string.allow_jump_hint) + "," + openState, "", true, false);
        AccessibilityHelper.setAccessibilityInfo(closeLayout, getString(R.string.close_jump) + "," +
            getString(R.string.confirm_hint) + "," + closeState, "", true, false);
        AccessibilityHelper.setAccessibilityInfo(completeCloseLayout, getString(R.string.close) + "," +
            getString(R.string.forbidden_hint) + "," + completeCloseState, "", true, false);
    }

    /**
     * The first argument sets openRadio, the second closeRadio and the third completeCloseRadio,
     * whatever the parameter names say.
     */
    private void applyRadioStates(boolean close, boolean open, boolean completeClose) {
        FastLogUtils.iF(TAG, "close: " + close + " open: " + open + " completeClose: " + completeClose);
        openRadio.setChecked(close);
        closeRadio.setChecked(open);
        completeCloseRadio.setChecked(completeClose);
    }

    /**
     * The flag counts as set only when the stored string is exactly "set"; a missing value reads
     * as "notSet".
     */
    public final boolean isSingleSettingSet() {
        String setted = SettingsStore.getInstance(this).getStringByProvider("key_web_jump_single_setted", "notSet");
        return TextUtils.equals(setted, "set");
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {
        // intentionally empty
    }

    /**
     * Confirming clears the single-jump setting in WebJumpConfig and then marks the stored flag as
     * "notSet".
     */
    public final void onConfirmClicked(DialogInterface dialog, int which) {
        resetSingleSetting();
        SettingsStore.getInstance(this).putStringByProvider("key_web_jump_single_setted", "notSet");
    }

    public final void resetSingleSetting() {
        if (jumpHelper != null) {
            jumpHelper.updateSingleJumpSetting(this, false);
        }
    }

    /**
     * Each case matches the string's hash and then confirms it with equals; a hash match whose
     * text differs falls through to the complete-close branch.
     */
    public final void setStatus(String status) {
        switch (status.hashCode()) {
            case 3417674:
                if (status.equals("open")) {
                    applyRadioStates(true, false, false);
                    return;
                }
                break;
            case 94756344:
                if (status.equals("close")) {
                    applyRadioStates(false, true, false);
                    return;
                }
                break;
            default:
                break;
        }
        // "completeClose" and any other value select the complete close option
        applyRadioStates(false, false, true);
    }

    public final void restoreStatus() {
        String currentStatus = SettingsStore.getInstance(this).getStringByProvider(KEY_WEB_JUMP_STATUS, "open");
        setStatus(currentStatus);
    }

    /**
     * When the single-jump flag is set, a dialog that cannot be cancelled asks whether to clear
     * it; otherwise it is cleared at once. In both cases the new status is applied and saved right
     * away, so the choice does not wait for the dialog's answer.
     */
    public final void showStatusDialog(Context context, String status) {
        if (isSingleSettingSet()) {
            AlertDialog.Builder builder = DialogFactory.createAlertBuilder(context);
            builder.setTitle(R.string.open_tips);
            builder.setMessage(R.string.jump_confirm);
            builder.setNegativeButton(context.getString(R.string.app_cancel), (dialog, which) -> onCancelClicked(dialog, which));
            builder.setPositiveButton(context.getString(R.string.app_confirm), (dialog, which) -> onConfirmClicked(dialog, which));
            confirmDialog = builder.create();
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            resetSingleSetting();
            SettingsStore.getInstance(this).putStringByProvider("key_web_jump_single_setted", "notSet");
        }
        setStatus(status);
        SettingsStore.getInstance(this).putStringByProvider(KEY_WEB_JUMP_STATUS, status);
    }

    /**
     * Clicks with any other id change nothing, but the labels are still refreshed and the toast
     * still shows.
     */
    @Override
    public void onClick(View view) {
        FastLogUtils.iF(TAG, "onClick");
        int id = view.getId();
        if (id != R.id.open_linear) {
            if (id != R.id.close_complete_linear) {
                if (id == R.id.close_setting) {
                    showStatusDialog(this, "close");
                    BiReporter.reportEvent(this, "webJumpSetting", "close");
                }
            } else {
                showStatusDialog(this, "completeClose");
                BiReporter.reportEvent(this, "webJumpSetting", "completeClose");
            }
        } else {
            showStatusDialog(this, "open");
            BiReporter.reportEvent(this, "webJumpSetting", "open");
        }
        // Runs after showStatusDialog so that the accessibility text reflects the radio that was
        // just checked.
        refreshLabels();
        AccessibilityHelper.showToast(this, getString(R.string.women3));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.appgallery_color_sub_background);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        // If the layout cannot be inflated, the activity finishes and returns before any view is
        // looked up.
        try {
            setContentView(R.layout.weblink_settings_op);
        } catch (InflateException ex) {
            new StringBuilder().append("setContentView throw Exception：").append(ex.getMessage());
            finish();
            return;
        }
        jumpHelper = AppContext.getInstance().getConfig().getWebJumpConfig();
        setupTitleBar(R.string.weblink_settings);
        // initViews must come before refreshLabels, which reads the radio fields that initViews
        // assigns.
        initViews();
        refreshLabels();
    }

    /**
     * Dismisses a dialog that is still showing so that it does not outlive the activity, and
     * clears the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
