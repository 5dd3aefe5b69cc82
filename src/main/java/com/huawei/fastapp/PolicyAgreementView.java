/*
 * Builds the region dialog for the installer agreement: an inflated view whose text embeds the
 * privacy policy string as a clickable link, plus title, subtitle and content strings read from
 * resources.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.agreement.BaseRegionDialog;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

public class PolicyAgreementView extends BaseRegionDialog {
    @Override
    public View createRegionView(Activity activity, String countryCode) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_policy_agreement, null);
        TextView textView = view.findViewById(R.id.policy_content);
        String privacyPolicy = activity.getResources().getString(R.string.privacy_policy);
        // installer_content is formatted with the privacy_policy string as its argument, so the
        // link text sits inside the sentence.
        String privacyPolicyText = activity.getResources().getString(R.string.installer_content, privacyPolicy);
        ClickableSpanUtil.setClickableText(activity, textView,
            privacyPolicyText,
            new ClickableSpanUtil.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    // The clicked link string is ignored; every link opens the user agreement page
                    // for the dialog's country code.
                    PolicyWebviewActivity.startUserAgreement(activity, countryCode);
                }
            });
        return view;
    }

    @Override
    public String getTitleText(Activity activity) {
        // A null activity yields null here and in the two methods below, while createRegionView
        // needs a non-null activity.
        return activity != null ? activity.getResources().getString(R.string.fastapp_installer_title) : null;
    }

    @Override
    public String getSubtitleText(Activity activity) {
        return activity != null ? activity.getResources().getString(R.string.fastapp_installer_sub_title) : null;
    }

    @Override
    public String getContentText(Activity activity) {
        return activity != null ? activity.getResources().getString(R.string.fastapp_installer_content) : null;
    }

}
