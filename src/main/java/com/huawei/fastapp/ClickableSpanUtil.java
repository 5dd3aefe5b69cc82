/*
 * Turns an HTML string into styled text on a TextView with clickable links. applyClickableSpans
 * parses the HTML and copies it into a SpannableStringBuilder. When options ask for it, each style
 * span becomes a fixed-color text appearance. Each link span becomes a TermsClickSpanable that
 * reports its URL to a LinkClickListener, plus a weight and size span. It then sets the text, an
 * optional black body color, the link movement method and the highlight color.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.huawei.fastapp.app.protocol.TermsClickSpanable;

public class ClickableSpanUtil {
    public static final String TAG = "ClickableSpanUtil";
    public interface LinkClickListener {
        void onLinkClick(String clickUrl);
    }

    /**
     * Style choices for applyClickableSpans; when null, style spans stay as parsed and links get
     * normal weight at the text view's size.
     */
    public static class SpanStyleOptions {
        public boolean applyStyle; // 是否使用区分显示的设置
        public boolean bold; // 加粗
        public boolean forceBlackText; // 正文设置黑色
        public boolean useDefaultSize; // 使用默认字号

        public SpanStyleOptions(boolean bold, boolean applyStyle, boolean forceBlackText) {
            this(bold, applyStyle, forceBlackText, false);
        }

        public SpanStyleOptions(boolean bold, boolean applyStyle, boolean forceBlackText, boolean useDefaultSize) {
            this.bold = bold;
            this.applyStyle = applyStyle;
            this.forceBlackText = forceBlackText;
            this.useDefaultSize =  useDefaultSize;
        }

    }

    public static void setClickableText(Activity activity, TextView textView, String longText, LinkClickListener clickListener) {
        applyClickableSpans(activity, textView, longText, null, clickListener);
    }

    /**
     * @param activity 当前页面
     * @param textView  显示的textview控件
     * @param longText  用户的拼接好的超链接的文本内容
     * @param applyStyleOptions 区分显示的样式设置，可为null
     * @param clickListener 返回点击超链接的url
     */
    public static void applyClickableSpans(Activity activity, TextView textView, String longText, SpanStyleOptions applyStyleOptions, LinkClickListener clickListener) {
        // A null TextView makes the call a no-op; otherwise activity must not be null, since its
        // resources and the click spans use it.
        if (textView == null) {
            return;
        }
        Spanned mText = Html.fromHtml(longText);
        ParcelableSpan[] spanList = mText.getSpans(0, mText.length(), ParcelableSpan.class);
        if (spanList != null) {
            for (int i = 0; i < spanList.length; i++) {
                new StringBuilder().append("spanList:").append(i).append(",item:").append(spanList[i]);
            }
        }
        StyleSpan[] styleSpans = mText.getSpans(0, mText.length(), StyleSpan.class);
        URLSpan[] urlSpans = mText.getSpans(0, mText.length(), URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(mText);

        // Style spans are replaced only when options are given and applyStyle is set; bold then
        // picks bold or normal weight for every replaced run.
        if (styleSpans != null && applyStyleOptions != null && applyStyleOptions.applyStyle) {
            for (int i = styleSpans.length - 1; i >= 0; i--) {
                StyleSpan span = styleSpans[i];
                if (span != null) {
                    ssb.removeSpan(span);
                    // Positions come from mText, not ssb, because the span has just been removed
                    // from ssb and no longer has a position there.
                    int start = mText.getSpanStart(span);
                    int end = mText.getSpanEnd(span);
                    boolean bold = applyStyleOptions.bold;
                    int textSize = (int) textView.getTextSize();
                    // -1 leaves the text size unchanged instead of fixing it to the view's current
                    // size in pixels.
                    if (applyStyleOptions.useDefaultSize) {
                        textSize = -1;
                    }
                    // Text color and link color are the same resource color, so the replaced run
                    // shows one color either way.
                    ssb.setSpan(new TextAppearanceSpan("HwChinese-medium", bold ? Typeface.BOLD : Typeface.NORMAL, textSize,
                            ColorStateList.valueOf(activity.getResources().getColor(R.color.framework_text_descript_color)), ColorStateList
                            .valueOf(activity.getResources().getColor(R.color.framework_text_descript_color))), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Each link span is swapped for a click span over the same range, so taps reach the
        // listener instead of the URL span.
        for (int i = urlSpans.length - 1; i >= 0; i--) {
            URLSpan span = urlSpans[i];
            if (span != null) {
                ssb.removeSpan(span);
                int urlStart = mText.getSpanStart(span);
                int urlEnd = mText.getSpanEnd(span);
                final String url = span.getURL();
                TermsClickSpanable termsSpan = new TermsClickSpanable(activity);
                termsSpan.setClickListener(new TermsClickSpanable.ClickListener() {
                    // Per-link time of the last accepted click, starting at 0. Example: accepted
                    // at 1000 ms, a tap at 1500 is dropped (500 < 800), one at 1900 passes (900);
                    // dropped taps do not move this time.
                    public long lastClickTime;

                    @Override
                    public void onClick() {
                        if ((System.currentTimeMillis() - lastClickTime) < 800) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        // With a null listener the click is still filtered but nothing is
                        // reported.
                        if (clickListener != null) {
                            clickListener.onLinkClick(url);
                        }
                    }
                });
                ssb.setSpan(termsSpan, urlStart, urlEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                boolean bold;
                if (applyStyleOptions != null && applyStyleOptions.bold) {
                    bold = true;
                } else {
                    bold = false;
                }
                int textSize = (int) textView.getTextSize();
                if (applyStyleOptions != null && applyStyleOptions.useDefaultSize) {
                    textSize = -1;
                }
                // Null colors leave the color of the link text to the other spans and the view.
                ssb.setSpan(new TextAppearanceSpan("HwChinese-medium", bold ? Typeface.BOLD : Typeface.NORMAL, textSize,
                        null, null), urlStart, urlEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(ssb);

        // Black body text applies only when forceBlackText is set and getEmuiLevel() returns 0;
        // otherwise the view keeps its own color.
        if (applyStyleOptions != null && applyStyleOptions.forceBlackText // 仅在需要正文设置黑色的场景前提下才需要判断系统版本
                 && EmuiVersionUtil.getInstance().getEmuiLevel() == 0) {
            textView.setTextColor(Color.BLACK);
        }
        textView.setMovementMethod(new TermsClickSpanable.TermsLinkMovementMethod()); // 注意：需要响应点击事件则必须设置此方法，否则点击文本无响应

        textView.setHighlightColor(activity.getResources().getColor(R.color.span_highlight)); // 设置textview点击状态的背景色，不设置，超链接部分点击会变色
    }
}
