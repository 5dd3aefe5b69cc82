/*
 * Bottom-sheet dialog telling the user the privacy policy changed. bindContent shows the close
 * icon and both texts, sets the icon to 32 dp, fills the primary text with a tappable
 * privacy-policy link, binds the buttons and applies font scaling. onThemeChanged reapplies
 * colors, scaling and texts. Dismissal calls the callback's onConfirm when the inherited confirmed
 * flag is set, and cancel otherwise.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

/**
 * 隐私协议变更弹框
 */
public class PrivacyUpdateDialog extends BaseBottomSheetDialogFragment {
    private PkgInfo pkgInfo;
    private DialogCallback callback;

    public interface DialogCallback {
        void onConfirm();

        void cancel();
    }

    /**
     * The system uses this constructor when recreating the fragment. Context, pkgInfo and callback
     * are then null, so the texts are not filled and dismissal reports nothing.
     */
    public PrivacyUpdateDialog() {

    }

    /**
     * The context is stored in the inherited field, which updateTexts and onThemeChanged check
     * before touching resources.
     */
    public PrivacyUpdateDialog(@NonNull Context context, @NonNull PkgInfo pkgInfo,
                               @NonNull DialogCallback callback) {
        this.context = context;
        this.pkgInfo = pkgInfo;
        this.callback = callback;
    }

    // 调整关闭按钮大小
    private void adjustIconSize() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                closeImage.getLayoutParams();
        // Width and height get the same 32 dp size converted to pixels for the current screen.
        layoutParams.width = DensityUtil.dp2px(getContext(), 32.0f);
        layoutParams.height = DensityUtil.dp2px(getContext(), 32.0f);
        closeImage.setLayoutParams(layoutParams);
    }

    // 更新文字内容
    private void updateTexts() {
        if (context == null) {
            return;
        }
        secondaryText.setText(context.getString(R.string.ascf_privacy_update_secondary));

        // 生成主文本链接
        String appName = context.getString(R.string.ascf_privacy_update_title,
                pkgInfo.getAppName());
        // The formatted title is both part of the primary text and the link text.
        // buildPrivacyLinkText finds it inside fullText and makes exactly that span open the
        // privacy URL.
        String fullText = context.getString(R.string.ascf_privacy_update_primary,
                appName);
        SpannableString spannableString = ProtocolUtil.buildPrivacyLinkText(context, fullText,
                appName, pkgInfo);
        primaryText.setText(spannableString);
    }

    @Override
    public void bindContent(View view) {
        closeImage.setVisibility(View.VISIBLE);
        secondaryText.setVisibility(View.VISIBLE);
        primaryText.setVisibility(View.VISIBLE);

        // 调整图标大小
        adjustIconSize();

        // 设置文本
        updateTexts();
        // Without LinkMovementMethod the ClickableSpan inside primaryText would not react to taps.
        primaryText.setMovementMethod(LinkMovementMethod.getInstance());
        bindButtons(view);
        applyFontScale2();
    }

    @Override
    protected void onThemeChanged() {
        // Night mode is applied even when context is null; only the color, font and text updates
        // below need the context.
        super.applyNightMode();
        if (context == null) {
            return;
        }
        applyFontScale2();
        bottomLayout.setBackgroundResource(R.drawable.ascf_common_dialog_popup_background_dark_white);
        secondaryText.setTextColor(ContextCompat.getColor(context,
                R.color.hm_text_color_secondary_dark_white));
        primaryText.setTextColor(ContextCompat.getColor(context,
                R.color.hm_text_color_secondary_dark_white));
        closeImage.setImageResource(R.drawable.ascf_permission_desc_dialog_close_dark_white);
        // 更新文本
        updateTexts();
    }

    protected void applyFontScale2() {
        super.applyFontScale();
        // After the base scaling, each text view is registered with FontScaleHelper using its own
        // values.
        FontScaleHelper.registerFontScale(secondaryText, 20f, 2f);
        FontScaleHelper.registerFontScale(primaryText, 16f, 2f);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles its own dismissal first, and only then is the callback told the
        // outcome.
        super.onDismiss(dialog);
        if (callback == null) {
            return;
        }
        // Every dismissal with a callback ends here and invokes exactly one callback method. Any
        // dismissal without confirmed set counts as cancel.
        if (confirmed) {
            callback.onConfirm();
        } else {
            callback.cancel();
        }
    }
}
