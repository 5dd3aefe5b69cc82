/*
 * Lets the user choose one of three web-content protection modes: allow, ask first or block. The
 * choice is stored as a string under key_webview_protect_content_status through
 * FastAppPreferenceManager. onCreate inflates the layout, loadSavedStatus checks the radio button
 * that matches the stored value, and the rows become the click targets. Each row click resets all
 * three radios, saves the new value, rebuilds the accessibility descriptions and announces the
 * change. A missing or unrecognised stored value is shown as allowed.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

public class WebContentSettingActivity extends BaseFastAppActivity implements View.OnClickListener {
    public static final String TAG = "WebContentSettingActivity";

    /**
     * The radios get no listeners of their own. Their state changes only through setRadioStates,
     * driven by row clicks or by the stored value.
     */
    public HwRadioButton allowRadio;
    public HwRadioButton askRadio;
    public HwRadioButton blockRadio;
    public LinearLayout allowItem;
    public LinearLayout askItem;
    public LinearLayout blockItem;

    /**
     * Updates the accessibility descriptions of the three items.
     */
    private void refreshSummaries() {
        // Each row's description joins the row label, a role string and the checked or unchecked
        // text with commas, so it follows the radio states set just before.
        String allowText = allowRadio.isChecked() ? getString(R.string.fastapp_webview_content_select) :
            getString(R.string.fastapp_settings_webview_unchecked);
        String askText = askRadio.isChecked() ? getString(R.string.fastapp_webview_content_select) :
            getString(R.string.fastapp_settings_webview_unchecked);
        String blockText = blockRadio.isChecked() ? getString(R.string.fastapp_webview_content_select) :
            getString(R.string.fastapp_settings_webview_unchecked);
        AccessibilityHelper.setContentDescription(allowItem,
            getString(R.string.fastapp_webview_content_allow) + "," + getString(R.string.fastapp_webview_role_radiobutton) + "," + allowText,
            "", true, false);
        AccessibilityHelper.setContentDescription(askItem,
            getString(R.string.fastapp_content_block_ask_first) + "," + getString(1897007290) + "," + askText,
            "", true, false);
        AccessibilityHelper.setContentDescription(blockItem,
            getString(R.string.fastapp_webview_content_block) + "," + getString(1897007291) + "," + blockText,
            "", true, false);
    }

    /**
     * loadSavedStatus runs before the listeners are attached, so the first state shown always
     * comes from storage.
     */
    public void initViews() {
        allowItem = (LinearLayout) findViewById(R.id.allow_item);
        askItem = (LinearLayout) findViewById(R.id.ask_item);
        blockItem = (LinearLayout) findViewById(R.id.block_item);
        allowRadio = (HwRadioButton) findViewById(R.id.allow_radio);
        askRadio = (HwRadioButton) findViewById(R.id.ask_radio);
        blockRadio = (HwRadioButton) findViewById(R.id.block_radio);

        loadSavedStatus();

        allowItem.setOnClickListener(this);
        askItem.setOnClickListener(this);
        blockItem.setOnClickListener(this);
    }

    /**
     * Every caller passes exactly one true value, which keeps the three radios to a single
     * selection.
     */
    public final void setRadioStates(boolean allowChecked, boolean askChecked, boolean blockChecked) {
        allowRadio.setChecked(allowChecked);
        askRadio.setChecked(askChecked);
        blockRadio.setChecked(blockChecked);
    }

    public final void loadSavedStatus() {
        String currentStatus = FastAppPreferenceManager.getInstance(this)
            .getStringByProvider("key_webview_protect_content_status", "value_allowed");
        // "value_allowed" shares the default branch, so the stored default and any unknown value
        // both check the allow radio.
        switch (currentStatus) {
            case "value_ask_first":
                setRadioStates(false, true, false);
                break;
            case "value_blocked":
                setRadioStates(false, false, true);
                break;
            case "value_allowed":
            default:
                setRadioStates(true, false, false);
        }
    }

    @Override
    public void onClick(final View view) {
        // Each case saves the same string values that loadSavedStatus reads back, so the screen
        // shows the same choice when it is opened again.
        switch (view.getId()) {
            case R.id.allow_item: {
                setRadioStates(true, false, false);
                FastAppPreferenceManager.getInstance(this).putStringByProvider("key_webview_protect_content_status",
                    "value_allowed");
                break;
            }
            case R.id.ask_item: {
                setRadioStates(false, true, false);
                FastAppPreferenceManager.getInstance(this).putStringByProvider("key_webview_protect_content_status",
                    "value_ask_first");
                break;
            }
            case R.id.block_item: {
                setRadioStates(false, false, true);
                FastAppPreferenceManager.getInstance(this).putStringByProvider("key_webview_protect_content_status",
                    "value_blocked");
                break;
            }
            default:
                break;
        }
        // Runs after any click, including an unmatched id, so the descriptions always match the
        // radios.
        refreshSummaries();
        AccessibilityHelper.announceText(this, getString(R.string.fastapp_webview_accessibility_change));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_header_elevated));

        StatusBarColorUtil.changeStatusBarColor(this, R.color.magic_dynamic_header, R.color.magic_color_bg_header_elevated);
        DisplayCutoutHelper helper = new DisplayCutoutHelper();
        helper.setDisplayCutoutMode(this, 1);
        // If inflation fails, the activity finishes and returns before initViews, so no view
        // lookups happen.
        try {
            setContentView(R.layout.activity_webcontent_setting);
        } catch (InflateException e) {
            new StringBuilder().append("setContentView throw Exception：").append(e.getMessage());
            finish();
            return;
        }
        setupTitleBar(R.string.fastapp_settings_webview_content_setting);
        initViews();
        refreshSummaries();
    }

}
