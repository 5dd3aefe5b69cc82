package com.syvonix.lib.applet.modules.ext

/** Null-safe text checks for the Java-style callers. */
object TextUtil {
    @JvmStatic
    fun isNotNullOrEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun emptyIfNull(text: String?): String = text ?: ""
}

/** This text, or an empty one when it is null. */
fun String?.emptyIfNull(): String = this ?: ""
