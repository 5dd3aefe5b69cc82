/*
 * Holds the optional properties shared by input and text-area updates; every property is nullable
 * except inputId.
 */
package com.syvonix.lib.applet.model

open class UpdateParams(
    val adjustPosition: Boolean?,
    val confirmHold: Boolean?,
    val confirmType: String?,
    val cursor: Int?,
    val data: String?,
    val disabled: Boolean?,
    val focus: Boolean?,
    val holdKeyboard: Boolean?,
    val inputId: Long,
    val maxLength: Int?,
    val placeholder: String?,
    val placeholderStyle: PlaceholderStyle?,
    val selectionEnd: Int?,
    val selectionStart: Int?,
    val style: Style?,
    val value: String?

) {
    /**
     * Defaults: null everywhere except disabled and focus, which are false, and inputId,
     * maxLength, selectionEnd and selectionStart, which are -1.
     */
    constructor() : this(null, null, null, null, null, false, false, null, -1L, -1, null, null, -1, -1, null, null)
}
