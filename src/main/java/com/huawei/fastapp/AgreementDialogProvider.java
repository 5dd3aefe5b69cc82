/*
 * Builds the content view for an agreement dialog, whose text carries two links that open either
 * the user agreement or the privacy statement for the given country in a policy web page. The
 * title, subtitle and content getters read strings from the activity's resources.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.agreement.BaseRegionDialog;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

import java.util.Locale;

/**
 * 协议弹框
 */
public class AgreementDialogProvider extends BaseRegionDialog {

    public static final String TAG64 = "AgreementDialog";

    @Override
    public View createRegionView(final Activity activity, final String country) {
        View dialogView = LayoutInflater.from(activity).inflate(1896677697, null);
        TextView content = dialogView.findViewById(R.id.dialog_content_text);
        String userAgreement = activity.getResources().getString(1897005057);
        String privacyAgreement = activity.getResources().getString(1897005059);
        // The user agreement and privacy strings fill the template's two arguments in that order,
        // and Locale.ROOT keeps the formatting independent of the device locale.
        String html = String.format(Locale.ROOT, activity.getResources()
            .getString(1897006198), userAgreement, privacyAgreement);

        ClickableSpanUtil.setClickableText(activity, content, html,
            new ClickableSpanUtil.LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                // "agreement" and "privacy" are the link targets the formatted text is expected to
                // contain, and any other target opens nothing.
                if ("agreement".equals(url)) {
                    PolicyWebviewActivity.startUserAgreement(activity, country);
                } else if ("privacy".equals(url)) {
                    PolicyWebviewActivity.startPrivacyStatement(activity, country, "");
                } else {
                    new StringBuilder().append("invalid url:").append(url);
                }
            }
        });
        return dialogView;
    }

    @Override
    public String getTitleText(Activity activity) {
        // With a null activity the title and subtitle come back as null, while the content text at
        // the end comes back as an empty string.
        return activity != null ? activity.getResources().getString(1897005782) : null;
    }

    @Override
    public String getSubtitleText(Activity activity) {
        return activity != null ? activity.getResources().getString(1897005803) : null;
    }

    @Override
    public String getContentText(Activity activity) {
        return activity != null ? activity.getResources().getString(1897005564) : "";
    }
}
