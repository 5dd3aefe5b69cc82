/*
 * Builds the texts and view of a dialog shown when the inherited agreementInfo reports result code
 * 4 (agreement changed), 5 (privacy statement changed) or 6 (both). Each build method picks a
 * China or non-China pattern through FastAppConfigHolder and fills it with resource names using
 * String.format with Locale.ROOT. A null activity, a null agreementInfo or any other result code
 * yields an empty string. createRegionView inflates the layout and passes the link and content
 * strings to ClickableSpanUtil. The click callbacks route the keys "agreement", "privacy" and
 * "detail" to PolicyWebviewActivity pages for the given country.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.agreement.BaseRegionDialog;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

import java.util.Locale;

/**
 * AgreementVersionChangeDialog
 *
 *
 */

public class AgreementVersionChangeDialog extends BaseRegionDialog {
    public static final String TAG = "AgreementVersionChangeDialog";

    public AgreementVersionChangeDialog() {
    }

    @Override
    public String getTitleText(Activity activity) {
        // Returns null instead of a string when no activity is given, so the base dialog must cope
        // with a missing title; the subtitle below behaves the same way.
        return activity != null?activity.getResources().getString(R.string.AgreementSDK_agreement_version_change_title):null;
    }

    @Override
    public String getSubtitleText(Activity activity) {
        return activity != null?activity.getResources().getString(R.string.AgreementSDK_agreement_version_change_sub_title):null;
    }

    @Override
    public String getContentText(Activity activity) {
        // The body text given to the base class is the short summary chosen by result code, not
        // the formatted text from buildContentText; that longer text is placed into the inflated
        // view by createRegionView.
        return this.buildSummaryText(activity);
    }

    @NonNull
    public final String buildContentText(final Activity activity) {
        // Starts empty so that a null activity, a null agreementInfo or an unknown result code
        // returns "" rather than null, as @NonNull promises.
        String contentTextTemp = "";
        if (activity != null && agreementInfo != null) {
            String contentTextExpress;
            // The region decides only which outer pattern is used; codes 4 and 5 then fill its
            // single placeholder with one name.
            if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                contentTextExpress = activity.getResources().getString(R.string.appgallery_agreement_change_content_default_cn_express);
            } else {
                contentTextExpress = activity.getResources().getString(R.string.appgallery_agreement_change_content_default_express);
            }

            // Codes 4 and 5 fill the one placeholder with the agreement name or the privacy name;
            // code 6 first builds a combined phrase.
            if (agreementInfo.getResultCode() == 4) {
                // agreement version change
                contentTextTemp = String.format(Locale.ROOT, contentTextExpress,
                        activity.getResources().getString(R.string.appgallery_agreement_change_agreement));
            } else if (agreementInfo.getResultCode() == 5) {
                // privacy version change
                contentTextTemp = String.format(Locale.ROOT, contentTextExpress,
                        activity.getResources().getString(R.string.appgallery_agreement_change_privacy));
            } else if (agreementInfo.getResultCode() == 6) {
                // agreement and privacy version change
                String change = FastAppConfigHolder.INSTANCE.isChinaCountry()
                        ? activity.getResources().getString(R.string.appgallery_agreement_change_content_agreement_and_privacy_cn)
                        : activity.getResources().getString(R.string.appgallery_agreement_change_content_agreement_and_privacy);
                // Two-stage format for code 6: the inner pattern takes the privacy name first and
                // the agreement name second, and the finished phrase becomes the only argument of
                // the outer pattern.
                change = String.format(Locale.ROOT, change,
                        activity.getResources().getString(R.string.appgallery_agreement_change_privacy),
                        activity.getResources().getString(R.string.appgallery_agreement_change_agreement));
                contentTextTemp = String.format(Locale.ROOT, contentTextExpress, change);
            }
        }

        return contentTextTemp;
    }

    @NonNull
    public final String buildLinkText(Activity activity) {
        // Same fallback as buildContentText: without an activity, agreementInfo or a known code
        // the link text stays "".
        String linkText = "";
        if (activity != null && agreementInfo != null) {
            if (agreementInfo.getResultCode() == 4) {
                // Each code has its own China and non-China link pattern; the names passed in must
                // match the placeholders of the chosen pattern.
                String linkTextExpress = FastAppConfigHolder.INSTANCE.isChinaCountry()
                        ? activity.getResources().getString(R.string.appgallery_agreement_change_link_default_cn_express)
                        : activity.getResources().getString(R.string.appgallery_agreement_change_link_default_express);
                linkText = String.format(Locale.ROOT, linkTextExpress,
                        activity.getResources().getString(R.string.Agreement_Text_Agreement_name));
            } else if (agreementInfo.getResultCode() == 5) {
                String linkTextExpress = FastAppConfigHolder.INSTANCE.isChinaCountry()
                        ? activity.getResources().getString(R.string.appgallery_agreement_change_link_privacy_cn_express)
                        : activity.getResources().getString(R.string.appgallery_agreement_change_link_privacy_express);
                linkText = String.format(Locale.ROOT, linkTextExpress,
                        activity.getResources().getString(R.string.Agreement_Text_Privacy_statement));
            } else if (agreementInfo.getResultCode() == 6) {
                String linkTextExpress = FastAppConfigHolder.INSTANCE.isChinaCountry()
                        ? activity.getResources().getString(R.string.appgallery_agreement_change_link_agreement_and_privacy_cn_express)
                        : activity.getResources().getString(R.string.appgallery_agreement_change_link_agreement_and_privacy_express);
                // For code 6 the privacy statement name is passed before the agreement name, so
                // the pattern's argument order has to follow that order.
                linkText = String.format(Locale.ROOT, linkTextExpress,
                        activity.getResources().getString(R.string.Agreement_Text_Privacy_statement),
                        activity.getResources().getString(R.string.Agreement_Text_Agreement_name));
            }
        }
        return linkText;
    }

    @NonNull
    public final String buildSummaryText(Activity activity) {
        // Summaries are plain resource strings with no formatting; unknown codes leave this empty.
        String summaryText = "";
        if (activity != null && agreementInfo != null) {
            if (agreementInfo.getResultCode() == 4) {
                // agreement version change
                summaryText = activity.getResources().getString(R.string.appgallery_agreement_change_summary_agreement);
            } else if (agreementInfo.getResultCode() == 5) {
                // privacy version change
                summaryText = activity.getResources().getString(R.string.appgallery_agreement_change_summary_privacy);
            } else if (agreementInfo.getResultCode() == 6) {
                // agreement and privacy version change
                summaryText = activity.getResources().getString(R.string.appgallery_agreement_change_summary);
            }
        }

        return summaryText;
    }

    @Override
    public View createRegionView(final Activity activity, final String country) {
        // Inflated with a null parent, so layout parameters on the XML root are not resolved
        // against any container.
        View view = LayoutInflater.from(activity).inflate(R.layout.appgallery_agreement_version_change_layout, null);
        TextView tvAgreementChangeContent = view.findViewById(R.id.tv_agreement_change_content);
        TextView tvAgreementChangeLink = view.findViewById(R.id.tv_agreement_change_link);
        // The link text must produce the click keys "agreement" and "privacy"; any other key opens
        // no page.
        ClickableSpanUtil.setClickableText(activity, tvAgreementChangeLink, buildLinkText(activity), new ClickableSpanUtil.LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                if ("agreement".equals(url)) {
                    PolicyWebviewActivity.startUserAgreement(activity, country);
                } else if ("privacy".equals(url)) {
                    PolicyWebviewActivity.startPrivacyStatement(activity, country, "");
                } else {
                    new StringBuilder().append("invalid tvAgreementChangeLink url:").append(url);
                }
            }
        });

        // The content text only reacts to the "detail" key, which opens the change detail page for
        // the same country.
        ClickableSpanUtil.setClickableText(activity, tvAgreementChangeContent, buildContentText(activity), new ClickableSpanUtil.LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                if ("detail".equals(url)) {
                    PolicyWebviewActivity.startChangeDetailAgreement(activity, country);
                } else {
                    new StringBuilder().append("invalid tvAgreementChangeContent url:").append(url);
                }
            }
        });
        return view;
    }
}
