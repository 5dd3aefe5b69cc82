/*
 * Builds the value-added-service agreement dialog for a region and saves the user's two opt-in
 * choices. createRegionView inflates the layout and picks the title, subtitle and body strings. It
 * also fills both switch fields and sets them from the values held in SettingsCache.
 * isAgreementBlocked later writes each switch back to that cache as "true" or "false". isAutoAgree
 * and shouldBlockConfirm also close the region dialog and return true. onDialogShown finishes the
 * host activity when it is OOBEValueAddedServiceActivity.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.agreement.BaseRegionDialog;
import com.huawei.fastapp.app.management.ui.OOBEValueAddedServiceActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * 增值服务协议弹框
 */
public class AgreementValueAddedServiceDialog extends BaseRegionDialog {
    public static final String VALUE_ADDED_SERVICE_DIALOG_TAG = "AgreementValueAddedServiceDialog";
    /**
     * Both switch fields stay null until createRegionView runs. isAgreementBlocked treats a null
     * switch the same as an unchecked one.
     */
    public HwSwitch recommendSwitch;
    public HwSwitch advertisementSwitch;

    /**
     * Set by the center's own OOBE value-added-service screen (OOBEValueAddedServiceActivity); nothing reads it yet.
     */
    public boolean fastAppMode;

    public void setFastAppMode(boolean fastAppMode) {
        this.fastAppMode = fastAppMode;
    }

    @Override
    public boolean shouldShowTitle() {
        return true;
    }

    @Override
    public boolean isAutoAgree() {
        // Closing the dialog is a side effect of this query, so calling it only to read the flag
        // still closes the dialog.
        dismissRegionDialog();
        return true;
    }

    @Override
    public boolean shouldBlockConfirm() {
        dismissRegionDialog();
        return true;
    }

    @Override
    public boolean isAgreementBlocked() {
        // After the dialog is closed, the switch objects are still read here. Each key always gets
        // a value: a switch that is null or unchecked stores "false".
        dismissRegionDialog();
        if (recommendSwitch != null && recommendSwitch.isChecked()) {
            SettingsCache.put("VALUE_ADDED_SERVICE_RECOMMEND", "true");
        } else {
            SettingsCache.put("VALUE_ADDED_SERVICE_RECOMMEND", "false");
        }
        if (advertisementSwitch != null && advertisementSwitch.isChecked()) {
            SettingsCache.put("VALUE_PERSONALIZED_ADVERTISEMENT", "true");
        } else {
            SettingsCache.put("VALUE_PERSONALIZED_ADVERTISEMENT", "false");
        }
        return true;
    }

    @Override
    public void onDialogShown() {
        super.onDialogShown();
        // Only the dedicated value-added-service setup screen is finished once the dialog is up.
        // Any other host activity stays open.
        if (activity instanceof OOBEValueAddedServiceActivity) {
            SystemUtils3.finishActivity(activity);
        }
    }

    @Override
    public View createRegionView(Activity activity, String country) {
        View view = LayoutInflater.from(activity).inflate(R.layout.region_oobe_value_added_service_lay, null);
        TextView titleTextView = view.findViewById(R.id.fastapp_value_added_service_title);
        TextView subTitleTextView = view.findViewById(R.id.fastapp_sub_title);
        TextView contentTextView = view.findViewById(R.id.sgv_region_content);
        recommendSwitch = view.findViewById(R.id.agreement_sgv_recommend);
        advertisementSwitch = view.findViewById(R.id.advertisement_sgv_recommend);
        // The title's own current text size is passed in, so the limit is worked out from the size
        // the layout set. This happens before the strings are set.
        TextSizeUtils.limitTextSize(activity, titleTextView, titleTextView.getTextSize(), 2.35f);
        // One string set is used in setup, the other elsewhere. The setup set is used only when
        // isShowProtocolInOobe holds.
        if (isShowProtocolInOobe(activity)) {
            titleTextView.setText(activity.getResources().getString(R.string.agreement_statement_regions_title));
            subTitleTextView.setText(activity.getResources().getString(R.string.sgv_region_sub_title_oobe));
            contentTextView.setText(activity.getResources().getString(R.string.value_added_service_content));
        } else {
            titleTextView.setText(activity.getResources().getString(R.string.service_statement_regions_title));
            subTitleTextView.setText(activity.getResources().getString(R.string.sgv_region_sub_title));
            contentTextView.setText(activity.getResources().getString(R.string.sgv_region_content));
        }

        // This reads back the same keys that isAgreementBlocked writes. The switches therefore
        // reopen in the position last saved.
        recommendSwitch.setChecked(BooleanParser.isTrueString(
            SettingsCache.get("VALUE_ADDED_SERVICE_RECOMMEND", "")));
        advertisementSwitch.setChecked(BooleanParser.isTrueString(
            SettingsCache.get("VALUE_PERSONALIZED_ADVERTISEMENT", "")));
        return view;
    }

    private boolean isShowProtocolInOobe(Activity activity) {
        // A null activity counts as "not in setup". All three checks must pass:
        // ShowProtocolActivity host, device not provisioned, protocol not yet agreed.
        if (activity == null) {
            return false;
        }
        return activity instanceof ShowProtocolActivity && ProtocolUtils.isDeviceNotProvisioned(activity)
            && !AgreementUtils.isProtocolAgreed(activity);
    }

    @Override
    public String getTitleText(Activity activity) {
        // With a null activity this returns null rather than throwing. getSubtitleText does the
        // same.
        return activity != null ? activity.getResources().getString(
            R.string.agreement_oobe_value_added_service_title) : null;
    }

    @Override
    public String getSubtitleText(Activity activity) {
        return activity != null ? activity.getResources().getString(R.string.agreement_oobe_value_added_service_hint) : null;
    }

    @Override
    public String getContentText(Activity activity) {
        // Returns an empty string for every activity, unlike the title and subtitle getters.
        return "";
    }
}
