/*
 * Builds the full-screen China-region agreement view, and blocks the normal confirm by handing
 * over to a mini-mode guide dialog. createRegionView picks a wide layout when the font scale
 * exceeds 1.0 on a 12-column grid, binds the two buttons and fills the agreement text with
 * clickable links. It then posts adjustLayoutHeights, which in two further posted passes sizes the
 * title and scroll areas from measured text. Text sizes are capped through TextViewUtils, and
 * useDefaultSwitches decides both whether the child notice is visible and which agreement text is
 * shown.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AgreementValueAddedServiceDialog;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.TrialAgreementDialogManager;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

public class AgreementChinaRegionDialog extends BaseRegionDialog {

    public static final String TAG = "AgreementChinaRegionDialog";

    /**
     * Bound in createRegionView, so null before that runs; getSubtitleView hands it to the base
     * class.
     */
    public TextView primaryButton;
    /**
     * Bound in createRegionView, so null before that runs; getTitleView hands it to the base
     * class.
     */
    public TextView secondaryButton;
    /**
     * Only set in the wide layout, where its width becomes half the screen.
     */
    public ViewGroup contentContainer;

    /**
     * Gives the child notice and secondary title the link text's pixel size. After layout it fits
     * the title and scroll areas into a height budget: the screen height less the status bar, all
     * of it in wide mode and 43.5% otherwise, e.g. (2400 − 100) × 0.435 = 1000.5 px.
     */
    public final void adjustLayoutHeights(final TextView linkText,
                                     final TextView childNoticeText,
                                     final TextView secondaryTitleText,
                                     final Activity activity,
                                     final boolean isWide,
                                     final View contentView) {

        float activitySize = linkText.getTextSize();
        childNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activitySize);
        secondaryTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activitySize);


        int originalScreenHeight = QAViewUtils.getOriginScreenHeight(activity)
                                   - ActivityUtils.getStatusBarHeight(activity);
        final double maxHeight = isWide ? originalScreenHeight : (0.435 * originalScreenHeight);

        // Posted so the views have been measured, because StaticLayout needs the link text's real
        // width to compute its wrapped height.
        this.primaryButton.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout headerView = contentView.findViewById(1896481211);
                Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
                float spacingMultiplier = 1.1F;
                float spacingAdd = 0.0F;
                boolean includePadding = true;
                // Lays out the link text again with 1.1 line spacing to get the height it needs at
                // its current width.
                StaticLayout secondaryLayout = new StaticLayout(linkText.getText(),
                        linkText.getPaint(), linkText.getWidth(), alignment, spacingMultiplier,
                        spacingAdd, includePadding);

                // share of the available height given to the scrollable content
                double heightRatio;
                // Wide mode: the text block gets a fixed height equal to the measured text instead
                // of a weight, and the content keeps half the budget.
                if (isWide) {
                    LinearLayout secondaryTextLayout = contentView.findViewById(1896482455);
                    LinearLayout.LayoutParams secondaryTextLayoutParams =
                        (LinearLayout.LayoutParams) secondaryTextLayout.getLayoutParams();
                    secondaryTextLayoutParams.weight = 0.0F;
                    secondaryTextLayoutParams.height = secondaryLayout.getHeight();
                    secondaryTextLayout.setLayoutParams(secondaryTextLayoutParams);
                    heightRatio = 0.5;
                } else {
                    // Narrow mode: the title's share is header plus text height over the budget,
                    // and the content gets the rest, e.g. (200 + 300) / 1000.5 ≈ 0.50 for each.
                    float showTitleSize = headerView.getHeight() + secondaryLayout.getHeight();
                    LinearLayout titleContainer = contentView.findViewById(1896481213);
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
                    titleParams.weight = (float) (showTitleSize / maxHeight);
                    titleContainer.setLayoutParams(titleParams);
                    LinearLayout contentLayout = contentView.findViewById(1896481212);
                    LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    contentParams.weight = 1.0F - titleParams.weight;
                    contentLayout.setLayoutParams(contentParams);
                    heightRatio = contentParams.weight;
                }

                final double maxContentHeight = maxHeight * heightRatio;
                final ScrollView scrollView = contentView.findViewById(1896483201);
                // A second post lets the new weights take effect before the scroll view height is
                // read.
                secondaryTitleText.post(new Runnable() {
                    @Override
                    public void run() {
                        int scrollViewHeight = scrollView.getHeight();
                        ViewGroup.LayoutParams scrollViewLayoutParams = scrollView.getLayoutParams();
                        float topMarginPx = activity.getResources().getDimension(1896286636);
                        float bottomMarginPx = activity.getResources().getDimension(1896286634);
                        // The scroll view can only shrink: its height becomes the smaller of the
                        // content budget less the top and bottom margins and its current height,
                        // e.g. min(500 − 24 − 24, 600) = 452.
                        int height = (int) (maxContentHeight - topMarginPx - bottomMarginPx);
                        scrollViewLayoutParams.height = Math.min(height, scrollViewHeight);
                        scrollView.setLayoutParams(scrollViewLayoutParams);
                    }
                });
            }
        });
    }

    /**
     * Passes each of the three header texts to TextViewUtils.limitTextSize with a 2.0 limit; a
     * null view is ignored.
     */
    public final void adjustTextSizes(View contentView) {
        if (contentView == null) {
            return;
        }
        TextView textTile = contentView.findViewById(1896482924);
        TextViewUtils.limitTextSize(this.activity, textTile, textTile.getTextSize(), 2.0F);
        TextView virtualTextView = contentView.findViewById(1896482915);
        TextViewUtils.limitTextSize(this.activity, virtualTextView, virtualTextView.getTextSize(), 2.0F);
        TextView childTextTile = contentView.findViewById(1896482914);
        TextViewUtils.limitTextSize(this.activity, childTextTile, childTextTile.getTextSize(), 2.0F);
    }

    @Override
    public TextView getTitleView() {
        return secondaryButton;
    }

    @Override
    public TextView getSubtitleView() {
        return primaryButton;
    }

    @Override
    public void dismissRegionDialog() {

    }


    @Override
    public String getTitleText(Activity activity) {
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


    @Override
    public TwoBtnDialog.DialogStyle getDialogStyle() {
        return TwoBtnDialog.DialogStyle.FULL_SCREEN;
    }

    /**
     * Always blocks the normal confirm. This dialog is registered with
     * TrialAgreementDialogManager, and a mini-mode guide dialog is started with the same activity,
     * agreement info, callback and cancelled state.
     */
    @Override
    public boolean shouldBlockConfirm() {
        BaseRegionDialog agreementMiniModeDialog = new AgreementMiniModeGuideDialog();
        TrialAgreementDialogManager.getInstance().addDialog(this);
        agreementMiniModeDialog.setCancelled(isCancelled());
        agreementMiniModeDialog.startAgreement(this.activity, "", this.agreementInfo, this.callback);
        return true;
    }

    /**
     * Undoes the registration made in shouldBlockConfirm.
     */
    @Override
    public void onDialogShown() {
        TrialAgreementDialogManager.getInstance().removeDialog(this);
    }

    /**
     * Wide mode needs both a font scale above 1.0 and a 12-column grid, so scale 1.3 on a 4-column
     * phone stays narrow.
     */
    @Override
    public View createRegionView(final Activity activity, final String country) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final float activitySize = TextViewUtils.getFontScale(activity);
        boolean isLargeSize = Float.compare(activitySize, 1.0F) > 0;
        final boolean isSubscript = HwColumnSystemUtils.getColumnCount(activity) == 12;
        final boolean isWide = isLargeSize && isSubscript;
        final View contentView = inflater.inflate(isWide ? 1896677430 : 1896677429, null);
        final TextView childNoticeText = contentView.findViewById(1896482916);
        final TextView secondaryTitleText = contentView.findViewById(1896482917);
        TextView agreementLinkText = contentView.findViewById(1896482918);
        this.secondaryButton = contentView.findViewById(1896482920);
        this.primaryButton = contentView.findViewById(1896482921);
        int count;
        if (isWide) {
            // The wide layout's container gets half the original screen width, e.g. 1280 px for
            // 2560.
            this.contentContainer = (ViewGroup) contentView.findViewById(1896482352);
            if (this.contentContainer != null) {
                count = QAViewUtils.getOriginScreenWidth(activity);
                ViewGroup.LayoutParams contentLayoutParams = this.contentContainer.getLayoutParams();
                contentLayoutParams.width = count / 2;
                this.contentContainer.setLayoutParams(contentLayoutParams);
            }
        }
        FastLogUtils.iF(TAG, "onGetContentView isChildAccount:" + this.useDefaultSwitches);
        // useDefaultSwitches shows the child notice, and it also selects the text without the
        // value-added services agreement; otherwise that agreement is named in the text.
        if (this.useDefaultSwitches) {
            childNoticeText.setVisibility(View.VISIBLE);
        } else {
            childNoticeText.setVisibility(View.GONE);
        }
        final String brandName = activity.getResources().getString(1897005059);
        final String productName = activity.getResources().getString(1897005057);
        String valueAddedServicesAgreement = activity.getResources().getString(1897007208);
        String fullContent = this.useDefaultSwitches ? activity.getResources().getString(1897005562, productName, brandName) : activity.getResources().getString(1897005561, productName, valueAddedServicesAgreement, brandName);
        // At font scale 2.0 or more, auto-size is fixed to 9–20 dp. Below that the range follows
        // the scale, e.g. 1.5 gives 4–15 dp, in steps of 1 dp.
        if (TextViewUtils.isFontScaleAtLeast(activity, 2.0F)) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(agreementLinkText, 9, 20, 1, 1);
        } else {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(agreementLinkText, (int) (3.0F * activitySize), (int) (10.0F * activitySize), 1, 1);
        }

        // Link taps are routed by type: privacy and agreement open the policy pages for this
        // country. value_added_service opens a value-added services dialog for the product locale
        // with no callback, and any other type opens nothing.
        ClickableSpanUtil.applyClickableSpans(activity, agreementLinkText, fullContent, new ClickableSpanUtil.SpanStyleOptions(true, true, false, true), new ClickableSpanUtil.LinkClickListener() {
            @Override
            public void onLinkClick(String linkType) {
                if ("privacy".equals(linkType)) {
                    PolicyWebviewActivity.startPrivacyStatement(activity, country, "");
                } else if ("agreement".equals(linkType)) {
                    PolicyWebviewActivity.startUserAgreement(activity, country);
                } else if ("value_added_service".equals(linkType)) {
                    FastAppConfigHolder fastAppConfig = FastAppConfigHolder.INSTANCE;
                    new AgreementValueAddedServiceDialog().startAgreement(activity, fastAppConfig.getLocale(), agreementInfo, null);
                } else {
                    new StringBuilder().append("invalid url:").append(linkType);
                }
            }
        });
        // Both buttons are kept to one line, with text size capped at a 2.0 limit.
        TextViewUtils.limitTextSizeAndSingleLine(activity, this.secondaryButton, this.secondaryButton.getTextSize(), 2.0F);
        TextViewUtils.limitTextSizeAndSingleLine(activity, this.primaryButton, this.primaryButton.getTextSize(), 2.0F);
        // Posted so the link text has a width before the layout heights are computed.
        agreementLinkText.post(() -> adjustLayoutHeights(agreementLinkText, childNoticeText,
                secondaryTitleText, activity, isWide, contentView));
        adjustTextSizes(contentView);
        return contentView;
    }
}
