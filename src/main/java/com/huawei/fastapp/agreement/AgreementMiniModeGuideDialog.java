/*
 * Builds a full-screen agreement dialog for a minimal mode. It offers agree, disagree and trial
 * buttons above a text with clickable links. createRegionView inflates the layout, binds the views
 * and, at its end, calls bindText to fill the title, subtitle and linked agreement text. The base
 * class's activity, agreementInfo, callback, country and useDefaultSwitches therefore need to be
 * set before the view is created. Pressing the trial button registers this dialog with
 * TrialAgreementDialogManager and opens AgreementMiniModeGuideDialog2 with the same activity,
 * agreement info and callback. onDialogShown takes this dialog back out of that manager.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AgreementValueAddedServiceDialog;
import com.huawei.fastapp.ClickableSpanUtil;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.TrialAgreementDialogManager;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

import java.util.Locale;

/**
 * miniMode引导页面
 *
 */
public class AgreementMiniModeGuideDialog extends BaseRegionDialog {

    public static final String TAG3 = "AgreementMiniModeGuideDialog";

    /**
     * Reacts only to the trial button's id. It hands the cancelled flag, activity, agreement info
     * and callback on to the next dialog, so that dialog reports through the same callback.
     */
    public View.OnClickListener trialClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_agreement_mode_trial) {
                BaseRegionDialog baseRegionDialog = new AgreementMiniModeGuideDialog2();
                new StringBuilder().append("AgreementTrialModeConfirmDialog open，isFromPwaApp:").append(isCancelled());
                // Registered before the trial dialog starts. The only removal shown is in
                // onDialogShown.
                TrialAgreementDialogManager.getInstance().addDialog(AgreementMiniModeGuideDialog.this);
                baseRegionDialog.setCancelled(isCancelled());
                baseRegionDialog.startAgreement(activity, "", agreementInfo, callback);
            }
        }
    };


    /**
     * Read in createRegionView and used later, after layout, by the posted padding adjustment.
     */
    public int statusBarHeight = 0;
    public TextView titleView;
    public TextView subtitleView;
    public TextView agreementTextView;
    public LinearLayout buttonLayout;
    public TextView leftButton;
    public TextView rightButton;
    public TextView trialButton;

    public ViewGroup anchorContainer;
    public ViewGroup contentContainer;


    @Override
    public TextView getTitleView() {
        // Gives the base class the view bound to the agree-button id.
        return rightButton;
    }

    @Override
    public TextView getSubtitleView() {
        // Gives the base class the view bound to the disagree-button id.
        return leftButton;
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
    public void onDialogShown() {
        TrialAgreementDialogManager.getInstance().removeDialog(this);
    }

    @Override
    public View createRegionView(Activity activity, String country) {
        statusBarHeight = ActivityUtils.getStatusBarHeight(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.agreement_mini_guide_dialog_layout, null);
        // The stub holds the dialog body. It is inflated before the lookups below, which find
        // their views inside it.
        android.view.ViewStub viewStub = (android.view.ViewStub) view.findViewById(R.id.layout_dialog);
        if (null != viewStub) {
            viewStub.inflate();
        }

        ImageView imageViewClose = view.findViewById(R.id.icon_close);
        if (null != imageViewClose) {
            UiHelper.applyStartMargin(imageViewClose, activity);
            imageViewClose.setVisibility(View.VISIBLE);
            imageViewClose.setImageResource(R.drawable.icon_dialog_close);
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing calls release on the base dialog. It does nothing if no dialog has
                    // been built.
                    if (null != dialog) {
                        dialog.release();
                    }
                }
            });
        }

        anchorContainer = view.findViewById(R.id.container_anchor);
        contentContainer = view.findViewById(R.id.container_content);
        // Posting defers the check until after layout, when getLocationOnScreen returns real
        // coordinates. For example, with a status bar height of 80 and the anchor at y = 0, the
        // content's top padding grows by 80. Each call of createRegionView posts another such
        // adjustment.
        anchorContainer.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchorContainer.getLocationOnScreen(location);
                new StringBuilder().append("location x:").append(location[0]).append(",y:").append(location[1]);
                // 锚点位于状态栏区域内时，为内容区域补充状态栏高度的顶部间距
                if (location[1] < statusBarHeight) {
                    contentContainer.setPaddingRelative(
                            contentContainer.getPaddingStart(),
                            contentContainer.getPaddingTop() + statusBarHeight,
                            contentContainer.getPaddingEnd(),
                            contentContainer.getPaddingBottom());
                }
            }
        });


        titleView = view.findViewById(R.id.layout_title);
        subtitleView = view.findViewById(R.id.layout_subtitle);
        agreementTextView = view.findViewById(R.id.layout_agreement_text);
        buttonLayout = view.findViewById(R.id.layout_buttons);
        leftButton = view.findViewById(R.id.button_agreement_mode_disagree);
        rightButton = view.findViewById(R.id.button_agreement_mode_agree);
        trialButton = view.findViewById(R.id.button_agreement_mode_trial);
        // With a large system font, each button's text is capped at 2.0 times the current size and
        // kept to one line.
        if (TextViewUtils.isFontScaleLarge(activity)) {
            TextViewUtils.limitTextSizeAndSingleLine(activity, leftButton, leftButton.getTextSize(), 2.0f);
            TextViewUtils.limitTextSizeAndSingleLine(activity, rightButton, rightButton.getTextSize(), 2.0f);
            TextViewUtils.limitTextSizeAndSingleLine(activity, trialButton, trialButton.getTextSize(), 2.0f);
        }

        trialButton.setOnClickListener(trialClickListener);
        // Locale.ROOT makes the uppercasing independent of the device language.
        trialButton.setText(activity.getResources().getString(R.string.quick_app_start_trial).toUpperCase(Locale.ROOT));
        ScreenUiHelper.setViewLayoutPadding(buttonLayout);
        // Called last because bindText writes to the views looked up above.
        bindText();


        return view;
    }

    @Override
    public String getTitleText(Activity activity) {
        // The text is set in bindText, so the three base-class text hooks return empty strings.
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
    public void dismissRegionDialog() {

    }

    public final void bindText() {
        // Returns early while no activity is attached. The views then keep their layout text.
        if (activity == null) {
            return;
        }
        if (titleView != null){
            titleView.setText(activity.getResources().getString(R.string.quick_app_privacy_title));
            // useDefaultSwitches decides both whether the title shows and which agreement format
            // string is used below.
            if(useDefaultSwitches) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        String subTitle = activity.getResources().getString(R.string.quick_app_privacy_sub_title_protocol_text);
        // No link listener is passed for the subtitle, unlike the agreement text below.
        ClickableSpanUtil.setClickableText(activity, subtitleView, subTitle,null);

        String valueAddText =  activity.getResources().getString(R.string.quick_app_value_add_mark);
        String privacyText =  activity.getResources().getString(R.string.quick_app_agreement_privacy_mark);
        String agreementText = activity.getResources().getString(R.string.quick_app_agreement_mark);

        // 根据 useDefaultSwitches 选择协议文本格式
        String fullText;
        // The simple format takes two arguments, privacy then value-added. The switch format takes
        // three: privacy, agreement and value-added.
        if (useDefaultSwitches) {
            fullText = activity.getResources().getString(
                    R.string.quick_app_agreement_content_simple,
                    privacyText,
                    valueAddText);
        } else {
            fullText = activity.getResources().getString(
                    R.string.quick_app_agreement_content_with_switch,
                    privacyText,
                    agreementText,
                    valueAddText);
        }

        // 创建 SpanStyleOptions 来控制样式
        ClickableSpanUtil.SpanStyleOptions styleOptions = new ClickableSpanUtil.SpanStyleOptions(
                true,  // hasHighlightColor
                true,  // hasUnderline
                false  // isBoldWithHwTextFamily
        );

        // 创建链接点击监听器
        ClickableSpanUtil.LinkClickListener listener = new ClickableSpanUtil.LinkClickListener() {
            @Override
            public void onLinkClick(String token) {
                // Links are routed by token. A value-added link opens another dialog with the
                // configured locale and no callback, while privacy and agreement links open web
                // pages for the dialog's country. Any other token has no effect.
                if ("value_added_service".equals(token)) {
                    new AgreementValueAddedServiceDialog().startAgreement(activity,
                            FastAppConfigHolder.INSTANCE.getLocale(), agreementInfo, null);
                } else if ("privacy".equals(token)) {
                    PolicyWebviewActivity.startPrivacyStatement(activity, country, "");
                } else if ("agreement".equals(token)) {
                    PolicyWebviewActivity.startUserAgreement(activity, country);
                } else {
                    new StringBuilder().append("invalid url:").append(token);
                }
            }
        };

        ClickableSpanUtil.applyClickableSpans(activity, agreementTextView, fullText, styleOptions, listener);

    }

}
