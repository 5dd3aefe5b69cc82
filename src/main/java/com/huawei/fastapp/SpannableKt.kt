package com.huawei.fastapp

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

/**
 * 清除Spannable 的所有Span。
 *
 * @receiver Spannable。
 */
@SuppressLint("SyntheticAccessor")
fun Spannable.clreaSpans() {
    // Any::class.java matches every span type, so all spans over the whole text are removed.
    val spans = getSpans(0, length, Any::class.java)
    for (span in spans) {
        this.removeSpan(span)
    }
}

/**
 * 应用Span。
 *
 * @receiver Spannable。
 * @param start 起始位置。
 * @param end 结束位置。
 * @param span Span。
 */
fun Spannable.applySpan(start: Int, end: Int, span: Any) {
    // Inclusive-exclusive: text inserted at start joins the span, text inserted at end does not.
    setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * 应用Span。
 *
 * @receiver Spannable。
 * @param range IntRange。
 * @param span Span。
 */
fun Spannable.applySpanRange(range: IntRange, span: Any) {
    setSpan(span, range.start, range.endInclusive + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * CharSequence扩展，转换为Spannable。
 *
 * @receiver CharSequence。
 * @return Spannable。
 */
fun CharSequence.toSpannable(): Spannable {
    // valueOf returns the receiver itself when it is already a SpannableString; otherwise it
    // copies text and spans.
    return SpannableString.valueOf(this)
}
