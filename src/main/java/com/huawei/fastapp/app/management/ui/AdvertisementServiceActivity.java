/*
 * Shows the personalized advertising settings: one overall switch and two sub switches, stored as
 * booleans in the MMKV store named personalized under the keys personalize, hwPersonalize and
 * thirdPersonalize, each treated as true when absent. onCreate inflates the layout. initViews then
 * looks up the views, and initSwitches loads the stored values into the switches before attaching
 * listeners. Turning the overall switch off hides the sub rows and the tip and writes both sub
 * keys false; turning it on writes both true and checks both sub switches. Each sub switch change
 * recomputes the overall switch as the OR of the two stored sub values, and every change refreshes
 * the spoken accessibility descriptions.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.tencent.mmkv.MMKV;

public class AdvertisementServiceActivity extends BaseFastAppCenterActivity {

    public static final String TAG = "AdvertisementServiceActivity";

    public static final String PRINCIPLE_CONFIG_KEY = "recommendation_principle";

    /**
     * updateRowDescriptions strips this exact text from the unformatted tip string, and its href
     * value is the link id that the click handler in initRecommendationPrinciple matches.
     */
    public static final String LEARN_MORE_LINK_TEMPLATE = "<a href=settings_learn_more>%1$s</a>";

    public static final String PERSONALIZED_PREFS_NAME = "personalized";

    public TextView recommendationText;

    public TextView personalizedTipText;

    public LinearLayout personalizeLayout;

    public LinearLayout hwPersonalizeLayout;

    public LinearLayout thirdPersonalizeLayout;

    public LinearLayout personalizeSubLayout;

    public HwSwitch personalizeSwitch;

    public HwSwitch hwPersonalizeSwitch;

    public HwSwitch thirdPersonalizeSwitch;

    private void initViews() {
        LinearLayout containerLayout = findViewById(R.id.container_layout);
        ScreenUiHelper.setViewLayoutPadding(containerLayout);

        recommendationText = findViewById(R.id.recommendation_text);
        personalizedTipText = findViewById(R.id.personalized_tip_text);

        personalizeLayout = findViewById(R.id.personalize_layout);
        hwPersonalizeLayout = findViewById(R.id.hw_personalize_layout);
        thirdPersonalizeLayout = findViewById(R.id.third_personalize_layout);
        personalizeSubLayout = findViewById(R.id.personalize_sub_layout);

        personalizeSwitch = findViewById(R.id.personalize_switch);
        hwPersonalizeSwitch = findViewById(R.id.hw_personalize_switch);
        thirdPersonalizeSwitch = findViewById(R.id.third_personalize_switch);

        // Switch setup runs last because it null-checks and uses every layout and switch found
        // above.
        initSwitches();
    }

    // The overall switch is on while either of the two sub switches is on.
    public final void syncPersonalizeSwitch() {
        // Reads the stored sub values rather than the switch states, so the caller must encode the
        // changed key before calling this.
        MMKV mmkv = MMKV.mmkvWithID(PERSONALIZED_PREFS_NAME, 2);
        final boolean hwStatus = mmkv.decodeBool("hwPersonalize", true);
        final boolean thirdStatus = mmkv.decodeBool("thirdPersonalize", true);
        // runOnUiThread runs at once when already on the UI thread, where switch listeners are
        // called. Setting the overall switch fires onPersonalizeSwitchChanged when its state
        // changes: with both subs off and hw turned on, true | false gives true, so the overall
        // handler writes both keys true and also checks the third switch; turning the last sub off
        // gives false and the handler hides the sub rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                personalizeSwitch.setChecked(hwStatus | thirdStatus);
            }
        });

        // Also persists the overall value directly, which covers the case where the switch state
        // did not change and its listener was not called.
        mmkv.encode("personalize", (hwStatus | thirdStatus));
    }

    public final void initRecommendationPrinciple() {
        // Needs initViews to have run first; onCreate calls this right after it.
        if (recommendationText == null) {
            FastLogUtils.eF(TAG, "initRecommendationPrinciple error");
            return;
        }
        String learnMore = getResources().getString(R.string.advertisement_services_personalized_tip_learn_more);
        String contentInfo = getResources().getString(R.string.personalized_service_tips, learnMore);
        // The learn-more label is formatted into the tip string and becomes a clickable link
        // inside recommendationText.
        ClickableSpanUtil.applyClickableSpans(this, recommendationText, contentInfo,
            new ClickableSpanUtil.SpanStyleOptions(true, true, false),
            new ClickableSpanUtil.LinkClickListener() {
                @Override
                public void onLinkClick(String linkId) {
                    if ("settings_learn_more".equals(linkId)) {
                        // The link opens the URL stored under recommendation_principle in the
                        // bundled fast_app_server_config.json asset.
                        String principleUrl = AssetReader.getConfigValue(AdvertisementServiceActivity.this,
                                "fast_app_server_config.json", PRINCIPLE_CONFIG_KEY);
                        AppDetailNavigator.openUri(AdvertisementServiceActivity.this, principleUrl);
                    }
                }
            });
    }

    public final void initSwitches() {
        // Returns with a log when any lookup failed, which leaves every switch without a listener.
        if (personalizeLayout == null || personalizeSubLayout == null) {
            FastLogUtils.eF(TAG, "layout is null");
            return;
        }
        if (personalizeSwitch == null || hwPersonalizeSwitch == null || thirdPersonalizeSwitch == null) {
            FastLogUtils.eF(TAG, "switch is null");
            return;
        }
        MMKV mmkv = MMKV.mmkvWithID(PERSONALIZED_PREFS_NAME, 2);
        // A missing key counts as on, so a first run shows everything enabled.
        boolean personalizedStatus = mmkv.decodeBool("personalize", true);
        personalizeSwitch.setChecked(personalizedStatus);

        // When the overall switch is off, the sub keys are forced false before they are read
        // below, so both sub switches also show off even if their stored values were true.
        if (!personalizedStatus) {
            personalizeSubLayout.setVisibility(View.GONE);
            personalizedTipText.setVisibility(View.GONE);
            mmkv.encode("hwPersonalize", false);
            mmkv.encode("thirdPersonalize", false);
        }

        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // values does not trigger the change handlers or rewrite stored data.
        personalizeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPersonalizeSwitchChanged(mmkv, buttonView, isChecked);
        });

        boolean hwStatus = mmkv.decodeBool("hwPersonalize", true);
        boolean thirdStatus = mmkv.decodeBool("thirdPersonalize", true);
        hwPersonalizeSwitch.setChecked(hwStatus);
        thirdPersonalizeSwitch.setChecked(thirdStatus);

        hwPersonalizeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onHwPersonalizeSwitchChanged(mmkv, buttonView, isChecked);
        });

        thirdPersonalizeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onThirdPersonalizeSwitchChanged(mmkv, buttonView, isChecked);
        });

        initRowClickListeners();
        updateRowDescriptions();
    }

    public final void onPersonalizeSwitchChanged(MMKV mmkv, CompoundButton buttonView, boolean isChecked) {
        FastLogUtils.iF(TAG, "personalized switch status has changed,current status is: " + isChecked);
        mmkv.encode("personalize", isChecked);
        // Off clears both sub keys but leaves the sub switches' checked state unchanged, since
        // their rows are hidden. On checks both subs, which fires their handlers when their state
        // changes; each handler recomputes the overall value as true, so the overall switch stays
        // unchanged and its handler is not called again.
        if (!isChecked) {
            personalizeSubLayout.setVisibility(View.GONE);
            personalizedTipText.setVisibility(View.GONE);
            mmkv.encode("hwPersonalize", false);
            mmkv.encode("thirdPersonalize", false);
        } else {
            personalizeSubLayout.setVisibility(View.VISIBLE);
            personalizedTipText.setVisibility(View.VISIBLE);
            mmkv.encode("hwPersonalize", true);
            mmkv.encode("thirdPersonalize", true);
            hwPersonalizeSwitch.setChecked(true);
            thirdPersonalizeSwitch.setChecked(true);
        }
        announceStatus(isChecked);
        updateRowDescriptions();
    }

    public final void onHwPersonalizeSwitchChanged(MMKV mmkv, CompoundButton buttonView, boolean isChecked) {
        FastLogUtils.iF(TAG, "hw personalized switch status has changed,current status is: " + isChecked);
        // The new value must be written before syncPersonalizeSwitch, which reads it back from the
        // store.
        mmkv.encode("hwPersonalize", isChecked);
        syncPersonalizeSwitch();
        announceStatus(isChecked);
        updateRowDescriptions();
    }

    public final void onThirdPersonalizeSwitchChanged(MMKV mmkv, CompoundButton buttonView, boolean isChecked) {
        FastLogUtils.iF(TAG, "third personalized switch status has changed,current status is: " + isChecked);
        // Same order as the hw handler: persist first, then recompute the overall switch.
        mmkv.encode("thirdPersonalize", isChecked);
        syncPersonalizeSwitch();
        announceStatus(isChecked);
        updateRowDescriptions();
    }

    public final void initRowClickListeners() {
        // Tapping anywhere on a row toggles its switch, which in turn calls that switch's change
        // listener.
        personalizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalizeSwitch.setChecked(!personalizeSwitch.isChecked());
            }
        });
        hwPersonalizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hwPersonalizeSwitch.setChecked(!hwPersonalizeSwitch.isChecked());
            }
        });
        thirdPersonalizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPersonalizeSwitch.setChecked(!thirdPersonalizeSwitch.isChecked());
            }
        });
    }

    /**
     * Builds the text screen readers speak for each row from the current switch states, so every
     * handler calls it after changing a switch.
     */
    public final void updateRowDescriptions() {
        String statusOn = getString(R.string.cpd_switch_on);
        String statusOff = getString(R.string.cpd_switch_off);

        String personalizeStatus = personalizeSwitch.isChecked() ? statusOn : statusOff;
        String hwPersonalizeStatus = hwPersonalizeSwitch.isChecked() ? statusOn : statusOff;
        String thirdPersonalizeStatus = thirdPersonalizeSwitch.isChecked() ? statusOn : statusOff;
        // The tip string is fetched unformatted and its link markup removed; the learn-more label
        // is then appended as plain text in the hw row description.
        String personalizedTip = getString(R.string.personalized_service_tips)
            .replace(LEARN_MORE_LINK_TEMPLATE, "");

        AccessibilityHelper.setAccessibilityDescription(personalizeLayout,
            getString(R.string.advertisement_services_recommendation) + "," +
            getString(R.string.cpd_switch_status) + "," + personalizeStatus, "", true, false);
        AccessibilityHelper.setAccessibilityDescription(hwPersonalizeLayout,
            getString(R.string.personalized_service_hw) + "," + personalizedTip +
            getString(R.string.advertisement_services_personalized_tip_learn_more) + "," +
            getString(R.string.cpd_switch_status) + "," + hwPersonalizeStatus,
            "", true, false);
        AccessibilityHelper.setAccessibilityDescription(thirdPersonalizeLayout,
            getString(R.string.personalized_service_third_party_app) + "," +
            getString(R.string.personalized_service_hiad_summary) + "," +
            getString(R.string.cpd_switch_status) + "," + thirdPersonalizeStatus,
            "", true, false);
    }

    /**
     * Speaks the on or off status only when accessibility is enabled; otherwise nothing happens.
     */
    public final void announceStatus(boolean isSwitchOn) {
        if (!AccessibilityHelper.isAccessibilityEnabled(this)) {
            return;
        }
        String status = isSwitchOn ? getString(R.string.cpd_switch_on) : getString(R.string.cpd_switch_off);
        AccessibilityHelper.announceForAccessibility(this, status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.appgallery_color_sub_background);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);

        // The layout must be set before initViews looks up views, and initRecommendationPrinciple
        // comes after initViews because it needs recommendationText.
        setContentView(R.layout.activity_advertisement_service);

        setupTitleBar(R.string.advertisement_services);
        initViews();
        initRecommendationPrinciple();
    }
}
