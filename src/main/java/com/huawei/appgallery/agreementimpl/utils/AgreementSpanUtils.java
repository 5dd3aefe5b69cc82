/*
 * Styles one keyword inside a SpannableString. configClickSpan turns the keyword into a clickable
 * span whose listener opens the policy page chosen by spanType, and applies a medium-font
 * TextAppearanceSpan at the TextView's text size. overStriking makes the keyword bold and gives it
 * the primary text color. Both methods find the keyword in a separate string and apply spans at
 * those indices, so that string must match the text the SpannableString holds. Blank input is
 * logged and skipped.
 */
package com.huawei.appgallery.agreementimpl.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.view.widget.PolicyClickImp;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;
import com.huawei.fastapp.StringUtils;

public class AgreementSpanUtils {
    public static final String TAG = "AgreementSpanUtils";

    public static void configClickSpan(final Context context, SpannableString spannableString, TextView textView, String targetStr, String keyStr, int spanColor, final int spanType) {
        if (!StringUtils.isBlank(targetStr) && !StringUtils.isBlank(keyStr)) {
            // lastIndexOf picks the final occurrence, so with the key "Terms" in "Terms ... read
            // Terms" only the second one is styled; a missing key leaves the text unchanged
            // without logging.
            int start = targetStr.lastIndexOf(keyStr);
            if (start != -1) {
                // end is exclusive: a start of 10 with a 5-character key covers indices 10 to 14.
                int end = keyStr.length() + start;
                ClickSpan clickSpan = new ClickSpan(context);
                clickSpan.setSpanClickListener(new PolicyClickImp.Builder(context, spanType).build());
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
                // edge.
                spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The size is the view's current text size in pixels, cut to an int, so the
                // keyword keeps the surrounding size while changing font family.
                spannableString.setSpan( new TextAppearanceSpan(context.getString(R.string.appgallery_text_font_family_medium),
                        spanColor, ((int) textView.getTextSize()), null, null),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            AgreementLog.LOG.w(TAG, "text is blank.");
        }
    }

    public static void overStriking(Context context, SpannableString spannableString, String contentStr, String keyStr) {
        if (StringUtils.isBlank(contentStr)) {
            AgreementLog.LOG.w(TAG, "content is blank");
            return;
        }

        if (StringUtils.isBlank(keyStr)) {
            AgreementLog.LOG.w(TAG, "keyStr is blank");
            return;
        }

        // As above, only the last occurrence is styled, and a key that is not found is skipped
        // without logging.
        int start = contentStr.lastIndexOf(keyStr);
        if (start != -1) {
            int end = keyStr.length() + start;
            spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The color comes from the app resources, so it follows the current theme's resource
            // values.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.appgallery_text_color_primary)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
