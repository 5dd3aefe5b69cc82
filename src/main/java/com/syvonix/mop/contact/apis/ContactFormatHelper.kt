package com.syvonix.mop.contact.apis

/**
 * Text rules of the contact APIs: the phone number handed to the applet, and whether a name holds
 * CJK characters.
 */
internal object ContactFormatHelper {

    private val cjkCharRegex = Regex("[\u4e00-\u9fa5]")

    /** The number as the contacts store gives it, without the separators (spaces, dashes, brackets). */
    fun filterPhoneNumber(phoneNumber: String?): String {
        return phoneNumber?.filter { it.isDigit() || it == '+' || it == '*' || it == '#' } ?: ""
    }

    /** True when the name holds no character of the CJK range U+4E00 to U+9FA5. */
    fun hasNotCjk(name: String): Boolean {
        return !cjkCharRegex.containsMatchIn(name)
    }
}
