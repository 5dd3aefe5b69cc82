/*
 * Bottom-sheet privacy prompt for the current app. bindContent fills in the logo, the app name, an
 * optional one-sentence subtitle and the agreement text built by ProtocolUtil, then binds the
 * buttons and registers font scaling. On dismissal the callback receives onConfirm if the confirm
 * handler ran and cancel for any other dismissal. A theme change reapplies the night-mode styling,
 * the colours, the agreement text and the footer text.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

/**
 * 隐私协议对话框类，用于显示隐私协议内容并处理用户交互
 */
public class PrivacyDialog extends BaseBottomSheetDialogFragment {
    /**
     * 包信息
     */
    private PkgInfo pkgInfo;

    /**
     * 回调
     */
    private DialogCallback callback;

    /**
     * Public no-argument constructor for fragment recreation; with it, context, pkgInfo and
     * callback stay null, so the agreement text is skipped and dismissal only logs a warning.
     */
    public PrivacyDialog() {
    }

    public PrivacyDialog(@NonNull Context context, @NonNull PkgInfo pkgInfo, @NonNull DialogCallback callback) {
        // The context goes into the base class field that fillAgreementText and onThemeChanged
        // read, not the fragment's attached context.
        this.context = context;
        this.pkgInfo = pkgInfo;
        this.callback = callback;
    }

    /**
     * 填充协议说明文本
     */
    private void fillAgreementText() {
        if (context == null) {
            AscfTrace.e("PrivacyDialog", "context is null");
            return;
        }
        String appName = SettingsUtils.getAppDisplayName(context);
        String responsibilityStatementText = context.getString(R.string.grs_responsibility_statement_text, appName);
        String hapsDocumentText = context.getString(R.string.haps_document_texts, appName);
        // Example: with a user agreement URL, the content combines the document text and the
        // responsibility statement, and both are passed to ProtocolUtil; with an empty URL the
        // statement is left out and an empty string is passed in its place.
        if (!TextUtils.isEmpty(pkgInfo.getUserAgreementUrl())) {
            String hapsUsrProtocolContent = context.getString(R.string.haps_protocol_document_texts, hapsDocumentText,
                    responsibilityStatementText);
            contentText.setText(
                    ProtocolUtil.buildAgreementText(context, hapsUsrProtocolContent, responsibilityStatementText,
                            hapsDocumentText, pkgInfo));
        } else {
            String hapsUsrProtocolContent = context.getString(R.string.grs_agreement_statement_text,
                    hapsDocumentText);
            contentText.setText(
                    ProtocolUtil.buildAgreementText(context, hapsUsrProtocolContent, "", hapsDocumentText,
                            pkgInfo));
        }
    }

    @Override
    public void bindContent(View view) {
        logoImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.VISIBLE);

        String imagePath = SettingsUtils.getIconPath(context);
        Glide.with(logoImage).load(imagePath).into(logoImage);
        String appName = SettingsUtils.getAppDisplayName(context);
        titleText.setText(appName);

        fillAgreementText();
        // LinkMovementMethod lets clickable spans in the built text respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        // The subtitle is shown only for a non-empty one-sentence description; otherwise it keeps
        // its visibility from the layout.
        String coreFunctionDescription = pkgInfo != null ? pkgInfo.getOneSentence() : "";
        if (!TextUtils.isEmpty(coreFunctionDescription)) {
            subtitleText.setText(coreFunctionDescription);
            subtitleText.setVisibility(View.VISIBLE);
        }
        // Buttons are bound before font scaling because applyFontScale registers the button
        // fields, which stay null until bindButtons runs.
        bindButtons(view);
        applyPrivacyFontScale();
    }

    @Override
    protected void onThemeChanged() {
        // The base night-mode handling runs first and the colours below are set on top of it,
        // including the container background it may have cleared.
        super.applyNightMode();
        if (context == null) {
            AscfTrace.e("PrivacyDialog", "context is null");
            return;
        }

        // Registering again replaces each view's config and applies the size for the new font
        // scale.
        applyPrivacyFontScale();
        bottomLayout.setBackgroundResource(R.drawable.grg_container_background);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.grg_title_text));
        contentText.setTextColor(ContextCompat.getColor(context, R.color.grg_body_text));
        subtitleText.setTextColor(ContextCompat.getColor(context, R.color.grg_auxiliary_text));
        closeImage.setImageResource(R.drawable.grg_close_drawable);
        footerText.setTextColor(ContextCompat.getColor(context, R.color.grg_body_text));
        // The agreement text is rebuilt so that its strings follow the new configuration.
        fillAgreementText();
        footerText.setText(R.string.grg_footer_config_text);
    }

    /**
     * 应用字体自适应
     */
    protected void applyPrivacyFontScale() {
        super.applyFontScale();
        FontScaleHelper.registerFontScale(titleText, 30, 2.0f);
        FontScaleHelper.registerFontScale(contentText, 10, 2.0f);
        FontScaleHelper.registerFontScale(subtitleText, 14, 2.0f);
        FontScaleHelper.registerFontScale(footerText, 10, 2.0f);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Confirm or cancel is decided only by the confirmed flag that the base class's confirm
        // handler sets.
        if (callback == null) {
            AscfTrace.w("PrivacyDialog", "DialogCallback is null");
            return;
        }
        if (confirmed) {
            callback.onConfirm();
        } else {
            callback.cancel();
        }
    }

    /**
     * 对话框回调接口，用于处理用户选择结果
     */
    public interface DialogCallback {
        /**
         * 处理确认
         */
        void onConfirm();

        /**
         * 处理取消
         */
        void cancel();
    }
}
