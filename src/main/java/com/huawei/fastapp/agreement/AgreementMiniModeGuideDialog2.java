/*
 * Builds the full-screen view for the mini-mode agreement guide shown through BaseRegionDialog.
 * createRegionView inflates the layout, stores the status bar height and looks up the views into
 * the public fields. It then wires the back and agree buttons and calls setupTexts, which fills
 * the headline, subtitle and child notice, plus a link text whose spans open the user agreement,
 * privacy statement or value-added service pages. The inherited useDefaultSwitches flag chooses
 * the link text and whether the child notice shows. Tapping agree copies switch values from
 * SettingsCache into agreementInfo and ends with finishWithCallback.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AgreementValueAddedServiceDialog;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SettingsCache;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

import java.util.Locale;

public class AgreementMiniModeGuideDialog2 extends BaseRegionDialog {
    public static final String TAG = "AgreementMiniModeGuideDialog";

    /**
     * These view fields stay null until createRegionView runs, and each run replaces them with
     * views from a newly inflated layout.
     */
    public ViewGroup rootLayout;

    public ViewGroup contentContainer;

    public ViewGroup anchorLayout;

    public TextView headlineText;

    public TextView subtitleText;

    public TextView childNoticeText;

    public TextView secondaryTitleText;

    public TextView agreementLinkText;

    public TextView agreeButton;

    public TextView secondaryButton;

    public TextView tertiaryButton;

    /**
     * Status bar height in pixels, written at the start of createRegionView and read later by the
     * runnable posted to anchorLayout; it is 0 before that.
     */
    public int empty = 0;

    @Override
    public TextView getTitleView() {
        // Hands the base dialog the view found by R.id.button_reject; it is null before
        // createRegionView has run.
        return tertiaryButton;
    }

    @Override
    public TextView getSubtitleView() {
        // Hands the base dialog the view found by R.id.button_simple, whose text createRegionView
        // sets to the uppercased disagree string.
        return secondaryButton;
    }

    @Override
    public TwoBtnDialog.DialogStyle getDialogStyle() {
        return TwoBtnDialog.DialogStyle.FULL_SCREEN;
    }

    @Override
    public boolean shouldShowTitle() {
        return true;
    }

    @Override
    public boolean shouldShowCheckbox() {
        return false;
    }

    @Override
    public void dismissRegionDialog() {

    }

    @Override
    public View createRegionView(Activity activity, String country) {
        this.empty = ActivityUtils.getStatusBarHeight(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.layout_mini_mode_guide2, null);
        // The status bar placeholder is a ViewStub and is inflated only if the layout has one;
        // once inflated, findViewById no longer finds the stub.
        ViewStub viewStub = layout.findViewById(R.id.status_bar_placeholder);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView back = layout.findViewById(R.id.back_button);
        if (back != null) {
            // The back button gets a start margin, is made visible and shows the back arrow; a tap
            // only calls release on the inherited dialog when it is set, and it changes nothing in
            // agreementInfo.
            UiHelper.applyStartMargin(back, activity);
            back.setVisibility(View.VISIBLE);
            back.setImageResource(R.drawable.ic_arrow_back_24px);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.release();
                    }
                }
            });
        }
        contentContainer = layout.findViewById(R.id.content_container);

        anchorLayout = layout.findViewById(R.id.root_container);
        // Posting defers the check until the view has been laid out, so getLocationOnScreen
        // reports a real position. Example: with a status bar of 80 px and the root at y = 0, the
        // top padding of contentContainer grows by 80; with the root at y = 80 or lower on screen,
        // nothing changes.
        anchorLayout.post(new Runnable() {
            @Override
            public void run() {
                // 布局顶部位于状态栏高度之内时，内容区域下移状态栏高度
                int[] location = new int[2];
                anchorLayout.getLocationOnScreen(location);
                if (location[1] < empty) {
                    contentContainer.setPaddingRelative(contentContainer.getPaddingStart(), contentContainer.getPaddingTop() + empty, contentContainer.getPaddingEnd(), contentContainer.getPaddingBottom());
                }
            }
        });

        rootLayout = layout.findViewById(R.id.root_layout);
        headlineText = layout.findViewById(R.id.text_headline);
        subtitleText = layout.findViewById(R.id.text_subtitle);
        childNoticeText = layout.findViewById(R.id.text_child_notice);
        secondaryTitleText = layout.findViewById(R.id.text_secondary_title);
        agreementLinkText = layout.findViewById(R.id.text_agreement_link);
        agreeButton = layout.findViewById(R.id.button_agree);
        tertiaryButton = layout.findViewById(R.id.button_reject);
        secondaryButton = layout.findViewById(R.id.button_simple);
        // Locale.ROOT keeps the uppercase conversion independent of the device locale, so letters
        // such as i are not changed by locale-specific casing rules.
        secondaryButton.setText(activity.getResources().getString(R.string.fastapp_cta_disagree).toUpperCase(Locale.ROOT));
        // Only the agree button gets a listener here; the reject and simple buttons are exposed
        // through getTitleView and getSubtitleView.
        agreeButton.setOnClickListener(agreeClickListener);
        String agreeString = activity.getResources().getString(R.string.fastapp_agree_protocol);
        agreeButton.setText(agreeString.toUpperCase(Locale.ROOT));

        // With a large font scale, the three button texts are capped through
        // TextSizeUtils.limitTextSize, starting from each button's current text size and passing
        // 2f.
        if (TextSizeUtils.isFontScaleLarge(activity)) {
            TextSizeUtils.limitTextSize(activity, secondaryButton, secondaryButton.getTextSize(), 2f);
            TextSizeUtils.limitTextSize(activity, agreeButton, agreeButton.getTextSize(), 2f);
            TextSizeUtils.limitTextSize(activity, tertiaryButton, tertiaryButton.getTextSize(), 2f);
        }

        ScreenUiHelper.setViewLayoutPadding(rootLayout);
        // setupTexts runs last because it writes into the views looked up above.
        setupTexts();
        return layout;
    }
    private void setupTexts() {
        // setupTexts uses the inherited activity field, not the activity passed to
        // createRegionView, so nothing is filled in while that field is null.
        if (activity == null) {
            return;
        }

        String headline = activity.getString(R.string.fastapp_mini_guide_headline);
        // The headline, subtitle and secondary title go through setClickableText with no link
        // listener.
        ClickableSpanUtil.setClickableText(activity, headlineText, headline, null);

        String subtitle = activity.getResources().getString(R.string.fastapp_mini_guide_subtitle);
        ClickableSpanUtil.setClickableText(activity, subtitleText, subtitle, null);

        if (childNoticeText != null) {
            childNoticeText.setText(activity.getResources().getString(R.string.fastapp_mini_guide_child_notice));
            // The child notice text is always set, but it is shown only when useDefaultSwitches is
            // true.
            if (useDefaultSwitches) {
                childNoticeText.setVisibility(View.VISIBLE);
            } else {
                childNoticeText.setVisibility(View.GONE);
            }
        }

        String secondaryTitle = activity.getResources().getString(R.string.fastapp_mini_guide_secondary_title);
        ClickableSpanUtil.setClickableText(activity, secondaryTitleText, secondaryTitle, null);

        String privacy = activity.getResources().getString(R.string.fastapp_divided_privacy_statement);
        String agreement = activity.getResources().getString(R.string.fastapp_divided_user_statement);
        String addedService = activity.getResources().getString(R.string.fastapp_mini_guide_agreement_added_service);
        String agreementText;
        // With useDefaultSwitches, the template gets two arguments, agreement then privacy;
        // otherwise it gets three, with the added-service text between them.
        if (useDefaultSwitches) {
            agreementText = activity.getResources().getString(R.string.fastapp_mini_guide_agreement_link2, agreement, privacy);
        } else {
            agreementText = activity.getResources().getString(R.string.fastapp_mini_guide_agreement_link, agreement, addedService, privacy);
        }

        // Each span reports a value. agreement opens the user agreement and privacy opens the
        // privacy statement for the inherited country, while value_added_service opens
        // AgreementValueAddedServiceDialog with the configured locale and the current
        // agreementInfo. Any other value is ignored.
        ClickableSpanUtil.applyClickableSpans(activity, agreementLinkText, agreementText,
                new ClickableSpanUtil.SpanStyleOptions(true, true, false),
                new ClickableSpanUtil.LinkClickListener() {
                    @Override
                    public void onLinkClick(String value) {
                        if ("agreement".equals(value)) {
                            PolicyWebviewActivity.startUserAgreement(activity, country);
                        } else if ("privacy".equals(value)) {
                            PolicyWebviewActivity.startPrivacyStatement(activity, country, "");
                        } else if ("value_added_service".equals(value)) {
                            new AgreementValueAddedServiceDialog().startAgreement(activity, FastAppConfigHolder.INSTANCE.getLocale(), agreementInfo, null);
                        }
                    }
                });
    }

    /**
     * The id check lets the listener act only for button_agree, and nothing happens while the
     * inherited activity is null.
     */
    public View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.button_agree) {
                if (activity != null) {
                    // Each SettingsCache lookup falls back to an empty string when the key is
                    // absent, and the values are copied as they are; sign scene 9 is recorded
                    // before finishWithCallback is called.
                    agreementInfo.setUserExperienceSwitch(SettingsCache.get("VALUE_USER_EXPERIENCE_SWITCH", ""));
                    agreementInfo.setAgreeProtocol(true);

                    agreementInfo.setAddedServiceRecommend(SettingsCache.get("VALUE_ADDED_SERVICE_RECOMMEND", ""));
                    agreementInfo.setPersonalizedAdvertisement(SettingsCache.get("VALUE_PERSONALIZED_ADVERTISEMENT", ""));
                    agreementInfo.setSignScene(9);
                    finishWithCallback();
                }
            }
        }
    };

    @Override
    public String getTitleText(Activity activity) {
        // The three text getters return empty strings, because this dialog sets its texts itself
        // in setupTexts.
        return "";
    }

    @Override
    public String getSubtitleText(Activity activity) {
        return "";
    }

    @Override
    public String getContentText(Activity activity) {
        return "";
    }
}
