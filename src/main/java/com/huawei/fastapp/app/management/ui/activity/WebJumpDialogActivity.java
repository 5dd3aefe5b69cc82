/*
 * Shows a dialog that cannot be cancelled, asking how web pages may open this quick app, with
 * three choices: default, always allow and forbid. onCreate reads the current status and the
 * package name from the intent and gets the WebJumpConfig; showDialog builds the dialog from an
 * inflated layout, and initViews checks the radio button that matches the status and sends clicks
 * on each row or button to onOptionSelected. Choosing an option reports the click, saves the new
 * status for the package and finishes the activity; cancel reports and finishes. onDestroy
 * dismisses the dialog.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.DeviceTypeManager;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.FastAppEnvironment;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.R;
import com.huawei.fastapp.WebJumpConfig;
import com.huawei.hms.ui.SafeIntent;

/**
 * 网页打开快应用二次确认框
 */
public class WebJumpDialogActivity extends Activity {
    public static final String TAG = "WebJumpDialogActivity";

    /**
     * 跳转状态
     */
    public static final String EXTRA_WEB_JUMP_STATUS = "web_jump_status";

    /**
     * Status from the intent: "remember_allow", "remember_forbidden", or any other value, null
     * included, which selects the default option.
     */
    public String jumpStatus = "";

    /**
     * Package the saved status applies to, read from the "packageName" extra.
     */
    public String packageName = "";

    public LinearLayout dialogView;

    public LinearLayout defaultLayout;

    public LinearLayout alwaysAllowLayout;

    public LinearLayout forbiddenLayout;

    public RadioButton defaultRadio;

    public RadioButton alwaysAllowRadio;

    public RadioButton forbiddenRadio;

    public WebJumpConfig jumpCallback;

    /**
     * Kept so onDestroy can dismiss it; null until showDialog creates it and again after
     * dismissal.
     */
    public AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // 读取跳转状态
        jumpStatus = safeIntent.getStringExtra(EXTRA_WEB_JUMP_STATUS);
        // 读取包名
        packageName = safeIntent.getStringExtra("packageName");
        // The app config's web-jump choice (as ArouseManageActivity reads it). May be null; every
        // saveJumpStatus call checks for this.
        jumpCallback = FastAppEnvironment.getInstance().getConfig().getWebJumpConfig();
        showDialog();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from staying attached to the window of a destroyed
        // activity.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void showDialog() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(WebJumpDialogActivity.this);
        builder.setTitle(getString(R.string.fast_app_to_open_quickapp));
        // Cancel reports its own click and finishes without saving any status.
        builder.setNegativeButton(getString(R.string.app_management_cancel_item), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FastAppReporter.getInstance().reportClick(
                    WebJumpDialogActivity.this, "cancelBtn", "quickAppJumpPermissionDialog");
                finish();
            }
        });

        View rootView = LayoutInflater.from(this).inflate(R.layout.web_jump_dialog_layout, null);
        // The pad background is used only when the screen is wide and the device is a pad.
        if (DisplayUtils.isWideScreen(this) && DeviceTypeManager.getInstance().isPad()) {
            rootView.setBackgroundColor(getResources().getColor(R.color.dialog_list_pad_backgroung));
        }
        // If the layout root is not a LinearLayout, no dialog is created or shown and dialog stays
        // null.
        if (rootView instanceof LinearLayout) {
            dialogView = (LinearLayout) rootView;
            initViews();
            builder.setView(dialogView);
            dialog = builder.create();
            // Neither an outside touch nor the back key closes the dialog, so the user must choose
            // an option or cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public final void initViews() {
        defaultRadio = dialogView.findViewById(R.id.default_radiobutton);
        alwaysAllowRadio = dialogView.findViewById(R.id.allow_radiobutton);
        forbiddenRadio = dialogView.findViewById(R.id.forbidden_radiobutton);

        defaultLayout = dialogView.findViewById(R.id.default_layout);
        alwaysAllowLayout = dialogView.findViewById(R.id.allow_layout);
        forbiddenLayout = dialogView.findViewById(R.id.forbidden_layout);

        // Null is mapped to an empty string first, because a switch on a null String throws; any
        // unknown value checks the default option.
        switch (jumpStatus == null ? "" : jumpStatus) {
            case "remember_allow":
                alwaysAllowRadio.setChecked(true);
                break;
            case "remember_forbidden":
                forbiddenRadio.setChecked(true);
                break;
            default:
                defaultRadio.setChecked(true);
                break;
        }
        // A row and its radio button call onOptionSelected with the same id, so a tap on either
        // selects that option.
        defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionSelected(R.id.default_radiobutton);
            }
        });

        alwaysAllowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionSelected(R.id.allow_radiobutton);
            }
        });

        forbiddenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionSelected(R.id.forbidden_radiobutton);
            }
        });

        defaultRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionSelected(R.id.default_radiobutton);
            }
        });

        alwaysAllowRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionSelected(R.id.allow_radiobutton);
            }
        });

        forbiddenRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionSelected(R.id.forbidden_radiobutton);
            }
        });

        // Accessibility descriptions are set once the initial check state is known.
        updateOptionSummaries();
    }

    /**
     * Each branch reports the click, checks only the chosen radio button, saves the matching
     * status ("" for default, "remember_allow" or "remember_forbidden") when the config exists,
     * and calls finish. An id matching no option changes nothing but still refreshes the summaries
     * and makes the announcement.
     */
    public final void onOptionSelected(int resId) {
        if (resId == R.id.default_radiobutton) {
            FastAppReporter.getInstance().reportClick(
                WebJumpDialogActivity.this, "defaultBtn", "quickAppJumpPermissionDialog");
            defaultRadio.setChecked(true);
            alwaysAllowRadio.setChecked(false);
            forbiddenRadio.setChecked(false);
            if (jumpCallback != null) {
                jumpCallback.saveJumpStatus(this, packageName, "");
            }
            finish();
        } else if (resId == R.id.allow_radiobutton) {
            FastAppReporter.getInstance().reportClick(
                WebJumpDialogActivity.this, "alwaysAllowBtn", "quickAppJumpPermissionDialog");
            defaultRadio.setChecked(false);
            alwaysAllowRadio.setChecked(true);
            forbiddenRadio.setChecked(false);
            if (jumpCallback != null) {
                jumpCallback.saveJumpStatus(this, packageName, "remember_allow");
            }
            finish();
        } else if (resId == R.id.forbidden_radiobutton) {
            FastAppReporter.getInstance().reportClick(
                WebJumpDialogActivity.this, "forbiddenBtn", "quickAppJumpPermissionDialog");
            defaultRadio.setChecked(false);
            alwaysAllowRadio.setChecked(false);
            forbiddenRadio.setChecked(true);
            if (jumpCallback != null) {
                jumpCallback.saveJumpStatus(this, packageName, "remember_forbidden");
            }
            finish();
        }
        // finish does not end this method, so the summaries and the spoken hint are still updated
        // after a choice.
        updateOptionSummaries();
        AccessibilityHelper.announce(this, getString(R.string.screenreader_double_tap_activate));
    }

    /**
     * Gives each row a spoken description: its option label, a comma, then the selected or
     * unselected text. Example: with always allow checked, that row gets its label plus the
     * selected text, and the other two rows get the unselected text.
     */
    public final void updateOptionSummaries() {
        String defaultSummary =
            defaultRadio.isChecked() ? getString(R.string.fast_app_guide_selected) : getString(R.string.fast_app_guide_unselected);

        String alwaysAllowSummary =
            alwaysAllowRadio.isChecked() ? getString(R.string.fast_app_guide_selected) : getString(R.string.fast_app_guide_unselected);

        String forbiddenSummary =
            forbiddenRadio.isChecked() ? getString(R.string.fast_app_guide_selected) : getString(R.string.fast_app_guide_unselected);

        AccessibilityHelper.setAccessibilityInfo(defaultLayout,
            getString(R.string.fast_app_web_open_fastapp_default) + "," + defaultSummary, "", true, false);
        AccessibilityHelper.setAccessibilityInfo(alwaysAllowLayout,
            getString(R.string.fast_app_web_open_fastapp_always) + "," + alwaysAllowSummary, "", true, false);
        AccessibilityHelper.setAccessibilityInfo(forbiddenLayout,
            getString(R.string.fast_app_web_open_fastapp_not_always) + "," + forbiddenSummary, "", true, false);
    }
}
