/*
 * Input-specific update fields; inherited base fields always keep the no-argument constructor
 * defaults.
 */
package com.syvonix.lib.applet.model

data class UpdateInputParams(
    val password: Boolean?,
    val type: String?
) : UpdateParams()
