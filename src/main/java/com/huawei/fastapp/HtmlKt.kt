package com.huawei.fastapp

import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * 字符串转 HTML 文本
 *
 * @param flags 标记位
 * @param imageGetter 图片加载器
 * @param tagHandler 标签处理器
 * @receiver String
 * @return Spanned
 */
fun String.fromHtml2(
    flags: Int = Html.FROM_HTML_MODE_LEGACY,
    imageGetter: Html.ImageGetter? = null,
    tagHandler: Html.TagHandler? = null
): Spanned = HtmlCompat.fromHtml(this, flags, imageGetter, tagHandler)

/**
 * html 转文本
 *
 * @param option flag
 * @receiver Spanned
 * @return String
 */
fun Spanned.toHtml2(option: Int = Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE): String =
    HtmlCompat.toHtml(this, option)
