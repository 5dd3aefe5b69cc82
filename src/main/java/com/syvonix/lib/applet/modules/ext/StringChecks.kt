package com.syvonix.lib.applet.modules.ext

/** True when the text is neither null nor empty. */
fun CharSequence?.isNotNullAndEmpty(): Boolean = !isNullOrEmpty()

/** The text cut to its first [maxLength] characters when it is longer. */
fun String.limitLength(maxLength: Int): String = if (length > maxLength) substring(0, maxLength) else this
