/*
 * Applies a span to a range of a Spannable, first removing spans of the same class with the same
 * range and flags so they do not pile up.
 */
package com.huawei.fastapp;

import android.text.Spannable;
import android.text.style.RelativeSizeSpan;

import androidx.media3.common.util.UnstableApi;

/** Span utils. */
@UnstableApi
public final class SpanUtils {
    public static void applySizeSpan(
            Spannable span, final float sizeChange, final int start, final int end, final int spanFlag) {
        float newSizeChange = sizeChange;
        // Size spans covering the whole range multiply in rather than being replaced: an existing
        // 0.5 span over the range and a new 0.8 give one span of 0.4.
        for (RelativeSizeSpan existingSizeSpan : span.getSpans(start, end, RelativeSizeSpan.class)) {
            if (span.getSpanStart(existingSizeSpan) <= start && span.getSpanEnd(existingSizeSpan) >= end) {
                newSizeChange *= existingSizeSpan.getSizeChange();
            }

            removeMatchingSpan(span, existingSizeSpan, start, end, spanFlag);
        }

        span.setSpan(new RelativeSizeSpan(newSizeChange), start, end, spanFlag);
    }

    public static void applySpan(Spannable span, Object spanMsg, final int start, final int end, final int spanFlag) {
        Object[] sizeSpanObject = span.getSpans(start, end, spanMsg.getClass());
        for (Object existingSizeSpan : sizeSpanObject) {
            removeMatchingSpan(span, existingSizeSpan, start, end, spanFlag);
        }

        span.setSpan(spanMsg, start, end, spanFlag);
    }

    public static void removeMatchingSpan(
            Spannable spannable, Object span, final int start, final int end, final int spanFlag) {
        // Removal needs start, end and flags all equal; partly overlapping spans stay.
        if (spannable.getSpanStart(span) == start && spannable.getSpanEnd(span) == end &&
                spannable.getSpanFlags(span) == spanFlag) {
            spannable.removeSpan(span);
        }
    }
}
