package com.syvonix.lib.applet.model

import android.view.View
import java.net.URLEncoder

/**
 * 判断配置项是否为 true, null 时返回 false
 */
fun PlayerOptions?.isAttributeEnable(judge: (PlayerOptions) -> Boolean): Boolean {
    // Null options reads every attribute as disabled, whatever its default.
    this ?: return false
    return judge.invoke(this)
}

/**
 * An unset value counts as enabled, but null options still give false.
 */
fun PlayerOptions?.autoPauseIfOpenNative(): Boolean = this.isAttributeEnable { it.autoPauseIfOpenNative ?: true }
fun PlayerOptions?.isPlayGestureEnable(): Boolean = this.isAttributeEnable { it.enablePlayGesture ?: false }
fun PlayerOptions?.visibility(judge: (PlayerOptions) -> Boolean): Int {
    return if (isAttributeEnable(judge)) View.VISIBLE else View.GONE
}

/**
 * 对url中，除scheme（如http)以外，每个字段以“/”、“:”为分隔符进行UTF-8编码
 */
fun encodeUrl(url: String): String {
    val scheme = url.substringBefore("://")
        .let { "$it://" }
    // limit = 2 splits only at the first "?"; later ones stay in the query.
    val pair = url.substringAfter("://")
        .split("?", limit = 2)
    val path = pair[0]
        .split("/")
        .joinToString("/") { // each segment between '/' need UTF-8 encode
            // Colons are kept, so a port survives: "h:8080/a b" becomes "h:8080/a+b".
            it.split(":")
                .joinToString(":") { segment ->
                    URLEncoder.encode(segment, "UTF-8")
                }
        }
    val query = pair.getOrNull(1)
        ?.split("&")
        ?.joinToString("&") {
            // Only the value is encoded; the key is kept as is. "a&b=c d" becomes "a=&b=c+d".
            val key = it.substringBefore("=")
            val value = URLEncoder.encode(it.substringAfter("=", ""), "UTF-8")
            "$key=$value"
        } ?: ""
    // An empty query drops the "?".
    return if (query.isNotEmpty()) "$scheme$path?$query" else "$scheme$path"
}
