package com.syvonix.mop.contact.apis

/**
 * The contact plugin's text rules: a picked phone number as the applet gets it, and whether a name holds
 * Chinese, Japanese or Korean characters.
 */
object ContactFormatHelper {

    /** The number with its spaces, dashes and brackets dropped: only digits and a leading "+" stay; null gives "". */
    fun filterPhoneNumber(number: String?): String {
        if (number == null) {
            return ""
        }
        val digits = number.filter { it.isDigit() }
        return if (number.trimStart().startsWith("+")) "+$digits" else digits
    }

    /** True when [name] holds no CJK ideograph, kana or hangul. */
    fun hasNotCjk(name: String?): Boolean = name.orEmpty().none { isCjk(it) }

    private fun isCjk(c: Char): Boolean {
        val block = Character.UnicodeBlock.of(c)
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
            block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
            block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
            block == Character.UnicodeBlock.HIRAGANA ||
            block == Character.UnicodeBlock.KATAKANA ||
            block == Character.UnicodeBlock.HANGUL_SYLLABLES
    }
}
