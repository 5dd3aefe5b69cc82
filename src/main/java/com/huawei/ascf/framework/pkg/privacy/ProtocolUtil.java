/*
 * Static helpers for the privacy dialogs and their links. The two show methods create a
 * PrivacyDialog or PrivacyUpdateDialog with the given callback and show it through DialogUtil
 * under a fixed tag, but only while the activity is available. The text builders turn a phrase
 * inside a full text into a ClickableSpan that opens ProtocolDetailDialog for a URL.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

/**
 * 协议工具类
 */

public class ProtocolUtil {

    public static void showPrivacyDialog(FragmentActivity activity, PkgInfo pkgInfo,
                                         PrivacyDialog.DialogCallback callback) {
        // 检查Activity是否有效
        if (!DialogUtil.isActivityAvailable(activity)) {
            // When the activity is unavailable nothing is shown, and the callback is never
            // invoked.
            return;
        }

        final PrivacyDialog privacyDialog = new PrivacyDialog(activity, pkgInfo, callback);
        DialogUtil.showFragment(privacyDialog, activity, "PrivacyDialog");
    }

    public static void showPrivacyUpdateDialog(FragmentActivity activity, PkgInfo pkgInfo,
                                               PrivacyUpdateDialog.DialogCallback callback) {
        // 检查Activity是否有效
        if (!DialogUtil.isActivityAvailable(activity)) {
            return;
        }
        final PrivacyUpdateDialog privacyUpdateDialog = new PrivacyUpdateDialog(activity, pkgInfo, callback);
        DialogUtil.showFragment(privacyUpdateDialog, activity, "PrivacyUpdateDialog");
    }

    public static SpannableString buildPrivacyLinkText(Context context, String fullText,
                                                       String appName, PkgInfo pkgInfo) {
        SpannableString spannableString = buildLinkText(context, fullText, appName,
                pkgInfo.getPrivacyUrl());
        return spannableString;
    }

    public static SpannableString buildAgreementText(Context context, String fullText,
                                                     String userAgreementText, String privacyText, PkgInfo pkgInfo) {
        // The user-agreement link is added only for a non-empty URL, but the privacy link is
        // always added. A null or empty privacy URL leaves a styled span whose click does nothing,
        // because openProtocolDetail returns early.
        SpannableString spannableString = new SpannableString(fullText);
        // 添加《用户协议》链接
        if (pkgInfo.getUserAgreementUrl() != null && !pkgInfo.getUserAgreementUrl().isEmpty()) {
            addLinkSpan(context, fullText, userAgreementText,
                    pkgInfo.getUserAgreementUrl(), spannableString);
        }

        // 添加《隐私协议》链接
        addLinkSpan(context, fullText, privacyText,
                pkgInfo.getPrivacyUrl(), spannableString);

        return spannableString;
    }

    private static void addLinkSpan(Context context, String fullText, String linkText,
                                    String url, SpannableString spannableString) {
        // linkText must occur in fullText, and only its first occurrence becomes a link. Example:
        // fullText "Read Privacy Policy" with linkText "Privacy Policy" gives start 5 and end 19.
        int startIndex = fullText.indexOf(linkText);
        int endIndex = startIndex + linkText.length();

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openProtocolDetail(context, url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in the accent color without an underline.
                ds.setColor(context.getResources().getColor(R.color.hm_text_color_accent));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static SpannableString buildLinkText(Context context, String fullText,
                                                 String linkText, String url) {
        SpannableString spannableString = new SpannableString(fullText);
        addLinkSpan(context, fullText, linkText, url, spannableString);
        return spannableString;
    }

    public static void openProtocolDetail(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }

        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        final FragmentActivity activity = (FragmentActivity) context;
        // 检查Activity是否有效
        if (!DialogUtil.isActivityAvailable(activity)) {
            return;
        }
        ProtocolDetailDialog bottomSheet = new ProtocolDetailDialog();

        Bundle args = new Bundle();
        // Passing the URL as an argument lets ProtocolDetailDialog read it in startLoadingUrl,
        // even after the system recreates the fragment.
        args.putString("url", url);
        bottomSheet.setArguments(args);

        DialogUtil.showFragment(bottomSheet, activity, "ProtocolDetailDialog");
    }
}
