package com.syvonix.lib.applet.modules.ext

/** True when the text is neither null nor empty. */
fun CharSequence?.isNotNullAndEmpty(): Boolean = !isNullOrEmpty()
