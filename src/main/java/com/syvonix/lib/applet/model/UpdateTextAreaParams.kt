/*
 * Text-area update fields; data-class equality compares only these five, not inherited base
 * values.
 */
package com.syvonix.lib.applet.model

data class UpdateTextAreaParams(
    val autoHeight: Boolean?,
    val defaultValue: String?,
    val disableDefaultPadding: Boolean?,
    val fixed: Boolean?,
    val showConfirmBar: Boolean?
) : UpdateParams()
