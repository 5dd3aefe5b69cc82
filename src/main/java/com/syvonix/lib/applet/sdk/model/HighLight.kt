/*
 * Pairs a field key to highlight with its colour; both may be null.
 */
package com.syvonix.lib.applet.sdk.model

data class HighLight(
    // 高亮的字段
    val key: String?,
    // 高亮的颜色
    val value: String?
)
