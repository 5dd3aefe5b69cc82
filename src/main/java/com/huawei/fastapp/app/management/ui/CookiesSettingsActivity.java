/*
 * Settings screen with a switch for accepting WebView cookies and a checkbox for blocking
 * third-party cookies. initViews restores both states from provider-backed SettingsStore keys,
 * then attaches listeners. Changing the switch shows or hides the hint and third-party row and
 * hands a save to ExecutorHolder.e(). That save writes the provider key, sends the state through
 * MainToChildMsgSender and applies it to CookieManager; changing the checkbox only saves its key.
 * After each change the row's description is rebuilt with AccessibilityHelper.e, and
 * AccessibilityHelper.c gates the row click toggling, the rows' clickability and the
 * AccessibilityHelper.d messages.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.engine.MainToChildMsgSender;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * CookiesSettingsActivity
 *
 */
public class CookiesSettingsActivity extends BaseFastAppActivity {

    /**
     * TAG
     */
    public static final String TAG = "CookiesSettingsActivity";

    /**
     * Container rows around each control; their clickability is set in onResume, and clicking one
     * toggles its control.
     */
    public LinearLayout acceptCookiesRow;

    public LinearLayout thirdPartyRow;

    public HwSwitch acceptCookiesSwitch;

    public HwCheckBox thirdPartyCheckBox;

    public TextView hintView;

    /**
     * Static accessors used by the row click listeners to reach the controls.
     */
    public static HwSwitch getAcceptCookiesSwitch(CookiesSettingsActivity activity) {
        return activity.acceptCookiesSwitch;
    }

    public static HwCheckBox getThirdPartyCheckBox(CookiesSettingsActivity activity) {
        return activity.thirdPartyCheckBox;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口背景色
        getWindow().getDecorView().setBackgroundColor(
            getResources().getColor(R.color.fast_app_activity_bg_color));
        // 设置状态栏背景和字体
        StatusBarColorUtil.changeStatusBarColor(this, R.color.emui_bg, R.color.fast_app_activity_bg_color);
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        displayCutoutHelper.setDisplayCutoutMode(this, 1);

        // If inflation fails the activity finishes and returns before initViews, leaving the views
        // null; finish() inside onCreate also makes Android skip onResume, which would otherwise
        // touch the rows.
        try {
            setContentView(R.layout.cookies_settings);
        } catch (InflateException e) {
            finish();
            return;
        }
        setupTitleBar(R.string.accept_cookies_label);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Row clickability follows AccessibilityHelper.c and is re-evaluated on every resume
        // rather than fixed once.
        acceptCookiesRow.setClickable(AccessibilityHelper.c(this));
        thirdPartyRow.setClickable(AccessibilityHelper.c(this));
    }

    private void initViews() {
        acceptCookiesRow = findViewById(R.id.accept_cookies_row);
        thirdPartyRow = findViewById(R.id.third_party_row);
        hintView = findViewById(R.id.hint);

        ScreenUiHelper.setViewLayoutPadding(acceptCookiesRow);
        ScreenUiHelper.setViewLayoutPadding(thirdPartyRow);

        // 从缓存中获取状态
        boolean isAcceptCookies =
            SettingsStore.d(this).getBooleanByProvider("key_webview_accept_cookies", true);
        boolean isThirdPartyBlocked =
            SettingsStore.d(this).getBooleanByProvider("key_webview_is_third_party_cookies_blocked", false);

        acceptCookiesSwitch = findViewById(R.id.accept_cookies_switch);
        thirdPartyCheckBox = findViewById(R.id.third_party_checkbox);
        // 设置初始状态
        acceptCookiesSwitch.setChecked(isAcceptCookies);
        thirdPartyCheckBox.setChecked(isThirdPartyBlocked);
        // 根据接受 Cookie 开关的状态，决定是否展示下面的内容
        updateSubOptionsVisibility(isAcceptCookies);

        acceptCookiesSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onAcceptCookiesChanged(buttonView, isChecked));
        thirdPartyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onThirdPartyChanged(buttonView, isChecked));
        updateAcceptCookiesSummary();
        updateThirdPartySummary();
        setRowClickListeners();
    }

    public final void onAcceptCookiesChanged(CompoundButton buttonView, final boolean isChecked) {
        // 根据switch开关状态显示或隐藏下面的内容
        updateSubOptionsVisibility(isChecked);
        // 将switch开关状态保存到缓存中
        Runnable task = () -> saveAcceptCookies(isChecked);
        ExecutorHolder.e().execute(task);
        showAcceptCookiesToast(isChecked);
        updateAcceptCookiesSummary();
    }

    public final void saveAcceptCookies(boolean isChecked) {
        // The order is: persist the value, notify the other side through MainToChildMsgSender,
        // then apply it to CookieManager in this process.
        SettingsStore.d(this)
            .putBooleanByProvider("key_webview_accept_cookies", isChecked);
        // 通过 MainToChildMsgSender 发送该开关状态
        MainToChildMsgSender.sendCookieToggleMsg(this, isChecked);
        // 根据开关状态更新 CookieManager 设置
        updateWebSettings(isChecked);
    }

    public final void onThirdPartyChanged(CompoundButton buttonView, boolean isChecked) {
        // 保存checkbox的状态
        Runnable task = () -> saveThirdPartyBlocked(isChecked);
        ExecutorHolder.e().execute(task);
        showThirdPartyToast(isChecked);
        updateThirdPartySummary();
    }

    public final void saveThirdPartyBlocked(boolean isChecked) {
        SettingsStore.d(this)
            .putBooleanByProvider(
                "key_webview_is_third_party_cookies_blocked", isChecked);
    }

    private void updateAcceptCookiesSummary() {
        // 根据开关状态获取拼接的字符串
        String descriptionStringId = acceptCookiesSwitch.isChecked() ?
                getString(R.string.accept_cookies_description_yes) : getString(R.string.accept_cookies_description_no);
        // The row description joins four strings with commas: label, description, state label, and
        // the yes or no text for the current switch state.
        AccessibilityHelper.e(acceptCookiesRow,
                getString(R.string.accept_cookies_label) + ","
                        + getString(R.string.accept_cookies_description) + ","
                        + getString(R.string.web_state)
                        + "," + descriptionStringId
                , "", true, false);
    }

    public final void updateThirdPartySummary() {
        String thirdDescriptionStringId = thirdPartyCheckBox.isChecked() ?
                getString(R.string.block_third_party_description_yes)
                : getString(R.string.block_third_party_description_no);
        AccessibilityHelper.e(thirdPartyRow
                , getString(R.string.block_third_party_label) + ","
                        + getString(R.string.block_third_party_description) + ","
                        + getString(R.string.web_checkbox_state)
                        + "," + thirdDescriptionStringId, "", true, false);
    }

    /**
     * Turning cookies off hides the hint and the third-party row with GONE, so they take no space;
     * the checkbox keeps its value.
     */
    public final void updateSubOptionsVisibility(boolean isAcceptCookies) {
        int visibility = isAcceptCookies ? View.VISIBLE : View.GONE;
        hintView.setVisibility(visibility);
        thirdPartyRow.setVisibility(visibility);
    }

    /**
     * Any exception, including one from getInstance, is ignored, leaving cookie acceptance as it
     * was.
     */
    public static void updateWebSettings(final boolean isAcceptCookies) {
        try {
            CookieManager.getInstance().setAcceptCookie(isAcceptCookies);
        } catch (Exception e) {
            // ignore
        }
    }

    public final void setRowClickListeners() {

        // A row click flips its control only when AccessibilityHelper.c is true; flipping fires
        // the control's change listener, so saving and announcing follow the same path as a direct
        // tap.
        acceptCookiesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessibilityHelper.c(CookiesSettingsActivity.this)) {
                    getAcceptCookiesSwitch(CookiesSettingsActivity.this)
                            .setChecked(!getAcceptCookiesSwitch(CookiesSettingsActivity.this).isChecked());
                }
            }
        });

        thirdPartyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessibilityHelper.c(CookiesSettingsActivity.this)) {
                    getThirdPartyCheckBox(CookiesSettingsActivity.this)
                            .setChecked(!getThirdPartyCheckBox(CookiesSettingsActivity.this).isChecked());
                }
            }
        });
    }

    public final void showThirdPartyToast(boolean isChecked) {
        if (!AccessibilityHelper.c(this)) {
            return;
        }
        // Checked announces the block description text, while unchecked uses the separate
        // block_third_party_toast_no string instead of the description string.
        AccessibilityHelper.d(this, isChecked ? getString(R.string.block_third_party_description_yes)
                : getString(R.string.block_third_party_toast_no));
    }

    public final void showAcceptCookiesToast(boolean isChecked) {
        if (!AccessibilityHelper.c(this)) {
            return;
        }
        // Unlike the third-party message, both states here reuse the accept-cookies description
        // strings.
        AccessibilityHelper.d(this, isChecked ? getString(R.string.accept_cookies_description_yes)
                : getString(R.string.accept_cookies_description_no));
    }
}
